/*
 * Reports the result of a payment call: a success flag, the parsed payment response, an error code
 * and an error message. All four are supplied to one constructor and exposed through getters with
 * no setters. The flag tells subscribers whether the response object or the error values are the
 * meaningful part.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.OoredooPaymentResponse;

public class OoredooPaymentResponseReceivedEvent {
    private boolean isSuccessful;
    private OoredooPaymentResponse ooredooPaymentResponse;
    private int errorCode;
    private String errorMessage;

    /**
     * The response is kept by reference, so subscribers receive the same object the publisher
     * built.
     */
    public OoredooPaymentResponseReceivedEvent(boolean isSuccessful, OoredooPaymentResponse ooredooPaymentResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.ooredooPaymentResponse = ooredooPaymentResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public OoredooPaymentResponse getOoredooPaymentResponse() {
        return ooredooPaymentResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * String concatenation uses the response's own toString, and a null response prints as null.
     */
    @Override
    public String toString() {
        return "OoredooPaymentResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ooredooPaymentResponse=" + ooredooPaymentResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
