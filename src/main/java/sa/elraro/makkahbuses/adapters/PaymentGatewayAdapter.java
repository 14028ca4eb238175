/*
 * Shows the payment gateways for checkout and picks each row's look from the gateway's name: card
 * icons for PAYTABS, a wallet row with balance for E_WALLET, and a plain red icon for anything
 * else. Tapping an enabled row posts a PaymentGatewayListClickEvent on the default EventBus.
 * Whether the e-wallet row can be chosen depends on the CartFactory singleton's stored value and
 * price at bind time. So after the cart changes, the list must be rebound to update.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.PaymentGatewayListClickEvent;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.UserData;

public class PaymentGatewayAdapter extends RecyclerView.Adapter<PaymentGatewayAdapter.PaymentGatewayViewHolder> {

    // region - Variables -

    private final Context context;

    /**
     * Held by reference; getItemCount reads its current size on each call.
     */
    private final ArrayList<PaymentGateway> paymentGatewayList;

    // endregion

    // region - Constructor -

    public PaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> paymentGatewayList) {
        this.context = context;
        this.paymentGatewayList = paymentGatewayList;
    }

    // endregion

    // region - Methods -

    @Override
    public PaymentGatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payment_gateway, parent, false);
        return new PaymentGatewayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentGatewayViewHolder holder, int position) {

        final PaymentGateway gateway = paymentGatewayList.get(position);
        final String title = gateway.getName();

        // Holders are recycled, so each bind first resets every view to a neutral state before
        // branching. This keeps a previous row's state from showing on another gateway, such as
        // PAYTABS' visible third icon or the e-wallet description.
        holder.title.setText(title);
        holder.iconPrimary.setBackgroundColor(context.getResources().getColor(R.color.primary_red_color));
        holder.iconPrimary.setImageDrawable(null);
        holder.iconSecondary.setVisibility(View.GONE);
        holder.thirdIcon.setVisibility(View.GONE);
        holder.paymentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_saved_payment_method));
        holder.description.setVisibility(View.GONE);

        // Ignores case, so "paytabs" also gets the three card icons on a white background.
        if (title.equalsIgnoreCase("PAYTABS")) {
            holder.title.setText(title);
            holder.iconPrimary.setBackgroundColor(context.getResources().getColor(R.color.bt_white));
            holder.iconPrimary.setImageResource(R.drawable.icon_card_mastercard);
            holder.iconSecondary.setVisibility(View.VISIBLE);
            holder.iconSecondary.setBackgroundColor(context.getResources().getColor(R.color.bt_white));
            holder.iconSecondary.setImageResource(R.drawable.icon_card_visa);
            holder.thirdIcon.setVisibility(View.VISIBLE);
            holder.thirdIcon.setBackgroundColor(context.getResources().getColor(R.color.bt_white));
            holder.thirdIcon.setImageResource(R.drawable.mada_card_icon);
            // Each branch sets or clears the click listener itself, because the defaults above do
            // not reset it.
            holder.itemContainer.setOnClickListener(view -> EventBus.getDefault().post(new PaymentGatewayListClickEvent(gateway)));
        } else if (title.equalsIgnoreCase("E_WALLET")) {
            // The comparison includes equality. For example, a stored value of 12.5 against a
            // price of 12.5 enables the row, while 10.0 against 12.5 shows the disabled background
            // and the navIconColor icon. The check reads CartFactory's stored value, but the
            // balance in the title comes from UserData's account data.
            if (CartFactory.getInstance().getAccountStoredValue() >= CartFactory.getInstance().getPrice()) {
                // available e-wallet selection
                holder.paymentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_saved_payment_method));
                holder.iconPrimary.setBackgroundColor(context.getResources().getColor(R.color.bt_white));
                holder.itemContainer.setOnClickListener(view -> EventBus.getDefault().post(new PaymentGatewayListClickEvent(gateway)));
            } else {
                // disable e-wallet selection
                holder.paymentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_payment_method_disabled));
                holder.iconPrimary.setBackgroundColor(context.getResources().getColor(R.color.navIconColor));
                // A null listener makes a disabled wallet row ignore taps, even if this holder was
                // clickable for an earlier row.
                holder.itemContainer.setOnClickListener(null);
            }

            // set wallet balance
            AccountDataResponse accountDataResponse = UserData.getInstance(context).getUserData();
            // Without account data the balance is an empty string, so the title becomes "E_WALLET
            // " with a trailing space.
            String walletBalance = accountDataResponse != null ? FormatManager.formatEWalletStoredValue(accountDataResponse.getStoredValue()) : "";
            holder.title.setText(String.format("%s %s", title, walletBalance));

            holder.iconPrimary.setImageResource(R.drawable.ic_menu_ewallet);
            holder.iconSecondary.setVisibility(View.GONE);
            // Only the wallet row shows the description; the reset above hides it for all the
            // others.
            holder.description.setVisibility(View.VISIBLE);
        } else {
            // Any other name keeps the red icon background with no image, because the reset
            // cleared the drawable.
            holder.title.setText(title);
            holder.iconPrimary.setBackgroundColor(context.getResources().getColor(R.color.primary_red_color));
            holder.iconSecondary.setVisibility(View.GONE);
            holder.itemContainer.setOnClickListener(view -> EventBus.getDefault().post(new PaymentGatewayListClickEvent(gateway)));
        }
    }

    @Override
    public int getItemCount() {
        return paymentGatewayList.size();
    }

    // endregion

    // region - View Holder -

    public static class PaymentGatewayViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView title;
        ImageView iconPrimary;
        ImageView iconSecondary;
        TextView description;
        FrameLayout paymentContainer;
        ImageView thirdIcon;

        public PaymentGatewayViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.payment_gateway_container);
            title = itemView.findViewById(R.id.payment_gateway_title);
            iconPrimary = itemView.findViewById(R.id.payment_gateway_icon_primary);
            iconSecondary = itemView.findViewById(R.id.payment_gateway_icon_secondary);
            description = itemView.findViewById(R.id.payment_gateway_description);
            paymentContainer = itemView.findViewById(R.id.availablePaymentContainer);
            thirdIcon = itemView.findViewById(R.id.payment_gateway_icon_third);
        }
    }

    // endregion
}
