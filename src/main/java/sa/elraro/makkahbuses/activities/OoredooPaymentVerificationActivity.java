/*
 * Collects a one-time code sent to the user's phone and uses it to complete one of three payments,
 * chosen by the "paymentType" extra: a wallet top-up, a ticket purchase or a penalty payment.
 * onCreate reads the intent extras, requests the code through UserLoggedInNetworkUtil and then
 * builds the screen. The code-response handler stores the transaction UUID that later requests
 * carry. Text in the fourth code field assembles the code in formatActivationCode, and
 * sendActivationCode hands it to the request builder for the payment type; each builder shows a
 * blocking loading dialog. The payment-response handler then either schedules a delayed move to
 * the result screen or hides the dialog and reports the error.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.eventbus.OoredooPaymentResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OoredooSendOtpResponseReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.Tools;

/**
 * Fields hold the parsed intent extras, the digit typed in each code field and the transaction
 * UUID. They are filled by onCreate, the text watchers and the code-response event, and read by
 * the request builders.
 */
public class OoredooPaymentVerificationActivity extends BaseActivity {

    /**
     * Milliseconds the resend button stays disabled after a tap; 30000 ms matches the 30 seconds
     * quoted in the resend toast.
     */
    private final static int RESEND_CODE_DELAY = 30000; // 30 seconds

    private ImageView mBackBtn;
    private LinearLayout mVerifyPhoneNumberContainer;
    private TextView mPhoneNumberInfoLabel;
    private ImageView mActivationCodeVerifiedIcon;
    private EditText mVerificationCodeFieldFirst;
    private EditText mVerificationCodeFieldSecond;
    private EditText mVerificationCodeFieldThird;
    private EditText mVerificationCodeFieldFourth;

    /**
     * Each digit string holds its field's text, or null while that field does not hold exactly one
     * character (at least one for the fourth field); formatActivationCode needs all four to be
     * non-null.
     */
    private String mVerificationCodeFirstNumber;
    private String mVerificationCodeSecondNumber;
    private String mVerificationCodeThirdNumber;
    private String mVerificationCodeFourthNumber;
    /**
     * The four digits joined together, or null when any is missing; sendActivationCode treats null
     * as a missing number.
     */
    private String mActivationCode;
    private TextView mResendActivationCodeBtn;

    private String mUserPhoneNumber;
    private String mPaymentType;
    /**
     * Saved payment method read from "savedPaymentMethodId", 0 when the extra is absent; it is
     * sent on non-ad-hoc top-ups and penalties and inside every ticket payload.
     */
    private long mPaymentMethodId;
    /**
     * Amount charged: the "topUpAmount" extra for top-ups, otherwise the price of the parcelled
     * ticket or penalty data; it is also sent with every code request.
     */
    private double mAmount;
    private AlertDialog mLoadingIndicator;
    private boolean mIsAnonymousPurchase;
    /**
     * Read from shared preferences only on the non-anonymous path, so it stays null for anonymous
     * purchases.
     */
    private String mAccountShortId;
    private BuyTicketData mBuyTicketData;
    private UserPenaltiesResponse mPenaltyData;
    private String mUserPhoneNumberForUI;
    private boolean mIsLinkedAccountPurchase;
    /**
     * Locale and currency are given fixed values in setupUI, which runs before any code can be
     * typed, so every request built later carries them.
     */
    private String mLocale;
    private String mCurrency;

