package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

/**
 * Asks for an Ooredoo phone number. Opened with the extra "paymentGatewayId" it saves the number
 * as a payment method of the account, answered by a GeneralNetworkResponseEvent. Without it the
 * number pays for the cart in progress: OoredooPaymentVerificationActivity gets the cart's payment
 * as its extras and sends the carrier's code.
 */
public class OoredooPhoneNumActivity extends BaseActivity {

    private ImageView mBackBtn;
    private CountryCodePicker mCountryCodePicker;
    private EditText mPhoneNumberField;
    private TextView mPhoneNumberNotValidLabel;
    private LinearLayout mContinueBtn;

    private String mPaymentGatewayId;
    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ooredoo_phone_num);

        // Null when the screen pays for the cart.
        mPaymentGatewayId = getIntent().getStringExtra("paymentGatewayId");

        setupUI();
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(this, getString(R.string.ooredoo_number_saved_message), Toast.LENGTH_SHORT).show();
            // The screen that offered the gateway lists the saved methods again when it starts.
            finish();
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    private void setupUI() {
        findViews();

        if (Tools.getLanguageFromSharedPref(this).equalsIgnoreCase("ar-sa")) {
            mCountryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }
        // The picker's full number joins the selected country code and the typed number.
        mCountryCodePicker.registerCarrierNumberEditText(mPhoneNumberField);

        mBackBtn.setOnClickListener(view -> onBackPressed());
        mContinueBtn.setOnClickListener(view -> continueButtonTapped());
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.ooredoo_phone_num_back_btn);
        mCountryCodePicker = findViewById(R.id.ooredoo_phone_num_country_code_picker);
        mPhoneNumberField = findViewById(R.id.ooredoo_phone_num_et);
        mPhoneNumberNotValidLabel = findViewById(R.id.ooredoo_phone_num_not_valid_label);
        mContinueBtn = findViewById(R.id.ooredoo_phone_num_continue_btn);
    }

    private void continueButtonTapped() {
        if (!isPhoneNumberValid()) {
            return;
        }
        if (mPaymentGatewayId != null) {
            Map<String, String> phoneData = new HashMap<>();
            phoneData.put("phoneNumber", mPhoneNumber);
            phoneData.put("paymentGatewayId", mPaymentGatewayId);
            UserLoggedInNetworkUtil.getInstance(this).storeOoredooNumber(getUserAfcShortId(), phoneData);
        } else {
            payWithPhoneNumber();
        }
    }

    /**
     * The verification screen knows ticket, penalty and top-up payments. An e-wallet product is
     * stored value, so it is charged as a top-up of its price; a smart card can't be topped up
     * that way.
     */
    private void payWithPhoneNumber() {
        CartFactory cart = CartFactory.getInstance();
        PaymentConstants.CART_OBJECT_TYPE cartType = cart.getCartObjectType();
        Intent verificationIntent = new Intent(this, OoredooPaymentVerificationActivity.class);

        if (cartType == PaymentConstants.CART_OBJECT_TYPE.TicketPayment) {
            verificationIntent.putExtra("paymentType", "buyTicket");
            verificationIntent.putExtra("ticketData", cart.getTicketData());
            verificationIntent.putExtra("anonymousTicketEmail", cart.getAnonymousUserEmail());
        } else if (cartType == PaymentConstants.CART_OBJECT_TYPE.PenaltyPayment) {
            verificationIntent.putExtra("paymentType", "payPenalty");
            verificationIntent.putExtra("penaltyData", cart.getPenaltyData());
        } else if (cartType == PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment
                && SmartCardsConstants.storageMediaTypeSmartCard.equals(cart.getProductData().getStorageMediaType())) {
            Toast.makeText(this, getString(R.string.ooredoo_smart_card_not_supported_message), Toast.LENGTH_LONG).show();
            return;
        } else {
            verificationIntent.putExtra("paymentType", "topUp");
            verificationIntent.putExtra("topUpAmount", cart.getPrice());
        }

        verificationIntent.putExtra("PhoneNumber", mPhoneNumber);
        verificationIntent.putExtra("isAnonymousPurchase", cart.isAnonymousPayment());
        verificationIntent.putExtra("isLinkedAccount", cart.isLinkedAccountPayment());
        verificationIntent.putExtra("linkedAccountAfcShortId", cart.getLinkedAccountAfcShortId());
        verificationIntent.putExtra("isAdHocPurchase", cart.isAdHocPayment());
        verificationIntent.putExtra("savedPaymentMethodId", cart.getSavedPaymentMethod());
        startActivity(verificationIntent);
    }

    /**
     * The same bounds as elsewhere in the app: the typed part, without the country code, has 4 to
     * 14 characters. The full number is read from the picker only when it passes.
     */
    private boolean isPhoneNumberValid() {
        String phoneNumber = mPhoneNumberField.getText().toString().trim();

        if (phoneNumber.length() >= Constants.PHONE_NUM_MIN_LENGTH && phoneNumber.length() <= Constants.PHONE_NUM_MAX_LENGTH) {
            mPhoneNumber = mCountryCodePicker.getFullNumberWithPlus();
            mPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mPhoneNumberNotValidLabel.setVisibility(View.GONE);
            return true;
        }
        mPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
        mPhoneNumberNotValidLabel.setVisibility(View.VISIBLE);
        return false;
    }

    private String getUserAfcShortId() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        return sharedPreferences.getString("afcShortId", "");
    }
}
