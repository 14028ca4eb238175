package sa.elraro.makkahbuses.eventbus;

/**
 * Result of deleting a favorite from the arrivals screen. It carries no payload; on success
 * subscribers fetch the favorites again.
 */
public class ArrivalsFavoriteDeletedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public ArrivalsFavoriteDeletedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
