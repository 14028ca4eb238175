/*
 * Hands over the list of recent journey-planner entries once loaded. It has no success flag or
 * error field, so the list's contents, empty or null included, are all a receiver can inspect.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.JpRecentModel;

public class JourneyPlannerRecentsLoadEvent {

    private ArrayList<JpRecentModel> jpRecentList;

    public JourneyPlannerRecentsLoadEvent(ArrayList<JpRecentModel> journeyPOIS) {
        this.jpRecentList = journeyPOIS;
    }

    public ArrayList<JpRecentModel> getJpRecentList() {
        return jpRecentList;
    }

    @Override
    public String toString() {
        return "JourneyPlannerRecentsLoadEvent{" +
                "jpRecentList=" + jpRecentList +
                '}';
    }
}
