package sa.elraro.makkahbuses.eventbus;

/**
 * Result of removing a linked account's access. Only the flag, an error code and the server's
 * message travel with it.
 */
public class LinkedAccountRemovedPermissionEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public LinkedAccountRemovedPermissionEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
