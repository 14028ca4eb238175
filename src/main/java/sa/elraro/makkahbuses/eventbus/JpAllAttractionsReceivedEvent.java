/*
 * Carries the full attraction list for the journey planner with a success flag and a message, all
 * fixed in the constructor. Unlike JourneyPlannerAttractionsLoadEvent, a single constructor takes
 * both the list and the message, so either may be filled whatever the flag says. Receivers should
 * check isSuccessful first.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.POI;

public class JpAllAttractionsReceivedEvent {
    private boolean isSuccessful;
    private ArrayList<POI> attractionList;
    private String message;


    public JpAllAttractionsReceivedEvent(boolean isSuccessful, ArrayList<POI> attractionList, String message) {
        this.isSuccessful = isSuccessful;
        this.attractionList = attractionList;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<POI> getAttractionList() {
        return attractionList;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "JpAllAtractionsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", attractionList=" + attractionList +
                ", message='" + message + '\'' +
                '}';
    }
}
