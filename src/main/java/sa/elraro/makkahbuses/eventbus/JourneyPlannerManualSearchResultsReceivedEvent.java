/*
 * Delivers geocoding results from a manual search in the journey planner, together with a success
 * flag, an error code and an error message. All four are passed to one constructor and read
 * through getters. With no setters and no other constructors, the sender decides every field,
 * including which ones are null or zero for a given outcome. toString prints all four for logging.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.GeocodeData;

public class JourneyPlannerManualSearchResultsReceivedEvent {
    private boolean isSuccessful;
    private ArrayList<GeocodeData> results;
    private int errorCode;
    private String errorMessage;

    public JourneyPlannerManualSearchResultsReceivedEvent(boolean isSuccessful, ArrayList<GeocodeData> results,
                                                          int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.results = results;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<GeocodeData> getResults() {
        return results;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "JourneyPlannerManualSearchResultsEvent{" +
                "isSuccessful=" + isSuccessful +
                ", results=" + results +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
