/*
 * Wraps the route list that Gson reads from the JSON key routeList. The getter returns the held
 * list object itself, so callers that modify it also change this response.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusRoutesGeneralResponse {
    @SerializedName("routeList")
    private ArrayList<BusRouteResponse> routeList;

    public BusRoutesGeneralResponse(ArrayList<BusRouteResponse> routeList) {
        this.routeList = routeList;
    }

    public ArrayList<BusRouteResponse> getRouteList() {
        return routeList;
    }

    @Override
    public String toString() {
        return "MwasalatRoutesGeneralResponse{" +
                "routeList=" + routeList +
                '}';
    }
}
