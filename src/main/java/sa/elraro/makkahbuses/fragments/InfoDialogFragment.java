/*
 * Shows one confirm/cancel dialog whose title, text, button labels and confirm action are chosen
 * by the "infoDialogType" string in its arguments. onCreateView inflates the layout, and setupUI
 * binds the views and makes close and cancel simply dismiss. Then the adjust method for the given
 * type reads its own argument keys, fills the texts and sets the confirm listener. Most types post
 * an EventBus event for whichever screen is subscribed, the favorite type calls the logged-in
 * network helper directly, and the recent type deletes from the local repository. Every confirm
 * handler dismisses after acting, and a missing or unknown type leaves the layout's default texts
 * and no confirm listener set here.
 */
package sa.elraro.makkahbuses.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.JpRecentDatabaseRepository;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessSetAsPrimaryConfirmedEvent;
import sa.elraro.makkahbuses.eventbus.CancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAdditionalAccessEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsRemoveAccessConfirmDialogClickEvent;
import sa.elraro.makkahbuses.eventbus.RemovePaymentMethodEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.utility.FormatManager;

/**
 * View references are assigned by setupUI during onCreateView, so every adjust method depends on
 * that call having run first.
 */
public class InfoDialogFragment extends DialogFragment
{
    // UI elements

    private TextView mDialogTitleTv;

    private TextView mDialogTextTv;

    private TextView mCancelBtn;

    private ImageView mCloseBtn;

    private TextView mConfirmBtn;

