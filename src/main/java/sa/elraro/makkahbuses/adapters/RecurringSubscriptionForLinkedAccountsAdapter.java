/*
 * Lists auto top-up subscriptions for linked accounts in a RecyclerView and hands user actions to
 * EventBus rather than to callbacks. updateAdapterWith replaces the contents of the single list
 * created in the constructor and redraws every row. Each bind fills in amount, minimum-balance
 * condition, top-up target, payment method and payee, wires cancel and edit to post events
 * carrying the bound subscription, and disables edit when the saved method's gateway does not
 * support recurring payments.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.LinkedAccountCancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountEditAutoTopUpEvent;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.views.viewHolders.RecurringSubscriptionForLinkedAccountsViewHolder;

public class RecurringSubscriptionForLinkedAccountsAdapter extends RecyclerView.Adapter<RecurringSubscriptionForLinkedAccountsViewHolder> {

    private Context context;
    /**
     * Created in the constructor and afterwards only cleared and refilled by updateAdapterWith.
     */
    private ArrayList<RecurringSubscriptionResponse> linkedAccountsRecurringSubscriptions;

    public RecurringSubscriptionForLinkedAccountsAdapter(@NonNull Context context) {
        this.context = context;
        linkedAccountsRecurringSubscriptions = new ArrayList<>();
    }

    @Override
    public RecurringSubscriptionForLinkedAccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recurring_subscription, parent, false);
        return new RecurringSubscriptionForLinkedAccountsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecurringSubscriptionForLinkedAccountsViewHolder holder, int position) {

        RecurringSubscriptionResponse recurringSubscription = linkedAccountsRecurringSubscriptions.get(position);

        holder.amountTv.setText(FormatManager.formatPrice(context,recurringSubscription.getRecurringAmount()));

        // The minimum credit is formatted first and then passed as the argument of the localized
        // condition template.
        holder.minAmountConditionTv.setText(context.getResources().getString(R.string.payment_settings_top_up_min_condition_text, (FormatManager.formatPrice(context, recurringSubscription.getMinCreditCondition()))));

        // Only a SMARTCARD media type, in any letter case, shows the card identifier; any other
        // type shows the account label and clears the info text so a recycled row does not keep an
        // old identifier.
        if (recurringSubscription.getMediaType().equalsIgnoreCase("SMARTCARD")) {
            holder.topUpType.setText(context.getResources().getString(R.string.topUpSmartcard));
            holder.topUpTypeInfo.setText(recurringSubscription.getIdentifierId());
        } else {
            holder.topUpType.setText(context.getResources().getString(R.string.topUpAccount));
            holder.topUpTypeInfo.setText("");
        }

        holder.titleText.setVisibility(View.GONE);

        String maskedPan = recurringSubscription.getSavedPaymentMethod().getMaskedPan();
        // A card method shows its formatted masked number; when there is no masked PAN the phone
        // number is shown instead.
        if (maskedPan != null) {
            holder.creditCardDataTv.setText(FormatManager.formatCreditCardNumber(maskedPan));
        } else {
            holder.creditCardDataTv.setText(recurringSubscription.getSavedPaymentMethod().getPhoneNumber());
        }

        holder.payForTv.setText(recurringSubscription.getPayeeAccount().getFullName());

        // Listeners are set again on every bind so the captured subscription matches the item the
        // row now shows.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LinkedAccountCancelAutoTopUpEvent(recurringSubscription));
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LinkedAccountEditAutoTopUpEvent(recurringSubscription));
            }
        });

        //Check if payment gateway support programed payments
        if (recurringSubscription.getSavedPaymentMethod().getPaymentGateway().isRecurringPaymentSupported()) {
            // Both branches set visibility, enabled state, icon tint and label color, so a
            // recycled row never keeps the other branch's styling.
            holder.autoTopUpNotSupportedTv.setVisibility(View.GONE);
            holder.editBtn.setEnabled(true);
            holder.editBtnIcon.setColorFilter(ContextCompat.getColor(context, R.color.primary_red_color), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.editBtnLabel.setTextColor(context.getResources().getColor(R.color.primary_red_color));
        } else {
            holder.autoTopUpNotSupportedTv.setVisibility(View.VISIBLE);
            // The edit button stays visible but is disabled and drawn in the inactive color, and
            // the not-supported notice is shown.
            holder.editBtn.setEnabled(false);
            holder.editBtnIcon.setColorFilter(ContextCompat.getColor(context, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.editBtnLabel.setTextColor(context.getResources().getColor(R.color.nav_icon_inactive_color));
        }
    }

    @Override
    public int getItemCount() {
        if (linkedAccountsRecurringSubscriptions != null) {
            return linkedAccountsRecurringSubscriptions.size();
        }
        return 0;
    }

    public void updateAdapterWith(ArrayList<RecurringSubscriptionResponse> newRecurringSubscriptionResponses) {
        // Clearing and then adding keeps the same list object; a null argument makes addAll throw
        // NullPointerException after the old entries are already cleared.
        linkedAccountsRecurringSubscriptions.clear();
        linkedAccountsRecurringSubscriptions.addAll(newRecurringSubscriptionResponses);
        notifyDataSetChanged();
    }
}
