package sa.elraro.makkahbuses.eventbus;

/**
 * Result of saving or editing a favorite from the arrivals screen. Posted only when the request
 * came from "arrivals"; the single stop screen has its own SingleStopFavoriteUpdatedEvent.
 */
public class ArrivalsFavoriteUpdatedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public ArrivalsFavoriteUpdatedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