    /**
     * The window background call relies on the fragment being shown as a dialog, so that
     * getDialog() has a window by the time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // make the dialog window background transparent, so only the layout's own background is shown
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_info_dialog, container, false);

        // Binding must come before the type dispatch, because each adjust method writes to these
        // fields and may replace the close and cancel listeners set here.
        setupUI(view);

        Log.d("InfoDialogTest", "infoDialogCalled");

        // Types are compared ignoring case, so "JPDELETERECENT" selects the same branch as
        // "jpDeleteRecent"; a type matching no branch keeps the layout's defaults.
        if(getArguments() != null && getArguments().getString("infoDialogType") != null)
        {
            String dialogType = getArguments().getString("infoDialogType");

            Log.d("InfoDialogTest", "dialogType: " + dialogType);

            if(dialogType.equalsIgnoreCase("removeAdditionalAccess"))
            {
                adjustUIforRemoveAdditionalAccessDialog();
            }
            else if(dialogType.equalsIgnoreCase("removePaymentMethod"))
            {
                adjustUIforRemovePaymentMethodDialog();
            }
            else if(dialogType.equalsIgnoreCase("removeAutoTopUp"))
            {
                adjustUIforRemoveAutoTopUpDialog();
            }
            else if(dialogType.equalsIgnoreCase("removeLinkedAccount"))
            {
                adjustUIforRemoveLinkedAccountDialog();
            }
            else if(dialogType.equalsIgnoreCase("cancelRequest"))
            {
                adjustUIForCancelChangeAccountRequest();
            }
            else if(dialogType.equalsIgnoreCase("cancelStatus"))
            {
                adjustUIForCancelChangeAccountStatus();
            }
            else if(dialogType.equalsIgnoreCase("setAsPrimary"))
            {
                adjustUIForSetAsPrimary();
            }
            else if(dialogType.equalsIgnoreCase("delete") || dialogType.equalsIgnoreCase("jpDeleteFavorite"))
            {
                adjustUIForArrivalsDeleteFavorite();
            }
            else if(dialogType.equalsIgnoreCase("jpDeleteRecent"))
            {
                adjustUIForJpDeleteRecent();
            }
        }


        return view;
    }

    /**
     * Close and cancel get a dismiss-only default here; later methods that set them again just
     * replace the listener with the same behaviour.
     */
    private void setupUI(View rootView)
    {
        mDialogTitleTv = rootView.findViewById(R.id.info_dialog_title);
        mDialogTextTv = rootView.findViewById(R.id.info_dialog_text);
        mCancelBtn = rootView.findViewById(R.id.info_dialog_cancel_btn);
        mConfirmBtn = rootView.findViewById(R.id.info_dialog_confirm_btn);

        mCloseBtn = rootView.findViewById(R.id.info_dialog_close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Both accessType and accessData fill the message, but only accessData goes into the event to
     * identify which access to remove.
     */
    private void adjustUIforRemoveAdditionalAccessDialog()
    {
        String accessType = getArguments().getString("accessType");
        String accessData = getArguments().getString("accessData");

        mDialogTitleTv.setText(getResources().getString(R.string.remove_addition_access_dialog_title));
        mDialogTextTv.setText(getResources().getString(R.string.remove_addition_access, accessType, accessData));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed deleting the additional access
                EventBus.getDefault().post(new DeleteAdditionalAccessEvent(accessData));

                dismiss();
            }
        });
    }

    /**
     * accessType must be present, since equalsIgnoreCase is called on it: "phone" in any case
     * picks the phone label and any other value picks the email label. Both values are forwarded
     * in the event.
     */
    private void adjustUIForSetAsPrimary()
    {
        String accessType = getArguments().getString("accessType");
        String accessData = getArguments().getString("accessData");

        mDialogTitleTv.setText(getResources().getString(R.string.set_as_primary_dialog_title));
        if(accessType.equalsIgnoreCase("phone")){
            mDialogTextTv.setText(getResources().getString(R.string.set_phone_num_as_primary_label));
        }
        else
        {
            mDialogTextTv.setText(getResources().getString(R.string.set_email_as_primary_label));
        }
        // Confirm and cancel labels are set explicitly here, overriding whatever text the layout
        // gives them.
        mConfirmBtn.setText(getResources().getString(R.string.confirm_label));
        mCancelBtn.setText(getResources().getString(R.string.cancel_label));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Let the activity/fragment know that the user has confirmed changing the setting as primary
                        EventBus.getDefault().post(new AccountAdditionalAccessSetAsPrimaryConfirmedEvent(accessType, accessData));

                        dismiss();
                    }
                });
    }

    /**
     * The saved number only appears in the message; the event is posted with no arguments.
     */
    private void adjustUIforRemovePaymentMethodDialog()
    {
        String savedPaymentMethodNumber = getArguments().getString("savedPaymentMethodNumber");

        mDialogTitleTv.setText(getResources().getString(R.string.payment_settings_info_dialog_title));
        mDialogTextTv.setText(getResources().getString(R.string.payment_settings_info_dialog_text, savedPaymentMethodNumber));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed removing the saved payment method
                EventBus.getDefault().post(new RemovePaymentMethodEvent());

                dismiss();
            }
        });

        // Re-setting cancel and close gives the same dismiss-only behaviour that setupUI already
        // installed.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The subscription may be absent from the arguments; then both amounts become empty strings,
     * and the message is still formatted, just with blank values.
     */
    private void adjustUIforRemoveAutoTopUpDialog()
    {
        RecurringSubscriptionResponse recurringSubscription = getArguments().getParcelable("recurringSubscription");

        // FormatManager.formatPrice turns the raw recurring amount into display text with the
        // activity as context; the minimum-credit condition below is formatted the same way.
        String recurringAmount = recurringSubscription != null ? FormatManager.formatPrice(getActivity(), recurringSubscription.getRecurringAmount()) : "";

        String minCreditCondition = recurringSubscription != null ? FormatManager.formatPrice(getActivity(), recurringSubscription.getMinCreditCondition()) : "";

        mDialogTitleTv.setText(getResources().getString(R.string.auto_top_up_info_dialog_title));
        mDialogTextTv.setText(getResources().getString(R.string.auto_top_up_info_dialog_text, recurringAmount, minCreditCondition));
        // Centered alignment is applied only for this type and the linked-account type; other
        // types keep the layout's alignment.
        mDialogTextTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mConfirmBtn.setText(getResources().getString(R.string.auto_top_up_info_dialog_confirm_btn_text));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed cancelling the auto top-up
                EventBus.getDefault().post(new CancelAutoTopUpEvent());

                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * No arguments are read: the texts are fixed resources and the event carries no data.
     */
    private void adjustUIforRemoveLinkedAccountDialog()
    {
        mDialogTitleTv.setText(getResources().getString(R.string.linked_accounts_remove_access_dialog_title));
        mDialogTextTv.setText(getResources().getString(R.string.linked_accounts_remove_access_dialog_text));
        mDialogTextTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed removing the linked account
                EventBus.getDefault().post(new LinkedAccountsRemoveAccessConfirmDialogClickEvent());

                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * accountTypeName must be present because toUpperCase is called on it; for example, "student"
     * becomes "STUDENT" before going into the title.
     */
    private void adjustUIForCancelChangeAccountRequest()
    {
        String accountTypeName = getArguments().getString("accountTypeName");
        accountTypeName = accountTypeName.toUpperCase();

        // Hiding close leaves cancel and confirm as the only ways to dismiss from inside the
        // dialog.
        mCloseBtn.setVisibility(View.GONE);
        mDialogTitleTv.setText(getResources().getString(R.string.manage_account_cancel_request_dialog_title, accountTypeName));
        mDialogTitleTv.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.janna_lt_regular));

        mDialogTextTv.setText(getResources().getString(R.string.manage_account_cancel_request_dialog_message ));
        mDialogTextTv.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.janna_lt_regular));
        mDialogTextTv.setTextColor(getResources().getColor(R.color.login_screen_gray));

        mConfirmBtn.setText(getResources().getString(R.string.manage_account_cancel_status_btn_label_dialog));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed canceling the change account request
                EventBus.getDefault().post(new ChangeAccountTypeCancelEvent("cancelRequest"));

                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same layout steps as the request cancel, but with the status title and message resources,
     * and "cancelStatus" as the event tag; the confirm label resource is shared.
     */
    private void adjustUIForCancelChangeAccountStatus()
    {
        String accountTypeName = getArguments().getString("accountTypeName");
        accountTypeName = accountTypeName.toUpperCase();

        mCloseBtn.setVisibility(View.GONE);
        mDialogTitleTv.setText(getResources().getString(R.string.manage_account_cancel_status_dialog_title, accountTypeName));
        mDialogTitleTv.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.janna_lt_regular));

        mDialogTextTv.setText(getResources().getString(R.string.manage_account_cancel_status_dialog_message ));
        mDialogTextTv.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.janna_lt_regular));
        mDialogTextTv.setTextColor(getResources().getColor(R.color.login_screen_gray));

        mConfirmBtn.setText(getResources().getString(R.string.manage_account_cancel_status_btn_label_dialog));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the activity/fragment know that the user has confirmed canceling the change account status
                EventBus.getDefault().post(new ChangeAccountTypeCancelEvent("cancelStatus"));

                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reads the favorite under the key "favorites" plus an account number, hides title and close,
     * and shows only the message with a "yes" button.
     */
    private void adjustUIForArrivalsDeleteFavorite(){

        JourneyPOI favorite = getArguments().getParcelable("favorites");
        String accountNumber = getArguments().getString("accountNumber");

        mCloseBtn.setVisibility(View.GONE);
        mDialogTitleTv.setVisibility(View.GONE);


        mDialogTextTv.setText(getResources().getString(R.string.remove_favorite_message,favorite.getName() ));

        mConfirmBtn.setText(getResources().getString(R.string.yes_label));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most types, no event is posted: the network helper is called directly
                // with the account number and the favorite's id.
                UserLoggedInNetworkUtil.getInstance(getActivity()).deleteFavoriteArrivals(accountNumber,favorite.getId());
                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    /**
     * The recent entry must be present under "jpRecent", since its destination name is read at
     * once for the message.
     */
    private void adjustUIForJpDeleteRecent(){

        JpRecentModel jpRecentModel = getArguments().getParcelable("jpRecent");

        mCloseBtn.setVisibility(View.GONE);
        mDialogTitleTv.setVisibility(View.GONE);


        mDialogTextTv.setText(getResources().getString(R.string.remove_recent_message,jpRecentModel.getDestinationName() ));

        mConfirmBtn.setText(getResources().getString(R.string.yes_label));

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new repository is created on each click with the activity as context, and the
                // same parcelled model read from the arguments is passed to delete.
                JpRecentDatabaseRepository db = new JpRecentDatabaseRepository(getActivity());
                db.delete(jpRecentModel);
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
