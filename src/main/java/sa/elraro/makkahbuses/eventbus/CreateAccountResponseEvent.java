/*
 * Carries the outcome of an account-creation call: a success flag, the response object, and an
 * error code with a message. It has the same shape as the activation-code event, so receivers tell
 * the two apart by event type alone. All fields are assigned only in the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.CreateAccountResponse;

public class CreateAccountResponseEvent {
    private boolean isSuccessful;
    private CreateAccountResponse createAccountResponse;
    private int errorCode;
    private String message;

    public CreateAccountResponseEvent(boolean isSuccessful, CreateAccountResponse createAccountResponse, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.createAccountResponse = createAccountResponse;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public CreateAccountResponse getCreateAccountResponse() {
        return createAccountResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Includes every field, so a logged instance shows both the response and any error.
     */
    @Override
    public String toString() {
        return "CreateAccountResponseEvent{" +
                "isSuccessful=" + isSuccessful +
                ", createAccountResponse=" + createAccountResponse +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
