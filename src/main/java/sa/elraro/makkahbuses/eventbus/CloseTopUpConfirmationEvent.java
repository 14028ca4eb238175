/*
 * Carries the payment choice made when a top-up confirmation closes: an int payment type plus
 * either a payment gateway or a saved payment method. Each constructor fills only one of the two
 * objects and leaves the other null, and setters allow any field to be changed afterwards.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;

public class CloseTopUpConfirmationEvent {
    private int paymentType;
    private PaymentGateway paymentGateway;
    private SavedPaymentMethodResponse savedPaymentMethodResponse;

    /**
     * Gateway variant: savedPaymentMethodResponse stays null here, so receivers should read the
     * object that matches the constructor used.
     */
    public CloseTopUpConfirmationEvent(int paymentType, PaymentGateway paymentGateway) {
        this.paymentType = paymentType;
        this.paymentGateway = paymentGateway;
    }

    public CloseTopUpConfirmationEvent(int paymentType, SavedPaymentMethodResponse savedPaymentMethodResponse) {
        this.paymentType = paymentType;
        this.savedPaymentMethodResponse = savedPaymentMethodResponse;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }

    public SavedPaymentMethodResponse getSavedPaymentMethodResponse() {
        return savedPaymentMethodResponse;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentGateway(PaymentGateway paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    public void setSavedPaymentMethodResponse(SavedPaymentMethodResponse savedPaymentMethodResponse) {
        this.savedPaymentMethodResponse = savedPaymentMethodResponse;
    }
}
