/*
 * Delivers the result of loading payment gateways: a success flag, the PaymentGatewayResponse, and
 * an error code and message. Every field is final, so an instance cannot change after it is built.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.PaymentGatewayResponse;

public class PaymentGatewaysReceivedEvent {

    private final boolean isSuccessful;
    private final PaymentGatewayResponse paymentGatewayResponse;
    private final int errorCode;
    private final String errorMessage;

    /**
     * The arguments are stored as given with no validation; a caller can pass a null response, so
     * readers should test isSuccessful before using it.
     */
    public PaymentGatewaysReceivedEvent(boolean isSuccessful,
                                        PaymentGatewayResponse paymentGatewayResponse,
                                        int errorCode,
                                        String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.paymentGatewayResponse = paymentGatewayResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public PaymentGatewayResponse getPaymentGatewayResponse() {
        return paymentGatewayResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The response is printed through its own toString.
     */
    @Override
    public String toString() {
        return "PaymentGatewaysReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", paymentGatewayResponse=" + paymentGatewayResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
