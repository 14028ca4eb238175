package sa.elraro.makkahbuses.eventbus.reminders;

/**
 * Result of subscribing to a journey reminder. On failure the message is the server's code, for
 * example "ACTIVE_REMINDERS_LIMIT_REACHED", as with arrival reminders.
 */
public class SubscribeJourneyReminderEvent {
    private boolean isSuccessful;
    private String errorMessage;

    public SubscribeJourneyReminderEvent(boolean isSuccessful, String errorMessage) {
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
