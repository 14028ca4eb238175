/*
 * Shows the group-ticket purchase step, where the buyer sets a passenger count and a ticket count
 * and gets a live price from the server. Purchase options (flat or zone ticket, route type,
 * anonymous or linked-account mode, linked-account data) are read from the shared CartFactory
 * singleton. onCreate requests ticket types for the chosen mode. The min/max limits from the reply
 * bound both counters. The counters change through the +/- buttons or by typing; either way the
 * text watchers re-validate, toggle buttons and labels, and re-request the price. Buy packs the
 * chosen values into a BuyTicketData on the cart and opens the payment-method screen.
 */
package sa.elraro.makkahbuses.activities;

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

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.TicketPriceResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TicketTypesReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.TicketItem;
import sa.elraro.makkahbuses.network.data.ZoneTicketType;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.VatHelper;

public class BuyGroupTicketDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BuyTicketTest";

    /**
     * Fixed direction sent both in every price request and in the ticket data built for payment.
     */
    private final String mTicketDirection = "ONE_WAY";
    private final String singleTicketVal = "SINGLE";

    /**
     * Limits come from the first ticket item in the ticket-types reply; until it arrives they stay
     * 0.
     */
    private int mMinTicketNumber;
    private int mMaxTicketNumber;
    private int mMinPassengerNumber;
    private int mMaxPassengerNumber;
    /**
     * Current counter values, kept in step with the two EditTexts by the buttons and the text
     * watchers.
     */
    private int mNumOfTickets;
    private int mNumOfPassengers;
    private String mLang;
    private String mCurrency;
    private long mRouteTypeId;
    /**
     * Last price returned by the server; it is passed on unchanged in BuyTicketData.
     */
    private double mTicketPrice;
    private ZoneTicketType mSelectedZoneTicketType;
    private String mTicketType;
    /**
     * Linked account's number in linked mode, or the stored user's number otherwise; anonymous
     * mode never sets it, and its price request does not use it.
     */
    private String mAccountNumber;
    private boolean isFlatTicketType;
    private boolean mIsAnonymousPurchase;
    private boolean mIsLinkedAccountPurchase;
    private LinkedAccountSpinnerData mLinkedAccountUserData;

    private ImageView mBackBtn;
    private ImageView mCloseBtn;

    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;

    private FrameLayout mNumOfPassengersIncrementBtnContainer;
    private ImageView mNumOfPassengersIncrementBtn;

    private FrameLayout mNumOfPassengersDecrementBtnContainer;
    private ImageView mNumOfPassengersDecrementBtn;

    private EditText mNumOfPassengersEt;
    private TextView mNumOfPassengersInfoTv;

    private FrameLayout mNumOfTicketsIncrementBtnContainer;
    private ImageView mNumOfTicketsIncrementBtn;

    private FrameLayout mNumOfTicketsDecrementBtnContainer;
    private ImageView mNumOfTicketsDecrementBtn;

    private EditText mNumOfTicketsEt;
    private TextView mNumOfTicketsInfoTv;

    private TextView mTotalPriceTv;

    private FrameLayout mBuyBtnContainer;
    private LinearLayout mBuyBtn;
    private LinearLayout groupCounterContainerView;
    private TextView ticketNameText;

    /**
     * setupUI has to run before any network reply, because the event handlers write into the
     * views. initPaymentDataValues has to run before the branch below, which reads its flags and
     * its route type id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_group_ticket_details);
        mLang = Tools.getLanguageFromSharedPref(this);
        mCurrency = Tools.getSysPrefLocale(this).getCurrencySymbol();
        setupUI();

        initPaymentDataValues();

        // The linked-account check comes first, so a cart flagged as both linked and anonymous is
        // treated as linked.
        if (mIsLinkedAccountPurchase) {

            adjustUiForLinkedAccountPurchase();

        } else if (mIsAnonymousPurchase) {

            UserLoggedInNetworkUtil.getInstance(this).getTicketTypesAnonymous();

        } else {
            mAccountNumber = getUserAccountNumber();
            UserLoggedInNetworkUtil.getInstance(this).getTicketTypes(mAccountNumber, mRouteTypeId);
        }
    }

    /**
     * Each counter button changes its count and then asks for a price. The count change also
     * rewrites the EditText, which fires its watcher and runs validation, and validation can
     * request the price as well.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.buy_group_ticket_details_back_btn) {
            onBackPressed();

        } else if (id == R.id.buy_group_ticket_details_close_btn) {
            openTicketsScreen();

        } else if (id == R.id.group_tickets_passenger_num_increment_btn) {
            incrementNumOfPassengers();
            calculateTicketPrice();

        } else if (id == R.id.group_tickets_passenger_num_decrement_btn) {
            decrementNumOfPassengers();
            calculateTicketPrice();

        } else if (id == R.id.group_tickets_num_increment_btn) {
            incrementNumOfTickets();
            calculateTicketPrice();

        } else if (id == R.id.group_tickets_num_decrement_btn) {
            decrementNumOfTickets();
            calculateTicketPrice();

        } else if (id == R.id.buy_group_tickets_buy_btn) {
            openSelectPaymentScreen();
        }
    }

    /**
     * Handles the ticket-types reply: stores the counter limits and type, resets both counters to
     * their minimums, requests a price and decides whether counters are shown.
     */
    @Subscribe
    public void onTicketTypesReceivedEvent(TicketTypesReceivedEvent event) {

        if (event.isSuccessful()) {

            // Only the first ticket item is used.
            TicketItem ticketItem = event.getTicketItems().get(0);

            mMinTicketNumber = ticketItem.getMinTicketNumber();
            mMaxTicketNumber = ticketItem.getMaxTicketNumber();
            mMinPassengerNumber = ticketItem.getMinPassengerNumber();
            mMaxPassengerNumber = ticketItem.getMaxPassengerNumber();
            mTicketType = ticketItem.getTicketType();

            // setupData writes the minimums into the EditTexts, so the watchers validate those
            // values and the buttons start at the lower limit.
            setupData();
            calculateTicketPrice();
            configureGroupTicketsVisibility();

        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * On success, shows the server's price for the current counts; on failure the shown price is
     * left as it was.
     */
    @Subscribe
    public void onTicketPriceResponseReceivedEvent(TicketPriceResponseReceivedEvent event) {

        if (event.isSuccessful()) {

            // The whole price response is kept on the VatHelper singleton so other code can read
            // it, not just the bare price.
            VatHelper.getInstance(this).calculateTicketPriceResponse = event.getTicketPriceResponse();

            mTicketPrice = event.getTicketPriceResponse().getPrice();
            mTotalPriceTv.setText(FormatManager.formatPrice(this, mTicketPrice));
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * A "SINGLE" ticket type hides the counters and shows a name built from the cart's route type
     * name, e.g. "Metro" gives "Metro - Single ticket". Any other type shows the counters and
     * leaves the name view unchanged.
     */
    private void configureGroupTicketsVisibility() {

        if (mTicketType.equals(singleTicketVal)) {

            groupCounterContainerView.setVisibility(View.GONE);
            ticketNameText.setVisibility(View.VISIBLE);

            String routeTypeName = CartFactory.getInstance().getRouteTypeName();
            String ticketName = routeTypeName + " - Single ticket";
            ticketNameText.setText(ticketName);

        } else {
            groupCounterContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the linked-account card from the cart. Ticket types are then requested with the linked
     * account's number instead of the logged-in user's.
     */
    private void adjustUiForLinkedAccountPurchase() {

        mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();

        // The image is decoded only when one is stored; otherwise the view keeps its layout
        // default.
        if (mLinkedAccountUserData.getUserImage() != null) {
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }
        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());
        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);

        mAccountNumber = mLinkedAccountUserData.getAccountNumber();
        UserLoggedInNetworkUtil.getInstance(this).getTicketTypes(mAccountNumber, mRouteTypeId);
    }

    /**
     * The ticket data goes on the cart singleton before the activity starts; the intent itself
     * carries no extras.
     */
    private void openSelectPaymentScreen() {

        Intent intent = new Intent(BuyGroupTicketDetailsActivity.this, SelectPaymentMethodActivity.class);

        // Zone tickets pass the selected zone type ID; flat tickets pass an empty one.
        String zoneTypeId = "";
        if (!isFlatTicketType && mSelectedZoneTicketType != null) {
            zoneTypeId = mSelectedZoneTicketType.getTypeId();
        }

        // The buyer's own AFC id is always passed first. The second id is the linked account's in
        // linked mode and the buyer's own otherwise.
        String userAfcShortId = getUserAfcShortId();
        String afcShortId;
        int riderTypeId;

        if (mIsLinkedAccountPurchase) {

            afcShortId = mLinkedAccountUserData.getAfcShortId();
            riderTypeId = mLinkedAccountUserData.getRiderTypeId();

        } else {

            riderTypeId = getRiderTypeId();
            afcShortId = userAfcShortId;
        }

        // The three empty strings and two 0L values fill the constructor's remaining parameters
        // with empty and zero values.
        BuyTicketData buyTicketData = new BuyTicketData(
                userAfcShortId,
                afcShortId,
                mLang,
                mCurrency,
                mNumOfTickets,
                mNumOfPassengers,
                zoneTypeId, mTicketPrice,
                riderTypeId,
                mRouteTypeId,
                mTicketType,
                mTicketDirection,
                "",
                "",
                "",
                0L,
                0L);

        CartFactory.getInstance().setTicketData(buyTicketData);
        startActivity(intent);
    }

    /**
     * Sends a price request only when both counts are inside their limits; otherwise it returns
     * without a request and the displayed price stays at its last value. The reply comes back
     * through onTicketPriceResponseReceivedEvent.
     */
    private void calculateTicketPrice() {

        if (mNumOfPassengers < mMinPassengerNumber || mNumOfPassengers > mMaxPassengerNumber) {
            return;
        }

        if (mNumOfTickets < mMinTicketNumber || mNumOfTickets > mMaxTicketNumber) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("ticketType", mTicketType);
        paramsMap.put("numberOfPassengers", mNumOfPassengers);
        paramsMap.put("numberOfTickets", mNumOfTickets);
        paramsMap.put("routeType", mRouteTypeId);
        // The rider type always comes from the stored user account data, and is 0 when no user is
        // logged in.
        paramsMap.put("riderTypeId", getRiderTypeId());
        paramsMap.put("ticketDirection", mTicketDirection);
        paramsMap.put("currency", mCurrency);

        // Only zone tickets add this key, and its value is the selected zone type's id.
        if (!isFlatTicketType && mSelectedZoneTicketType != null) {
            paramsMap.put("numberOfZones", mSelectedZoneTicketType.getTypeId());
        }

        // Anonymous buyers use the anonymous price call; all others send the account number set in
        // onCreate.
        if (mIsAnonymousPurchase) {

            UserLoggedInNetworkUtil.getInstance(this).calculateAnonymousTicketPrice(paramsMap);

        } else {

            UserLoggedInNetworkUtil.getInstance(this).calculateTicketPrice(mAccountNumber, paramsMap);
        }
    }

    /**
     * Both counters start at their minimums. The setText calls fire the watchers, which validate
     * these values.
     */
    private void setupData() {
        mNumOfTickets = mMinTicketNumber;
        mNumOfPassengers = mMinPassengerNumber;
        mNumOfTicketsEt.setText(String.valueOf(mNumOfTickets));
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));
    }

    /**
     * Enables or disables the buttons on the new value: with max 5, going from 4 to 5 disables
     * increment, and any value above the minimum enables decrement.
     */
    private void incrementNumOfPassengers() {
        mNumOfPassengers++;
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));

        if (mNumOfPassengers == mMaxPassengerNumber) {
            disableNumOfPassengersIncrementBtn();
        }

        if (mNumOfPassengers > mMinPassengerNumber) {
            enableNumOfPassengersDecrementBtn();
        }
    }

    /**
     * Mirror of incrementNumOfPassengers: reaching the minimum disables decrement, and any value
     * below the maximum enables increment.
     */
    private void decrementNumOfPassengers() {
        mNumOfPassengers--;
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));

        if (mNumOfPassengers == mMinPassengerNumber) {
            disableNumOfPassengersDecrementBtn();
        }

        if (mNumOfPassengers < mMaxPassengerNumber) {
            enableNumOfPassengersIncrementBtn();
        }
    }

    /**
     * Same button logic as the passenger counter, applied to the ticket limits.
     */
    private void incrementNumOfTickets() {
        mNumOfTickets++;
        mNumOfTicketsEt.setText(String.valueOf(mNumOfTickets));

        if (mNumOfTickets == mMaxTicketNumber) {
            disableNumOfTicketsIncrementBtn();
        }

        if (mNumOfTickets > mMinTicketNumber) {
            enableNumOfTicketsDecrementBtn();
        }
    }

    private void decrementNumOfTickets() {
        mNumOfTickets--;
        mNumOfTicketsEt.setText(String.valueOf(mNumOfTickets));

        if (mNumOfTickets == mMinTicketNumber) {
            disableNumOfTicketsDecrementBtn();
        }

        if (mNumOfTickets < mMaxTicketNumber) {
            enableNumOfTicketsIncrementBtn();
        }
    }

    /**
     * Both decrement buttons start disabled because setupData puts each counter at its minimum.
     */
    private void setupUI() {
        findViews();
        setupListeners();

        mNumOfPassengersDecrementBtn.setEnabled(false);
        mNumOfTicketsDecrementBtn.setEnabled(false);
    }

    /**
     * The zone type is read only for zone tickets, so it stays null for flat tickets. Later code
     * checks both the flat flag and null before using it.
     */
    private void initPaymentDataValues() {

        isFlatTicketType = CartFactory.getInstance().isFlatTicket();

        if (!isFlatTicketType) {
            mSelectedZoneTicketType = CartFactory.getInstance().getZoneTicketType();
        }
        mRouteTypeId = CartFactory.getInstance().getRouteTypeId();
        mIsAnonymousPurchase = CartFactory.getInstance().isAnonymousPayment();
        mIsLinkedAccountPurchase = CartFactory.getInstance().isLinkedAccountPayment();
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.buy_group_ticket_details_back_btn);
        mCloseBtn = findViewById(R.id.buy_group_ticket_details_close_btn);

        mLinkedAccountDataContainer = findViewById(R.id.buy_group_ticket_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_group_ticket_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_group_ticket_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_group_ticket_linked_account_rider_type);

        mNumOfPassengersIncrementBtnContainer = findViewById(R.id.group_tickets_passenger_num_increment_btn_container);
        mNumOfPassengersIncrementBtn = findViewById(R.id.group_tickets_passenger_num_increment_btn);

        mNumOfPassengersDecrementBtnContainer = findViewById(R.id.group_tickets_passenger_num_decrement_btn_container);
        mNumOfPassengersDecrementBtn = findViewById(R.id.group_tickets_passenger_num_decrement_btn);

        mNumOfPassengersEt = findViewById(R.id.group_tickets_passenger_num_et);
        mNumOfPassengersInfoTv = findViewById(R.id.group_tickets_passenger_num_info_tv);

        mNumOfTicketsIncrementBtnContainer = findViewById(R.id.group_tickets_num_increment_btn_container);
        mNumOfTicketsIncrementBtn = findViewById(R.id.group_tickets_num_increment_btn);

        mNumOfTicketsDecrementBtnContainer = findViewById(R.id.group_tickets_num_decrement_btn_container);
        mNumOfTicketsDecrementBtn = findViewById(R.id.group_tickets_num_decrement_btn);

        mNumOfTicketsEt = findViewById(R.id.group_tickets_num_et);
        mNumOfTicketsInfoTv = findViewById(R.id.group_tickets_ticket_num_info_tv);

        mTotalPriceTv = findViewById(R.id.buy_group_tickets_total_price);

        mBuyBtnContainer = findViewById(R.id.buy_group_tickets_buy_btn_container);
        mBuyBtn = findViewById(R.id.buy_group_tickets_buy_btn);

        groupCounterContainerView = findViewById(R.id.groupTicketsCounter);
        ticketNameText = findViewById(R.id.ticketNameText);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mNumOfPassengersIncrementBtn.setOnClickListener(this);
        mNumOfPassengersDecrementBtn.setOnClickListener(this);
        mNumOfTicketsIncrementBtn.setOnClickListener(this);
        mNumOfTicketsDecrementBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);

        // Typed values go through the same validation as button presses, so typing out of range
        // also updates labels, buttons and Buy.
        mNumOfPassengersEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field (e.g. while the user clears it to retype) is ignored, so the
                // counter keeps its previous value.
                if (s.toString().equalsIgnoreCase("")) {
                    return;
                }

                mNumOfPassengers = Integer.parseInt(s.toString());

                validateNumOfPassengers();
            }
        });

        mNumOfTicketsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().equalsIgnoreCase("")) {
                    return;
                }

                mNumOfTickets = Integer.parseInt(s.toString());

                validateNumOfTickets();
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
     * activities above it; the extra asks it to show the tickets section.
     */
    private void openTicketsScreen() {
        Intent intent = new Intent(BuyGroupTicketDetailsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("openFragment", "tickets");
        startActivity(intent);
    }

    /**
     * Returns "" when no user is logged in or no number is stored.
     */
    private String getUserAccountNumber() {
        String userAccountNumber = "";

        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        boolean userLoggedIn = sharedPreferences.getBoolean("userLoggedIn", false);
        if (userLoggedIn)
            userAccountNumber = sharedPreferences.getString("userAccountNumber", "");

        return userAccountNumber;
    }

    /**
     * Reads the rider type from the account JSON stored at login; it returns 0 when logged out or
     * when no JSON is stored.
     */
    private int getRiderTypeId() {

        int riderTypeId = 0;

        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        boolean userLoggedIn = sharedPreferences.getBoolean("userLoggedIn", false);

        if (userLoggedIn) {
            String accountDataStr = sharedPreferences.getString("userAccountData", "");
            if (!accountDataStr.isEmpty()) {
                // The stored JSON is parsed with Gson on each call; nothing is cached between
                // calls.
                AccountDataResponse accountDataResponse = new Gson().fromJson(accountDataStr, AccountDataResponse.class);
                riderTypeId = accountDataResponse.getAccountType().getRiderType().getRiderTypeId();
            }
        }

        return riderTypeId;
    }

    /**
     * Five cases against the passenger limits. Only the in-range cases request a price and can
     * enable Buy. E.g. with limits 2..5, typing 7 shows the "too large" label with 5, disables
     * increment and Buy, and sends no request. Typing 3 clears the label, enables both buttons and
     * requests a price.
     */
    private void validateNumOfPassengers() {

        if (mNumOfPassengers > mMaxPassengerNumber) {
            showNumOfPassengersOverLimitInfoLabel();
            disableNumOfPassengersIncrementBtn();
            enableNumOfPassengersDecrementBtn();

            disableBuyBtn();

        } else if (mNumOfPassengers == mMaxPassengerNumber) {
            calculateTicketPrice();
            removeNumOfPassengerInfoLabel();
            disableNumOfPassengersIncrementBtn();
            enableNumOfPassengersDecrementBtn();

            enableBuyBtn();

        } else if (mNumOfPassengers < mMinPassengerNumber) {
            showNumOfPassengersUnderLimitInfoLabel();
            disableNumOfPassengersDecrementBtn();
            enableNumOfPassengersIncrementBtn();

            disableBuyBtn();

        } else if (mNumOfPassengers == mMinPassengerNumber) {
            calculateTicketPrice();
            removeNumOfPassengerInfoLabel();
            disableNumOfPassengersDecrementBtn();
            enableNumOfPassengersIncrementBtn();

            enableBuyBtn();
        } else {
            calculateTicketPrice();
            removeNumOfPassengerInfoLabel();
            enableNumOfPassengersDecrementBtn();
            enableNumOfPassengersIncrementBtn();

            enableBuyBtn();
        }
    }

    private void validateNumOfTickets() {

        // Same five-case check as validateNumOfPassengers, applied to the ticket limits.
        if (mNumOfTickets > mMaxTicketNumber) {
            showNumOfTicketsOverLimitInfoLabel();
            disableNumOfTicketsIncrementBtn();
            enableNumOfTicketsDecrementBtn();

            disableBuyBtn();

        } else if (mNumOfTickets == mMaxTicketNumber) {
            calculateTicketPrice();
            removeNumOfTicketsInfoLabel();
            disableNumOfTicketsIncrementBtn();
            enableNumOfTicketsDecrementBtn();

            enableBuyBtn();

        } else if (mNumOfTickets < mMinTicketNumber) {
            showNumOfTicketsUnderLimitInfoLabel();
            disableNumOfTicketsDecrementBtn();
            enableNumOfTicketsIncrementBtn();

            disableBuyBtn();

        } else if (mNumOfTickets == mMinTicketNumber) {
            calculateTicketPrice();
            removeNumOfTicketsInfoLabel();
            disableNumOfTicketsDecrementBtn();
            enableNumOfTicketsIncrementBtn();

            enableBuyBtn();

        } else {
            calculateTicketPrice();
            removeNumOfTicketsInfoLabel();
            enableNumOfTicketsDecrementBtn();
            enableNumOfTicketsIncrementBtn();

            enableBuyBtn();
        }
    }

    /**
     * Greys the container and disables the click target; both counters use this one button.
     */
    private void disableBuyBtn() {
        mBuyBtnContainer.setBackgroundColor(getResources().getColor(R.color.nav_icon_inactive_color));
        mBuyBtn.setEnabled(false);
    }

    /**
     * Checks both counters again, so one counter in range cannot enable Buy while the other is out
     * of range. E.g. passengers 3 in 2..5 but tickets 12 with max 10 returns early and Buy stays
     * disabled.
     */
    private void enableBuyBtn() {
        Log.d(TAG, "mNumOfPassengers: " + mNumOfPassengers);
        Log.d(TAG, "mNumOfTickets: " + mNumOfTickets);

        if (mNumOfPassengers < mMinPassengerNumber || mNumOfPassengers > mMaxPassengerNumber) {
            return;
        }

        if (mNumOfTickets < mMinTicketNumber || mNumOfTickets > mMaxTicketNumber) {
            return;
        }

        mBuyBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
        mBuyBtn.setEnabled(true);
    }

    /**
     * The string resource is formatted with the limit, so the label states the number that was
     * exceeded.
     */
    private void showNumOfTicketsOverLimitInfoLabel() {
        mNumOfTicketsInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_large_info_label, mMaxTicketNumber));
        mNumOfTicketsInfoTv.setVisibility(View.VISIBLE);
    }

    private void showNumOfTicketsUnderLimitInfoLabel() {
        mNumOfTicketsInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_small_info_label, mMinTicketNumber));
        mNumOfTicketsInfoTv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the label only if it is showing; a label that is already gone is left alone.
     */
    private void removeNumOfTicketsInfoLabel() {
        if (mNumOfTicketsInfoTv.getVisibility() == View.VISIBLE) {
            mNumOfTicketsInfoTv.setVisibility(View.GONE);
        }
    }

    private void showNumOfPassengersOverLimitInfoLabel() {
        mNumOfPassengersInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_large_info_label, mMaxPassengerNumber));
        mNumOfPassengersInfoTv.setVisibility(View.VISIBLE);
    }

    private void showNumOfPassengersUnderLimitInfoLabel() {
        mNumOfPassengersInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_small_info_label, mMinPassengerNumber));
        mNumOfPassengersInfoTv.setVisibility(View.VISIBLE);
    }

    private void removeNumOfPassengerInfoLabel() {
        if (mNumOfPassengersInfoTv.getVisibility() == View.VISIBLE) {
            mNumOfPassengersInfoTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each button toggle changes both the container's background drawable and the inner view's
     * enabled state, so the look and clickability stay in step.
     */
    private void disableNumOfPassengersIncrementBtn() {
        mNumOfPassengersIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
        mNumOfPassengersIncrementBtn.setEnabled(false);
    }

    private void enableNumOfPassengersIncrementBtn() {
        mNumOfPassengersIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
        mNumOfPassengersIncrementBtn.setEnabled(true);
    }

    private void disableNumOfPassengersDecrementBtn() {
        mNumOfPassengersDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
        mNumOfPassengersDecrementBtn.setEnabled(false);
    }

    private void enableNumOfPassengersDecrementBtn() {
        mNumOfPassengersDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
        mNumOfPassengersDecrementBtn.setEnabled(true);
    }

    private void disableNumOfTicketsIncrementBtn() {
        mNumOfTicketsIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
        mNumOfTicketsIncrementBtn.setEnabled(false);
    }

    private void enableNumOfTicketsIncrementBtn() {
        mNumOfTicketsIncrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
        mNumOfTicketsIncrementBtn.setEnabled(true);
    }

    private void disableNumOfTicketsDecrementBtn() {
        mNumOfTicketsDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
        mNumOfTicketsDecrementBtn.setEnabled(false);
    }

    private void enableNumOfTicketsDecrementBtn() {
        mNumOfTicketsDecrementBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
        mNumOfTicketsDecrementBtn.setEnabled(true);
    }

    /**
     * Returns "" when no AFC short id has been stored.
     */
    private String getUserAfcShortId() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        return sharedPreferences.getString("afcShortId", "");
    }
}
