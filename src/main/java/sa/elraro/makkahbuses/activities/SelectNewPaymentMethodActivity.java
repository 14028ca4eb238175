/*
 * Lists the payment gateways that support tokenisation and routes a tapped gateway to the screen
 * or request that adds it as a payment method. Three @Subscribe handlers drive the flow: the
 * gateway list fills the RecyclerView, a list click picks a route, and a successful
 * card-registration event launches the PaymentSdkActivity card screen. The SDK then reports back
 * through the CallbackPaymentInterface methods at the end of the class. The isFromSmartCard flag
 * is read from the launch intent. It decides whether the selected smart card is shown and whether
 * that context is forwarded to the next screen.
 */
package sa.elraro.makkahbuses.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.PaymentSdkConfigBuilder;
import com.payment.paymentsdk.integrationmodels.PaymentSdkBillingDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkError;
import com.payment.paymentsdk.integrationmodels.PaymentSdkLanguageCode;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTokenFormat;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTokenise;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionType;
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackPaymentInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PaymentGatewayAdapter;
import sa.elraro.makkahbuses.eventbus.PayTabsRegisterCardDetailsEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewayListClickEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.utility.PayTabsPropertiesHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class SelectNewPaymentMethodActivity extends BaseActivity implements CallbackPaymentInterface {

    private static final String TAG = "SelectNewPaymentMethodA";

    private ImageView mBackBtn;
    private RecyclerView mPaymentGatewaysRv;
    /**
     * Set once in onCreate from the launch intent, and read by configureCardView and the
     * list-click handler.
     */
    private boolean isFromSmartCard = false;

    private ConstraintLayout cardView;
    private TextView cardNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // Must be read before setupUI, because configureCardView inside it branches on this flag.
        isFromSmartCard = getIntent().getBooleanExtra(SmartCardsConstants.paymentIsFromSmartCardsKey, false);

        setContentView(R.layout.activity_select_new_payment_method);
        setupUI();

        //request
        UserLoggedInNetworkUtil.getInstance(this).getSupportedPaymentGatewayList();
    }

    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event) {
        // Only gateways whose isTokenisationSupported() is true reach the adapter. If none
        // qualify, the list is shown empty rather than reported as an error.
        if (event.isSuccessful()) {
            ArrayList<PaymentGateway> paymentGatewayList = event.getPaymentGatewayResponse().getPaymentGatewayList();
            ArrayList<PaymentGateway> tokenSupportedPaymentGatewayList = new ArrayList<>();
            for (PaymentGateway paymentGateway : paymentGatewayList) {
                if (paymentGateway.isTokenisationSupported()) {
                    tokenSupportedPaymentGatewayList.add(paymentGateway);
                }
            }
            PaymentGatewayAdapter adapter = new PaymentGatewayAdapter(this, tokenSupportedPaymentGatewayList);
            mPaymentGatewaysRv.setAdapter(adapter);

        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onPaymentGatewayListClickEvent(PaymentGatewayListClickEvent event) {

        String paymentMethodName = event.getPaymentGateway().getName();

        // Names are compared case-insensitively, so "e_wallet" takes the same branch as
        // "E_WALLET". Any name not matched by one of the branches below falls through to the "not
        // implemented" toast.
        if (paymentMethodName.equalsIgnoreCase("MTBSIMPG") || paymentMethodName.equalsIgnoreCase("CYBER_SOURCE") ||
                paymentMethodName.equalsIgnoreCase("E_WALLET") || paymentMethodName.equalsIgnoreCase("OMAN_NET")) {
            // In the smart-card flow these gateways go through showSmartCardPaymentIntent, which
            // adds the smart-card flag and gateway name to the intent. The return stops the plain
            // intent below from also being started.
            if (isFromSmartCard) {
                showSmartCardPaymentIntent(event.getPaymentGateway());
                return;
            }
            Intent paymentIntent = new Intent(this, AddNewPaymentMethodActivity.class);
            paymentIntent.putExtra("paymentMethod", Tools.getPaymentMethodFromPaymentGateway(paymentMethodName));
            startActivity(paymentIntent);
        } else if (paymentMethodName.equalsIgnoreCase("OOREDOO")) {
            // The numeric gateway id is passed on as a String extra under "paymentGatewayId".
            String paymentGateWayId = String.valueOf(event.getPaymentGateway().getId());
            Intent paymentIntent = new Intent(this, OoredooPhoneNumActivity.class);
            paymentIntent.putExtra("paymentGatewayId", paymentGateWayId);
            startActivity(paymentIntent);
        } else if (paymentMethodName.equalsIgnoreCase("PAYTABS")) {
            //get the arguments
            String locale = Tools.getLanguageFromSharedPref(this);
            String currency = Tools.getSysPrefLocale(this).getCurrencySymbol();

            // No screen opens here. The card form is launched only when a successful
            // PayTabsRegisterCardDetailsEvent reaches onPayTabsRegisterCardDetailsEvent.
            HashMap<String, Object> payTabsRegisterCreditCardRequest = new HashMap<>();
            payTabsRegisterCreditCardRequest.put("accountShortId", UserData.getInstance(getBaseContext()).getUserData().getAfcShortId());
            payTabsRegisterCreditCardRequest.put("locale", locale);
            payTabsRegisterCreditCardRequest.put("currency", currency);

            //call the api
            UserLoggedInNetworkUtil.getInstance(getBaseContext()).registerPayTabsCreditCard(payTabsRegisterCreditCardRequest);

        } else
            Toast.makeText(this, paymentMethodName + " not implemented", Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onPayTabsRegisterCardDetailsEvent(PayTabsRegisterCardDetailsEvent event){
        // On success, the event's environment, cart, locale, transaction type and tokenise values
        // all feed payTabsActivityPayWithCard.
        if (event.isSuccessful()){
            //go to paytabs api intent
            payTabsActivityPayWithCard(event);
        }
        else {
            Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), event.getMessage());
        }
    }

    private void setupUI() {
        mBackBtn = findViewById(R.id.select_new_payment_method_back_btn);
        mPaymentGatewaysRv = findViewById(R.id.select_new_payment_method_list);
        // Vertical, non-reversed list. The adapter is attached later, when the gateway list
        // arrives.
        mPaymentGatewaysRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        cardView = findViewById(R.id.selectPaymentCartContainer);
        cardNumberText = findViewById(R.id.selectPaymentCardNumberText);

        mBackBtn.setOnClickListener(view -> onBackPressed());
        configureCardView();
    }

    /**
     * In the smart-card flow, SmartCardsCart.getInstance().selectedSmartCard must already be set,
     * because its printed id is read here without a null check.
     */
    private void configureCardView() {
        if (isFromSmartCard) {
            cardView.setVisibility(View.VISIBLE);
            cardNumberText.setText(SmartCardsCart.getInstance().selectedSmartCard.getPrintedId());
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    private void showSmartCardPaymentIntent(PaymentGateway paymentGateway) {
        Intent paymentIntent = new Intent(this, AddNewPaymentMethodActivity.class);
        paymentIntent.putExtra("paymentMethod", Tools.getPaymentMethodFromPaymentGateway(paymentGateway.getName()));
        paymentIntent.putExtra(SmartCardsConstants.paymentIsFromSmartCardsKey, isFromSmartCard);
        paymentIntent.putExtra(SmartCardsConstants.paymentGatewayName, paymentGateway.getName());
        startActivity(paymentIntent);
    }

    private void payTabsActivityPayWithCard(PayTabsRegisterCardDetailsEvent event) {

        // All three credentials are looked up for the same payment environment carried by the
        // event, so they always belong to one environment.
        String profileID = PayTabsPropertiesHelper.getPayTabsProfileId(event.getPaymentEnvironment());
        String serverKey = PayTabsPropertiesHelper.getPayTabsServerKey(event.getPaymentEnvironment());
        String clientKey = PayTabsPropertiesHelper.getPayTabsClientKey(event.getPaymentEnvironment());

        // SDK Language
        String locale = event.getLocale();
        PaymentSdkLanguageCode language;
        // Any locale string containing "ar", such as "ar" or "ar_SA", selects Arabic. Everything
        // else, for example "en", falls back to English.
        if (locale.contains("ar"))
            language = PaymentSdkLanguageCode.AR;
        else
            language = PaymentSdkLanguageCode.EN;

        // get payment details from SDK initiation request
        String transactionReference = event.getCartId();
        String cartDescription = event.getCartDescription();
        String currency = event.getCartCurrency();
        double amount = event.getCartAmount();

        //get billing info
        AccountDataResponse userData = UserData.getInstance(getBaseContext()).getUserData();
        // Only email, name, phone and address come from the stored account data. City, country,
        // state and zip are passed as null.
        PaymentSdkBillingDetails billingDetails = new PaymentSdkBillingDetails(
                null,   //city
                null,   //country
                userData.getEmailAddress(),     //email address
                userData.getFullName(),     //name
                userData.getPhoneNumber(),
                null,   //state
                userData.getAddress(),
                null    //zip code
        );

        //transaction type
        String tranType = event.getTranType();
        PaymentSdkTransactionType transactionType;
        // Only "auth", in any letter case, gives an authorisation. Any other value, for example
        // "sale", gives a sale. A null tranType would throw here.
        if (tranType.equalsIgnoreCase("auth"))
            transactionType = PaymentSdkTransactionType.AUTH;
        else{
            transactionType = PaymentSdkTransactionType.SALE;
        }

        //tokenise type
        PaymentSdkTokenise tokeniseType = PaymentSdkTokenise.values()[event.getTokenise()];

        PaymentSdkTokenFormat.Hex32Format tokeniseFormat = new PaymentSdkTokenFormat.Hex32Format();

        // "this" is passed twice: first as the launching context, then as the
        // CallbackPaymentInterface that receives onError, onPaymentFinish or onPaymentCancel.
        PaymentSdkActivity.startCardPayment(
                this,
                new PaymentSdkConfigBuilder(
                        profileID,
                        serverKey,
                        clientKey,
                        amount,
                        currency
                )
                        .setCartDescription(cartDescription)
                        .setLanguageCode(language)
                        .setCartId(transactionReference)
                        .showBillingInfo(!event.isHideAddress())
                        .showShippingInfo(!event.isHideShipping())
                        .forceShippingInfo(!event.isHideShipping())
                        .setScreenTitle("Pay with card")
                        .setMerchantIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.pay_tabs_logo, null))
                        .setBillingData(billingDetails)
                        .setMerchantCountryCode("SA")
                        .setTokenise(tokeniseType, tokeniseFormat)
                        .setTransactionType(transactionType)
                        .setPaymentExpiry(1200L)
                        .build(),
                this);
    }

    @Override
    public void onError(PaymentSdkError paymentSdkError) {
        Log.d("PayTabsTest", "onError: errorMessage = " + paymentSdkError.getMsg());

        // Only an error message containing "Timeout" gets a dismissible dialog about the expired
        // session. Every other error gets a generic Snackbar on the content view.
        if (paymentSdkError.getMsg().contains("Timeout")) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.paymentSessionExpired))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.paytabsErrorMessage, Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPaymentFinish(PaymentSdkTransactionDetails paymentSdkTransactionDetails) {
        Log.d("PayTabsTest", "onPaymentFinish: transaction details = " + paymentSdkTransactionDetails.toString());
        // Starts with the SDK's error text and replaces it with the gateway response message
        // whenever a payment result is present. The toast then shows whichever one applies, and
        // finish() closes this screen.
        String message = paymentSdkTransactionDetails.getErrorMsg();
        if (paymentSdkTransactionDetails.getPaymentResult() != null) {
            message = paymentSdkTransactionDetails.getPaymentResult().getResponseMessage();
        }

        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPaymentCancel() {
        // Cancelling only logs. The activity stays open so another gateway can be picked.
        Log.d("PayTabsTest", "onPaymentCancel: ");
    }
}
