/*
 * Shows the user's saved payment methods and auto top-up (recurring subscription) entries, split
 * into those paying this account and those paying linked accounts. Each onStart starts a reload
 * that requests the supported gateways and the saved methods one after the other without waiting.
 * The saved-methods handler then requests the subscriptions, so subscriptions always load after
 * saved methods. Results arrive through the event bus handlers. Two received flags decide when the
 * loading dialog closes. Cancelling works in two steps: an adapter event stores the chosen
 * subscription and opens a confirmation dialog, then a cancel event deletes it, and a successful
 * deletion triggers a full reload.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.AccountRecurringSubscriptionAdapter;
import sa.elraro.makkahbuses.adapters.RecurringSubscriptionForLinkedAccountsAdapter;
import sa.elraro.makkahbuses.adapters.SavedPaymentMethodsListAdapter;
import sa.elraro.makkahbuses.eventbus.AccountCancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.AccountEditAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.CancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountCancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountEditAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionDeletedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodSelectedEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodsReceivedEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

/**
 * Acts as the click listener for the back, add-payment-method and set-auto-top-up views wired in
 * setupListeners.
 */
public class PaymentSettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mMainContainer;
    private AlertDialog mLoadingIndicator;

    /**
     * These two flags gate hideLoadingIndicator. They are reset at the start of each reload.
     */
    private boolean mSavedPaymentMethodsReceived = false;
    private boolean mRecurringSubscriptionReceived = false;
    /**
     * Set only by the two cancel handlers. openConfirmDialog and onCancelAutoTopUpEvent read it to
     * pick which stored subscription, and which account number, the deletion uses. The
     * linked-account edit handler leaves it unchanged.
     */
    private boolean isLinkedAccountRecurringSubscriptionSelected;
    /**
     * Set only by the gateway handler, so it is false until that response arrives. Subscription
     * handlers that run first keep the auto top-up button hidden, and the gateway handler shows it
     * later if no account subscription list is visible.
     */
    private boolean mIsAutoTopUpEnabled;

    /**
     * Subscription of this account chosen in the last account cancel or edit event; used for the
     * deletion when the linked flag is false.
     */
    private RecurringSubscriptionResponse mRecurringSubscription;
    /**
     * Subscription chosen in the last linked-account cancel or edit event; its payee account
     * number becomes the deletion target.
     */
    private RecurringSubscriptionResponse mLinkedAccountRecurringSubscription;

    private AccountRecurringSubscriptionAdapter accountRecurringSubscriptionAdapter;
    private RecurringSubscriptionForLinkedAccountsAdapter linkedAccountRecurringSubscriptionAdapter;

    private RecyclerView accountRecurringSubscriptionsRv;
    private RecyclerView linkedAccountRecurringSubscriptionRv;
    private RecyclerView mPaymentMethodListRv;

    private LinearLayout mAddPaymentMethodBtn;
    private LinearLayout mRecurringSubscriptionForLinkedAccountsContainer;
    private LinearLayout mSetAutoTopUpBtn;

    private FrameLayout mNoRecurringSubscriptionTv;

    private TextView mNoSavedPaymentMethodTv;

    private ImageView mBackBtn;

    private SavedPaymentMethodsListAdapter mSavedPaymentMethodsListAdapter;

    private String mAccountNumber;

    private int mDeleteCardPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_settings);
        // Read before setupUI and later used as the key that splits subscriptions into own and
        // linked. It is an empty string when the preference is missing.
        mAccountNumber = getUserAccountNumber();
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(this).logEvent("Payment Settings");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.payment_settings_back_btn) {
            onBackPressed();
        } else if (id == R.id.payment_settings_add_payment_method_btn) {
            Intent selectNewPayment = new Intent(this, SelectNewPaymentMethodActivity.class);
            startActivity(selectNewPayment);
        } else if (id == R.id.payment_settings_set_top_up_btn) {
            Intent autoTopUp = new Intent(this, AutoTopUpActivity.class);
            startActivity(autoTopUp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart rather than onCreate refreshes both lists whenever the user returns
        // from the add-method, auto top-up or details screens.
        getPaymentSettingsFromNetwork();
    }

    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event) {
        // The auto top-up button is offered only when at least one supported gateway passes the
        // auto top-up filter. This handler shows it only while no account subscription is listed.
        if (event.isSuccessful()) {
            // With no gateway left after the auto top-up filter, the button stays hidden even when
            // the subscription handlers would otherwise show it.
            if (Tools.filterAutoTopUpPaymentGateways(event.getPaymentGatewayResponse().getPaymentGatewayList()).size() == 0) {
                mIsAutoTopUpEnabled = false;
                mSetAutoTopUpBtn.setVisibility(View.GONE);
            } else {
                mIsAutoTopUpEnabled = true;
                // An own subscription already hides the button in setRecurringSubscriptionData, so
                // it is shown only while that list is not visible.
                if (accountRecurringSubscriptionsRv.getVisibility() != View.VISIBLE) {
                    mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onSavedPaymentMethodsReceivedEvent(SavedPaymentMethodsReceivedEvent event) {
        // Set before branching so the hideLoadingIndicator call at the end can count this response
        // on both paths.
        mSavedPaymentMethodsReceived = true;
        // On success, subscriptions are requested only now. The subscription flag is still false
        // from the reload, so the hideLoadingIndicator call below leaves the dialog open until
        // that response arrives.
        if (event.isSuccessful()) {
            ArrayList<SavedPaymentMethodResponse> savedPaymentMethodsList = event.getSavedPaymentMethodsGeneralResponse().getSavedPaymentMethodsList();
            if (savedPaymentMethodsList.size() == 0) { //there are no saved payment methods
                mNoSavedPaymentMethodTv.setVisibility(View.VISIBLE);
                mPaymentMethodListRv.setVisibility(View.GONE);
            } else {
                mSavedPaymentMethodsListAdapter.updateAdapterWith(savedPaymentMethodsList);
                mPaymentMethodListRv.setVisibility(View.VISIBLE);
                mNoSavedPaymentMethodTv.setVisibility(View.GONE);
            }
            //getting recurring subscriptions
            UserLoggedInNetworkUtil.getInstance(this).getUserRecurringSubscriptions(mAccountNumber);
        } else {
            // After a failure no subscription request is sent. Marking subscriptions as received
            // lets the hideLoadingIndicator call below close the dialog instead of leaving it
            // open.
            mRecurringSubscriptionReceived = true;
            mNoSavedPaymentMethodTv.setVisibility(View.VISIBLE);
            mPaymentMethodListRv.setVisibility(View.GONE);
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }
        hideLoadingIndicator();
    }

    @Subscribe
    public void onRecurringTopUpReceivedEvent(RecurringSubscriptionReceivedEvent event) {
        mRecurringSubscriptionReceived = true;
        if (event.isSuccessful()) {
            ArrayList<RecurringSubscriptionResponse> recurringSubscriptions = event.getRecurringSubscriptionList().getRecurringSubscriptions();
            // An empty list also hides the linked-account container, so rows from a previous load
            // are not left visible.
            if (recurringSubscriptions.size() == 0) { //there are no recurring subscriptions
                mNoRecurringSubscriptionTv.setVisibility(View.VISIBLE);
                accountRecurringSubscriptionsRv.setVisibility(View.GONE);
                mRecurringSubscriptionForLinkedAccountsContainer.setVisibility(View.GONE);
                if (mIsAutoTopUpEnabled) {
                    mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
                }
            } else {
                setRecurringSubscriptionData(recurringSubscriptions);
            }
        } else {
            // The failure path changes only the own-account views; the linked container keeps
            // whatever the last successful load showed.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
            mNoRecurringSubscriptionTv.setVisibility(View.VISIBLE);
            accountRecurringSubscriptionsRv.setVisibility(View.GONE);
            if (mIsAutoTopUpEnabled) {
                mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
            }
        }
        hideLoadingIndicator();
    }

    @Subscribe
    public void onLinkedAccountCancelAutoTopUpEvent(LinkedAccountCancelAutoTopUpEvent event) {
        // The flag is set together with the stored subscription, so the dialog and the later
        // deletion both refer to the linked entry.
        isLinkedAccountRecurringSubscriptionSelected = true;
        mLinkedAccountRecurringSubscription = event.getRecurringSubscription();
        openConfirmDialog("removeAutoTopUp");
    }

    @Subscribe
    public void onLinkedAccountEditAutoTopUpEvent(LinkedAccountEditAutoTopUpEvent event) {
        // Editing does not touch the selection flag; AutoTopUpActivity gets both edit extras plus
        // the subscription as a parcelable.
        mLinkedAccountRecurringSubscription = event.getRecurringSubscription();
        Intent editTopUp = new Intent(this, AutoTopUpActivity.class);
        editTopUp.putExtra("editAutoTopUp", true);
        editTopUp.putExtra("editLinkedAccountAutoTopUp", true);
        editTopUp.putExtra("recurringSubscription", mLinkedAccountRecurringSubscription);
        startActivity(editTopUp);
    }

    @Subscribe
    public void onAccountCancelAutoTopUpEvent(AccountCancelAutoTopUpEvent event) {
        mRecurringSubscription = event.getRecurringSubscription();
        // Cleared so that a cancel following an earlier linked-account cancel targets this
        // account's subscription.
        isLinkedAccountRecurringSubscriptionSelected = false;
        openConfirmDialog("removeAutoTopUp");
    }

    @Subscribe
    public void onAccountEditAutoTopUpEvent(AccountEditAutoTopUpEvent event) {
        mRecurringSubscription = event.getRecurringSubscription();
        Intent editTopUp = new Intent(this, AutoTopUpActivity.class);
        editTopUp.putExtra("editAutoTopUp", true);
        editTopUp.putExtra("recurringSubscription", event.getRecurringSubscription());
        startActivity(editTopUp);
    }

    @Subscribe
    public void onCancelAutoTopUpEvent(CancelAutoTopUpEvent event) {
        // This dialog is dismissed by onRecurringSubscriptionDeletedEvent, or replaced by the one
        // the reload shows.
        showLoadingIndicator();
        if (isLinkedAccountRecurringSubscriptionSelected) {
            // A linked subscription is deleted under its payee's account number, not the user's
            // own.
            UserLoggedInNetworkUtil.getInstance(this).deleteRecurringSubscription(mLinkedAccountRecurringSubscription.getPayeeAccount().getAccountNumber(), mLinkedAccountRecurringSubscription.getId());
        } else {
            UserLoggedInNetworkUtil.getInstance(this).deleteRecurringSubscription(mAccountNumber, mRecurringSubscription.getId());
        }
    }

    @Subscribe
    public void onRecurringSubscriptionDeletedEvent(RecurringSubscriptionDeletedEvent event) {
        // The hide call dismisses only when both flags from the last load are still true. The
        // reload then resets them and showLoadingIndicator replaces any dialog still open.
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            Toast.makeText(this, getResources().getString(R.string.notification_message_auto_top_up_canceled), Toast.LENGTH_LONG).show();
            getPaymentSettingsFromNetwork();
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onEvent(SavedPaymentMethodSelectedEvent event) {
        Intent accountDetails = new Intent(this, SavedPaymentMethodDetailsActivity.class);
        accountDetails.putExtra("savedPaymentMethod", event.getSavedPaymentMethod());
        startActivity(accountDetails);
        mSavedPaymentMethodsListAdapter.allowClickActions(true);
    }

    /**
     * Splits subscriptions by comparing each payee account number with mAccountNumber. Example:
     * with account "A" and entries [A1, B1, A2], the own list becomes [A1, A2] and the linked list
     * [B1]. The own adapter is refreshed inside the loop with the growing list, so its last call
     * holds every match. When nothing matches, that adapter is not updated and keeps its old rows,
     * but the list stays hidden.
     */
    private void setRecurringSubscriptionData(ArrayList<RecurringSubscriptionResponse> recurringSubscriptionList) {
        boolean mAccountRecurringSubscriptionsFound = false;

        ArrayList<RecurringSubscriptionResponse> linkedAccountRecurringSubscriptions = new ArrayList<>();
        ArrayList<RecurringSubscriptionResponse> accountRecurringSub = new ArrayList<>();

        for (int index = 0; index < recurringSubscriptionList.size(); index++) {

            RecurringSubscriptionResponse recurringSubscription = recurringSubscriptionList.get(index);
            if (mAccountNumber.equals(recurringSubscription.getPayeeAccount().getAccountNumber())) {
                //if the recurring subscription was for this account
                mAccountRecurringSubscriptionsFound = true;
                accountRecurringSub.add(recurringSubscription);
                accountRecurringSubscriptionAdapter.updateAdapterWith(accountRecurringSub);
            } else {
                //if the recurring subscription was for a linked account
                linkedAccountRecurringSubscriptions.add(recurringSubscription);
            }
        }

        // An own subscription hides the set button; without one, the button appears only if a
        // suitable gateway was reported.
        if (mAccountRecurringSubscriptionsFound) {
            accountRecurringSubscriptionsRv.setVisibility(View.VISIBLE);
            mNoRecurringSubscriptionTv.setVisibility(View.GONE);
            mSetAutoTopUpBtn.setVisibility(View.GONE);
        } else {
            accountRecurringSubscriptionsRv.setVisibility(View.GONE);
            mNoRecurringSubscriptionTv.setVisibility(View.VISIBLE);
            if (mIsAutoTopUpEnabled) {
                mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
            }
        }

        // The linked adapter is updated on both branches, so an empty result also clears rows left
        // from a previous load.
        if (linkedAccountRecurringSubscriptions.size() != 0) {
            mRecurringSubscriptionForLinkedAccountsContainer.setVisibility(View.VISIBLE);
            linkedAccountRecurringSubscriptionAdapter.updateAdapterWith(linkedAccountRecurringSubscriptions);
        } else {
            mRecurringSubscriptionForLinkedAccountsContainer.setVisibility(View.GONE);
            linkedAccountRecurringSubscriptionAdapter.updateAdapterWith(linkedAccountRecurringSubscriptions);
        }
    }

    /**
     * Flags are reset and the dialog shown before any request goes out, so every response of this
     * round is counted against the new dialog.
     */
    private void getPaymentSettingsFromNetwork() {
        mSavedPaymentMethodsReceived = false;
        mRecurringSubscriptionReceived = false;
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(this).getSupportedPaymentGatewayList();
        UserLoggedInNetworkUtil.getInstance(this).getUserSavedPaymentMethods(mAccountNumber);
    }

    private String getUserAccountNumber() {
        // The default of an empty string means no payee account will match unless one is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        return sharedPreferences.getString("userAccountNumber", "");
    }

    private void setupUI() {
        findViews();
        setupListeners();

        // Must run after findViews, because it configures recycler views that findViews assigns.
        prepareRecyclers();

        //prepare payment methods recycler
        mPaymentMethodListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSavedPaymentMethodsListAdapter = new SavedPaymentMethodsListAdapter();
        mPaymentMethodListRv.setAdapter(mSavedPaymentMethodsListAdapter);
    }

    private void prepareRecyclers() {
        accountRecurringSubscriptionsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        accountRecurringSubscriptionAdapter = new AccountRecurringSubscriptionAdapter(this);
        accountRecurringSubscriptionsRv.setAdapter(accountRecurringSubscriptionAdapter);

        linkedAccountRecurringSubscriptionRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        linkedAccountRecurringSubscriptionAdapter = new RecurringSubscriptionForLinkedAccountsAdapter(this);
        linkedAccountRecurringSubscriptionRv.setAdapter(linkedAccountRecurringSubscriptionAdapter);
    }

    /**
     * The bundle carries the dialog type and the subscription picked by the linked flag. The
     * dialog cannot be dismissed by back or outside taps.
     */
    private void openConfirmDialog(String dialogType) {
        InfoDialogFragment infoFragment = new InfoDialogFragment();
        infoFragment.setCancelable(false);

        Bundle infoBundle = new Bundle();
        infoBundle.putString("infoDialogType", dialogType);
        if (isLinkedAccountRecurringSubscriptionSelected) {
            infoBundle.putParcelable("recurringSubscription", mLinkedAccountRecurringSubscription);
        } else {
            infoBundle.putParcelable("recurringSubscription", mRecurringSubscription);
        }

        infoFragment.setArguments(infoBundle);
        infoFragment.show(getSupportFragmentManager(), "infoDialog");
    }

    private void findViews() {
        mMainContainer = findViewById(R.id.payment_settings_main_container);
        mBackBtn = findViewById(R.id.payment_settings_back_btn);
        mPaymentMethodListRv = findViewById(R.id.payment_settings_payment_method_list);
        mNoSavedPaymentMethodTv = findViewById(R.id.payment_settings_no_saved_methods_tv);
        mAddPaymentMethodBtn = findViewById(R.id.payment_settings_add_payment_method_btn);
        mNoRecurringSubscriptionTv = findViewById(R.id.payment_settings_no_recurring_subscription_tv);
        mRecurringSubscriptionForLinkedAccountsContainer = findViewById(R.id.payment_settings_linked_account_recurring_subscriptions_container);
        linkedAccountRecurringSubscriptionRv = findViewById(R.id.payment_settings_linked_account_recurring_subscription_list);
        mSetAutoTopUpBtn = findViewById(R.id.payment_settings_set_top_up_btn);
        accountRecurringSubscriptionsRv = findViewById(R.id.recurringSubscriptionsForAccount);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mAddPaymentMethodBtn.setOnClickListener(this);
        mSetAutoTopUpBtn.setOnClickListener(this);
    }

    /**
     * Each call dismisses any previous dialog, then creates a new one and replaces the reference.
     */
    private void showLoadingIndicator() {
        // Reloads can start while the deletion dialog is open; dismissing first stops dialogs from
        // stacking and losing the reference to the old one.
        if (mLoadingIndicator != null && mLoadingIndicator.isShowing()) {
            mLoadingIndicator.dismiss();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        alertDialog.setView(R.layout.layout_loading_indicator);
        alertDialog.setCancelable(false);
        mLoadingIndicator = alertDialog.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // mLoadingIndicator has been set by the reload that preceded both responses; the dialog
        // closes only once both lists have reported.
        if (mSavedPaymentMethodsReceived && mRecurringSubscriptionReceived)
            mLoadingIndicator.dismiss();
    }

}
