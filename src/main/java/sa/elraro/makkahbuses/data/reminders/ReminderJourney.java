/*
 * Holds a shared journey plan together with an int index and an itinerary hash. All three are set
 * by the constructor and can be replaced through setters, and nothing here checks that they agree.
 */
package sa.elraro.makkahbuses.data.reminders;

import sa.elraro.makkahbuses.data.sharing.JourneyPlanShareModel;

public class ReminderJourney {
    private JourneyPlanShareModel data;
    private int index;
    private String itineraryHash;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public ReminderJourney(JourneyPlanShareModel data, int index, String itineraryHash) {
        this.data = data;
        this.index = index;
        this.itineraryHash = itineraryHash;
    }

    public JourneyPlanShareModel getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getItineraryHash() {
        return itineraryHash;
    }

    public void setData(JourneyPlanShareModel data) {
        this.data = data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItineraryHash(String itineraryHash) {
        this.itineraryHash = itineraryHash;
    }
}
