package sa.elraro.makkahbuses.eventbus;

/**
 * Result of blocking or unblocking a device. The event does not say which of the two was done.
 */
public class UserDeviceStatusChangedEvent {
    private boolean isSuccessful;
    private String errorMessage;

    public UserDeviceStatusChangedEvent(boolean isSuccessful, String errorMessage) {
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
