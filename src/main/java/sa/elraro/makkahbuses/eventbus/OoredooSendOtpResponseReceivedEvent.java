/*
 * Reports the result of a send-OTP call: a success flag, the parsed OTP response, an error code
 * and an error message. The single constructor fixes all four, and getters expose them with no
 * setters. Subscribers check the flag to choose between the response object and the error values.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.OoredooOtpResponse;

public class OoredooSendOtpResponseReceivedEvent {
    private boolean isSuccessful;
    private OoredooOtpResponse ooredooOtpResponse;
    private int errorCode;
    private String errorMessage;

    /**
     * The response is stored by reference as passed; nothing here checks it against the success
     * flag.
     */
    public OoredooSendOtpResponseReceivedEvent(boolean isSuccessful, OoredooOtpResponse ooredooOtpResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.ooredooOtpResponse = ooredooOtpResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public OoredooOtpResponse getOoredooOtpResponse() {
        return ooredooOtpResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * A null response prints as null, and errorMessage is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "OoredooSendOtpResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ooredooOtpResponse=" + ooredooOtpResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
