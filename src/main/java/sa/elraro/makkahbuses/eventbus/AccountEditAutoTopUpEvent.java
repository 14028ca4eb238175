/*
 * Wraps one RecurringSubscriptionResponse that the constructor sets and the getter returns.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;

public class AccountEditAutoTopUpEvent
{
    private RecurringSubscriptionResponse recurringSubscription;


    public AccountEditAutoTopUpEvent(RecurringSubscriptionResponse recurringSubscription)
    {
        this.recurringSubscription = recurringSubscription;
    }


    public RecurringSubscriptionResponse getRecurringSubscription()
    {
        return recurringSubscription;
    }


    /**
     * Swaps the wrapped subscription in place. Code that keeps this event instance will read the
     * replacement rather than the value it was built with.
     */
    public void setRecurringSubscription(RecurringSubscriptionResponse recurringSubscription)
    {
        this.recurringSubscription = recurringSubscription;
    }
}
