package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.Payment;

/**
 * Carries the tapped payment. The reference may be null, and subscribers check it.
 */
public class PurchaseHistoryItemClickEvent {
    private Payment payment;

    public PurchaseHistoryItemClickEvent(Payment payment) {
        this.payment = payment;
    }

    public Payment getPayment() {
        return payment;
    }
}
