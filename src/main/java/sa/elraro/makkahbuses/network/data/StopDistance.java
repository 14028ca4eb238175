/*
 * Pairs a stop id with its distance, both read by Gson from the JSON keys id and distance. The
 * distance is kept as a String, so the caller must parse it before doing any arithmetic.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

public class StopDistance {

    @SerializedName("id")
    private String stopId;

    @SerializedName("distance")
    private String stopDistance;

    public StopDistance(String stopId, String stopDistance) {

        this.stopId = stopId;
        this.stopDistance = stopDistance;
    }

    public String getStopId() {
        return stopId;
    }

    public String getStopDistance() {
        return stopDistance;
    }

    @Override
    public String toString() {
        return "StopDistance{" +
                "stopId='" + stopId + '\'' +
                ", stopDistance='" + stopDistance + '\'' +
                '}';
    }
}
