package sa.elraro.makkahbuses.eventbus.reminders;

/**
 * Result of subscribing to an arrival reminder. On failure the message is the server's code, for
 * example "ACTIVE_REMINDERS_LIMIT_REACHED", and subscribers compare it as text.
 */
public class SubscribeArrivalReminder {
    private boolean isSuccessful;
    private String errorMessage;

    public SubscribeArrivalReminder(boolean isSuccessful, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
