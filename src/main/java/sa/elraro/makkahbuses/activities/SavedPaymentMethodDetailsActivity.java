/*
 * Shows one saved payment card passed in the launching intent and lets the user remove it.
 * onCreate binds the views and click handlers before reading the parcelable, and fills the icon,
 * masked number, expiry label and remove button only when a card is present. Removal takes two
 * steps. The remove button opens a confirmation dialog fragment, and a RemovePaymentMethodEvent
 * received over the bus then starts the delete request behind a loading dialog. The
 * PaymentMethodDeletedEvent result hides the dialog and either leaves the screen with a toast or
 * passes the error to Tools.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.PaymentMethodDeletedEvent;
import sa.elraro.makkahbuses.eventbus.RemovePaymentMethodEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;

public class SavedPaymentMethodDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carried no card. setupData runs only when it is set, but the remove
     * subscriber reads it directly.
     */
    private SavedPaymentMethodResponse mSavedPaymentMethod;

    private AlertDialog mLoadingIndicator;
    private ImageView mBackBtn;
    private TextView mPaymentMethodNumberTv;
    private TextView mPaymentMethodTypeTv;
    private ImageView mPaymentMethodTypeIv;
    private TextView mPaymentMethodExpirationTv;
    private TextView mRemovePaymentMethodBtn;

    /**
     * Formatted masked number, shown on screen and passed to the confirmation dialog. It stays
     * null when the card has no masked number.
     */
    private String mSavedPaymentMethodNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_payment_method_details);

        // Views are bound before the card is read, so setupData can fill them.
        setupUI();

        mSavedPaymentMethod = getIntent().getParcelableExtra("savedPaymentMethod");

        if (mSavedPaymentMethod != null) {
            setupData();
        } else {
            Log.d("SavedPaymentMethod","savedPaymentMethod is null " );
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.saved_payment_method_details_back_btn:
                onBackPressed();
                break;

            case R.id.saved_payment_method_details_remove_credit_card_btn:
                openConfirmDialog();
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onRemovePaymentMethodEvent(RemovePaymentMethodEvent pEvent) {
        // Reads the id of the card received through the intent, so it relies on onCreate having
        // found one.
        long savedPaymentMethodId = mSavedPaymentMethod.getId();

        showLoadingIndicator();

        // The account number comes from shared preferences, not from the card.
        UserLoggedInNetworkUtil.getInstance(this).deleteSavedPaymentMethod(getUserAccountNumber(), savedPaymentMethodId);
    }

    @Subscribe
    public void onPaymentMethodDeletedEvent(PaymentMethodDeletedEvent pEvent) {

        hideLoadingIndicator();

        if (pEvent.isSuccessful()) {
            Toast.makeText(this, getResources().getString(R.string.payment_method_removed_message), Toast.LENGTH_LONG).show();
            // Leaves the screen after a successful delete.
            this.onBackPressed();
        } else {
            Tools.handleUnsuccessfulResponse(this, pEvent.getErrorCode(), pEvent.getErrorMessage());
        }
    }

    private void setupUI() {

        mBackBtn = (ImageView) findViewById(R.id.saved_payment_method_details_back_btn);
        mPaymentMethodTypeIv = (ImageView) findViewById(R.id.saved_payment_method_details_credit_card_icon);
        mPaymentMethodTypeTv = (TextView) findViewById(R.id.saved_payment_method_details_credit_card_type);
        mPaymentMethodNumberTv = (TextView) findViewById(R.id.saved_payment_method_details_credit_card_number);
        mPaymentMethodExpirationTv = (TextView) findViewById(R.id.saved_payment_method_details_credit_card_expiration);
        mRemovePaymentMethodBtn = (TextView) findViewById(R.id.saved_payment_method_details_remove_credit_card_btn);

        mBackBtn.setOnClickListener(this);
        mRemovePaymentMethodBtn.setOnClickListener(this);
    }

    private void setupData() {
        Context context = this;
        String paymentMethodName = mSavedPaymentMethod.getCardTypeName();

        // Card type matching ignores case. An unrecognised type gets a red background instead of
        // an icon, and the raw name is still shown as the label.
        if (paymentMethodName.equalsIgnoreCase("VISA")) {
            mPaymentMethodTypeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_card_visa));
        } else if (paymentMethodName.equalsIgnoreCase("MASTERCARD")) {
            mPaymentMethodTypeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_card_mastercard));
        }  else if (paymentMethodName.equalsIgnoreCase("MADA")) {
            mPaymentMethodTypeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mada_card_icon));
        } else {
            mPaymentMethodTypeIv.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
        }

        mPaymentMethodTypeTv.setText(paymentMethodName);

        if (mSavedPaymentMethod.getMaskedPan() != null) {
            mSavedPaymentMethodNumber = FormatManager.formatCreditCardNumber(mSavedPaymentMethod.getMaskedPan());
            mPaymentMethodNumberTv.setText(mSavedPaymentMethodNumber);
        }

        // A month M and a year Y give "M/Y". Only a year gives "Y", only a month gives "M/", and
        // neither gives the "info not available" fallback.
        StringBuilder validUntilSb = new StringBuilder();

        if (mSavedPaymentMethod.getExpirationMonth() != null) {
            validUntilSb.append(mSavedPaymentMethod.getExpirationMonth() + "/");
        }

        if (mSavedPaymentMethod.getExpirationYear() != null) {
            validUntilSb.append(mSavedPaymentMethod.getExpirationYear());
        }

        String validUntilText = validUntilSb.toString().equalsIgnoreCase("") ? "info not available" : validUntilSb.toString();
        String validUntil = getResources().getString(R.string.saved_payment_method_details_valid_until_label, validUntilText);

        mPaymentMethodExpirationTv.setText(validUntil);

        // A card used in a recurring subscription cannot be removed here, so the button is
        // relabelled and disabled.
        if (mSavedPaymentMethod.isUsedInRecurringSubscription()) {
            mRemovePaymentMethodBtn.setText(R.string.saved_payment_method_details_used_for_auto_top_up_label);
            mRemovePaymentMethodBtn.setEnabled(false);
        } else {
            mRemovePaymentMethodBtn.setText(R.string.saved_payment_method_details_remove_btn_label);
            mRemovePaymentMethodBtn.setEnabled(true);
        }
    }

    private String getUserAccountNumber() {
        // Reads from the "SharePrefDefault" preferences file and returns the default given here
        // when the key is missing.
        return getSharedPreferences("SharePrefDefault", MODE_PRIVATE).getString("userAccountNumber","");
    }

    private void openConfirmDialog() {
        // Not cancelable, so the user must answer it. The dialog type and the formatted card
        // number are passed as arguments.
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setCancelable(false);

        Bundle data = new Bundle();
        data.putString("infoDialogType", "removePaymentMethod");
        data.putString("savedPaymentMethodNumber", mSavedPaymentMethodNumber);

        infoDialogFragment.setArguments(data);

        infoDialogFragment.show(getSupportFragmentManager(),"infoDialog");
    }

    private void showLoadingIndicator() {
        // Non-cancelable, so it stays up until onPaymentMethodDeletedEvent hides it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        alertDialogBuilder.setView(R.layout.layout_loading_indicator);
        alertDialogBuilder.setCancelable(false);
        mLoadingIndicator = alertDialogBuilder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }
}
