/*
 * Reports a tap on a recent journey-planner entry and holds the JpRecentModel for that entry. The
 * model is set at construction, read through getJpRecent and included in toString.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.JpRecentModel;

public class JourneyPlannerRecentsItemClickEvent {

    private JpRecentModel jpRecent;

    public JourneyPlannerRecentsItemClickEvent(JpRecentModel jpRecent) {
        this.jpRecent = jpRecent;
    }

    public JpRecentModel getJpRecent() {
        return jpRecent;
    }

    @Override
    public String toString() {
        return "JourneyPlannerRecentsItemClickEvent{" +
                "jpRecent=" + jpRecent +
                '}';
    }
}
