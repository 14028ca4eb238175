/*
 * Carries the JourneyPOI from a tapped favorites entry to whatever handles the click; the value is
 * set once.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class JourneyPOIFavoritesItemClickEvent {

    private JourneyPOI journeyPOI;

    public JourneyPOIFavoritesItemClickEvent(JourneyPOI journeyPOI) {
        this.journeyPOI = journeyPOI;
    }

    public JourneyPOI getJourneyPOI() {
        return journeyPOI;
    }
}
