/*
 * Carries the result of loading favourite journey points: a success flag, the list of points, an
 * error code and message, plus a calledFrom string. That string is stored verbatim and returned
 * unchanged, so a receiver can compare it with its own tag to pick out replies it asked for and
 * ignore the rest. Values are assigned only in the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class FavoritesReceivedEvent {
    private boolean isSuccessful;
    private ArrayList<JourneyPOI> favorites;
    private int errorCode;
    private String errorMessage;
    private String calledFrom;

    public FavoritesReceivedEvent(boolean isSuccessful, ArrayList<JourneyPOI> favorites, int errorCode, String errorMessage, String calledFrom) {
        this.isSuccessful = isSuccessful;
        this.favorites = favorites;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.calledFrom = calledFrom;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<JourneyPOI> getFavorites() {
        return favorites;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCalledFrom() {
        return calledFrom;
    }

    @Override
    public String toString() {
        return "FavoritesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", favorites=" + favorites +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", calledFrom='" + calledFrom + '\'' +
                '}';
    }
}
