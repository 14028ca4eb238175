package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.Journey;

/**
 * Result of loading the user's trips. The list reference is kept as passed, and subscribers sort
 * it in place. Check isSuccessful before reading it.
 */
public class UserTripsLoadEvent {
    private boolean isSuccessful;
    private ArrayList<Journey> journies;
    private int errorCode;
    private String errorMessage;

    public UserTripsLoadEvent(boolean isSuccessful, ArrayList<Journey> journies, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.journies = journies;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<Journey> getJournies() {
        return journies;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
