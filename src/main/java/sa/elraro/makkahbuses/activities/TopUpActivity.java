/*
 * Lets the user pick a stored-value top-up amount for their own account or a linked account, then
 * passes it on to payment method selection. onCreate reads the account data from the CartFactory
 * singleton, builds the screen, shows a blocking loading dialog and requests product details. The
 * EventBus handler stores the min and max prices and calls setupUI again, which resets the amount
 * to the minimum and closes the dialog. The amount field, the plus and minus buttons and
 * validateTopUpAmount share mTopUpAmount and the two limits, and enable or disable the step
 * buttons and the next button. Tapping next writes the amount into CartFactory and opens
 * SelectPaymentMethodActivity.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.ProductDetailsReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.ProductDetailsResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;

public class TopUpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;
    private EditText mTopUpAmountEt;
    private ImageView mIncrementTopUpAmountBtn;
    private ImageView mDecrementTopUpAmountBtn;
    private FrameLayout mDecrementTopUpAmountBtnContainer;
    private FrameLayout mIncrementTopUpAmountBtnContainer;
    private TextView mTopUpAmountInfoTv;
    private FrameLayout mNextBtnContainer;
    private LinearLayout mNextBtn;


    private AlertDialog mLoadingIndicator;

    private String mNumberFormat;

    private double mAccountStoredValue;

    private String mAccountNumber;

    /**
     * Current amount, written by setupUI, the step buttons and the text watcher, and read by
     * validateTopUpAmount and the next button.
     */
    private double mTopUpAmount;
    /**
     * Both limits stay at 0.0 until a product details event fills them, so the first setupUI pass
     * in onCreate works with both at zero.
     */
    private double mMaxTopUpAmount;
    private double mMinTopUpAmount;

    /**
     * Set once in initPaymentDataValues from CartFactory. It decides whose account number goes
     * into the product request and whether the linked account card is filled in.
     */
    private boolean mIsLinkedAccountPayment;
    private LinkedAccountSpinnerData mLinkedAccountUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        // Account data must be read before the request below, because mAccountNumber is its second
        // argument.
        initPaymentDataValues();

        // Runs before the dialog exists, so its hideLoadingIndicator call finds a null field and
        // does nothing; it also binds the views the event handler will update.
        setupUI();

        showLoadingIndicator();
        // The dialog stays up until setupUI runs again from onProductDetailsReceivedEvent.
        UserLoggedInNetworkUtil.getInstance(this).getProductDetails("StoredValueRelative", mAccountNumber);
    }

    @Override
    public void onClick(View v) {
        int clickedViewResId = v.getId();
        if (clickedViewResId == R.id.top_up_screen_back_btn) {
            onBackPressed();
        } else if (clickedViewResId == R.id.top_up_amount_increment_btn) {
            incrementTopUpAmount();
        } else if (clickedViewResId == R.id.top_up_amount_decrement_btn) {
            decrementTopUpAmount();
        } else if (clickedViewResId == R.id.top_up_screen_next_btn) {
            // The amount travels through the CartFactory singleton rather than as an intent extra,
            // so it is stored before the next screen is started.
            Intent getPaymentMethodIntent = new Intent(this, SelectPaymentMethodActivity.class);
            CartFactory.getInstance().setPrice(mTopUpAmount);
            startActivity(getPaymentMethodIntent);
        }
    }

    /**
     * EventBus handler. On success both limits come from the response; in either case setupUI then
     * rebuilds the screen and resets the amount to the current minimum.
     */
    @Subscribe
    public void onProductDetailsReceivedEvent(ProductDetailsReceivedEvent event) {
        if (event.isSuccessful()) {
            ProductDetailsResponse productDetails = event.getProductDetails();
            mMinTopUpAmount = productDetails.getMinPrice();
            mMaxTopUpAmount = productDetails.getMaxPrice();
        } else {
            // Only the minimum gets a fallback of 1.0 and the maximum keeps the value it already
            // holds, while Tools.handleUnsuccessfulResponse reports the error code and message.
            mMinTopUpAmount = 1.0;
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }

        setupUI();
    }

    private void setupUI() {
        // Looks up views and attaches listeners on every call; this method runs once from onCreate
        // and again from the event handler.
        findViews();
        setupListeners();

        if (mIsLinkedAccountPayment) {
            adjustUiForLinkedAccountPurchase();
        }

        // Starts at the minimum, which is why decrement begins disabled. setText also fires the
        // text watcher, which parses the formatted text and runs validateTopUpAmount.
        mTopUpAmount = mMinTopUpAmount;
        mTopUpAmountEt.setText(FormatManager.formatAmount(this, mTopUpAmount));
        mDecrementTopUpAmountBtn.setEnabled(false);

        // Closes the blocking dialog. The null check inside matters because the first call comes
        // before showLoadingIndicator.
        hideLoadingIndicator();
    }

    private void initPaymentDataValues() {
        mIsLinkedAccountPayment = CartFactory.getInstance().isLinkedAccountPayment();
        if (mIsLinkedAccountPayment) {
            mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();
            mAccountNumber = mLinkedAccountUserData.getAccountNumber();
            mAccountStoredValue = mLinkedAccountUserData.getStoredValue();
        } else {
            mAccountNumber = getUserAccountNumber();
            mAccountStoredValue = CartFactory.getInstance().getUserStoredValue();
        }
    }

    private String getUserAccountNumber() {
        // Returns an empty string when the key was never stored in the SharePrefDefault
        // preferences.
        return getSharedPreferences("SharePrefDefault", MODE_PRIVATE).getString("userAccountNumber", "");
    }

    private void adjustUiForLinkedAccountPurchase() {
        // The image is decoded with Tools.decompressImage only when one is present; otherwise the
        // view keeps whatever image it already shows.
        if (null != mLinkedAccountUserData.getUserImage()) {
            Bitmap compressedImage = Tools.decompressImage(mLinkedAccountUserData.getUserImage());
            mLinkedAccountImage.setImageBitmap(compressedImage);
        }

        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        // The card is made visible only on the linked account path.
        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.top_up_screen_back_btn);
        mLinkedAccountDataContainer = findViewById(R.id.top_up_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.top_up_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.top_up_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.top_up_linked_account_rider_type);
        mTopUpAmountEt = findViewById(R.id.top_up_amount_et);
        mIncrementTopUpAmountBtn = findViewById(R.id.top_up_amount_increment_btn);
        mDecrementTopUpAmountBtn = findViewById(R.id.top_up_amount_decrement_btn);
        mDecrementTopUpAmountBtnContainer = findViewById(R.id.top_up_amount_decrement_btn_container);
        mIncrementTopUpAmountBtnContainer = findViewById(R.id.top_up_amount_increment_btn_container);
        mTopUpAmountInfoTv = findViewById(R.id.top_up_amount_info_tv);
        mNextBtnContainer = findViewById(R.id.top_up_screen_next_btn_container);
        mNextBtn = findViewById(R.id.top_up_screen_next_btn);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mIncrementTopUpAmountBtn.setOnClickListener(this);
        mDecrementTopUpAmountBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mTopUpAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String topUpAmountStr = s.toString();

                // An empty field leaves mTopUpAmount and the buttons unchanged, so clearing the
                // text keeps the last parsed amount.
                if (!topUpAmountStr.isEmpty()) {
                    try {
                        if (topUpAmountStr.contains(",")) {
                            /*
                            Amount strings such as "2,91" needs to be
                            converted to "2.91" to be accepted
                            from Double type
                            */
                            String decimalDottedAmount = topUpAmountStr.replace(",", ".");
                            mTopUpAmount = Double.parseDouble(decimalDottedAmount);
                        } else {
                            mTopUpAmount = Double.parseDouble(topUpAmountStr);
                        }

                        validateTopUpAmount();
                    } catch (NumberFormatException exception) {
                        disableBuyBtn();
                        Toast.makeText(TopUpActivity.this.getBaseContext(),
                                "NumberFormatException: " + exception.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Branches are checked in order: above max, equal to max, below min, equal to min, in between.
     * With min 10 and max 500, 600 shows the over-limit label and disables increment and next. 500
     * disables only increment. 5 shows the under-limit label and disables decrement and next. 10
     * disables only decrement, and 50 enables all three. Equality is exact double comparison.
     */
    private void validateTopUpAmount() {
        if (mTopUpAmount > mMaxTopUpAmount) {
            Log.d("TopUpLimitTest", "mTopUpAmount > mMaxTopUpAmount");
            showTopUpAmountOverLimitInfoLabel(mMaxTopUpAmount);
            disableAmountIncrementBtn();
            enableAmountDecrementBtn();
            disableBuyBtn();
        } else if (mTopUpAmount == mMaxTopUpAmount) {
            removeTopUpAmountInfoLabel();
            disableAmountIncrementBtn();
            enableAmountDecrementBtn();
            enableBuyBtn();
        } else if (mTopUpAmount < mMinTopUpAmount) {
            showTopUpAmountUnderLimitInfoLabel();
            disableAmountDecrementBtn();
            enableAmountIncrementBtn();
            disableBuyBtn();
        } else if (mTopUpAmount == mMinTopUpAmount) {
            removeTopUpAmountInfoLabel();
            disableAmountDecrementBtn();
            enableAmountIncrementBtn();
            enableBuyBtn();
        } else {
            removeTopUpAmountInfoLabel();
            enableAmountDecrementBtn();
            enableAmountIncrementBtn();
            enableBuyBtn();
        }
    }

    /**
     * Adds 1 and clamps to the maximum. With max 500 and amount 499.5, the sum 500.5 exceeds max,
     * so it becomes 500 and increment is disabled. Each setText here also fires the text watcher.
     */
    public void incrementTopUpAmount() {
        ++mTopUpAmount;

        mTopUpAmountEt.setText(FormatManager.formatAmount(this,mTopUpAmount));

        if (mTopUpAmount == mMaxTopUpAmount) {
            disableAmountIncrementBtn();
        } else if (mTopUpAmount > mMaxTopUpAmount) {
            mTopUpAmount = mMaxTopUpAmount;
            mTopUpAmountEt.setText(FormatManager.formatAmount(this,mTopUpAmount));
            disableAmountIncrementBtn();
        }

        // Turns decrement on once the amount is above the minimum, e.g. 10 going to 11 with min
        // 10.
        if (mTopUpAmount > mMinTopUpAmount) {
            enableAmountDecrementBtn();
        }
    }

    /**
     * Subtracts 1. Decrement is disabled only when the result equals the minimum exactly, e.g. 11
     * going to 10 with min 10.
     */
    public void decrementTopUpAmount() {
        --mTopUpAmount;
        mTopUpAmountEt.setText(FormatManager.formatAmount(this,mTopUpAmount));

        if (mTopUpAmount == mMinTopUpAmount) {
            disableAmountDecrementBtn();
        }

        // Any amount under the maximum turns increment back on; after a clamp at 500, a step down
        // to 499 re-enables it.
        if (mTopUpAmount < mMaxTopUpAmount) {
            enableAmountIncrementBtn();
        }
    }

    private void showTopUpAmountOverLimitInfoLabel(double maxTopUpAmount) {
        // The maximum is passed as the format argument of the string resource.
        mTopUpAmountInfoTv.setText(
                getResources().getString(R.string.top_up_amount_value_to_large_info_label, maxTopUpAmount));
        mTopUpAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void showTopUpAmountUnderLimitInfoLabel() {
        mTopUpAmountInfoTv.setText(
                getResources().getString(R.string.top_up_amount_value_to_small_info_label, mMinTopUpAmount));
        mTopUpAmountInfoTv.setVisibility(View.VISIBLE);
    }

    private void removeTopUpAmountInfoLabel() {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        if (mTopUpAmountInfoTv.getVisibility() == View.VISIBLE) {
            mTopUpAmountInfoTv.setVisibility(View.GONE);
        }
    }

    private void disableAmountIncrementBtn() {
        // Each step-button helper swaps the container background drawable and sets the button's
        // enabled state together, so look and clickability stay in step.
        mIncrementTopUpAmountBtnContainer.setBackground(
                getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
        mIncrementTopUpAmountBtn.setEnabled(false);
    }

    private void enableAmountIncrementBtn() {
        mIncrementTopUpAmountBtnContainer.setBackground(
                getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
        mIncrementTopUpAmountBtn.setEnabled(true);
    }

    private void disableAmountDecrementBtn() {
        mDecrementTopUpAmountBtnContainer.setBackground(
                getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
        mDecrementTopUpAmountBtn.setEnabled(false);
    }

    private void enableAmountDecrementBtn() {
        mDecrementTopUpAmountBtnContainer.setBackground(
                getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
        mDecrementTopUpAmountBtn.setEnabled(true);
    }

    private void disableBuyBtn() {
        // The next button follows the same pattern, using a background color on its container
        // instead of a drawable.
        mNextBtnContainer.setBackgroundColor(getResources().getColor(R.color.nav_icon_inactive_color));
        mNextBtn.setEnabled(false);
    }

    private void enableBuyBtn() {
        mNextBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
        mNextBtn.setEnabled(true);
    }


    private void showLoadingIndicator() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        dialogBuilder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so back presses and outside taps cannot close it; only
        // hideLoadingIndicator dismisses it.
        dialogBuilder.setCancelable(false);
        mLoadingIndicator = dialogBuilder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // Dismisses only a dialog that exists and is currently showing.
        if (null != mLoadingIndicator && mLoadingIndicator.isShowing()) {
            mLoadingIndicator.dismiss();
        }
    }
}
