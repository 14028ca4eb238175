/*
 * Lists the recurring auto top-up subscriptions in a RecyclerView. Each row shows the saved
 * payment method, whether the top-up targets a smart card or the account, the amount and
 * minimum-credit condition, and the payer's name when another account pays. Cancel and edit taps
 * are posted as EventBus events carrying the row's subscription, so whichever subscriber receives
 * them does the work. The data is replaced as a whole through updateAdapterWith.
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
import sa.elraro.makkahbuses.eventbus.AccountCancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.AccountEditAutoTopUpEvent;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.views.viewHolders.RecurringSubscriptionForLinkedAccountsViewHolder;

public class AccountRecurringSubscriptionAdapter
        extends RecyclerView.Adapter<RecurringSubscriptionForLinkedAccountsViewHolder> {

    private Context context;

    /**
     * Created in the constructor and afterwards only cleared and refilled, so it is never null
     * here.
     */
    private ArrayList<RecurringSubscriptionResponse> accountsRecurringSubscriptions;

    public AccountRecurringSubscriptionAdapter(Context con) {
        this.context = con;
        accountsRecurringSubscriptions = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecurringSubscriptionForLinkedAccountsViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recurring_subscription, parent, false);

        return new RecurringSubscriptionForLinkedAccountsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecurringSubscriptionForLinkedAccountsViewHolder holder
            , int position) {

        RecurringSubscriptionResponse recurringSubscription =
                accountsRecurringSubscriptions.get(position);


        // The masked card number is shown when present; otherwise the row falls back to the
        // payment method's phone number.
        if (recurringSubscription.getSavedPaymentMethod().getMaskedPan() != null) {
            holder.creditCardDataTv.setText(FormatManager
                    .formatCreditCardNumber(recurringSubscription.getSavedPaymentMethod().getMaskedPan()));
        } else {
            holder.creditCardDataTv.setText(recurringSubscription.getSavedPaymentMethod()
                    .getPhoneNumber());
        }

        // Any media type other than "SMARTCARD" (case ignored) is shown as an account top-up, and
        // the info text is set to "" so a recycled row keeps no card id from an earlier item.
        if (recurringSubscription.getMediaType().equalsIgnoreCase("SMARTCARD")) {
            holder.topUpType.setText(context.getResources().getString(R.string.topUpSmartcard));
            holder.topUpTypeInfo.setText(recurringSubscription.getIdentifierId());
        } else {
            holder.topUpType.setText(context.getResources().getString(R.string.topUpAccount));
            holder.topUpTypeInfo.setText("");
        }
        holder.titleText.setVisibility(View.GONE);

        holder.amountTv.setText(FormatManager.formatPrice(context, recurringSubscription.getRecurringAmount()));
        holder.minAmountConditionTv.setText(context.getResources()
                .getString(R.string.payment_settings_top_up_min_condition_text,
                        FormatManager.formatPrice(context, recurringSubscription.getMinCreditCondition())));

        // The payer block is hidden when the logged-in account pays for itself; both branches set
        // visibility because holders are recycled.
        String loggedInAccountNumber = UserData.getInstance(context).getUserAccountNumber();

        if (recurringSubscription.getPayerAccount().getAccountNumber().equalsIgnoreCase(loggedInAccountNumber)) {
            holder.payerInfoContainer.setVisibility(View.GONE);
        }else{
            holder.payerInfoContainer.setVisibility(View.VISIBLE);
            holder.payForTv.setText(recurringSubscription.getPayerAccount().getFullName());
        }

        // Listeners are replaced on every bind, so each one captures the subscription of the
        // position now shown.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AccountCancelAutoTopUpEvent(recurringSubscription));
            }
        });

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AccountEditAutoTopUpEvent(recurringSubscription));
            }
        });

        // Each branch sets the enabled state, the icon tint and the label color, because a
        // recycled holder would otherwise keep the styling of the previous row.
        if(recurringSubscription.getSavedPaymentMethod().getPaymentGateway().isRecurringPaymentSupported()){
            // this means that recurring payment is SUPPORTED so enable editing option
            holder.autoTopUpNotSupportedTv.setVisibility(View.GONE);
            holder.editBtn.setEnabled(true);

            holder.editBtnIcon
                    .setColorFilter(ContextCompat.getColor(context, R.color.primary_red_color),
                            PorterDuff.Mode.SRC_IN);

            holder.editBtnLabel
                    .setTextColor(context.getResources().getColor(R.color.primary_red_color));

        } else{
            // this means that recurring payment is NOT SUPPORTED so disable editing option
            holder.autoTopUpNotSupportedTv.setVisibility(View.VISIBLE);
            holder.editBtn.setEnabled(false);

            holder.editBtnIcon
                    .setColorFilter(ContextCompat.getColor(context, R.color.nav_icon_inactive_color),
                            PorterDuff.Mode.SRC_IN);

            holder.editBtnLabel
                    .setTextColor(context.getResources().getColor(R.color.nav_icon_inactive_color));

        }
    }

    @Override
    public int getItemCount() {
        if (accountsRecurringSubscriptions != null) {
            return accountsRecurringSubscriptions.size();
        } else {
            return 0;
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until this is called again; every row is then rebound.
     */
    public void updateAdapterWith(ArrayList<RecurringSubscriptionResponse> newRecurringSubscriptionResponses) {
        accountsRecurringSubscriptions.clear();
        accountsRecurringSubscriptions.addAll(newRecurringSubscriptionResponses);
        notifyDataSetChanged();
    }
}
