package sa.elraro.makkahbuses.eventbus;

/**
 * Result of deleting a recurring subscription (auto top-up). Several screens subscribe, and
 * the event does not say which one asked for the deletion.
 */
public class RecurringSubscriptionDeletedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public RecurringSubscriptionDeletedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
