/*
 * Carries the result of submitting a change-account-type request: a success flag, message text and
 * an error code, all fixed at construction.
 */
package sa.elraro.makkahbuses.eventbus;

public class ChangeAccountTypeRequestSubmittedEvent {
    private boolean isSuccessful;
    private String message;
    private int errorCode;


    public ChangeAccountTypeRequestSubmittedEvent(boolean isSuccessful, String message, int errorCode) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.errorCode = errorCode;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The printed form shows the flag and the message only; errorCode has to be read through its
     * getter.
     */
    @Override
    public String toString() {
        return "ChangeAccountTypeRequsetSubmittedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", message='" + message + '\'' +
                '}';
    }
}
