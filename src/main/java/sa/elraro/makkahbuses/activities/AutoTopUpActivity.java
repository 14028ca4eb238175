/*
 * Lets the user choose how automatic top-up is paid for: with a card already saved on the account,
 * or by registering a new payment gateway. Each time the screen starts, it requests both lists.
 * The network results come back as EventBus events, which the @Subscribe methods handle while
 * BaseActivity keeps this screen registered. Picking a saved method passes the launch extras on to
 * SetAutoTopUpActivity. Picking a gateway opens a registration screen or, for PAYTABS, fetches
 * session details and then opens the SDK card form. Launch extras are read once in onCreate and
 * kept in fields so they can be forwarded later.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PaymentGatewayAdapter;
import sa.elraro.makkahbuses.adapters.SavedPaymentMethodsListAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.PayTabsDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewayListClickEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodSelectedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodsReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.utility.PayTabsPropertiesHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class AutoTopUpActivity extends BaseActivity {
    
    // UI.
    private ImageView mBackBtn;
    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;
    /**
     * The label and the container below are always toggled as a pair, so after a response exactly
     * one of them is visible.
     */
    private TextView mNoSavedPaymentMethodsLabel;
    private LinearLayout mSavedPaymentMethodsContainer;
    private RecyclerView mSavedPaymentMethodList;
    private LinearLayout mAddCyberSourcePaymentMethodBtn;
    private LinearLayout mAddOmanNetPaymentMethodBtn;
    private RecyclerView mPaymentMethodList;
    
    // Adapter.
    private SavedPaymentMethodsListAdapter mSavedPaymentMethodsListAdapter;
    
    // Loading indicator.
    private AlertDialog mLoadingIndicator;
    
    // Variables to handle navigation.
    private boolean mIsFromCreditScreen;
    /**
     * Defaults to 0.00 when the extra is missing. This screen never changes it; it is only
     * forwarded to SetAutoTopUpActivity.
     */
    private double mAccountStoredValue;
    private boolean mIsEditAutoTopUp;
    private boolean mIsLinkedAccountPurchase;
    /**
     * Set only in adjustUiForLinkedAccountPurchase. It stays null otherwise and is forwarded only
     * when mIsLinkedAccountPurchase is true.
     */
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    private boolean mIsFromSmartCardScreen;
    /**
     * Read from the extra key "a" and forwarded under the same key, unchanged. It is null when the
     * launching intent did not supply it.
     */
    private String smartCardPrintedId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_top_up);
        // Init loading indicator.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so the user cannot close it with Back or an outside tap. Only
        // hideLoadingIndicator closes it, and that runs when the saved-methods response arrives,
        // whether it succeeded or failed.
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        // Receive data from intent.
        mAccountStoredValue = getIntent().getDoubleExtra("accountStoredValue", 0.00);
        mIsFromCreditScreen = getIntent().getBooleanExtra("isFromCreditScreen", false);
        mIsEditAutoTopUp = getIntent().getBooleanExtra("editAutoTopUp", false);
        mIsLinkedAccountPurchase = getIntent().getBooleanExtra("isLinkedAccount", false);
        // The key is read here and written again in onEvent with exactly this spelling, so
        // launching screens must use the same key.
        mIsFromSmartCardScreen=getIntent().getBooleanExtra("isFromSmartCartScreen",false);
        smartCardPrintedId =getIntent().getStringExtra("a");
        // Must run after the extras are read, because setupUI checks mIsLinkedAccountPurchase to
        // decide whether to fill in the linked-account header.
        setupUI();
    }
    
    @Override
    protected void onStart() {
        // super.onStart registers this activity on EventBus first. Both requests below answer
        // through events, and events posted before registration would not reach these handlers.
        // This runs on every start, so coming back from a registration screen refreshes both
        // lists.
        super.onStart();
        // Get all registered saved payment methods and payment gateways.
        getSavedPaymentMethods();
        UserLoggedInNetworkUtil.getInstance(this).getSupportedPaymentGatewayList();
    }
    
    @Subscribe
    public void onSavedPaymentMethodsReceivedEvent(SavedPaymentMethodsReceivedEvent event) {
        // Failure and an empty list end in the same visible state: the "no methods" label is shown
        // and the list container is hidden. Only failure also reports the error.
        if (event.isSuccessful()){
            ArrayList<SavedPaymentMethodResponse> savedPaymentMethodsList = event.getSavedPaymentMethodsGeneralResponse().getSavedPaymentMethodsList();
            if (savedPaymentMethodsList.size() == 0){
                // No saved payment methods registered.
                mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
                mSavedPaymentMethodsContainer.setVisibility(View.GONE);
            } else {
                // At least one saved payment method exists.
                mSavedPaymentMethodsListAdapter.updateAdapterWith(savedPaymentMethodsList);
                mSavedPaymentMethodsContainer.setVisibility(View.VISIBLE);
                mNoSavedPaymentMethodsLabel.setVisibility(View.GONE);
            }
        } else {
            // Display a label with "no supported methods available".
            mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
            mSavedPaymentMethodsContainer.setVisibility(View.GONE);
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }
        // Dismissed on both branches, so the dialog opened in getSavedPaymentMethods never stays
        // up once a response arrives.
        hideLoadingIndicator();
    }
    
    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event) {
        if (event.isSuccessful()){
            ArrayList<PaymentGateway> allPaymentGateways = event.getPaymentGatewayResponse().getPaymentGatewayList();
            ArrayList<PaymentGateway> autoTopUpSupportedPaymentGateways = Tools.filterAutoTopUpPaymentGateways(allPaymentGateways);
            // Check if array has more than 0 items.
            if (!autoTopUpSupportedPaymentGateways.isEmpty()){
                // Setup the adapter for the list.
                PaymentGatewayAdapter paymentGatewayAdapter = new PaymentGatewayAdapter(this, autoTopUpSupportedPaymentGateways);
                mPaymentMethodList.setAdapter(paymentGatewayAdapter);
            }
        } else {
            Tools.handleUnsuccessfulResponse(this , event.getErrorCode(), event.getErrorMessage());
        }
    }
    
    @Subscribe
    public void onPaymentGatewayListClickEvent(PaymentGatewayListClickEvent event) {
        String selectedPaymentGatewayName = event.getPaymentGateway().getName();
        String selectedPaymentMethod = Tools.getPaymentMethodFromPaymentGateway(selectedPaymentGatewayName);
        // Names are compared ignoring case, so "cyber_source" takes the same branch as
        // "CYBER_SOURCE". The four names here share one registration screen, which learns which
        // method to add only from the "paymentMethod" extra.
        if (selectedPaymentGatewayName.equalsIgnoreCase("MTBSIMPG") ||
                selectedPaymentGatewayName.equalsIgnoreCase("CYBER_SOURCE") ||
                selectedPaymentGatewayName.equalsIgnoreCase("OMAN_NET") ||
                selectedPaymentGatewayName.equalsIgnoreCase("E_WALLET")) {
            // Create intent and pass payment method.
            Intent registerPaymentMethodIntent = new Intent(this, AddNewPaymentMethodActivity.class);
            registerPaymentMethodIntent.putExtra("paymentMethod", selectedPaymentMethod);
            startActivity(registerPaymentMethodIntent);
        } else if (selectedPaymentGatewayName.equalsIgnoreCase("OOREDOO")){
            // Start ooredoo phone number activity.
            String paymentGatewayId = String.valueOf(event.getPaymentGateway().getId());
            // The gateway id is converted to a String before it goes into the intent, so the
            // receiving screen has to read it as a string extra.
            Intent ooredooActivityIntent = new Intent(this, OoredooPhoneNumActivity.class);
            ooredooActivityIntent.putExtra("paymentGatewayId", paymentGatewayId);
            startActivity(ooredooActivityIntent);
        } else if(selectedPaymentGatewayName.equalsIgnoreCase("PAYTABS")) {
            // Get paytabs data.
            String locale = Tools.getLanguageFromSharedPref(this);
            String currency = Tools.getSysPrefLocale(this).getCurrencySymbol();
            HashMap<String, Object> payTabsPostMap = new HashMap<>();
            // The request map carries the account short id from stored user data, the app language
            // from shared preferences and the currency symbol of the system preference locale.
            payTabsPostMap.put("accountShortId", UserData.getInstance(getBaseContext()).getUserData().getAfcShortId());
            payTabsPostMap.put("locale", locale);
            payTabsPostMap.put("currency", currency);
            // No screen opens yet. The reply arrives as PayTabsDetailsReceivedEvent, and
            // onPayTabsCardRegisteredEvent turns it into the SDK card form.
            UserLoggedInNetworkUtil.getInstance(getBaseContext()).registerPayTabsCreditCard(payTabsPostMap);
        } else {
            // Any other gateway name only shows a short toast such as "X not implemented"; nothing
            // is launched.
            Toast.makeText(this, selectedPaymentGatewayName+" not implemented", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Subscribe
    public void onPayTabsCardRegisteredEvent(PayTabsDetailsReceivedEvent event) {
        // Only a successful reply carries the cart and key details needed to start the SDK; a
        // failed one is only reported.
        if (event.isSuccessful()){
            payTabsActivityPayWithCard(event);
        } else {
            Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), event.getMessage());
        }
    }
    
    @Subscribe
    public void onEvent(SavedPaymentMethodSelectedEvent event) {
        // Start the set auto top up activity and pass it the id of the clicked payment method.
        Intent setAutoTopUpIntent = new Intent(this, SetAutoTopUpActivity.class);
        // The saved method id is always sent. The navigation flags, stored value and the "a" extra
        // from this screen's own launch intent are passed on as they are.
        setAutoTopUpIntent.putExtra("savedPaymentMethodId", event.getSavedPaymentMethod().getId());
        setAutoTopUpIntent.putExtra("isFromCreditScreen", mIsFromCreditScreen);
        setAutoTopUpIntent.putExtra("accountStoredValue", mAccountStoredValue);
        setAutoTopUpIntent.putExtra("isFromSmartCartScreen", mIsFromSmartCardScreen);
        setAutoTopUpIntent.putExtra("a", smartCardPrintedId);
        // Edit data is added only in edit mode. The linked-account edit flag and the subscription
        // are copied straight from this screen's launch intent rather than from fields.
        if (mIsEditAutoTopUp) {
            setAutoTopUpIntent.putExtra("editAutoTopUp", mIsEditAutoTopUp);
            setAutoTopUpIntent.putExtra("editLinkedAccountAutoTopUp", getIntent().getBooleanExtra("editLinkedAccountAutoTopUp", false));
            setAutoTopUpIntent.putExtra("recurringSubscription", (RecurringSubscriptionResponse)getIntent().getParcelableExtra("recurringSubscription"));
        }
        // mLinkedAccountUserData is non-null here because adjustUiForLinkedAccountPurchase ran in
        // setupUI for the same flag.
        if (mIsLinkedAccountPurchase){
            setAutoTopUpIntent.putExtra("isLinkedAccount", mIsLinkedAccountPurchase);
            setAutoTopUpIntent.putExtra("linkedAccountUserData", mLinkedAccountUserData);
        }
        startActivity(setAutoTopUpIntent);
        mSavedPaymentMethodsListAdapter.allowClickActions(true);
    }
    
    /**
     * Builds a new list holding, in their original order, the gateways whose
     * isRecurringPaymentSupported is true. An empty input gives an empty list.
     */
    private ArrayList<PaymentGateway> filterAutoTopUpPaymentGateways(ArrayList<PaymentGateway> allPaymentGateways) {
        ArrayList<PaymentGateway> autoTopUpSupportedPaymentGateways = new ArrayList<>();
        for (int i = 0; i < allPaymentGateways.size(); i++) {
            // Check if payment gateway supports recurring payments.
            PaymentGateway pg = allPaymentGateways.get(i);
            if (pg.isRecurringPaymentSupported()){
                autoTopUpSupportedPaymentGateways.add(pg);
            }
        }
        return autoTopUpSupportedPaymentGateways;
    }
    
    private void getSavedPaymentMethods() {
        // Shown before the request is sent; onSavedPaymentMethodsReceivedEvent dismisses it when
        // the reply comes.
        showLoadingIndicator();
        // Get shared pref to receive the account id.
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        // If no account number is stored, the empty-string default is sent as is.
        String userAccountNumber = sharedPreferences.getString("userAccountNumber", "");
        UserLoggedInNetworkUtil.getInstance(this).getUserSavedPaymentMethods(userAccountNumber);
    }
    
    private void setupUI() {
        // Views must be bound first, because the listener setup and the linked-account header both
        // write through these fields.
        findViews();
        setupListeners();
        // Check if this is a linked account purchase.
        if (mIsLinkedAccountPurchase) {
            adjustUiForLinkedAccountPurchase();
        }
        // Setup the list with its adapter.
        mPaymentMethodList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSavedPaymentMethodList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSavedPaymentMethodsListAdapter = new SavedPaymentMethodsListAdapter();
        mSavedPaymentMethodList.setAdapter(mSavedPaymentMethodsListAdapter);
    }
    
    private void adjustUiForLinkedAccountPurchase() {
        mLinkedAccountUserData = (LinkedAccountSpinnerData)getIntent().getParcelableExtra("linkedAccountUserData");
        // Check if user has an image.
        if (mLinkedAccountUserData.getUserImage() != null){
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }
        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());
        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
    }
    
    private void findViews() {
        mBackBtn = findViewById(R.id.auto_top_up_screen_back_btn);
        mLinkedAccountDataContainer = findViewById(R.id.auto_top_up_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.auto_top_up_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.auto_top_up_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.auto_top_up_linked_account_rider_type);
        mNoSavedPaymentMethodsLabel = findViewById(R.id.auto_top_up_screen_no_payment_method_tv);
        mSavedPaymentMethodsContainer = findViewById(R.id.auto_top_up_saved_payment_methods_container);
        mSavedPaymentMethodList = findViewById(R.id.auto_top_up_payment_method_list);
        mPaymentMethodList = findViewById(R.id.auto_top_up_select_new_payment_method_list);
    }
    
    private void setupListeners() {
        mBackBtn.setOnClickListener(v -> {
            // The header back button behaves the same as the system Back.
            onBackPressed();
        });
    }
    
    private void showLoadingIndicator() {
        mLoadingIndicator.show();
    }
    
    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }
    
    private void payTabsActivityPayWithCard(PayTabsDetailsReceivedEvent event){
        // The profile id and both keys are looked up for the payment environment given in the
        // server reply, so the same build can use whichever environment that reply names.
        String payTabsProfileId = PayTabsPropertiesHelper.getPayTabsProfileId(event.getPaymentEnvironment());
        String serverKey = PayTabsPropertiesHelper.getPayTabsServerKey(event.getPaymentEnvironment());
        String clientKey = PayTabsPropertiesHelper.getPayTabsClientKey(event.getPaymentEnvironment());
        // Any locale containing "ar", such as "ar-sa", selects Arabic; anything else, such as
        // "en", selects English.
        PaymentSdkLanguageCode paymentSdkLanguageCode = event.getLocale().contains("ar") ? PaymentSdkLanguageCode.AR : PaymentSdkLanguageCode.EN;
        String cartId = event.getCartId();
        String cartDescription = event.getCartDescription();
        String cartCurrency = event.getCartCurrency();
        double cartAmount = event.getCartAmount();
        AccountDataResponse accountDataResponse = UserData.getInstance(getBaseContext()).getUserData();
        // Billing details are taken from the stored user profile; the positions passed as null are
        // left empty.
        PaymentSdkBillingDetails paymentSdkBillingDetails = new PaymentSdkBillingDetails(null, null, accountDataResponse.getEmailAddress(),
                accountDataResponse.getFullName(), accountDataResponse.getPhoneNumber(), null, accountDataResponse.getAddress(), null);
        PaymentSdkTransactionType paymentSdkTransactionType = PaymentSdkTransactionType.AUTH;
        // The event's tokenise value is used as an index into PaymentSdkTokenise.values(): 0 picks
        // the first constant and 1 the second. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        PaymentSdkTokenise paymentSdkTokenise = PaymentSdkTokenise.values()[event.getTokenise()];
        PaymentSdkTokenFormat paymentSdkTokenFormat = new PaymentSdkTokenFormat.Hex32Format();
        // Shipping fields are both shown and required only when the event does not ask to hide
        // them. The payment expiry is the fixed value 1200, and the merchant country is fixed to
        // "SA".
        PaymentSdkActivity.startCardPayment(this, new PaymentSdkConfigBuilder(payTabsProfileId,
                serverKey, clientKey, cartAmount, cartCurrency)
                .setCartDescription(cartDescription)
                .setLanguageCode(paymentSdkLanguageCode)
                .setCartId(cartId)
                .showBillingInfo(true)
                .showShippingInfo(!event.isHideShipping())
                .forceShippingInfo(!event.isHideShipping())
                .setScreenTitle("Pay with card")
                .setMerchantIcon(getResources().getDrawable(R.drawable.pay_tabs_logo))
                .setBillingData(paymentSdkBillingDetails)
                .setMerchantCountryCode("SA")
                .setTransactionType(paymentSdkTransactionType)
                .setTokenise(paymentSdkTokenise, paymentSdkTokenFormat)
                .setPaymentExpiry(1200L)
                .build(),
                new CallbackPaymentInterface() {
            @Override
            public void onError(PaymentSdkError paymentSdkError) {
                Log.d("PayTabsTest", "onError: errorMessage = "+paymentSdkError.getMsg());
                // Dismissing a dialog that is not showing has no effect, so this call is harmless
                // in this flow.
                hideLoadingIndicator();
                // Errors whose message contains "Timeout" get a dialog the user must acknowledge;
                // all other errors get a short Snackbar.
                if (paymentSdkError.getMsg().contains("Timeout")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AutoTopUpActivity.this);
                    builder.setMessage(getString(R.string.paymentSessionExpired))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.paytabsErrorMessage, Snackbar.LENGTH_SHORT).show();
                }
            }
    
            @Override
            public void onPaymentFinish(PaymentSdkTransactionDetails paymentSdkTransactionDetails) {
                Log.d("PayTabsTest", "onPaymentFinish: transaction details = "+paymentSdkTransactionDetails.toString());
                String message = paymentSdkTransactionDetails.getErrorMsg();
                // The SDK's error message is the fallback text. When a payment result is present,
                // its response message is shown instead.
                if (paymentSdkTransactionDetails.getPaymentResult() != null){
                    message = paymentSdkTransactionDetails.getPaymentResult().getResponseMessage();
                }
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                // The screen closes after any finished payment, approved or not, and the toast is
                // the only outcome the user sees.
                finish();
            }
    
            @Override
            public void onPaymentCancel() {
                // Cancelling only logs, so the screen stays open and another method can be picked.
                Log.d("PayTabsTest", "onPaymentCancel: ");
            }
        });
    }
    
}
