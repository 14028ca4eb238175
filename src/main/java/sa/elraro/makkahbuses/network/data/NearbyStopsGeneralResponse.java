/*
 * Wraps the server's list of nearby stop times. Gson reads that list from the JSON key
 * stopTimeList into nearbyBusStopList, and each element is a NearbyRouteResponse.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NearbyStopsGeneralResponse {
    /**
     * The JSON key differs from the field name. The field can be renamed, but the annotation value
     * must still match the key the server sends.
     */
    @SerializedName("stopTimeList")
    private ArrayList<NearbyRouteResponse> nearbyBusStopList;

    public NearbyStopsGeneralResponse(ArrayList<NearbyRouteResponse> nearbyBusStopList) {
        this.nearbyBusStopList = nearbyBusStopList;
    }

    public ArrayList<NearbyRouteResponse> getNearbyBusStopList() {
        return nearbyBusStopList;
    }

    @Override
    public String toString() {
        return "NearByStopsGeneralResponse{" +
                "nearbyBusStopList=" + nearbyBusStopList +
                '}';
    }
}
