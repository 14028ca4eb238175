package sa.elraro.makkahbuses.eventbus;

/**
 * Result of editing a smart card. Same shape as SmartCardRegistrationEvent: the message comes
 * before the code.
 */
public class SmartCardEditedEvent {
    private boolean isSuccessful;
    private String message;
    private int code;

    public SmartCardEditedEvent(boolean isSuccessful, String message, int code) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.code = code;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
