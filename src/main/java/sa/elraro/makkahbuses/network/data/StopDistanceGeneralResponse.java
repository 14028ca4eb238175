/*
 * Wraps the list of StopDistance entries that Gson reads from the stopDistanceList key. toString
 * calls each entry's own toString, which puts every stop id and distance on one line.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StopDistanceGeneralResponse {

    @SerializedName("stopDistanceList")
    private ArrayList<StopDistance> stopDistanceList;

    public StopDistanceGeneralResponse(ArrayList<StopDistance> stopDistanceList) {
        this.stopDistanceList = stopDistanceList;
    }

    public ArrayList<StopDistance> getStopDistanceList() {
        return stopDistanceList;
    }

    @Override
    public String toString() {
        return "StopDistanceGeneralResponse{" +
                "stopDistanceList=" + stopDistanceList +
                '}';
    }
}
