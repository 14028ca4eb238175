/*
 * Lets a rider create or edit an automatic top-up, made of a minimum credit condition and a
 * recurring amount, for their own account, a linked account or a smart card. onCreate reads the
 * intent extras, picks the account number and requests both the account payment limits and the
 * product details. The results arrive as EventBus events; each handler sets a flag and calls
 * setupUI, which builds the screen only after both have arrived. From then on, the stepper buttons
 * and text watchers keep the two amounts, the limit labels and the button states consistent.
 * Confirm opens a confirmation fragment, and a CloseTopUpConfirmationFragmentEvent then triggers
 * the create or update request, whose response event sends the rider back to the screen the flow
 * started from.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.AccountPaymentLimitsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.CloseTopUpConfirmationFragmentEvent;
import sa.elraro.makkahbuses.eventbus.ProductDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.SetAutoTopUpResponseReceivedEvent;
import sa.elraro.makkahbuses.fragments.AutoTopUpConfirmationFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.ProductDetailsResponse;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;

/**
 * Implements OnClickListener so that a single onClick method can route every button tap by view
 * id.
 */
public class SetAutoTopUpActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mMainContainer;
    private ImageView mBackBtn;
    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName, mLinkedAccountRiderType;
    private FrameLayout mMinConditionDecrementBtnContainer, mTopUpAmountDecrementBtnContainer;
    private FrameLayout mMinConditionIncrementBtnContainer, mTopUpAmountIncrementBtnContainer;
    private ImageView mMinConditionIncrementBtn, mMinConditionDecrementBtn;
    private EditText mMinConditionAmountEt;
    private ImageView mTopUpAmountIncrementBtn, mTopUpAmountDecrementBtn;
    private EditText mTopUpAmountEt;
    private TextView mMinConditionAmountInfoTv, mTopUpAmountInfoTv;
    private FrameLayout mConfirmBtnContainer;
    private LinearLayout mConfirmBtn;
    /**
     * The account that limits, product details and a new subscription are requested for: the
     * linked account's number, or the number stored in shared preferences.
     */
    private String mAccountNumber;
    private boolean mIsLinkedAccountPurchase;
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    private AlertDialog mLoadingIndicator;
    /**
     * These two flags are set by the two response handlers, in either order, and setupUI does
     * nothing until both are true.
     */
    private boolean mIsAccountLimitReceived = false;
    private boolean mIsProductLimitReceived = false;
    /**
     * The current balance passed in by the caller, or 0 if absent; it is subtracted from the
     * account's maximum balance.
     */
    private double mAccountStoredValue;
    /**
     * Upper bound for one top-up, taken from the product details response.
     */
    private double mMaxSingleTopUpAmount;
    /**
     * Lower bound for both amounts, taken from the product details response, or 1 if that request
     * failed.
     */
    private double mMinTopUpAmount;
    /**
     * Room left under the account's maximum balance, for example a maximum balance of 500 with 120
     * stored gives 380.
     */
    private double mMaxTopUpAmount;
    /**
     * Sent as minCreditCondition; kept in step with its text field by the steppers and the text
     * watcher.
     */
    private double mMinConditionAmount;
    /**
     * Sent as recurringAmount; kept in step with its text field the same way.
     */
    private double mTopUpAmount;
    private boolean mEditRecurringSubscription;
    private boolean mIsFromCreditScreen;
    /**
     * Read in setupUI from the intent, 0 if absent; only the create request uses it, since an
     * update reuses the saved subscription's own id.
     */
    private int mSavedPaymentMethodId;
    /**
     * Set only in edit mode, inside setupUI, so updateAutoTopUp depends on setupUI having run
     * first.
     */
    private RecurringSubscriptionResponse mSavedRecurringSubscription;
    private boolean mIsFromSmartCardScreen;
    /**
     * Read from the extra "a" and sent as identifierId, but only in the smart-card flow.
     */
    private String smartCardPrintedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auto_top_up);

        // Get data passed to the activity
        mIsFromCreditScreen = getIntent().getBooleanExtra("isFromCreditScreen", false);
        mEditRecurringSubscription = getIntent().getBooleanExtra("editAutoTopUp", false);
        mIsLinkedAccountPurchase = getIntent().getBooleanExtra("isLinkedAccount", false);
        mAccountStoredValue = getIntent().getDoubleExtra("accountStoredValue", 0);
        // The key string must match the sender's key exactly, otherwise the flag silently stays
        // false.
        mIsFromSmartCardScreen = getIntent().getBooleanExtra("isFromSmartCartScreen",false);
        smartCardPrintedId = getIntent().getStringExtra("a");

        // If it is a purchase for a linked account, get the linked account data and account number
        if (mIsLinkedAccountPurchase) {
            // A linked-account purchase requires this parcelable in the intent, because its
            // account number is read on the next line.
            mLinkedAccountUserData = getIntent().getParcelableExtra("linkedAccountUserData");
            mAccountNumber = mLinkedAccountUserData.getAccountNumber();
        }
        // Otherwise, get the account number of the primary account
        else {
            // Returns an empty string if no account number was ever saved.
            mAccountNumber = getUserAccountNumber();
        }

        // Get account payment limits
        UserLoggedInNetworkUtil.getInstance(this).getAccountPaymentLimits(mAccountNumber);
        // Get product details
        UserLoggedInNetworkUtil.getInstance(this).getProductDetails("StoredValueRelative", mAccountNumber);
    }

    @Override
    public void onClick(View view) {
        // Only the six views registered in setupListeners route here; any id not matched below is
        // ignored.
        int id = view.getId();

        if (id == R.id.set_auto_top_up_screen_back_btn) {
            onBackPressed();
        } else if (id == R.id.set_auto_top_up_min_condition_increment_btn) {
            incrementMinConditionAmount();
        } else if (id == R.id.set_auto_top_up_min_condition_decrement_btn) {
            decrementMinConditionAmount();
        } else if (id == R.id.set_auto_top_up_amount_increment_btn) {
            incrementTopUpAmount();
        } else if (id == R.id.set_auto_top_up_amount_decrement_btn) {
            decrementTopUpAmount();
        } else if (id == R.id.set_auto_top_up_confirm_btn) {
            // No request is sent at this point; the network call waits for the confirmation close
            // event.
            showAutoTopUpConfirmationScreen();
        }
    }

    @Subscribe
    public void onEvent(CloseTopUpConfirmationFragmentEvent event) {
        // The "editAutoTopUp" extra decides whether an existing subscription is updated or a new
        // one is created.
        if (mEditRecurringSubscription) {
            updateAutoTopUp();
        } else {
            setAutoTopUp();
        }
    }

    @Subscribe
    public void onAccountPaymentLimitsReceivedEvent(AccountPaymentLimitsReceivedEvent event) {
        // The flag is set even on failure so that the screen can still be built once the other
        // response arrives.
        mIsAccountLimitReceived = true;

        // Successful response
        if (event.isSuccessful()) {
            // calculates the maximum top up amount
            mMaxTopUpAmount = event.getAccountPaymentLimits().getMaximumBalance() - mAccountStoredValue;
        } else {
            // Handle unsuccessful response
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }

        // If the product details have not arrived yet, this call returns without doing anything
        // and the later handler builds the UI.
        setupUI();
    }

    @Subscribe
    public void onProductDetailsReceivedEvent(ProductDetailsReceivedEvent event) {
        // Like the account-limits handler, this marks its half as received whether or not the call
        // succeeded.
        mIsProductLimitReceived = true;

        // Successful response
        if (event.isSuccessful()) {
            // Gets min and max value for single top up
            ProductDetailsResponse productDetails = event.getProductDetails();
            // Becomes the floor for both amounts and the starting value for both fields in create
            // mode.
            mMinTopUpAmount = productDetails.getMinValue();
            mMaxSingleTopUpAmount = productDetails.getMaxValue();
        } else {
            // Handle unsuccessful response
            mMinTopUpAmount = 1;
            // Only the minimum gets a fallback value on failure; the single top-up maximum is not
            // assigned here.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }

        setupUI();
    }

    @Subscribe
    public void onSetAutoTopUpResponseReceivedEvent(SetAutoTopUpResponseReceivedEvent event) {
        // Dismisses the dialog that setAutoTopUp showed before sending the request.
        hideLoadingIndicator();

        // Successful response
        if (event.isSuccessful()) {
            // Show success message
            Toast.makeText(this, getResources().getString(R.string.notification_message_auto_top_up_created), Toast.LENGTH_LONG).show();

            // Return to the screen the auto top up was started from
            if (mIsFromSmartCardScreen){
                // The smart-card origin is checked first, then the credit screen; the payment
                // settings screen is the fallback.
                openSmartCardScreen();
            }
            else if (mIsFromCreditScreen){
                openCreditScreen();
            }
            else {
                openPaymentSettings();
            }

        }
        // Unsuccessful response
        else {
            // Handle unsuccessful response
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onRecurringSubscriptionUpdatedEvent(RecurringSubscriptionUpdatedEvent event) {
        // Dismisses the dialog that updateAutoTopUp showed.
        hideLoadingIndicator();

        // Successful response
        if (event.isSuccessful()) {
            // Show success message
            Toast.makeText(this, getResources().getString(R.string.notification_message_auto_top_up_created), Toast.LENGTH_SHORT).show();

            // Return to the screen the auto top up was started from
            if (mIsFromSmartCardScreen){
                openSmartCardScreen();
            }
            else if (mIsFromCreditScreen){
                openCreditScreen();
            }
            else {
                openPaymentSettings();
            }


        }
        // Unsuccessful response
        else {
            // Handle unsuccessful response
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    private void setAutoTopUp() {
        // The dialog is not cancelable and stays up until a response handler dismisses it.
        showLoadingIndicator();
        Map<String, Object> map = new HashMap<>();
        // Boxed as an Integer; the two amounts below go into the map as Double values.
        map.put("savedPaymentMethodId", mSavedPaymentMethodId);
        map.put("minCreditCondition", mMinConditionAmount);
        map.put("recurringAmount", mTopUpAmount);
        // Only the smart-card flow adds the card identifier and the media type; other flows send
        // just the three base fields.
        if (mIsFromSmartCardScreen){ // setting Auto Top Up from the smart card screen
            map.put("identifierId",smartCardPrintedId);
            map.put("mediaType","SMARTCARD");
        }

        UserLoggedInNetworkUtil.getInstance(this).createRecurringSubscription(mAccountNumber, map);
    }

    private void updateAutoTopUp() {
        showLoadingIndicator();
        Map<String, Object> map = new HashMap<>();
        // The payment method comes from the saved subscription, not from the intent's
        // savedPaymentMethodId.
        map.put("savedPaymentMethodId", mSavedRecurringSubscription.getSavedPaymentMethodId());
        map.put("minCreditCondition", mMinConditionAmount);
        map.put("recurringAmount", mTopUpAmount);

        // When editing a linked account's top-up, the request goes to the payee account's number
        // from the saved subscription instead of mAccountNumber.
        if (getIntent().getBooleanExtra("editLinkedAccountAutoTopUp", false)) {
            String linkedAccountNumber = mSavedRecurringSubscription.getPayeeAccount().getAccountNumber();
            UserLoggedInNetworkUtil.getInstance(this).updateRecurringSubscription(linkedAccountNumber, mSavedRecurringSubscription.getId(), map);
        } else {
            UserLoggedInNetworkUtil.getInstance(this).updateRecurringSubscription(mAccountNumber, mSavedRecurringSubscription.getId(), map);
        }
    }

    private void openPaymentSettings() {
        Intent intent = new Intent(this, PaymentSettingsActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing PaymentSettingsActivity in the task keeps
        // its instance and receives the intent through onNewIntent, while the activities above it,
        // this one included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openCreditScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passed to MainActivity as the fragment to open; because of SINGLE_TOP, an existing
        // instance receives it as a new intent.
        intent.putExtra("openFragment", "eWallet");
        startActivity(intent);
    }

    /**
     * CLEAR_TOP without SINGLE_TOP finishes the existing SmartCardActivity and everything above
     * it, this screen included, and starts a new one, whose onCreate loads the cards again.
     */
    private void openSmartCardScreen(){
        Intent intent = new Intent(this, SmartCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Gets the account number from shared preferences
     *
     * @return This method returns the saved account number
     */
    private String getUserAccountNumber() {
        // Gets the SharedPreferences object that points to the default file that is used to store
        // user attributes like the user account number
        SharedPreferences prefs = this.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);

        // Retrieves the value that is saved in the preference "userAccountNumber"
        return prefs.getString("userAccountNumber", "");
    }

    /**
     * Called by both limit handlers; only the second call passes this check, so the views are
     * looked up and listeners attached once.
     */
    private void setupUI() {
        // Check if both account and product limits have been received
        if (mIsAccountLimitReceived && mIsProductLimitReceived) {

            // Gets the views used in the GUI
            findViews();

            // Sets up the event listeners
            setupListeners();

            // Both decrement buttons start disabled, because in create mode both amounts start at
            // the minimum.
            mMinConditionDecrementBtn.setEnabled(false);
            mTopUpAmountDecrementBtn.setEnabled(false);

            // Change GUI of it is a purchase for a linked account
            if (mIsLinkedAccountPurchase) {
                // Fills in and shows the linked account header, which is otherwise left as the
                // layout defines it.
                adjustUiForLinkedAccountPurchase();
            }

            // Get the savedPaymentMethodId from which the rider wants to be recharged
            mSavedPaymentMethodId = getIntent().getIntExtra("savedPaymentMethodId", 0);

            if (mEditRecurringSubscription) {
                // Edit mode requires this parcelable; both amounts are preset from it instead of
                // from the minimum.
                mSavedRecurringSubscription = getIntent().getParcelableExtra("recurringSubscription");
                mMinConditionAmount = mSavedRecurringSubscription.getMinCreditCondition();
                mTopUpAmount = mSavedRecurringSubscription.getRecurringAmount();

                // The decrement button is re-enabled when the saved value is above 1; for example,
                // a saved threshold of 50 makes it active.
                if (mMinConditionAmount > 1) {
                    mMinConditionDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
                    mMinConditionDecrementBtn.setEnabled(true);
                }

                if (mTopUpAmount > 1) {
                    mTopUpAmountDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
                    mTopUpAmountDecrementBtn.setEnabled(true);
                }
            } else {
                // In create mode both fields start at the product minimum, for example 10 and 10.
                mMinConditionAmount = mTopUpAmount = mMinTopUpAmount;
            }

            Log.d("AutoTopUpTest", "setupUI -  mMinTopUpAmount: " + mMinTopUpAmount);
            // setText fires the TextWatchers attached above, which parse the text and run
            // validation, so setupListeners must run before these two lines.
            mMinConditionAmountEt.setText(FormatManager.formatAmount(this, mMinConditionAmount));
            mTopUpAmountEt.setText(FormatManager.formatAmount(this, mTopUpAmount));
        }
    }

    private void adjustUiForLinkedAccountPurchase() {
        // The image is set only when one exists; otherwise the layout's default image stays.
        if (mLinkedAccountUserData.getUserImage() != null) {
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }

        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before any method that touches these fields; setupUI calls it once, once both
     * responses have arrived.
     */
    private void findViews() {
        mMainContainer = findViewById(R.id.set_auto_top_up_main_container);
        mBackBtn = findViewById(R.id.set_auto_top_up_screen_back_btn);
        mLinkedAccountDataContainer = findViewById(R.id.set_auto_top_up_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.set_auto_top_up_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.set_auto_top_up_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.set_auto_top_up_linked_account_rider_type);
        mMinConditionDecrementBtnContainer = findViewById(R.id.set_auto_top_up_min_condition_decrement_btn_container);
        mMinConditionIncrementBtnContainer = findViewById(R.id.set_auto_top_up_min_condition_increment_btn_container);
        mTopUpAmountDecrementBtnContainer = findViewById(R.id.set_auto_top_up_amount_decrement_btn_container);
        mTopUpAmountIncrementBtnContainer = findViewById(R.id.set_auto_top_up_amount_increment_btn_container);
        mMinConditionIncrementBtn = findViewById(R.id.set_auto_top_up_min_condition_increment_btn);
        mMinConditionDecrementBtn = findViewById(R.id.set_auto_top_up_min_condition_decrement_btn);
        mMinConditionAmountEt = findViewById(R.id.set_auto_top_up_min_condition_amount_et);
        mTopUpAmountIncrementBtn = findViewById(R.id.set_auto_top_up_amount_increment_btn);
        mTopUpAmountDecrementBtn = findViewById(R.id.set_auto_top_up_amount_decrement_btn);
        mTopUpAmountEt = findViewById(R.id.set_auto_top_up_amount_et);
        mMinConditionAmountInfoTv = findViewById(R.id.set_auto_top_up_min_condition_info_tv);
        mTopUpAmountInfoTv = findViewById(R.id.set_auto_top_up_amount_info_tv);
        mConfirmBtnContainer = findViewById(R.id.set_auto_top_up_confirm_btn_container);
        mConfirmBtn = findViewById(R.id.set_auto_top_up_confirm_btn);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mMinConditionIncrementBtn.setOnClickListener(this);
        mMinConditionDecrementBtn.setOnClickListener(this);
        mTopUpAmountIncrementBtn.setOnClickListener(this);
        mTopUpAmountDecrementBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        // Fires for every change, including the setText calls made by the steppers and setupUI, so
        // validation follows every change to the amount.
        mMinConditionAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is skipped and the previous amount is kept, so the button states
                // stay as they were.
                String value = editable.toString();
                // Ignore empty input
                if (!value.isEmpty()) {
                    // A comma is turned into a dot, so "12,5" parses as 12.5; "1,234,5" becomes
                    // "1.234.5" and goes to the catch branch.
                    try { // parse the Et value as double (comma accepted as decimal separator) and validate it
                        if (value.contains(",")) {
                            String formattedValue = value.replace(",", ".");
                            mMinConditionAmount = Double.parseDouble(formattedValue);
                        } else {
                            mMinConditionAmount = Double.parseDouble(value);
                        }

                        Log.d("AutoTopUpTest", "afterTextChanged -  mMinConditionAmount: " + mMinConditionAmount);
                        Log.d("AutoTopUpTest", "afterTextChanged -  mMinTopUpAmount: " + mMinTopUpAmount);
                        // Parsing happens first so that validation sees the new value.
                        validateMinConditionAmount();
                    } catch (NumberFormatException ex) {
                        // Unparsable text such as "1.2.3" leaves the previous amount in place, so
                        // confirm is disabled until the text parses again.
                        disableBuyBtn();
                        // Shows the raw exception message as a short toast.
                        Toast.makeText(SetAutoTopUpActivity.this, "NumberFormatException: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same parse and validate flow as the threshold watcher, applied to the recurring amount.
        mTopUpAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                // Ignore empty input
                if (!value.isEmpty()) {
                    try { // parse the Et value as double (comma accepted as decimal separator) and validate it
                        if (value.contains(",")) {
                            String formattedValue = value.replace(",", ".");
                            mTopUpAmount = Double.parseDouble(formattedValue);
                        } else {
                            mTopUpAmount = Double.parseDouble(value);
                        }

                        // Keeps the top-up buttons and label consistent with the newly parsed
                        // value.
                        validateTopUpAmount();
                    } catch (NumberFormatException ex) {
                        disableBuyBtn();
                        Toast.makeText(SetAutoTopUpActivity.this, "NumberFormatException: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private void showAutoTopUpConfirmationScreen() {
        AutoTopUpConfirmationFragment confirmationFragment = new AutoTopUpConfirmationFragment();
        // Passes the text as displayed, formatted, rather than the parsed double.
        confirmationFragment.amount = mTopUpAmountEt.getText().toString();
        confirmationFragment.isFromSmartCardScreen = mIsFromSmartCardScreen;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding the transaction to the back stack lets Back remove the fragment and return to
        // this screen with the amounts unchanged.
        fragmentTransaction.replace(R.id.autoTopUpFrameContainer, confirmationFragment).addToBackStack(null).commit();
    }

    /**
     * The order of the checks matters: below minimum, then exactly the minimum, then above the
     * single maximum, then above the headroom, then exactly the headroom, and otherwise in range.
     * For example, with min 10, single max 300 and headroom 380, the value 350 takes the third
     * branch: the label shows 300, increment is turned off and confirm is off.
     */
    private void validateMinConditionAmount() {

        if (mMinConditionAmount < mMinTopUpAmount) {
            showMinConditionAmountUnderLimitInfoLabel();
            disableMinConditionDecrementBtn();
            enableMinConditionIncrementBtn();
            disableBuyBtn();
        } else if (mMinConditionAmount == mMinTopUpAmount && mMinConditionAmount <= mMaxTopUpAmount) {
            removeMinConditionAmountInfoLabel();
            disableMinConditionDecrementBtn();
            enableMinConditionIncrementBtn();
            enableBuyBtn();
        } else if (mMinConditionAmount > mMaxSingleTopUpAmount) {
            showMinConditionAmountOverLimitInfoLabel(mMaxSingleTopUpAmount);
            disableMinConditionIncrementBtn();
            enableMinConditionDecrementBtn();
            disableBuyBtn();
        } else if (mMinConditionAmount > mMaxTopUpAmount) {
            showMinConditionAmountOverLimitInfoLabel(mMaxTopUpAmount);
            disableMinConditionIncrementBtn();
            enableMinConditionDecrementBtn();
            disableBuyBtn();
        } else if (mMinConditionAmount == mMaxTopUpAmount) {
            removeMinConditionAmountInfoLabel();
            disableMinConditionIncrementBtn();
            enableMinConditionDecrementBtn();
            enableBuyBtn();
        } else {
            removeMinConditionAmountInfoLabel();
            enableMinConditionDecrementBtn();
            enableMinConditionIncrementBtn();
            enableBuyBtn();
        }
    }

    /**
     * Follows the same branch order as validateMinConditionAmount.
     */
    private void validateTopUpAmount() {
        if (mTopUpAmount < mMinTopUpAmount) {
            showTopUpAmountUnderLimitInfoLabel();
            disableTopUpDecrementBtn();
            enableTopUpIncrementBtn();
            disableBuyBtn();
        } else if (mTopUpAmount == mMinTopUpAmount) {
            removeTopUpAmountInfoLabel();
            disableTopUpDecrementBtn();
            enableTopUpIncrementBtn();
            enableBuyBtn();
        } else if (mTopUpAmount > mMaxSingleTopUpAmount) {
            showTopUpAmountOverLimitInfoLabel(mMaxSingleTopUpAmount);
            disableTopUpIncrementBtn();
            enableTopUpDecrementBtn();
            disableBuyBtn();
        } else if (mTopUpAmount > mMaxTopUpAmount) {
            showTopUpAmountOverLimitInfoLabel(mMaxTopUpAmount);
            disableTopUpIncrementBtn();
            enableTopUpDecrementBtn();
            disableBuyBtn();
        } else if (mTopUpAmount == mMaxTopUpAmount) {
            removeTopUpAmountInfoLabel();
            disableTopUpIncrementBtn();
            enableTopUpDecrementBtn();
            enableBuyBtn();
        } else {
            removeTopUpAmountInfoLabel();
            enableTopUpDecrementBtn();
            enableTopUpIncrementBtn();
            enableBuyBtn();
        }
    }

    /**
     * Adds 1 and clamps only against the headroom; the single maximum is left to validation, which
     * runs inside setText. For example, with headroom 380, 379.5 becomes 380.5 and is clamped to
     * 380.
     */
    public void incrementMinConditionAmount() {
        mMinConditionAmount += 1;
        mMinConditionAmountEt.setText(FormatManager.formatAmount(this, mMinConditionAmount));

        // setText has already run validation by this point, so these button calls override
        // whatever state it set.
        if (mMinConditionAmount == mMaxTopUpAmount) {
            disableMinConditionIncrementBtn();
        } else if (mMinConditionAmount > mMaxTopUpAmount) {
            mMinConditionAmount = mMaxTopUpAmount;
            mMinConditionAmountEt.setText(FormatManager.formatAmount(this, mMinConditionAmount));
            disableMinConditionIncrementBtn();
        }

        // Once the value is above the minimum, the decrement button is enabled again.
        if (mMinConditionAmount > mMinTopUpAmount) {
            enableMinConditionDecrementBtn();
        }
    }

    /**
     * Subtracts 1 with no lower clamp, relying on the decrement button being disabled at the
     * minimum. With min 10, 10.5 becomes 9.5, and validation disables decrement through the
     * below-minimum branch.
     */
    public void decrementMinConditionAmount() {
        mMinConditionAmount -= 1;
        mMinConditionAmountEt.setText(FormatManager.formatAmount(this, mMinConditionAmount));

        // Uses exact equality, so only whole steps that land on the minimum match here.
        if (mMinConditionAmount == mMinTopUpAmount) {
            disableMinConditionDecrementBtn();
        }

        // Stepping down below the headroom re-enables increment.
        if (mMinConditionAmount < mMaxTopUpAmount) {
            enableMinConditionIncrementBtn();
        }
    }

    /**
     * Same step and clamp logic as incrementMinConditionAmount, applied to the recurring amount.
     */
    public void incrementTopUpAmount() {
        mTopUpAmount += 1;
        mTopUpAmountEt.setText(FormatManager.formatAmount(this, mTopUpAmount));

        if (mTopUpAmount == mMaxTopUpAmount) {
            disableTopUpIncrementBtn();
        } else if (mTopUpAmount > mMaxTopUpAmount) {
            mTopUpAmount = mMaxTopUpAmount;
            mTopUpAmountEt.setText(FormatManager.formatAmount(this, mTopUpAmount));
            disableTopUpIncrementBtn();
        }

        if (mTopUpAmount > mMinTopUpAmount) {
            enableTopUpDecrementBtn();
        }
    }

    /**
     * Same as decrementMinConditionAmount: no lower clamp, relying on the disabled button at the
     * minimum.
     */
    public void decrementTopUpAmount() {
        mTopUpAmount -= 1;
        mTopUpAmountEt.setText(FormatManager.formatAmount(this, mTopUpAmount));

        if (mTopUpAmount == mMinTopUpAmount) {
            disableTopUpDecrementBtn();
        }
        if (mTopUpAmount < mMaxTopUpAmount) {
            enableTopUpIncrementBtn();
        }
    }

    private void showMinConditionAmountOverLimitInfoLabel(double maxTopUpLimit) {
        // The limit is passed as the format argument of the string resource.
        mMinConditionAmountInfoTv.setText(getResources().getString(R.string.top_up_amount_value_to_large_info_label, maxTopUpLimit));
        mMinConditionAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void showMinConditionAmountUnderLimitInfoLabel() {
        // Shows the product minimum as the lower bound in the label.
        mMinConditionAmountInfoTv.setText(getResources().getString(R.string.top_up_amount_value_to_small_info_label, mMinTopUpAmount));
        mMinConditionAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void removeMinConditionAmountInfoLabel() {
        // GONE also removes the label's layout space.
        if (mMinConditionAmountInfoTv.getVisibility() == View.VISIBLE) {
            mMinConditionAmountInfoTv.setVisibility(View.GONE);
        }
    }

    private void showTopUpAmountOverLimitInfoLabel(double maxTopUpLimit) {
        mTopUpAmountInfoTv.setText(getResources().getString(R.string.top_up_amount_value_to_large_info_label, maxTopUpLimit));
        mTopUpAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void showTopUpAmountUnderLimitInfoLabel() {
        mTopUpAmountInfoTv.setText(getResources().getString(R.string.top_up_amount_value_to_small_info_label, mMinTopUpAmount));
        mTopUpAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void removeTopUpAmountInfoLabel() {
        if (mTopUpAmountInfoTv.getVisibility() == View.VISIBLE) {
            mTopUpAmountInfoTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each enable and disable helper changes both the container's drawable and the inner view's
     * enabled state; the click listener sits on the inner view.
     */
    private void disableMinConditionIncrementBtn() {
        mMinConditionIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
        mMinConditionIncrementBtn.setEnabled(false);
    }

    private void enableMinConditionIncrementBtn() {
        mMinConditionIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
        mMinConditionIncrementBtn.setEnabled(true);
    }

    private void disableMinConditionDecrementBtn() {
        mMinConditionDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
        mMinConditionDecrementBtn.setEnabled(false);
    }

    private void enableMinConditionDecrementBtn() {
        mMinConditionDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
        mMinConditionDecrementBtn.setEnabled(true);
    }

    private void disableTopUpIncrementBtn() {
        mTopUpAmountIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
        mTopUpAmountIncrementBtn.setEnabled(false);
    }

    private void enableTopUpIncrementBtn() {
        mTopUpAmountIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
        mTopUpAmountIncrementBtn.setEnabled(true);
    }

    private void disableTopUpDecrementBtn() {
        mTopUpAmountDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
        mTopUpAmountDecrementBtn.setEnabled(false);
    }

    private void enableTopUpDecrementBtn() {
        mTopUpAmountDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
        mTopUpAmountDecrementBtn.setEnabled(true);
    }

    private void disableBuyBtn() {
        // Greys out the container and disables the view that carries the click listener.
        mConfirmBtnContainer.setBackgroundColor(getResources().getColor(R.color.nav_icon_inactive_color));
        mConfirmBtn.setEnabled(false);
    }

    private void enableBuyBtn() {
        // Rechecks both amounts, so a valid field cannot turn confirm on while the other is out of
        // range. For example, a threshold of 50 is valid, but a top-up of 5 with min 10 keeps
        // confirm off.
        if (!isAmountWithinLimits(mMinConditionAmount) || !isAmountWithinLimits(mTopUpAmount)) {
            disableBuyBtn();
            return;
        }
        mConfirmBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
        mConfirmBtn.setEnabled(true);
    }

    private boolean isAmountWithinLimits(double amount) {
        // All bounds are inclusive, and an amount must satisfy the minimum, the single maximum and
        // the headroom.
        return amount >= mMinTopUpAmount && amount <= mMaxSingleTopUpAmount && amount <= mMaxTopUpAmount;
    }

    /**
     * Shows the loading indicator
     */
    private void showLoadingIndicator() {

        // Uses the LoadingIndicator style with a custom layout.
        AlertDialog.Builder loadingAlertBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        loadingAlertBuilder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so Back cannot dismiss the dialog while a request is pending.
        loadingAlertBuilder.setCancelable(false);

        // A new dialog is built on every call and replaces the field.
        mLoadingIndicator = loadingAlertBuilder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // Dismisses the dialog most recently stored by showLoadingIndicator.
        mLoadingIndicator.dismiss();
    }
}
