/*
 * Result of loading journey-planner favorites, built one of two ways. The list constructor stores
 * the JourneyPOI list, leaves errorCode at 0 and leaves message null. The error constructor stores
 * a code and a message and leaves the list null. Receivers should branch on isSuccessful, because
 * list-form events also report a code of 0.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class JourneyPlannerFavoritesLoadEvent {

    private boolean isSuccessful;
    private ArrayList<JourneyPOI> journeyPOIS;
    /**
     * Holds Java's default of 0 when the list constructor is used.
     */
    private int errorCode;
    private String message;

    public JourneyPlannerFavoritesLoadEvent(boolean isSuccessful, ArrayList<JourneyPOI> journeyPOIS) {
        this.isSuccessful = isSuccessful;
        this.journeyPOIS = journeyPOIS;
    }

    public JourneyPlannerFavoritesLoadEvent(boolean isSuccessful, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<JourneyPOI> getJourneyPOIS() {
        return journeyPOIS;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "JourneyPlannerFavoritesLoadEvent{" +
                "isSuccessful=" + isSuccessful +
                ", journeyPOIS=" + journeyPOIS +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
