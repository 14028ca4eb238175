package sa.elraro.makkahbuses.eventbus;

/**
 * Outcome of the periodic version check. The versions themselves do not travel with it; the
 * subscriber only reports a failure.
 */
public class OtpVersionReceivedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public OtpVersionReceivedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
