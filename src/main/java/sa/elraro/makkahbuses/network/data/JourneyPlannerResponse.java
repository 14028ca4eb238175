package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class JourneyPlannerResponse {

    private ArrayList<JourneyPOI> journeyPOIS;

    public JourneyPlannerResponse(ArrayList<JourneyPOI> journeyPOIS) {
        this.journeyPOIS = journeyPOIS;
    }

    public ArrayList<JourneyPOI> getJourneyPOIS() {
        return journeyPOIS;
    }

    public void setJourneyPOIS(ArrayList<JourneyPOI> journeyPOIS) {
        this.journeyPOIS = journeyPOIS;
    }
}
