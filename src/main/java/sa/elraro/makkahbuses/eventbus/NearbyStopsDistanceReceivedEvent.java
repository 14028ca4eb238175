/*
 * Reports a stop-distance result as a success flag, a list of StopDistance entries and an error
 * message. All three are set together in the constructor and have no setters. Only the flag marks
 * whether the list or the message is the meaningful part.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.StopDistance;

public class NearbyStopsDistanceReceivedEvent {
    private boolean isResponseSuccessfull;
    private ArrayList<StopDistance> stopDistanceList;
    private String errorMessage;

    /**
     * The list is kept by reference exactly as passed, so a null or shared list reaches
     * subscribers unchanged.
     */
    public NearbyStopsDistanceReceivedEvent(boolean isResponseSuccessfull, ArrayList<StopDistance> stopDistanceList, String errorMessage) {
        this.isResponseSuccessfull = isResponseSuccessfull;
        this.stopDistanceList = stopDistanceList;
        this.errorMessage = errorMessage;
    }

    public boolean isResponseSuccessfull() {
        return isResponseSuccessfull;
    }

    public ArrayList<StopDistance> getStopDistanceList() {
        return stopDistanceList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "NearbyStopsDistanceReceivedEvent{" +
                "isResponseSuccessfull=" + isResponseSuccessfull +
                ", stopDistanceList=" + stopDistanceList +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
