package sa.elraro.makkahbuses.eventbus;

/**
 * Result of blocking a smart card. It carries no error code; subscribers report a failure with a
 * code of their own.
 */
public class SmartCardBlockedEvent {
    private boolean isSuccessful;
    private String message;

    public SmartCardBlockedEvent(boolean isSuccessful, String message) {
        this.isSuccessful = isSuccessful;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }
}
