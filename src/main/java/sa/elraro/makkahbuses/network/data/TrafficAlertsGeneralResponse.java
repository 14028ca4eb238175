/*
 * Holds one page of traffic alert results, meaning the paging counters plus the alerts on that
 * page, mapped from JSON by Gson through the keys in the @SerializedName annotations. Only getters
 * are exposed, so an instance does not change after it is built.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrafficAlertsGeneralResponse {

    @SerializedName("currentPage")
    private int currentPage;

    @SerializedName("currentPageSize")
    private int currentPageSize;

    @SerializedName("totalPagesCount")
    private int totalPagesCount;

    @SerializedName("totalEntriesCount")
    private int totalEntriesCount;

    /**
     * Gson leaves this null when the response has no "trafficAlerts" key, so callers that iterate
     * it should handle null as well as an empty list.
     */
    @SerializedName("trafficAlerts")
    private ArrayList<TrafficAlertResponse> trafficAlerts;

    public TrafficAlertsGeneralResponse(int currentPage, int currentPageSize, int totalPagesCount, int totalEntriesCount, ArrayList<TrafficAlertResponse> trafficAlerts) {
        this.currentPage = currentPage;
        this.currentPageSize = currentPageSize;
        this.totalPagesCount = totalPagesCount;
        this.totalEntriesCount = totalEntriesCount;
        this.trafficAlerts = trafficAlerts;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentPageSize() {
        return currentPageSize;
    }

    public int getTotalPagesCount() {
        return totalPagesCount;
    }

    public int getTotalEntriesCount() {
        return totalEntriesCount;
    }

    public ArrayList<TrafficAlertResponse> getTrafficAlerts() {
        return trafficAlerts;
    }

    /**
     * The list is added through its own toString, so each TrafficAlertResponse's toString text
     * appears inside this output.
     */
    @Override
    public String toString() {
        return "TrafficAlertsGeneralResponse{" +
                "currentPage=" + currentPage +
                ", currentPageSize=" + currentPageSize +
                ", totalPagesCount=" + totalPagesCount +
                ", totalEntriesCount=" + totalEntriesCount +
                ", trafficAlerts=" + trafficAlerts +
                '}';
    }
}
