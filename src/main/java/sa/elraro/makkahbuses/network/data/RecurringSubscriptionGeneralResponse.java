/*
 * Wraps the list of recurring subscriptions from a JSON reply. Gson fills the field from the
 * "recurringSubscriptions" key, so a reply without that key leaves the list null rather than
 * empty.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecurringSubscriptionGeneralResponse
{
    @SerializedName("recurringSubscriptions")
    private ArrayList<RecurringSubscriptionResponse> recurringSubscriptions;

    public RecurringSubscriptionGeneralResponse(ArrayList<RecurringSubscriptionResponse> recurringSubscriptions)
    {
        this.recurringSubscriptions = recurringSubscriptions;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object's contents
     * too.
     */
    public ArrayList<RecurringSubscriptionResponse> getRecurringSubscriptions()
    {
        return recurringSubscriptions;
    }

    @Override
    public String toString()
    {
        return "RecurringTopUpGeneralResponse{" +
                "recurringSubscriptions=" + recurringSubscriptions +
                '}';
    }
}