    /**
     * Filled from the code response and null until that event arrives, so a code submitted before
     * then sends a null transactionUuid.
     */
    private String mTransactionUuid;
    private boolean mIsAdHocPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ooredoo_payment_verification);
        // Each flag defaults to false, and the method id defaults to 0, when the caller leaves
        // that extra out.
        mIsAnonymousPurchase = getIntent().getBooleanExtra("isAnonymousPurchase", false);
        mIsLinkedAccountPurchase = getIntent().getBooleanExtra("isLinkedAccount", false);
        mIsAdHocPurchase = getIntent().getBooleanExtra("isAdHocPurchase", false);
        mPaymentMethodId = getIntent().getLongExtra("savedPaymentMethodId", 0);
        mPaymentType = getIntent().getStringExtra("paymentType");

        // With no "paymentType" extra, no code is requested and setupUI never runs, so the views
        // get no listeners and nothing can be submitted.
        if (mPaymentType != null) {
            if (mPaymentType.equalsIgnoreCase("topUp")) {
                mUserPhoneNumber = getIntent().getStringExtra("PhoneNumber");
                mAmount = getIntent().getDoubleExtra("topUpAmount", 0);
            } else if (mPaymentType.equalsIgnoreCase("buyTicket")) {
                mUserPhoneNumber = getIntent().getStringExtra("PhoneNumber");
                // For buyTicket and payPenalty the parcelable extra must be present, because its
                // price is read straight away.
                mBuyTicketData = getIntent().getParcelableExtra("ticketData");
                mAmount = mBuyTicketData.getPrice();
            } else if (mPaymentType.equalsIgnoreCase("payPenalty")) {
                mUserPhoneNumber = getIntent().getStringExtra("PhoneNumber");
                mPenaltyData = getIntent().getParcelableExtra("penaltyData");
                mAmount = mPenaltyData.getPrice();
            }

            // The code is requested before the UI is built. Anonymous requests carry only the
            // phone and amount; the others first read the account id from preferences.
            if (mIsAnonymousPurchase) {
                UserLoggedInNetworkUtil.getInstance(this).sendOoreddooOtpAnonymous(mUserPhoneNumber, mAmount);
            } else {
                mAccountShortId = getUserAfcShortId();
                UserLoggedInNetworkUtil.getInstance(this).sendOoreddooOtp(mAccountShortId, mUserPhoneNumber, mAmount);
            }
            setupUI();
        }
    }

    /**
     * Receives the outcome of a code request sent by onCreate or the resend button. Each success
     * overwrites mTransactionUuid, so a submit carries the transaction of the latest successful
     * request.
     */
    @Subscribe
    public void onOoredooSendOtpResponseReceivedEvent(OoredooSendOtpResponseReceivedEvent event) {
        if (event.isSuccessful()) {
            mTransactionUuid = event.getOoredooOtpResponse().getResponseData().getTransactionUuid();
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * On success the loading dialog stays up and is dismissed by the delayed navigation 3000 ms
     * later; on failure it is dismissed at once so the user can retry. The type is compared
     * ignoring case, as in onCreate.
     */
    @Subscribe
    public void onOoredooPaymentResponseReceivedEvent(OoredooPaymentResponseReceivedEvent event) {
        if (event.isSuccessful()) {
            if (mPaymentType.equalsIgnoreCase("topUp")) {
                openCreditScreenWithDelay(3000);
            } else if (mPaymentType.equalsIgnoreCase("buyTicket")) {
                openTicketsScreenWithDelay(3000);
            } else if (mPaymentType.equalsIgnoreCase("payPenalty")) {
                openPenaltyScreenWithDelay(3000);
            }
        } else {
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * Called from the fourth field's watcher. Only ticket purchases choose between an ad-hoc and a
     * saved-method builder here; topUp and payPenalty check mIsAdHocPurchase themselves.
     */
    private void sendActivationCode() {
        formatActivationCode();
        if (mActivationCode != null) {
            if (mPaymentType.equalsIgnoreCase("topUp")) {
                topUp();
            } else if (mPaymentType.equalsIgnoreCase("buyTicket")) {
                if (mIsAdHocPurchase) {
                    buyTicketAdHoc();
                } else {
                    buyTicket();
                }
            } else if (mPaymentType.equalsIgnoreCase("payPenalty")) {
                payPenalty();
            }
        } else {
            // Reached when any of the first three fields does not hold exactly one character, for
            // example when the second field was cleared before the fourth was typed.
            Toast.makeText(this,
                    "Missing number",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds an account request and a separate code map. For a linked account the linked id is
     * charged while the stored id stays the owner. The amount is sent as text, so 50.0 becomes
     * "50.0".
     */
    private void topUp() {
        Map<String, Object> request = new HashMap<>();
        request.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase) {
            request.put("accountShortId", getIntent().getStringExtra("linkedAccountAfcShortId"));
        } else {
            request.put("accountShortId", mAccountShortId);
        }

        request.put("amount", String.valueOf(mAmount));
        request.put("locale", mLocale);
        request.put("currency", mCurrency);

        Map<String, String> ooredooRequest = new HashMap<>();
        ooredooRequest.put("phoneNumber", mUserPhoneNumber);
        ooredooRequest.put("otp", mActivationCode);

        // Shown before the network call so the user can't act until the payment-response handler
        // dismisses it.
        showLoadingIndicator();

        // Ad-hoc payments send the transaction UUID and amount with the code instead of a saved
        // method id; the other path adds paymentMethodId to the account request.
        if (mIsAdHocPurchase) {
            ooredooRequest.put("transactionUuid", mTransactionUuid);
            ooredooRequest.put("amount", String.valueOf(mAmount));
            UserLoggedInNetworkUtil.getInstance(this).topUpOoredooAdHoc(request, ooredooRequest);
        } else {
            request.put("paymentMethodId", mPaymentMethodId);
            UserLoggedInNetworkUtil.getInstance(this).topUpOoredoo(request, ooredooRequest);
        }
    }

    /**
     * Same shape as topUp, except the account request names the penalty by its id instead of an
     * amount; the amount appears only in the ad-hoc code map.
     */
    private void payPenalty() {
        Map<String, Object> request = new HashMap<>();
        request.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase) {
            request.put("accountShortId", getIntent().getStringExtra("linkedAccountAfcShortId"));
        } else {
            request.put("accountShortId", mAccountShortId);
        }

        request.put("penaltyId", mPenaltyData.getId());
        request.put("locale", mLocale);
        request.put("currency", mCurrency);

        Map<String, String> ooredooRequest = new HashMap<>();
        ooredooRequest.put("phoneNumber", mUserPhoneNumber);
        ooredooRequest.put("otp", mActivationCode);

        showLoadingIndicator();

        if (mIsAdHocPurchase) {
            ooredooRequest.put("transactionUuid", mTransactionUuid);
            ooredooRequest.put("amount", String.valueOf(mAmount));
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyOoredooAdHoc(request, ooredooRequest);
        } else {
            request.put("paymentMethodId", mPaymentMethodId);
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyOoredoo(request, ooredooRequest);
        }
    }

    /**
     * Saved-method purchase: the account id comes from the ticket data, not from preferences, and
     * the full ticket details travel nested as "payload" inside the code map.
     */
    private void buyTicket() {
        Map<String, Object> request = new HashMap<>();
        request.put("accountShortId", mBuyTicketData.getOwnerAccountShortId());
        request.put("paymentMethodId", mPaymentMethodId);
        request.put("locale", mLocale);
        request.put("currency", mCurrency);

        // A luggage id of 0 means no luggage on that leg and is left out, so the list may be
        // empty; one-way id 3 with return id 0 gives the single entry {key BAGS_FROM, value 3}.
        ArrayList<Map> propertiesList = new ArrayList<>();

        if (mBuyTicketData.getOneWayLuggageId() != 0) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("key", "BAGS_FROM");
            properties.put("value", mBuyTicketData.getOneWayLuggageId());
            propertiesList.add(properties);
        }

        if (mBuyTicketData.getReturnLuggageId() != 0) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("key", "BAGS_TO");
            properties.put("value", mBuyTicketData.getReturnLuggageId());
            propertiesList.add(properties);
        }

        Map<String, Object> ticketDto = new HashMap<>();
        ticketDto.put("transactionUuid", mTransactionUuid);
        ticketDto.put("ownerAccountShortId", mBuyTicketData.getOwnerAccountShortId());
        // "accountShortId" takes the linked account from the ticket data, while
        // "ownerAccountShortId" is the buyer.
        ticketDto.put("accountShortId", mBuyTicketData.getLinkedAccountShortId());
        ticketDto.put("routeType", mBuyTicketData.getRouteType());
        ticketDto.put("routeId", mBuyTicketData.getRouteId());
        ticketDto.put("boardingStationCode", mBuyTicketData.getBoardingStationCode());
        ticketDto.put("alightingStationCode", mBuyTicketData.getAlightingStationCode());
        ticketDto.put("numberOfTickets", mBuyTicketData.getNumberOfTickets());
        ticketDto.put("ticketDirection", mBuyTicketData.getTicketDirection());
        ticketDto.put("price", mBuyTicketData.getPrice());
        ticketDto.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        ticketDto.put("properties", propertiesList);
        ticketDto.put("currency", mCurrency);
        ticketDto.put("paymentMethodId", mPaymentMethodId);
        ticketDto.put("numberOfZones", mBuyTicketData.getNumberOfZones());
        ticketDto.put("numberOfPassengers", mBuyTicketData.getNumberOfPassengers());
        ticketDto.put("ticketType", mBuyTicketData.getTicketType());

        Map<String, Object> ooredooRequest = new HashMap<>();
        ooredooRequest.put("phoneNumber", mUserPhoneNumber);
        ooredooRequest.put("otp", mActivationCode);
        ooredooRequest.put("payload", ticketDto);

        showLoadingIndicator();

        UserLoggedInNetworkUtil.getInstance(this).buyTicketOoredoo(request, ooredooRequest);
    }

    /**
     * Ad-hoc purchase: the ticket details and the code details sit side by side under "ticketDto"
     * and "adHocPaymentMethod" rather than nested as a payload.
     */
    private void buyTicketAdHoc() {
        Map<String, Object> request = new HashMap<>();

        // Anonymous buyers have no account, so their account request carries only locale and
        // currency.
        if (!mIsAnonymousPurchase) {
            request.put("accountShortId", mBuyTicketData.getOwnerAccountShortId());
        }

        request.put("locale", mLocale);
        request.put("currency", mCurrency);

        ArrayList<Map> propertiesList = new ArrayList<>();

        if (mBuyTicketData.getOneWayLuggageId() != 0) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("key", "BAGS_FROM");
            properties.put("value", mBuyTicketData.getOneWayLuggageId());
            propertiesList.add(properties);
        }

        if (mBuyTicketData.getReturnLuggageId() != 0) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("key", "BAGS_TO");
            properties.put("value", mBuyTicketData.getReturnLuggageId());
            propertiesList.add(properties);
        }

        Map<String, Object> ticketDto = new HashMap<>();
        ticketDto.put("transactionUuid", mTransactionUuid);
        ticketDto.put("ownerAccountShortId", mBuyTicketData.getOwnerAccountShortId());
        ticketDto.put("accountShortId", mBuyTicketData.getLinkedAccountShortId());
        ticketDto.put("routeType", mBuyTicketData.getRouteType());
        ticketDto.put("routeId", mBuyTicketData.getRouteId());
        ticketDto.put("boardingStationCode", mBuyTicketData.getBoardingStationCode());
        ticketDto.put("alightingStationCode", mBuyTicketData.getAlightingStationCode());
        ticketDto.put("numberOfTickets", mBuyTicketData.getNumberOfTickets());
        ticketDto.put("ticketDirection", mBuyTicketData.getTicketDirection());
        ticketDto.put("price", mBuyTicketData.getPrice());
        ticketDto.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        ticketDto.put("properties", propertiesList);
        ticketDto.put("currency", mCurrency);
        ticketDto.put("paymentMethodId", mPaymentMethodId);
        ticketDto.put("numberOfZones", mBuyTicketData.getNumberOfZones());
        ticketDto.put("numberOfPassengers", mBuyTicketData.getNumberOfPassengers());
        ticketDto.put("ticketType", mBuyTicketData.getTicketType());

        // Anonymous tickets go to the email address the caller passed in "anonymousTicketEmail".
        if (mIsAnonymousPurchase) {
            ticketDto.put("recipientEmail", getIntent().getStringExtra("anonymousTicketEmail"));
        }

        Map<String, Object> adHocPaymentMethod = new HashMap<>();
        adHocPaymentMethod.put("transactionUuid", mTransactionUuid);
        adHocPaymentMethod.put("phoneNumber", mUserPhoneNumber);
        adHocPaymentMethod.put("otp", mActivationCode);
        // Here the amount is the ticket price as a number, not the text form used by topUp and
        // payPenalty.
        adHocPaymentMethod.put("amount", mBuyTicketData.getPrice());

        Map<String, Object> ooredooRequest = new HashMap<>();
        ooredooRequest.put("adHocPaymentMethod", adHocPaymentMethod);
        ooredooRequest.put("ticketDto", ticketDto);

        // The path segment given to the network call chooses the endpoint; anonymous purchases use
        // "anonymous-ticket".
        String url = "ticket";
        if (mIsAnonymousPurchase) {
            url = "anonymous-ticket";
        }

        showLoadingIndicator();

        UserLoggedInNetworkUtil.getInstance(this).buyTicketOoredooAdhoc(url, request, ooredooRequest);
    }

    /**
     * Returns an empty string when no id is stored, and that empty string is then sent as the
     * account id.
     */
    private String getUserAfcShortId() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        return sharedPreferences.getString("afcShortId", "");
    }

    /**
     * After millis ms, dismisses the dialog, shows the success toast and opens MainActivity on its
     * "tickets" fragment. SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and finishes
     * the activities above it, this one included, when it is already in the task.
     */
    private void openTicketsScreenWithDelay(int millis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideLoadingIndicator();
                Toast.makeText(OoredooPaymentVerificationActivity.this,
                        getResources().getString(R.string.buy_ticket_success_message),
                        Toast.LENGTH_LONG)
                        .show();

                Intent loadMainActivity = new Intent(OoredooPaymentVerificationActivity.this, MainActivity.class);
                loadMainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loadMainActivity.putExtra("openFragment", "tickets");
                startActivity(loadMainActivity);
            }
        }, millis);
    }

    /**
     * Same sequence as the ticket version, with the top-up message and the "eWallet" fragment.
     */
    private void openCreditScreenWithDelay(int millis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideLoadingIndicator();
                Toast.makeText(OoredooPaymentVerificationActivity.this,
                        getResources().getString(R.string.top_up_success_message),
                        Toast.LENGTH_LONG)
                        .show();

                Intent loadMainActivity = new Intent(OoredooPaymentVerificationActivity.this, MainActivity.class);
                loadMainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loadMainActivity.putExtra("openFragment", "eWallet");
                startActivity(loadMainActivity);
            }
        }, millis);
    }

    /**
     * Same sequence, but it returns to UserPenaltiesActivity and passes no fragment extra.
     */
    private void openPenaltyScreenWithDelay(int millis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideLoadingIndicator();
                Toast.makeText(OoredooPaymentVerificationActivity.this,
                        getResources().getString(R.string.pay_penalty_success_message),
                        Toast.LENGTH_LONG)
                        .show();

                Intent loadMainActivity = new Intent(OoredooPaymentVerificationActivity.this, UserPenaltiesActivity.class);
                loadMainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loadMainActivity);
            }
        }, millis);
    }

    /**
     * Runs once from onCreate after the payment type is known. It focuses the first field and
     * shows the keyboard so typing can start at once, and it formats the phone number into the
     * info label.
     */
    private void setupUI() {
        findViews();
        setupListeners();
        mVerificationCodeFieldFirst.requestFocus();
        mPhoneNumberInfoLabel.setText(getResources().getString(R.string.verify_phone_number_label, mUserPhoneNumber));

        mLocale = "en-gb";
        mCurrency = "SAR";

        Tools.showKeyboard(this);
    }

    /**
     * Later code uses these views without null checks, so every id must exist in the inflated
     * layout.
     */
    private void findViews() {
        mBackBtn = findViewById(R.id.ooredoo_verification_back_btn);
        mVerifyPhoneNumberContainer = findViewById(R.id.ooredoo_verification_phone_number_container);
        mPhoneNumberInfoLabel = findViewById(R.id.ooredoo_verification_info_label);
        mActivationCodeVerifiedIcon = findViewById(R.id.ooredoo_verification_activation_code_verified_icon);
        mVerificationCodeFieldFirst = findViewById(R.id.ooredoo_verification_code_first_num_et);
        mVerificationCodeFieldSecond = findViewById(R.id.ooredoo_verification_code_second_num_et);
        mVerificationCodeFieldThird = findViewById(R.id.ooredoo_verification_code_third_num_et);
        mVerificationCodeFieldFourth = findViewById(R.id.ooredoo_verification_code_fourth_num_et);
        mResendActivationCodeBtn = findViewById(R.id.ooredoo_verification_resend_activation_code_btn);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each of the first three watchers moves focus onward when its field holds exactly one
        // character, and otherwise sets its digit to null, so deleting a digit invalidates the
        // code.
        mVerificationCodeFieldFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldFirst.getText().length() == 1) {
                    mVerificationCodeFieldSecond.requestFocus();
                    mVerificationCodeFirstNumber = mVerificationCodeFieldFirst.getText().toString();
                } else {
                    mVerificationCodeFirstNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerificationCodeFieldSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldSecond.getText().length() == 1) {
                    mVerificationCodeFieldThird.requestFocus();
                    mVerificationCodeSecondNumber = mVerificationCodeFieldSecond.getText().toString();
                } else {
                    mVerificationCodeSecondNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerificationCodeFieldThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldThird.getText().length() == 1) {
                    mVerificationCodeFieldFourth.requestFocus();
                    mVerificationCodeThirdNumber = mVerificationCodeFieldThird.getText().toString();
                } else {
                    mVerificationCodeThirdNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The fourth watcher triggers the submit. Any non-empty text stores its whole content
        // (pasting "56" gives a five-character code), moves focus off the fields, hides the
        // keyboard and submits. Every change that leaves this field non-empty submits again.
        mVerificationCodeFieldFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldFourth.getText().length() >= 1) {
                    mVerificationCodeFourthNumber = mVerificationCodeFieldFourth.getText().toString();
                    mVerifyPhoneNumberContainer.requestFocus();
                    Tools.hideKeyboard(OoredooPaymentVerificationActivity.this);
                    sendActivationCode();
                } else {
                    mVerificationCodeFourthNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only account holders get a new code request. Anonymous sessions just see the toast and
        // the disabled button. After RESEND_CODE_DELAY the button is enabled again and set back to
        // the primary red color.
        mResendActivationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsAnonymousPurchase) {
                    UserLoggedInNetworkUtil.getInstance(OoredooPaymentVerificationActivity.this).sendOoreddooOtp(mAccountShortId, mUserPhoneNumber, mAmount);
                }
                Toast.makeText(OoredooPaymentVerificationActivity.this,
                        "Activation code is sent, you will be able to resend code again in 30 seconds",
                        Toast.LENGTH_LONG).show();
                mResendActivationCodeBtn.setEnabled(false);
                mResendActivationCodeBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mResendActivationCodeBtn.setEnabled(true);
                        mResendActivationCodeBtn.setTextColor(getResources().getColor(R.color.primary_red_color));
                    }
                }, RESEND_CODE_DELAY);
            }
        });
    }

    /**
     * Joins the digits only when all four are present, so "1","2","3","4" gives "1234". Otherwise
     * it resets the code to null so an earlier code is not sent again.
     */
    private void formatActivationCode() {
        if (mVerificationCodeFirstNumber != null && mVerificationCodeSecondNumber != null &&
                mVerificationCodeThirdNumber != null && mVerificationCodeFourthNumber != null) {
            mActivationCode = mVerificationCodeFirstNumber + mVerificationCodeSecondNumber +
                    mVerificationCodeThirdNumber + mVerificationCodeFourthNumber;
        } else {
            mActivationCode = null;
        }
    }

    /**
     * Marks the fields as confirmed and removes any retry click listener that
     * activationCodeRejected set on the icon.
     */
    public void activationCodeConfirmed() {
        mActivationCodeVerifiedIcon.setVisibility(View.VISIBLE);
        mActivationCodeVerifiedIcon.setOnClickListener(null);
        mActivationCodeVerifiedIcon.setImageResource(R.drawable.rtl_checkmark_verified_icon);
        mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
    }

    /**
     * Shows the rejected icon and marks the fields. Tapping the icon clears the fields, refocuses
     * the first, restores the selector backgrounds and hides the icon.
     */
    public void activationCodeRejected() {
        mActivationCodeVerifiedIcon.setVisibility(View.VISIBLE);
        mActivationCodeVerifiedIcon.setImageResource(R.drawable.ic_activation_code_rejected);
        mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mActivationCodeVerifiedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing each field fires its watcher with empty text, which sets every digit to
                // null; the fourth field's empty text does not trigger a submit.
                mVerificationCodeFieldFirst.setText("");
                mVerificationCodeFieldSecond.setText("");
                mVerificationCodeFieldThird.setText("");
                mVerificationCodeFieldFourth.setText("");
                mVerificationCodeFieldFirst.requestFocus();
                Tools.showKeyboard(OoredooPaymentVerificationActivity.this);
                mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mActivationCodeVerifiedIcon.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Reads "userAccountNumber" from the same preferences file, returning an empty string when it
     * is absent.
     */
    private String getUserAccountNumber() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        return sharedPreferences.getString("userAccountNumber", "");
    }

    /**
     * The dialog can't be cancelled, so back and outside taps leave it up while a payment is
     * pending. Each call creates a new dialog and stores it in mLoadingIndicator. The message view
     * exists only after show() has installed the dialog content, so the lookup must come after
     * show().
     */
    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);

        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        TextView loadingIndicatorMessageTxt = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessageTxt.setText(R.string.loading_indicator_processing_message);
    }

    /**
     * Dismisses the dialog from the latest showLoadingIndicator call; the field starts null, so
     * that call must come first.
     */
    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }

}
