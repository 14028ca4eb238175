/*
 * Reports whether sending an account activation code succeeded, carrying the create-account
 * response alongside an error code and message. Values are fixed at construction with no
 * validation, so on failure the response holds whatever the sender passed, and receivers should
 * branch on isSuccessful first.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.CreateAccountResponse;

public class CreateAccountActivationCodeSentEvent {
    private boolean isSuccessful;
    /**
     * Typed as the create-account response, so the same response class serves both this step and
     * account creation.
     */
    private CreateAccountResponse verificationCodeResponse;
    private int errorCode;
    private String message;

    public CreateAccountActivationCodeSentEvent(boolean isSuccessful, CreateAccountResponse verificationCodeResponse, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.verificationCodeResponse = verificationCodeResponse;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public CreateAccountResponse getVerificationCodeResponse() {
        return verificationCodeResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CreateAccountActivationCodeSentEvent{" +
                "isSuccessful=" + isSuccessful +
                ", verificationCodeResponse=" + verificationCodeResponse +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
