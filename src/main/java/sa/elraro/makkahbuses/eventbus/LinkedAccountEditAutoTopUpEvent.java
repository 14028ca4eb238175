/*
 * Signals an edit of a linked account's automatic top-up and carries the
 * RecurringSubscriptionResponse concerned. It has the same shape as the cancel event, so only the
 * event type tells the handler which action was chosen.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;

public class LinkedAccountEditAutoTopUpEvent {

    private RecurringSubscriptionResponse recurringSubscription;

    public LinkedAccountEditAutoTopUpEvent(RecurringSubscriptionResponse recurringSubscription) {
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
