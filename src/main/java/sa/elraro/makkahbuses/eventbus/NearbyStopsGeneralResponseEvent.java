/*
 * Reports a nearby-stops result as a success flag, a list of NearbyRouteResponse entries and an
 * error message. All three are fixed in the constructor and read through the getters. The flag
 * decides whether the list or the message applies.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;

public class NearbyStopsGeneralResponseEvent {
    private boolean isResponseSuccessful;
    private ArrayList<NearbyRouteResponse> nearbyStops;
    private String errorMessage;

    /**
     * The parameter named stopDistanceList is the one stored in nearbyStops and returned by
     * getNearbyStops.
     */
    public NearbyStopsGeneralResponseEvent(boolean isResponseSuccessful, ArrayList<NearbyRouteResponse> stopDistanceList, String errorMessage) {
        this.isResponseSuccessful = isResponseSuccessful;
        this.nearbyStops = stopDistanceList;
        this.errorMessage = errorMessage;
    }

    public boolean isResponseSuccessful() {
        return isResponseSuccessful;
    }

    public ArrayList<NearbyRouteResponse> getNearbyStops() {
        return nearbyStops;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The output uses the labels NearbyStopsDistanceReceivedEvent and stopDistanceList. In logs it
     * can be told apart from that class by its isResponseSuccessful key, which that class spells
     * isResponseSuccessfull.
     */
    @Override
    public String toString() {
        return "NearbyStopsDistanceReceivedEvent{" +
                "isResponseSuccessful=" + isResponseSuccessful +
                ", stopDistanceList=" + nearbyStops +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
