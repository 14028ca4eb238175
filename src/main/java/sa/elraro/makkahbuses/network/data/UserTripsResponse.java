package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * The answer of the trip history: the account's fare journeys under the "journies" key, spelled
 * as the trip-history event and adapter spell it.
 */
public class UserTripsResponse {
    private ArrayList<Journey> journies;

    public ArrayList<Journey> getJournies() {
        return journies;
    }
}
