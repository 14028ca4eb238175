package sa.elraro.makkahbuses.eventbus;

/**
 * Result of saving or editing a favorite from the single stop screen. Posted only when the
 * request came from "singleStop"; the arrivals screen has its own ArrivalsFavoriteUpdatedEvent.
 */
public class SingleStopFavoriteUpdatedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public SingleStopFavoriteUpdatedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
