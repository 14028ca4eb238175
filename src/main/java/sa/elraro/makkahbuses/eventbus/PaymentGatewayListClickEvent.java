/*
 * Wraps the PaymentGateway chosen from a list in an event object; the gateway is set once in the
 * constructor and has no setter.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.PaymentGateway;

public class PaymentGatewayListClickEvent {

    private PaymentGateway paymentGateway;

    public PaymentGatewayListClickEvent(PaymentGateway paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }

    @Override
    public String toString() {
        return "PaymentGatewayListClickEvent{" +
                "paymentGateway=" + paymentGateway +
                '}';
    }
}
