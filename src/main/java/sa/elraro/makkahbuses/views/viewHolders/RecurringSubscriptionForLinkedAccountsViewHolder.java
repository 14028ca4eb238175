/*
 * Holds the view references for one recurring-subscription row: amount, minimum-amount condition,
 * card data, payer info, top-up type, title, and the cancel and edit controls. The holder only
 * looks the views up; all text, visibility and listeners are set through its public fields by
 * whatever code binds it.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;

public class RecurringSubscriptionForLinkedAccountsViewHolder extends RecyclerView.ViewHolder {

    public TextView amountTv;
    public TextView minAmountConditionTv;
    public TextView creditCardDataTv;
    public TextView payForTv;
    public TextView autoTopUpNotSupportedTv;
    public TextView cancelBtn;
    public LinearLayout editBtn;
    public ImageView editBtnIcon;
    public TextView editBtnLabel;

    public TextView topUpType;
    public TextView topUpTypeInfo;

    public TextView titleText;
    public LinearLayout payerInfoContainer;


    /**
     * Each field is looked up once by id in the inflated row. findViewById returns null for an id
     * missing from that layout, so this holder must only wrap layouts that contain all of these
     * ids.
     */
    public RecurringSubscriptionForLinkedAccountsViewHolder(View itemView) {
        super(itemView);
        amountTv = itemView.findViewById(R.id.credit_screen_recurring_subscription_amount);
        minAmountConditionTv = itemView.findViewById(R.id.credit_screen_recurring_subscription_min_amount_condition);
        creditCardDataTv = itemView.findViewById(R.id.credit_screen_recurring_subscription_credit_card_data);
        payForTv = itemView.findViewById(R.id.credit_screen_recurring_subscription_payer_info);
        autoTopUpNotSupportedTv = itemView.findViewById(R.id.credit_screen_recurring_subscription_auto_top_up_not_active_tv);
        cancelBtn = itemView.findViewById(R.id.credit_screen_recurring_subscription_cancel_btn);
        editBtn = itemView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn);
        editBtnIcon = itemView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_icon);
        editBtnLabel = itemView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_tv);
        topUpType = itemView.findViewById(R.id.recurring_subscription_top_up_type);
        topUpTypeInfo = itemView.findViewById(R.id.recurring_subscription_card_id);

        titleText = itemView.findViewById(R.id.recurringSubscriptionTitleText);
        payerInfoContainer = itemView.findViewById(R.id.credit_screen_recurring_subscription_payer_info_container);
    }
}
