/*
 * Lets the user choose how to pay for the purchase already held in the CartFactory singleton: a
 * ticket, a smart-card or e-wallet product, a penalty, or a plain top-up. onCreate reads the cart
 * and shapes the screen, and onStart asks the network layer for the gateway list and, for
 * logged-in buyers, the saved payment methods. Every result then comes back as a greenrobot
 * EventBus event handled by the @Subscribe methods. A click either opens TopUpConfirmationFragment
 * first or goes straight to payment, through a web view, a phone-number flow, or PayTabs request
 * maps whose reply can start the PaymentSdkActivity card screen. Selection details pass between
 * steps through the CartFactory and VatHelper singletons and the shouldShowPayment flag.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.PaymentSdkConfigBuilder;
import com.payment.paymentsdk.integrationmodels.PaymentSdkBillingDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkError;
import com.payment.paymentsdk.integrationmodels.PaymentSdkLanguageCode;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionType;
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackPaymentInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PaymentGatewayAdapter;
import sa.elraro.makkahbuses.adapters.SavedPaymentMethodsListAdapter;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.CloseTopUpConfirmationEvent;
import sa.elraro.makkahbuses.eventbus.PayTabsDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewayListClickEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RefreshTicketsFragmentEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodSelectedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodsReceivedEvent;
import sa.elraro.makkahbuses.fragments.TopUpConfirmationFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.PayTabsPropertiesHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.constants.VATConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

/**
 * All network replies and list clicks reach this class as EventBus events, so the handlers below
 * run in whatever order the events are posted, not in a fixed call sequence.
 */
public class SelectPaymentMethodActivity extends BaseActivity{

    private TextView mScreenTitleTv;
    private ImageView mBackBtn;

    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;
    private LinkedAccountSpinnerData mLinkedAccountUserData;

    private LinearLayout mPaymentInfoContainer;
    private LinearLayout mSavedPaymentMethodsContainer;
    private ImageView mPurchaseTypeIcon;
    private TextView mPaymentTypeLabel;
    private TextView mPaymentAmountTv;

    private TextView mNoSavedPaymentMethodsLabel;
    private RecyclerView mSavedPaymentMethodList;
    private RecyclerView mPaymentMethodsRv;

    private AlertDialog mLoadingIndicator;
    /**
     * Kept as a field only because onCreate builds mLoadingIndicator from it; each later show
     * reuses the same dialog.
     */
    AlertDialog.Builder builder;
    private SavedPaymentMethodsListAdapter mSavedPaymentMethodsListAdapter;

    private BuyProductData mBuyProductData;
    private BuyTicketData mBuyTicketData;
    private String mAnonymousPurchaseEmail;
    private UserPenaltiesResponse mPenaltyData;

    /**
     * These two flags gate hideLoadingIndicator, which dismisses the dialog only after both are
     * true. Each flag is set once its response event arrives, whether or not the response
     * succeeded.
     */
    private boolean mAvailablePaymentMethodsReceived = false;
    private boolean mSavedPaymentMethodsReceived = false;
    private boolean mIsFromBuyTicketScreen;
    private boolean mIsFromBuyProductScreen;
    private boolean mIsFromPenaltyScreen;
    private boolean mIsAnonymousPurchase;
    private boolean mIsAnonymousSmartCard;
    private boolean mIsLinkedAccountPurchase;

    /**
     * Set only in setupUI's fallback branch, for carts that are not tickets, products or
     * penalties. It stays 0.0 in every other case and is sent as "amount" in the top-up request
     * maps.
     */
    private double mTopUpAmount;

    /**
     * Written by the card SDK's onPaymentFinish callback and read later by
     * onRefreshTicketsFragmentEvent. While still empty, no toast is shown.
     */
    private String mPaymentFinishedToastMessage = "";

    // For SmartCard purchase
    private boolean isSmartCardProduct = false;
    /**
     * Set by adjustUiForSmartCardTopUp from the product's storage media type. The request builders
     * use these two flags to choose SmartCardsCart or EWalletCart to fill the query map.
     */
    private boolean isEWalletProduct = false;

    // Set after the confirmation screen is closed, so the next selection goes straight to payment
    private boolean shouldShowPayment=false;


    /**
     * Cart state is read before setupUI because the layout choices in setupUI depend on the flags
     * set by initPaymentDataValues. adjustUiForLinkedAccountPurchase runs last because it fills
     * views that findViews resolves inside setupUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_method);

        // The dialog is non-cancelable, so the user can't dismiss it by tapping outside or
        // pressing back; only hideLoadingIndicator closes it.
        builder = new AlertDialog.Builder(this,R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();

        // The account data arrives later as AccountDataReceivedEvent. The PayTabs billing details
        // read it back from UserData, so a card payment started before this reply uses whatever
        // UserData already held.
        UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getAccountData(
                UserData.getInstance(SelectPaymentMethodActivity.this).getUserAccountNumber(), false);

        // This sets mIsFromPenaltyScreen, mIsFromBuyProductScreen and mIsFromBuyTicketScreen,
        // which setupUI branches on.
        initPaymentDataValues();

        setupUI();

        // mLinkedAccountUserData is filled only here. The linked-account branches of both PayTabs
        // request builders read it, and they are reached only when this same flag is true.
        if(mIsLinkedAccountPurchase)
            adjustUiForLinkedAccountPurchase();
    }

    /**
     * onStart runs each time the activity returns to the foreground, so both lists are fetched
     * again after coming back from a payment screen. The "no saved methods" label is shown up
     * front for buyers who won't get a saved list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // mIsAnonymousSmartCard is set only in setupUI's product branch. It is true only for
        // anonymous smart-card or e-wallet purchases, and in that case the login state decides
        // whether saved methods are fetched too.
        if(mIsAnonymousSmartCard){
            if(!UserData.getInstance(SelectPaymentMethodActivity.this).isUserLoggedIn()){
                mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
                UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getSupportedPaymentGatewayList();
            }else{
                mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
                UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getSupportedPaymentGatewayList();
                getSavedPaymentMethods();
                UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getSupportedPaymentGatewayList();
            }

        }else{
            // For tickets, penalties and top-ups, only non-anonymous buyers get a saved-method
            // request. getSavedPaymentMethods also shows the loading dialog.
            if(!mIsAnonymousPurchase){
                getSavedPaymentMethods();
                UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getSupportedPaymentGatewayList();
            }else{
                mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
                UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getSupportedPaymentGatewayList();
            }
        }

    }

    /**
     * Only a successful reply replaces the cached account in UserData; a failed reply leaves the
     * previous data untouched.
     */
    @Subscribe
    public void onEvent(AccountDataReceivedEvent event){

        if(event.isSuccessful()){
            UserData.getInstance(SelectPaymentMethodActivity.this).setUserData(event.getAccountData());
        }

    }

