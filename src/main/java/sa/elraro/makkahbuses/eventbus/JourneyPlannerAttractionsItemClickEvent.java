/*
 * Wraps the POI chosen from the attractions list so a handler can read it back.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.POI;

public class JourneyPlannerAttractionsItemClickEvent {
    private POI poi;

    public JourneyPlannerAttractionsItemClickEvent(POI poi) {
        this.poi = poi;
    }

    public POI getPOI() {
        return poi;
    }
}
