package sa.elraro.makkahbuses.eventbus;

/**
 * Result of canceling a pending change account type request. Subscribers show the message as
 * it is on failure, so it carries no error code.
 */
public class ChangeAccountTypeCancelRequestEvent {
    private boolean isSuccessful;
    private String errorMessage;

    public ChangeAccountTypeCancelRequestEvent(boolean isSuccessful, String errorMessage) {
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