    /**
     * Arrives when the confirmation fragment closes. Setting shouldShowPayment before re-posting
     * the selection event makes the handler that receives it skip the confirmation screen and go
     * straight to payment.
     */
    @Subscribe
    public void onEvent(CloseTopUpConfirmationEvent event){
        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));

        shouldShowPayment=true;

        // Payment types other than the two VATConstants values post nothing, but the loading
        // dialog is still shown and the flag stays set.
        if(event.getPaymentType()==VATConstants.SAVED_PAYMENT_METHOD){
            EventBus.getDefault().post(new SavedPaymentMethodSelectedEvent(event.getSavedPaymentMethodResponse()));
        }else if(event.getPaymentType()==VATConstants.NEW_PAYMENT_METHOD){
            EventBus.getDefault().post(new PaymentGatewayListClickEvent(event.getPaymentGateway()));
        }
    }


    /**
     * The received flag is set before the success check so that a failed request still counts
     * toward dismissing the loading dialog.
     */
    @Subscribe
    public void onSavedPaymentMethodsReceivedEvent(SavedPaymentMethodsReceivedEvent event){

        mSavedPaymentMethodsReceived = true;

        if(event.isSuccessful()){
            ArrayList<SavedPaymentMethodResponse> savedPaymentMethodsList =
                    event.getSavedPaymentMethodsGeneralResponse().getSavedPaymentMethodsList();

            // An empty list shows the "no saved methods" label in place of the RecyclerView. A
            // failed reply below does the same, then reports the error through
            // Tools.handleUnsuccessfulResponse.
            if(savedPaymentMethodsList.isEmpty()){
                mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
                mSavedPaymentMethodList.setVisibility(View.GONE);
            }else{
                mSavedPaymentMethodsListAdapter.updateAdapterWith(savedPaymentMethodsList);
                mSavedPaymentMethodList.setVisibility(View.VISIBLE);
                mNoSavedPaymentMethodsLabel.setVisibility(View.GONE);
            }

        }else{
            mNoSavedPaymentMethodsLabel.setVisibility(View.VISIBLE);
            mSavedPaymentMethodList.setVisibility(View.GONE);
            Tools.handleUnsuccessfulResponse(SelectPaymentMethodActivity.this, event.getErrorCode(), event.getMessage());
        }

        hideLoadingIndicator();
    }

    /**
     * Each successful reply builds a new PaymentGatewayAdapter and replaces whatever list was
     * shown before, so refetching in onStart doesn't add duplicate rows.
     */
    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event){

        mAvailablePaymentMethodsReceived = true;

        if(event.isSuccessful()){
            ArrayList<PaymentGateway> paymentGatewayList = event.getPaymentGatewayResponse().getPaymentGatewayList();
            ArrayList<PaymentGateway> updatedPaymentGatewayList = new ArrayList<PaymentGateway>();

            // E_WALLET is removed by a case-insensitive name match, for example [CARD, e_wallet]
            // becomes [CARD]. This happens for a product purchase whose EWalletCart group is
            // STORED_VALUE, and in the next branch for linked-account or anonymous carts. The null
            // check on selectedProductGroup keeps the first test from failing when no e-wallet
            // group was chosen.
            if(CartFactory.getInstance().getCartObjectType() == PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment
                    && (EWalletCart.getInstance().selectedProductGroup != null && EWalletCart.getInstance().selectedProductGroup.getProductGroupTypeName().equalsIgnoreCase("STORED_VALUE"))){ // Not to show E_WALLET when buying/Topping up E_WALLET
                for(PaymentGateway paymentGateway : paymentGatewayList){
                    if(!paymentGateway.getName().equalsIgnoreCase("E_WALLET")){
                        updatedPaymentGatewayList.add(paymentGateway);
                    }
                }
                paymentGatewayList = updatedPaymentGatewayList;
            }else if(CartFactory.getInstance().isLinkedAccountPayment()
                    || CartFactory.getInstance().isAnonymousPayment()){ // Not to show E_WALLET when paying for linked account/Anonymous
                for(PaymentGateway paymentGateway : paymentGatewayList){
                    if(!paymentGateway.getName().equalsIgnoreCase("E_WALLET")){
                        updatedPaymentGatewayList.add(paymentGateway);
                    }
                }
                paymentGatewayList = updatedPaymentGatewayList;
            }
            // paymentGatewayList is either the filtered copy or the unchanged server list,
            // depending on which branch ran.
            PaymentGatewayAdapter paymentGatewayAdapter = new PaymentGatewayAdapter(SelectPaymentMethodActivity.this, paymentGatewayList);
            mPaymentMethodsRv.setAdapter(paymentGatewayAdapter);
        }else{
            Tools.handleUnsuccessfulResponse(SelectPaymentMethodActivity.this, event.getErrorCode(), event.getErrorMessage());
        }

        hideLoadingIndicator();
    }

    /**
     * With the confirmation setting on, the first click only opens the confirmation fragment. The
     * second delivery, re-posted by the CloseTopUpConfirmationEvent handler with shouldShowPayment
     * true, starts payment and clears the flag for the next selection.
     */
    @Subscribe
    public void onPaymentGatewayListClickEvent(PaymentGatewayListClickEvent event){
        String selectedPaymentGateway = event.getPaymentGateway().getName();
        // Trace: setting on and flag false sends the click to confirmation; the fragment closes,
        // the flag becomes true and the event is re-posted; that delivery starts payment and the
        // flag goes back to false. With the setting off, every click pays at once.
        if (!shouldShowPayment && DataManager.getInstance(this).isShowPaymentConfirmationAtTheEnd()){
            goToConformationScreenWithNewPaymentMethod(event.getPaymentGateway());
        }else {
            goToPaymentWithNewPaymentMethod(selectedPaymentGateway);
            // Clearing the flag here means a later click, for example after returning from a
            // failed payment, shows the confirmation step again.
            shouldShowPayment=false;
        }


        hideLoadingIndicator();
    }

    /**
     * Follows the same two-step confirmation rule as new gateways, using the saved method object
     * instead of a gateway.
     */
    @Subscribe
    public void onEvent(SavedPaymentMethodSelectedEvent event){
        SavedPaymentMethodResponse savedPaymentMethod = event.getSavedPaymentMethod();

        if (!shouldShowPayment && DataManager.getInstance(this).isShowPaymentConfirmationAtTheEnd()){
            goToConformationScreenWithSavedPaymentMethod(savedPaymentMethod);
        }else {

            goToPaymentWithSavedPaymentMethod(savedPaymentMethod);
            shouldShowPayment=false;
            // Only the payment branch calls allowClickActions(true) here. The confirmation branch
            // leaves the adapter's click state as it is.
            mSavedPaymentMethodsListAdapter.allowClickActions(true);
        }
        hideLoadingIndicator();
    }

    /**
     * Marks the cart as ad hoc, meaning no saved method. Later steps such as
     * PayTabsDetailsReceivedEvent report this back through isAdHocPayment.
     */
    private void goToPaymentWithNewPaymentMethod(String paymentGateway){
        CartFactory.getInstance().setIsAdHocPayment(true);

        Intent intent = new Intent(getBaseContext(), PaymentWebviewActivity.class);

        // Gateway names are matched case-insensitively. These four use the web-view screen after
        // the cart's payment method is derived from the gateway name. The Intent built above is
        // used only in this branch.
        if(paymentGateway.equalsIgnoreCase("MTBSIMPG")
                || paymentGateway.equalsIgnoreCase("CYBER_SOURCE")
                || paymentGateway.equalsIgnoreCase("OMAN_NET")
                || paymentGateway.equalsIgnoreCase("E_WALLET")
        ){
            String paymentMethod = Tools.getPaymentMethodFromPaymentGateway(paymentGateway);
            CartFactory.getInstance().setPaymentMethod(paymentMethod);
            startActivity(intent);
        }else if(paymentGateway.equalsIgnoreCase("OOREDOO")){
            CartFactory.getInstance().setIsAdHocPayment(true);
            Intent ooredooIntent = new Intent(getBaseContext(), OoredooPhoneNumActivity.class);
            startActivity(ooredooIntent);
        }else if(paymentGateway.equalsIgnoreCase("PAYTABS")){
            chosePayTabsPaymentMethodAdHoc();
        }else{
            // Any gateway name that matches no branch only produces a toast; no payment starts.
            Toast.makeText(SelectPaymentMethodActivity.this, paymentGateway + " not implemented", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Stores the chosen gateway, the screen title and an e-wallet flag in the VatHelper singleton,
     * then shows the confirmation fragment. The gateway returns later inside
     * CloseTopUpConfirmationEvent. isEWalletTopUp is true only for a gateway named e_wallet in any
     * letter case.
     */
    private void goToConformationScreenWithNewPaymentMethod(PaymentGateway paymentGateway){
        VatHelper.getInstance(this).isEWalletTopUp = paymentGateway.getName().equalsIgnoreCase("e_wallet");
        VatHelper.getInstance(SelectPaymentMethodActivity.this).vatTitle = mScreenTitleTv.getText().toString();
        VatHelper.getInstance(SelectPaymentMethodActivity.this).isSavedPaymentMethod = false;
        VatHelper.getInstance(this).paymentGateway = paymentGateway;
        showTopUpConfirmationScreen();
    }
    /**
     * Saved methods are never ad hoc. The saved id is stored in the cart for later screens and,
     * for PayTabs, is also sent as paymentMethodId in ticket, product and top-up requests.
     */
    private void goToPaymentWithSavedPaymentMethod(SavedPaymentMethodResponse savedPaymentMethod){
        long savedPaymentMethodId = savedPaymentMethod.getId();
        String paymentGateway = savedPaymentMethod.getPaymentGateway().getName();

        // Setting the ad hoc flag before the request lets the PayTabsDetailsReceivedEvent handler
        // treat the reply as a finished saved-card charge and not open the card entry screen.
        CartFactory.getInstance().setIsAdHocPayment(false);
        CartFactory.getInstance().setSavedPaymentMethod(savedPaymentMethodId);

        // PayTabs builds a server request here. The other listed gateways go to navigateToPayment,
        // which also forwards the method's phone number for the phone gateway. Unlisted names only
        // show a toast.
        if(paymentGateway.equalsIgnoreCase("PAYTABS")){
            chosePayTabsPaymentMethod(savedPaymentMethodId);
        }else if(paymentGateway.equalsIgnoreCase("CYBER_SOURCE")
                || paymentGateway.equalsIgnoreCase("OMAN_NET")
                || paymentGateway.equalsIgnoreCase("MTBSIMPG")
                || paymentGateway.equalsIgnoreCase("E_WALLET")
                || paymentGateway.equalsIgnoreCase("OOREDOO")
                ){
               navigateToPayment(paymentGateway, savedPaymentMethod.getPhoneNumber());
        }else{
            Toast.makeText(getBaseContext(), "Unknown payment provider", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * isEWalletTopUp is always false here, whatever gateway the saved method uses; only the
     * new-gateway path can set it.
     */
    private void goToConformationScreenWithSavedPaymentMethod(SavedPaymentMethodResponse savedPaymentMethod){
        VatHelper.getInstance(this).isEWalletTopUp = false;
        VatHelper.getInstance(this).vatTitle = mScreenTitleTv.getText().toString();
        VatHelper.getInstance(this).isSavedPaymentMethod = true;
        VatHelper.getInstance(this).savedPaymentMethod = savedPaymentMethod;
        showTopUpConfirmationScreen();
    }
    /**
     * replace plus addToBackStack places the fragment over the method list in
     * selectPaymentMethodContainer. Pressing back pops the fragment and returns to the list
     * without finishing the activity.
     */
    private void showTopUpConfirmationScreen(){
        TopUpConfirmationFragment topUpConfirmationFragment = new TopUpConfirmationFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.selectPaymentMethodContainer, topUpConfirmationFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The linked account's photo, name and rider type are shown so the buyer can see whose account
     * the payment is for.
     */
    private void adjustUiForLinkedAccountPurchase()
    {
        mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();

        // The image is decoded only when one is stored; otherwise the CircleImageView keeps its
        // layout default.
        if(mLinkedAccountUserData.getUserImage() != null)
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));

        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The reply arrives as SavedPaymentMethodsReceivedEvent, which sets
     * mSavedPaymentMethodsReceived and may dismiss the dialog shown here.
     */
    private void getSavedPaymentMethods()
    {
        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
        UserLoggedInNetworkUtil.getInstance(SelectPaymentMethodActivity.this).getUserSavedPaymentMethods(
                UserData.getInstance(getBaseContext()).getUserAccountNumber());
    }

    /**
     * Fills the summary from CartFactory ticket data and sets the VAT purchase type and purchase
     * title in VatHelper. mBuyTicketData is set only here, and populateBuyTicketsQueryMap reads it
     * later.
     */
    private void adjustUiForBuyTickets(){
        // VAT purchase type: ticket
        VatHelper.getInstance(this).type = VatHelper.TYPE_TICKETS;

        mScreenTitleTv.setText(getResources().getString(R.string.buy_tickets_screen_title));

        mBuyTicketData = CartFactory.getInstance().getTicketData();

        mPurchaseTypeIcon.setImageDrawable(getDrawable(R.drawable.rtl_ticket_type_general));
        String paymentTypeLabel ;

        int numberOfTickets = mBuyTicketData.getNumberOfTickets();

        // The plural label is used only for more than one ticket. For example, 3 tickets give "3 x
        // " plus the plural label and a purchase title of "3 " plus that label, while 1 or 0 fall
        // to the singular label.
        if (numberOfTickets>1) {
            paymentTypeLabel= numberOfTickets +" x "+getString(R.string.tickets_label);
            VatHelper.getInstance(SelectPaymentMethodActivity.this).purchaseTitle = numberOfTickets +" "+getString(R.string.tickets_label);
        }else {
            paymentTypeLabel = numberOfTickets +" x "+getString(R.string.ticket_label);
            VatHelper.getInstance(SelectPaymentMethodActivity.this).purchaseTitle = numberOfTickets +" "+getString(R.string.ticket_label);
        }

        mPaymentTypeLabel.setText(paymentTypeLabel);

        mPaymentAmountTv.setText(FormatManager.formatPrice(this, mBuyTicketData.getPrice()));
    }

    private void adjustUiForBuyProduct(){
        mScreenTitleTv.setText(getResources().getString(R.string.buy_tickets_screen_title));

        mBuyProductData = CartFactory.getInstance().getProductData();

        mPurchaseTypeIcon.setImageDrawable(getDrawable(R.drawable.icon_wallet));
        String paymentTypeLabel = 1+" x " +getString(R.string.ticket_label);

        mPaymentTypeLabel.setText(paymentTypeLabel);

        mPaymentAmountTv.setText(FormatManager.formatPrice(this, mBuyProductData.getAmountForProduct()));
    }

    /**
     * mPenaltyData is filled only here, and both PayTabs builders read its id as fineId. No
     * purchase-type label is set for penalties, only the icon, title and price.
     */
    private void adjustUiForPayPenalty()
    {
        mScreenTitleTv.setText(getResources().getString(R.string.pay_penalty_screen_title));

        mPenaltyData = CartFactory.getInstance().getPenaltyData();

        mPurchaseTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.rtl_menu_penalties_icon));

        mPaymentAmountTv.setText(FormatManager.formatPrice(this, mPenaltyData.getPrice()));

        // A penalty is none of the VAT purchase types; left null, the confirmation step unboxes it.
        VatHelper.getInstance(this).type = 0;
        VatHelper.getInstance(this).productType = "";
    }

    /**
     * The cart product's storage media type selects smart card or e-wallet. That choice sets the
     * VAT type, the product group name, the title, the amount taken from that cart's totalAmount,
     * and the flag the request builders use. If the type matches neither constant, none of these
     * change.
     */
    private void adjustUiForSmartCardTopUp()
    {
        // getProductData() is dereferenced directly, so a product cart must hold product data with
        // a non-null storage media type.
        if (CartFactory.getInstance().getProductData().getStorageMediaType().equalsIgnoreCase(SmartCardsConstants.storageMediaTypeSmartCard)){
            // VAT purchase type: smart card
            VatHelper.getInstance(this).type = VatHelper.TYPE_SMART_CARD;
            VatHelper.getInstance(this).productType = SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeName();

            isSmartCardProduct = true;

            mScreenTitleTv.setText(getResources().getString(R.string.topUpCard));

            mPaymentAmountTv.setText(FormatManager.formatPrice(getBaseContext(), SmartCardsCart.getInstance().totalAmount));

        }else if (
                CartFactory.getInstance().getProductData().getStorageMediaType().equalsIgnoreCase(SmartCardsConstants.storageMediaTypeEWallet)){
            // VAT purchase type: e-wallet
            VatHelper.getInstance(this).type = VatHelper.TYPE_E_WALLET;
            VatHelper.getInstance(this).productType = EWalletCart.getInstance().selectedProductGroup.getProductGroupTypeName();

            isEWalletProduct = true;

            mScreenTitleTv.setText(getResources().getString(R.string.topUpEWallet));

            mPaymentAmountTv.setText(FormatManager.formatPrice(getBaseContext(), EWalletCart.getInstance().totalAmount));

        }
    }

    /**
     * Copies cart state into fields once per onCreate. Later code reads these fields, not the
     * cart, so cart changes after this point don't reach this activity's branching.
     */
    private void initPaymentDataValues()
    {
        CartFactory cartFactory = CartFactory.getInstance();

        mIsAnonymousPurchase = cartFactory.isAnonymousPayment();

        if(mIsAnonymousPurchase)
            mAnonymousPurchaseEmail = cartFactory.getAnonymousUserEmail();
        else
            mAnonymousPurchaseEmail = null;

        mIsLinkedAccountPurchase = CartFactory.getInstance().isLinkedAccountPayment();

        // Only three cart types set a source flag. Any other type leaves all three false, which
        // sends setupUI to the plain top-up branch.
        switch(CartFactory.getInstance().getCartObjectType()){
            case TicketPayment:
                mIsFromBuyTicketScreen = true;
                break;
            case ProductPurchasePayment:
                mIsFromBuyProductScreen = true;
                break;
            case PenaltyPayment:
                // a penalty cart holds no product, so no storage media type to read
                mIsFromPenaltyScreen = true;
                break;
        }

    }

    /**
     * findViews must run first, because every adjust method writes into the views it resolves. The
     * checks run in priority order: penalty, then product, then anonymous (shown as a ticket
     * purchase), then logged-in ticket, then top-up.
     */
    private void setupUI()
    {
        findViews();
        setupBackBtnListener();

        // An anonymous penalty still takes the penalty branch, because the penalty check comes
        // before the anonymous one.
        if(mIsFromPenaltyScreen){
            adjustUiForPayPenalty();
        }else if(mIsFromBuyProductScreen){
            mIsAnonymousSmartCard = CartFactory.getInstance().isAnonymousPayment();
            adjustUiForSmartCardTopUp();
        }else if(mIsAnonymousPurchase){
            adjustUiForBuyTickets();
            mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();
            mSavedPaymentMethodsContainer.setVisibility(View.GONE);
        }else if(mIsFromBuyTicketScreen){
            adjustUiForBuyTickets();
        }else {
            // The fallback top-up shows the cart price as its amount and keeps it in mTopUpAmount
            // for the request maps.
            mTopUpAmount = CartFactory.getInstance().getPrice();
            mPaymentAmountTv.setText(FormatManager.formatPrice(this, mTopUpAmount));
        }

        // The saved list gets its adapter now, so the saved-methods handler can update it whenever
        // it arrives. The gateway list gets its adapter only when its reply arrives.
        mSavedPaymentMethodList.setLayoutManager(new LinearLayoutManager(SelectPaymentMethodActivity.this, RecyclerView.VERTICAL, false));
        mSavedPaymentMethodsListAdapter = new SavedPaymentMethodsListAdapter();
        mSavedPaymentMethodList.setAdapter(mSavedPaymentMethodsListAdapter);

        mPaymentMethodsRv.setLayoutManager(new LinearLayoutManager(SelectPaymentMethodActivity.this, RecyclerView.VERTICAL, false));
    }

    private void findViews()
    {
        mScreenTitleTv = (TextView)findViewById(R.id.select_payment_method_screen_title_tv);
        mBackBtn = (ImageView)findViewById(R.id.select_payment_method_back_btn);

        mLinkedAccountDataContainer = (LinearLayout)findViewById(R.id.select_payment_method_linked_account_data_container);
        mLinkedAccountImage = (CircleImageView)findViewById(R.id.select_payment_method_linked_account_image);
        mLinkedAccountUserName = (TextView)findViewById(R.id.select_payment_method_linked_account_user_name);
        mLinkedAccountRiderType = (TextView)findViewById(R.id.select_payment_method_linked_account_rider_type);

        mPaymentInfoContainer = (LinearLayout)findViewById(R.id.select_payment_method_purchase_info_container);
        mSavedPaymentMethodsContainer = (LinearLayout)findViewById(R.id.select_payment_saved_methods_container);
        mPurchaseTypeIcon = (ImageView)findViewById(R.id.select_payment_method_purchase_type_icon);
        mPaymentTypeLabel = (TextView)findViewById(R.id.select_payment_method_purchase_type_text);
        mPaymentAmountTv = (TextView)findViewById(R.id.select_payment_purchase_amount_tv);

        mNoSavedPaymentMethodsLabel = (TextView)findViewById(R.id.select_payment_method_no_saved_payment_method_tv);
        mSavedPaymentMethodList = (RecyclerView)findViewById(R.id.select_payment_method_saved_payment_method_list);

        mPaymentMethodsRv = (RecyclerView)findViewById(R.id.select_payment_method_payment_method_list);
    }

    private void setupBackBtnListener()
    {
        mBackBtn.setOnClickListener(view -> onBackPressed());
    }


    /**
     * show() comes before the lookup because the dialog's content view isn't available to
     * findViewById until it is shown. The null check covers a layout that lacks the message view.
     */
    public void showLoadingIndicator(String message)
    {
        mLoadingIndicator.show();
        TextView loadingTV = mLoadingIndicator.findViewById(R.id.loading_indicator_message);

        if(loadingTV != null)
            loadingTV.setText(message);
    }

    /**
     * While either list is still pending, this call does nothing. Every handler below can call it
     * freely, and only the call made after both replies have arrived closes the dialog.
     */
    private void hideLoadingIndicator()
    {
        if(mSavedPaymentMethodsReceived && mAvailablePaymentMethodsReceived){ //To make sure that the loading indicator is hidden only after both the saved and the available payment methods are fetched.
            mLoadingIndicator.dismiss();
        }
    }

    /**
     * A successful ad hoc reply opens the card entry screen. A successful saved-card reply is
     * treated as already charged: product purchases toast and refresh the wallet or smart cards
     * screen, and everything else refreshes tickets. A failure is reported and the dialog may
     * close.
     */
    @Subscribe
    public void onPayTabsDetailsReceivedEvent(PayTabsDetailsReceivedEvent event){

        if(event.isSuccessful()){

            if(event.isAdHocPayment()){
                payTabsActivityPayWithCard(event);
            }else if(mIsFromBuyProductScreen) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.top_up_success_message), Toast.LENGTH_SHORT).show();
                hideLoadingIndicator();
                if(isEWalletProduct){
                    UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.WalletScreen);
                }else{
                    UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.SmartCards);
                }
            }else{
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.TicketsScreen);
            }

        }else{
            Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), event.getMessage());
            hideLoadingIndicator();
        }
    }

    /**
     * Maps the refreshed screen to MainActivity's "openFragment" extra: tickets open "tickets"
     * with the ticket success toast, the wallet opens "eWallet", and any other screen opens
     * "more". The last two toast mPaymentFinishedToastMessage.
     */
    @Subscribe
    public void onRefreshTicketsFragmentEvent(RefreshTicketsFragmentEvent event){
        Log.d("SelectPaymentMethodAct", "onRefreshTicketsFragmentEvent: ");
        Intent intent;
        String toastMessage="";

        if(event.getScreenToRefresh() == Constants.SCREEN_TO_REFRESH.TicketsScreen){
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("openFragment", "tickets");
            toastMessage = getString(R.string.buy_ticket_success_message);
        }else if(event.getScreenToRefresh() == Constants.SCREEN_TO_REFRESH.WalletScreen){
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("openFragment", "eWallet");
            toastMessage = mPaymentFinishedToastMessage;
        }else{
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("openFragment", "more");
            toastMessage = mPaymentFinishedToastMessage;
        }

        // The lambda needs an effectively final copy of the message. runOnUiThread puts the toast
        // on the main thread whichever thread delivered the event, and an empty message shows no
        // toast.
        String finalToastMessage = toastMessage;
        runOnUiThread(() -> {
            if (!Tools.isNullOrEmpty(finalToastMessage)){
                Toast.makeText(getBaseContext(), finalToastMessage, Toast.LENGTH_SHORT).show();
            }
        });

        hideLoadingIndicator();
        startActivity(intent);
    }

    /**
     * Reads the PayTabs keys for the environment named in the server reply, fills cart and billing
     * details, and starts the SDK card screen. Results come back through the three callback
     * methods, not as a return value.
     */
    private void payTabsActivityPayWithCard(PayTabsDetailsReceivedEvent event){
        String pttProfileId = PayTabsPropertiesHelper.getPayTabsProfileId(event.getPaymentEnvironment());
        String pttServerKey = PayTabsPropertiesHelper.getPayTabsServerKey(event.getPaymentEnvironment());
        String pttClientKey = PayTabsPropertiesHelper.getPayTabsClientKey(event.getPaymentEnvironment());

        // This is a substring test: a locale such as "ar" or "ar-SA" gives Arabic, and every other
        // value gives English.
        PaymentSdkLanguageCode languageCode = event.getLocale().contains("ar") ? PaymentSdkLanguageCode.AR : PaymentSdkLanguageCode.EN;

            String cartId = event.getCartId();
            String cartDesc = event.getCartDescription();
            String currency = event.getCartCurrency();
            double amount = event.getCartAmount();

            // An empty or missing cart description is replaced with the localized "pay" string,
            // because the SDK config always gets a description.
            if (cartDesc == null || cartDesc.isEmpty() ){
                cartDesc = getResources().getString(R.string.pay);
            }

        PaymentSdkBillingDetails billingData;
        // Logged-in buyers send email, name, phone and address from the cached UserData account.
        // Anonymous buyers send only the email taken from the cart.
        if (!mIsAnonymousPurchase){
            AccountDataResponse userData = UserData.getInstance(getBaseContext()).getUserData();
            billingData = new PaymentSdkBillingDetails(
                    null,
                    null,
                    userData.getEmailAddress(),
                    userData.getFullName(),
                    userData.getPhoneNumber(),
                    null,
                    userData.getAddress(),
                    null
            );
        }else{
            billingData = new PaymentSdkBillingDetails(
                    null,
                    null,
                    mAnonymousPurchaseEmail,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }

            // Only an exact match of this phrase, ignoring case, selects AUTH; any other server
            // value, including a different wording, selects SALE.
            PaymentSdkTransactionType transactionType = event.getTranType().equalsIgnoreCase("Transaction in auth and capture mode")? PaymentSdkTransactionType.AUTH : PaymentSdkTransactionType.SALE;
            // The shipping flag from the reply both shows and forces the shipping form. Billing
            // info is shown unless the reply hides the address.
            PaymentSdkConfigBuilder paymentConfig = new PaymentSdkConfigBuilder(pttProfileId, pttServerKey, pttClientKey, amount,
                    currency)
                    .setCartDescription(cartDesc)
                    .setLanguageCode(languageCode)
                    .setCartId(cartId)
                    .showBillingInfo(!event.isHideAddress())
                    .showShippingInfo(!event.isHideShipping())
                    .forceShippingInfo(!event.isHideShipping())
                    .setScreenTitle("Pay with card")
                    .setMerchantIcon(ResourcesCompat.getDrawable(
                            getResources(), R.drawable.pay_tabs_logo, null))
                    .setBillingData(billingData)
                    .setMerchantCountryCode("SA")
                    .setTransactionType(transactionType)
                    .setPaymentExpiry(120*10)
                    .build();

            // PaymentSdkActivity opens as its own screen. This activity stays underneath and
            // receives the result through these callbacks.
            PaymentSdkActivity.startCardPayment(SelectPaymentMethodActivity.this, paymentConfig, new CallbackPaymentInterface() {
                @Override
                public void onError(PaymentSdkError paymentSdkError) {
                    Log.d("PayTabsTest", "onError: errorMessage = "+paymentSdkError.getMsg());
                    hideLoadingIndicator();

                    // The SDK error text is matched for "Timeout" to show an expired-session
                    // dialog. Every other error gets a generic Snackbar, and the user stays on the
                    // list to choose again.
                    if (paymentSdkError.getMsg().contains("Timeout")){
                        new AlertDialog.Builder(SelectPaymentMethodActivity.this)
                                .setMessage(SelectPaymentMethodActivity.this.getString(R.string.paymentSessionExpired))
                                .setPositiveButton(android.R.string.ok, (di, i) -> di.dismiss())
                                .show();
                    }else {
                        Snackbar.make(findViewById(android.R.id.content),
                                R.string.paytabsErrorMessage,Snackbar.LENGTH_LONG)
                                .show();
                    }
                }

                // The toast text comes from the payment result's response message, falling back to
                // the SDK error message when that is null. For ticket purchases it is replaced by
                // the fixed success string.
                @Override
                public void onPaymentFinish(PaymentSdkTransactionDetails paymentSdkTransactionDetails) {
                    Log.d("PayTabsTest", "onPaymentFinish: transaction details = "+paymentSdkTransactionDetails);
                    showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
                    if (paymentSdkTransactionDetails.getPaymentResult()!=null)
                        mPaymentFinishedToastMessage = paymentSdkTransactionDetails.getPaymentResult().getResponseMessage();
                    if (mPaymentFinishedToastMessage==null)
                        mPaymentFinishedToastMessage = paymentSdkTransactionDetails.getErrorMsg();

                    // When this condition holds, the buyer is sent to the tickets tab. Otherwise
                    // only a linked-account product purchase navigates, to the "more" tab, and
                    // every other case just tries to close the dialog.
                    if (paymentSdkTransactionDetails.isSuccess() || mIsAnonymousPurchase){
                        if (mIsFromBuyTicketScreen){
                            mPaymentFinishedToastMessage = getString(R.string.buy_ticket_success_message);
                        }

                        Intent intent = new Intent(SelectPaymentMethodActivity.this, MainActivity.class);
                        intent.putExtra("openFragment", "tickets");

                        hideLoadingIndicator();
                        runOnUiThread(() -> Toast.makeText(getBaseContext(), mPaymentFinishedToastMessage, Toast.LENGTH_SHORT).show());
                        startActivity(intent);
                    }else {
                        if(mIsFromBuyProductScreen && mIsLinkedAccountPurchase){
                            hideLoadingIndicator();
                            runOnUiThread(() -> Toast.makeText(getBaseContext(), mPaymentFinishedToastMessage, Toast.LENGTH_SHORT).show());
                            Intent intent = new Intent(SelectPaymentMethodActivity.this, MainActivity.class);
                            intent.putExtra("openFragment", "more");
                            startActivity(intent);
                        }else{
                            hideLoadingIndicator();
                        }
                    }


                }

                @Override
                public void onPaymentCancel() {
                    Log.d("PayTabsTest", "onPaymentCancel: ");
                }
            });
            // Posted to the main looper so the adapter call runs on the UI thread 100 ms after the
            // SDK screen is launched.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    mSavedPaymentMethodsListAdapter.allowClickActions(true)
            , 100);
    }

    /**
     * Builds the request map for an ad hoc PayTabs payment and sends it. The reply returns as
     * PayTabsDetailsReceivedEvent with isAdHocPayment set, which opens the card screen.
     */
    private void chosePayTabsPaymentMethodAdHoc(){

        // 1- getAccountShortId
        String accountShortId;
        // A linked purchase uses the linked account's short id as the paying account; otherwise
        // the user's own id is used.
        if(mIsLinkedAccountPurchase){
            accountShortId = mLinkedAccountUserData.getAfcShortId();
        }else{
            accountShortId = UserData.getInstance(getBaseContext()).getUserAfcShortId();
        }
        // 2- other data
        String locale = Tools.getLanguageFromSharedPref(SelectPaymentMethodActivity.this);
        String currency = Tools.getSysPrefLocale(SelectPaymentMethodActivity.this).getCurrencySymbol();

        // Anonymous requests send no owner id. Products add the recipient email from
        // SmartCardsCart, whichever product type was chosen.
        if (mIsAnonymousPurchase) {
            if(mIsFromPenaltyScreen){
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("accountShortId", accountShortId);
                queryMap.put("fineId", mPenaltyData.getId());
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsPenaltyAdHoc(queryMap);
            }else if(mIsFromBuyTicketScreen){
                HashMap<String, Object> queryMap = populateBuyTicketsQueryMap();
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                queryMap.put("priceWithoutVat",
                        VatHelper.getInstance(this).calculateTicketPriceResponse.getPriceWithoutVat());
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsBuyTicketAdHoc(queryMap);
            }else if(mIsFromBuyProductScreen){
                HashMap<String, Object> queryMap = null;
                if(isSmartCardProduct){
                    queryMap = SmartCardsCart.getInstance().populateSmartCardMap(this);
                }else if (isEWalletProduct){
                    queryMap =EWalletCart.getInstance().populateEWalletCardMap(this);
                }
                if (mIsAnonymousPurchase){
                    queryMap.put("recipientEmail",
                            SmartCardsCart.getInstance().recipientEmail);
                }
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsProductPurchaseAdHoc(queryMap);
            }
        }else{
            // 3- ownerAccountShortId
            String ownerAccountShortId = UserData.getInstance(getBaseContext()).getUserAfcShortId();
            if (mIsFromPenaltyScreen){
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("accountShortId", accountShortId);
                if(mIsLinkedAccountPurchase){
                    queryMap.put("ownerAccountShortId", ownerAccountShortId);
                }
                queryMap.put("fineId", mPenaltyData.getId());
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsPenaltyAdHoc(queryMap);
            }else if(mIsFromBuyTicketScreen){
                HashMap<String, Object> queryMap = populateBuyTicketsQueryMap();
                queryMap.put("accountShortId", accountShortId);
                queryMap.put("ownerAccountShortId", ownerAccountShortId);
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                queryMap.put("priceWithoutVat",
                        VatHelper.getInstance(this).calculateTicketPriceResponse.getPriceWithoutVat());
                UserLoggedInNetworkUtil.getInstance(getBaseContext())
                        .payTabsBuyTicketAdHoc(queryMap);
            }else if(mIsFromBuyProductScreen){
                HashMap<String,Object> queryMap = null;
                if (isSmartCardProduct){
                    queryMap = SmartCardsCart.getInstance().populateSmartCardMap(this);
                }else if (isEWalletProduct){
                    queryMap =EWalletCart.getInstance().populateEWalletCardMap(this);
                }
                if (mIsAnonymousPurchase){
                    queryMap.put("recipientEmail",
                            SmartCardsCart.getInstance().recipientEmail);
                }else {
                    queryMap.put("accountShortId",accountShortId);
                }
                if(mIsLinkedAccountPurchase){
                    queryMap.put("ownerAccountShortId",ownerAccountShortId);
                }
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsProductPurchaseAdHoc(queryMap);
            }else {
                // Plain top-up: owner id only for linked accounts, and the amount taken from
                // mTopUpAmount.
                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("accountShortId", accountShortId);
                if(mIsLinkedAccountPurchase){
                    queryMap.put("ownerAccountShortId", ownerAccountShortId);
                }
                queryMap.put("amount", mTopUpAmount);
                queryMap.put("locale", locale);
                queryMap.put("currency", currency);

                UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsTopUpAdHoc(queryMap);
            }
        }
    }

    /**
     * Same branching as the ad hoc builder, but it targets the saved-card endpoints. Ticket,
     * product and top-up maps also carry paymentMethodId.
     */
    private void chosePayTabsPaymentMethod(long paymentMethodId)
    {
        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));

        String accountShortId;
        String ownerAccountShortId;

        if(mIsLinkedAccountPurchase){
            accountShortId = mLinkedAccountUserData.getAfcShortId();
        }else{
            accountShortId = UserData.getInstance(getBaseContext()).getUserAfcShortId();
        }

        String locale = Tools.getLanguageFromSharedPref(SelectPaymentMethodActivity.this);
        String currency = Tools.getSysPrefLocale(SelectPaymentMethodActivity.this).getCurrencySymbol();
        // The owner is always the logged-in user. Penalty and ticket maps include it only for
        // linked purchases, while product and top-up maps always include it.
        ownerAccountShortId = UserData.getInstance(getBaseContext()).getUserAfcShortId();

        // The penalty map sends account id, fine id, locale and currency.
        if(mIsFromPenaltyScreen){
            HashMap<String, Object> queryMap = new HashMap<>();

            queryMap.put("accountShortId", accountShortId);
            if(mIsLinkedAccountPurchase){
                queryMap.put("ownerAccountShortId",ownerAccountShortId);
            }
            queryMap.put("fineId",mPenaltyData.getId());
            queryMap.put("locale",locale);
            queryMap.put("currency",currency);

            UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsPenalty(queryMap);

        }else if(mIsFromBuyTicketScreen){
            // priceWithoutVat is read from VatHelper.calculateTicketPriceResponse, which must
            // already be set, because the call dereferences it.
            HashMap<String, Object> queryMap = populateBuyTicketsQueryMap();

            queryMap.put("accountShortId", accountShortId);
            if(mIsLinkedAccountPurchase){
                queryMap.put("ownerAccountShortId", ownerAccountShortId);
            }
            queryMap.put("paymentMethodId", paymentMethodId);
            queryMap.put("locale", locale);
            queryMap.put("currency", currency);

            queryMap.put("priceWithoutVat",
                    VatHelper.getInstance(this).calculateTicketPriceResponse.getPriceWithoutVat());

            UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsBuyTicket(queryMap);
        }else if(mIsFromBuyProductScreen){
            // The shared cart map builders supply the product fields, and the account, owner and
            // payment method ids are added on top.
            HashMap<String, Object> queryMap = null;
            if (isSmartCardProduct){
                queryMap = SmartCardsCart.getInstance().populateSmartCardMap(this);
            }else if (isEWalletProduct){
                queryMap =EWalletCart.getInstance().populateEWalletCardMap(this);
            }
            queryMap.put("accountShortId",accountShortId);
            queryMap.put("ownerAccountShortId", ownerAccountShortId);

            queryMap.put("paymentMethodId", paymentMethodId);
            queryMap.put("locale", locale);
            queryMap.put("currency", currency);

            UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsProductPurchase(queryMap);
        }
        else{

            HashMap<String, Object> queryMap = new HashMap<>();

            queryMap.put("accountShortId", accountShortId);
            queryMap.put("ownerAccountShortId", ownerAccountShortId);
            queryMap.put("amount", mTopUpAmount);
            queryMap.put("paymentMethodId", paymentMethodId);
            queryMap.put("locale",locale);
            queryMap.put("currency",currency);


            UserLoggedInNetworkUtil.getInstance(getBaseContext()).payTabsTopUp(queryMap);

        }
    }

    /**
     * Keys for optional ticket fields are left out when their value is null or an empty string.
     * For example, a trip with no zone count sends no "numberOfZones" key at all. Counts, price,
     * rider type, route type and ticket type are always sent.
     */
    private HashMap<String, Object> populateBuyTicketsQueryMap(){
        HashMap<String, Object> queryMap = new HashMap<>();

        // The cart is read again here, separately from mIsAnonymousPurchase, to decide whether
        // "recipientEmail" is added.
        if (CartFactory.getInstance().isAnonymousPayment()){
            queryMap.put("recipientEmail",CartFactory.getInstance().getAnonymousUserEmail());
        }

        queryMap.put("numberOfPassengers", mBuyTicketData.getNumberOfPassengers());
        queryMap.put("numberOfTickets", mBuyTicketData.getNumberOfTickets());

        String numZones = mBuyTicketData.getNumberOfZones();

        if(numZones != null && !numZones.equals(""))
            queryMap.put("numberOfZones", numZones);

        queryMap.put("price", mBuyTicketData.getPrice());
        queryMap.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        queryMap.put("routeType", String.valueOf(mBuyTicketData.getRouteType()));
        queryMap.put("ticketType", mBuyTicketData.getTicketType());

        String ticketDirection = mBuyTicketData.getTicketDirection();

        if(ticketDirection != null && !ticketDirection.equals(""))
            queryMap.put("ticketDirection", ticketDirection);

        String routeId = mBuyTicketData.getRouteId();

        if(routeId != null && !routeId.equals(""))
            queryMap.put("routeId", routeId);

        String boardingStationCode = mBuyTicketData.getBoardingStationCode();

        if(boardingStationCode != null && !boardingStationCode.equals(""))
            queryMap.put("boardingStationCode", boardingStationCode);

        String alightingStationCode = mBuyTicketData.getAlightingStationCode();

        if(alightingStationCode != null && !alightingStationCode.equals(""))
            queryMap.put("alightingStationCode", alightingStationCode);

        String onewayLuggageId = String.valueOf(mBuyTicketData.getOneWayLuggageId());

        if(!onewayLuggageId.equalsIgnoreCase(""))
            queryMap.put("onewayLuggageId", onewayLuggageId);

        String returnLuggageId = String.valueOf(mBuyTicketData.getReturnLuggageId());

        if(!returnLuggageId.equalsIgnoreCase(""))
            queryMap.put("returnLuggageId", returnLuggageId);

        return queryMap;
    }

    /**
     * Saved methods for the phone gateway go to verification with the stored number. Every other
     * gateway goes to the web-view screen after the cart's payment method is derived from the
     * gateway name.
     */
    private void navigateToPayment(String gateway, String phoneNumber){
        if(gateway.equalsIgnoreCase("OOREDOO")){
            Intent ooredooIntent = new Intent(getBaseContext(), OoredooPaymentVerificationActivity.class);
            CartFactory.getInstance().setPhoneNumber(phoneNumber);
            startActivity(ooredooIntent);
        }else{
            Intent payTabsIntent = new Intent(getBaseContext(), PaymentWebviewActivity.class);
            String paymentMethod = Tools.getPaymentMethodFromPaymentGateway(gateway);
            CartFactory.getInstance().setPaymentMethod(paymentMethod);
            startActivity(payTabsIntent);
        }
    }

}
