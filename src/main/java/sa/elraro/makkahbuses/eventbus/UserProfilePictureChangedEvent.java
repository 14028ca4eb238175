/*
 * Reports whether a profile picture change succeeded, carrying only a success flag, an error code
 * and a message; it holds no image itself.
 */
package sa.elraro.makkahbuses.eventbus;

public class UserProfilePictureChangedEvent {

    private boolean isSuccessful;
    private int errorCode;
    private String message;

    public UserProfilePictureChangedEvent(boolean isSuccessful, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: (true, 0, null) prints UserProfilePictureChangedEvent{isSuccessful=true,
        // errorCode=0, message='null'}.
        return "UserProfilePictureChangedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
