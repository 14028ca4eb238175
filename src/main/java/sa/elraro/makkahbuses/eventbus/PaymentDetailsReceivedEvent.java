/*
 * Packages the result of a payment-details request, a success flag, the response and an error code
 * and message, into one event object. All four fields are set once in the constructor and are only
 * read after that.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.PaymentDetailsResponse;

public class PaymentDetailsReceivedEvent {

    private boolean isSuccessful;
    private PaymentDetailsResponse paymentDetails;
    private int errorCode;
    private String errorMessage;

    /**
     * Nothing checks that the arguments agree, so the response may be null, including when
     * isSuccessful is true if a caller passes that; consumers should check isSuccessful first.
     */
    public PaymentDetailsReceivedEvent(boolean isSuccessful, PaymentDetailsResponse paymentDetails, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.paymentDetails = paymentDetails;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public PaymentDetailsResponse getPaymentDetails() {
        return paymentDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * paymentDetails is rendered through its own toString.
     */
    @Override
    public String toString() {
        return "PaymentDetailsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", paymentDetails=" + paymentDetails +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
