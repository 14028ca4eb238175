package sa.elraro.makkahbuses.eventbus.reminders;

/**
 * Result of removing a reminder. Only the flag and the error message travel with it.
 */
public class UnsubscribeReminderEvent {
    private boolean isSuccessful;
    private String errorMessage;

    public UnsubscribeReminderEvent(boolean isSuccessful, String errorMessage) {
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
