/*
 * Wraps the stop list that Gson reads from the JSON key stopList. getStopList hands back the held
 * list itself, and this wrapper has no Parcelable support, unlike the stops it contains.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusStopsGeneralResponse {
    @SerializedName("stopList")
    private ArrayList<BusStopResponse> stopList;

    public BusStopsGeneralResponse(ArrayList<BusStopResponse> stopList) {
        this.stopList = stopList;
    }

    public ArrayList<BusStopResponse> getStopList() {
        return stopList;
    }

    @Override
    public String toString() {
        return "MwasalatStopsGeneralResponse{" +
                "stopList=" + stopList +
                '}';
    }
}
