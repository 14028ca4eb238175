package sa.elraro.makkahbuses.eventbus;

/**
 * Result of setting a linked account's permission. Only the flag, an error code and the server's
 * message travel with it.
 */
public class SetLinkedAccountPermissionEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public SetLinkedAccountPermissionEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
