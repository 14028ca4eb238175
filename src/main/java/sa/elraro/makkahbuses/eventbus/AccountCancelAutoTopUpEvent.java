/*
 * Wraps a single RecurringSubscriptionResponse that the constructor sets and the getter returns.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;

public class AccountCancelAutoTopUpEvent
{
    private RecurringSubscriptionResponse recurringSubscription;


    public AccountCancelAutoTopUpEvent(RecurringSubscriptionResponse recurringSubscription)
    {
        this.recurringSubscription = recurringSubscription;
    }


    public RecurringSubscriptionResponse getRecurringSubscription()
    {
        return recurringSubscription;
    }


    /**
     * This setter replaces the wrapped subscription after construction, so any holder of the same
     * instance sees the new value on its next getRecurringSubscription call.
     */
    public void setRecurringSubscription(RecurringSubscriptionResponse recurringSubscription)
    {
        this.recurringSubscription = recurringSubscription;
    }
}
