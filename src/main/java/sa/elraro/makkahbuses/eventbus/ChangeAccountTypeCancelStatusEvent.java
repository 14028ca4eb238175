package sa.elraro.makkahbuses.eventbus;

/**
 * Result of canceling the current account type status. No payload: on success subscribers
 * reload the account data themselves.
 */
public class ChangeAccountTypeCancelStatusEvent {
    private boolean isSuccessful;
    private int errorCode;
    private String errorMessage;

    public ChangeAccountTypeCancelStatusEvent(boolean isSuccessful, int errorCode, String errorMessage) {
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
