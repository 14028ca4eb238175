/*
 * Signals a request to cancel the automatic top-up of a linked account and carries that account's
 * RecurringSubscriptionResponse. The subscription is set once in the constructor and read back by
 * the handler.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;

public class LinkedAccountCancelAutoTopUpEvent {

    private RecurringSubscriptionResponse recurringSubscription;

    public LinkedAccountCancelAutoTopUpEvent(RecurringSubscriptionResponse recurringSubscription) {
        this.recurringSubscription = recurringSubscription;
    }

    public RecurringSubscriptionResponse getRecurringSubscription() {
        return recurringSubscription;
    }

    @Override
    public String toString() {
        return "LinkedAccountCancelAutoTopUpEvent{" +
                "recurringSubscription=" + recurringSubscription +
                '}';
    }
}
