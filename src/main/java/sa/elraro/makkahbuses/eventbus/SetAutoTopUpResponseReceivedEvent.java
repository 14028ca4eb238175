package sa.elraro.makkahbuses.eventbus;

/**
 * Result of creating a recurring subscription (auto top-up). The response body is not kept, only
 * the flag, an error code and a message.
 */
public class SetAutoTopUpResponseReceivedEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public SetAutoTopUpResponseReceivedEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
