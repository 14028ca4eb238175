/*
 * Value object for the event bus: the constructor sets the outcome flag, the error code and the
 * message once, and there are no setters.
 */
package sa.elraro.makkahbuses.eventbus;

/**
 * Result of editing a recurring subscription (auto top-up). Creating one posts
 * SetAutoTopUpResponseReceivedEvent instead.
 */
public class RecurringSubscriptionUpdatedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    /**
     * Nothing ties the flag to the other two fields, so a code and a message are kept as given
     * even when isSuccessful is true.
     */
    public RecurringSubscriptionUpdatedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
