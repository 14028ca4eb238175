/*
 * Runs the screen where a rider sets up an intercity bus ticket: one-way or return direction,
 * ticket and passenger counts, and extra luggage. It then gets a price from the server and hands
 * the order to the payment screen. onCreate first copies the chosen route, stations and purchase
 * mode out of the CartFactory singleton, then finds the views, wires the listeners and sends the
 * ticket-type and fare-product requests. Replies come back through the @Subscribe handlers. The
 * ticket-type reply sets the count limits and asks for the first price, and every later change to
 * direction, counts or luggage asks for a new price. The buy button packs the current fields into
 * a BuyTicketData stored in CartFactory before SelectPaymentMethodActivity starts.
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
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AdditionalLuggageSelectedEvent;
import sa.elraro.makkahbuses.eventbus.FareProductsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TicketPriceResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TicketTypesReceivedEvent;
import sa.elraro.makkahbuses.fragments.AdditionalLuggageDialogFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.network.data.FareProduct;
import sa.elraro.makkahbuses.network.data.TicketItem;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.VatHelper;

/**
 * Implements View.OnClickListener so that one onClick can route every button on the screen by view
 * id.
 */
public class BuyTicketDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn, mCloseBtn;
    private LinearLayout mOneWayAdditionalBagsBtn, mReturnAdditionalBagsBtn, mBuyBtn, mNumOfPassengersContainer;
    private FrameLayout mNumOfTicketsIncrementBtnContainer, mTicketTypeSwitchContainer, mBuyBtnContainer, mNumOfPassengersDecrementBtnContainer, mNumOfPassengersIncrementBtnContainer, mNumOfTicketsDecrementBtnContainer;
    private TextView mAdditionalLuggageOneWayLabel, mAdditionalLuggageReturnLabel, mTotalPriceTv, mAdditionalLuggageFromStartStationTv, mAdditionalLuggageFromEndStationTv, mNumOfPassengersInfoTv, mNumOfTicketsInfoTv, mAdditionalLuggageMainInfo, mLinkedAccountUserName, mLinkedAccountRiderType;
    private ImageView mTicketStartStationIcon, mTicketEndStationIcon, mTicketReturnTypeIcon, mNumOfPassengersDecrementBtn, mNumOfPassengersIncrementBtn, mNumOfTicketsDecrementBtn, mNumOfTicketsIncrementBtn, mAdditionalLuggageOneWayDeleteBtn, mAdditionalLuggageReturnDeleteBtn;
    private Switch mTicketTypeSwitch;
    private EditText mNumOfPassengersEt, mNumOfTicketsEt;
    private LinearLayout mReturnAdditionalLuggageContainer, mOneWayAdditionalBagsInfoContainer, mLinkedAccountDataContainer;
    private TextView mTicketStartStationTv, mTicketEndStationTv;
    private CircleImageView mLinkedAccountImage;

    private BuyTicketRoute mSelectedRoute;
    private BuyTicketRouteStation mSelectedStartStation, mSelectedEndStation;
    private LinkedAccountSpinnerData mLinkedAccountUserData;

    /**
     * mTicketDirection starts as ONE_WAY and changes only through the return switch.
     * mAccountNumber stays null for anonymous purchases, because only the anonymous price and
     * ticket-type requests are used then.
     */
    private String mTicketDirection = ONE_WAY, mTicketType, mCurrency, mRouteId, mStartStationCode, mEndStationCode, mLang, mAccountNumber, mAnonymousPurchaseEmail;
    /**
     * Request body for the price call. calculateTicketPrice builds a new map on every call, so no
     * value is left over from an earlier request.
     */
    private HashMap<String, Object> mTicketData;
    /**
     * The min and max limits are 0 until the ticket-type reply arrives, and that reply also resets
     * both counts to their minimums.
     */
    private int mNumOfPassengers, mNumOfTickets, mMinTicketNumber, mMaxTicketNumber, mMinPassengerNumber, mMaxPassengerNumber;
    /**
     * The luggage ids hold the product id of the chosen bag, or 0 when none is chosen, and they go
     * to BuyTicketData unchanged.
     */
    private long mRouteTypeId, mOneWayAdditionalLuggageId, mReturnAdditionalLuggageId;
    private double mTicketPrice;
    private boolean mIsAnonymousPurchase, mIsLinkedAccountPurchase, mIsTicketOneWay;

    private FareProduct mAdditionalLuggageOneWay, mAdditionalLuggageReturn;
    /**
     * Stays null until the fare-product reply arrives, and it holds only products whose type is
     * Luggage.
     */
    private ArrayList<FareProduct> mAdditionalLuggageList;
    /**
     * List of {key, value} maps that is sent under "properties" in the price request, with one
     * entry for each chosen bag direction.
     */
    private ArrayList<Map<String, Object>> mProperties;

    /**
     * These two strings are sent as ticketDirection in both the price request and BuyTicketData.
     */
    private static final String RETURN = "RETURN";
    private static final String ONE_WAY = "ONE_WAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPaymentDataValues has to run before setupUI, because setupUIValues reads
        // mSelectedRoute and the two stations that it loads from CartFactory.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_details);

        initPaymentDataValues();
        setupUI();
    }

    @Override
    public void onClick(View v) {
        // The luggage delete buttons do two jobs: when a bag is chosen they clear it and reprice,
        // and when none is chosen they open the picker just as the main bag button does.
        int id = v.getId();
        if (id == R.id.buy_tickets_details_back_btn) {
            onBackPressed();
        } else if (id == R.id.buy_tickets_details_close_btn) {
            openTicketsScreen();
        } else if (id == R.id.buy_ticket_one_way_additional_bag_btn) {
            // The "oneWay" and "return" tags passed to the dialog come back as the event direction
            // that onAdditionalLuggageSelectedEvent compares, ignoring case.
            openAdditionalLuggageDialog("oneWay");
        } else if (id == R.id.buy_ticket_one_way_additional_bag_delete_btn) {
            if (mAdditionalLuggageOneWay != null) {
                removeAdditionalOneWayLuggage();
                calculateTicketPrice();
            } else {
                openAdditionalLuggageDialog("oneWay");
            }
        } else if (id == R.id.buy_ticket_return_additional_bag_btn) {
            openAdditionalLuggageDialog("return");
        } else if (id == R.id.buy_ticket_return_additional_bag_delete_btn) {
            if (mAdditionalLuggageReturn != null) {
                removeAdditionalReturnLuggage();
                calculateTicketPrice();
            } else {
                openAdditionalLuggageDialog("return");
            }
        } else if (id == R.id.buy_intercity_ticket_passenger_num_decrement_btn) {
            // The decrement and increment methods call setText on the counter field, which fires
            // its TextWatcher and runs validation. onClick then asks for a price once more.
            decrementNumOfPassengers();
            calculateTicketPrice();
        } else if (id == R.id.buy_intercity_ticket_passenger_num_increment_btn) {
            incrementNumOfPassengers();
            calculateTicketPrice();
        } else if (id == R.id.num_of_tickets_increment_btn) {
            incrementNumOfTickets();
            calculateTicketPrice();
        } else if (id == R.id.num_of_tickets_decrement_btn) {
            decrementNumOfTickets();
            calculateTicketPrice();
        } else if (id == R.id.buy_tickets_details_buy_btn) {
            // Sends the price from the most recent successful reply, so it matches the current
            // selection only after that reply has arrived.
            openSelectPaymentScreen();
        }
    }

    @Subscribe
    public void onTicketPriceResponseReceivedEvent(TicketPriceResponseReceivedEvent event) {
        if (event.isSuccessful()) {
            VatHelper.getInstance(this).calculateTicketPriceResponse = event.getTicketPriceResponse();
            mTicketPrice = event.getTicketPriceResponse().getPrice();
            mTotalPriceTv.setText(FormatManager.formatPrice(this, mTicketPrice));
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onFareProductsReceivedEvent(FareProductsReceivedEvent event) {
        if (event.isSuccessful()) {
            ArrayList<FareProduct> fareProducts = event.getFareProducts();
            mAdditionalLuggageList = new ArrayList<>();
            for (int i = 0; i < fareProducts.size(); i++) {
                if (fareProducts.get(i).getProductType().equalsIgnoreCase("Luggage")) {
                    mAdditionalLuggageList.add(fareProducts.get(i));
                }
            }
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onTicketTypesReceivedEvent(TicketTypesReceivedEvent event) {
        if (event.isSuccessful()) {
            TicketItem ticketItem = (TicketItem) event.getTicketItems().get(0);
            mMinTicketNumber = ticketItem.getMinTicketNumber();
            mMaxTicketNumber = ticketItem.getMaxTicketNumber();
            mMinPassengerNumber = ticketItem.getMinPassengerNumber();
            mMaxPassengerNumber = ticketItem.getMaxPassengerNumber();
            mNumOfPassengers = mMinPassengerNumber;
            mNumOfTickets = mMinTicketNumber;
            mTicketType = ticketItem.getTicketType();

            // A GROUP ticket hides the direction switch and the one-way bag controls and shows the
            // passenger counter. Other ticket types keep the passenger count fixed at its minimum.
            if (mTicketType.equalsIgnoreCase("GROUP")) {
                correctUiForGroupTicket();
            }

            // Setting the text fires the tickets TextWatcher, so validateNumOfTickets also runs
            // here and sets the button states for the new minimum.
            mNumOfTicketsEt.setText(String.valueOf(mNumOfTickets));

            calculateTicketPrice();
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onAdditionalLuggageSelectedEvent(AdditionalLuggageSelectedEvent event) {
        if (event.getDirection().equalsIgnoreCase("oneWay")) {
            mAdditionalLuggageOneWay = event.getLuggage();
            mAdditionalLuggageOneWayLabel.setText(mAdditionalLuggageOneWay.getName());
            mAdditionalLuggageOneWayDeleteBtn.setImageDrawable(getDrawable(R.drawable.rtl_close_btn));
        } else if (event.getDirection().equalsIgnoreCase("return")) {
            mAdditionalLuggageReturn = event.getLuggage();
            mAdditionalLuggageReturnLabel.setText(mAdditionalLuggageReturn.getName());
            mAdditionalLuggageReturnDeleteBtn.setImageDrawable(getDrawable(R.drawable.rtl_close_btn));
        }

        calculateTicketPrice();
    }

    /**
     * Shows the linked account's picture, name and rider type, and takes that account's number for
     * the ticket-type request in place of the signed-in user's. The picture is decoded only when
     * one is stored.
     */
    private void adjustUiForLinkedAccountPurchase() {
        mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();

        if (mLinkedAccountUserData.getUserImage() != null) {
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }
        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);

        mAccountNumber = mLinkedAccountUserData.getAccountNumber();
        UserLoggedInNetworkUtil.getInstance(this).getTicketTypes(mAccountNumber, mSelectedRoute.getRouteTypeId());
    }

    /**
     * Called from the ticket-type handler after mNumOfPassengers has been set to the minimum, so
     * the passenger field opens at that value. Setting the text also runs validateNumOfPassengers.
     */
    private void correctUiForGroupTicket() {
        mTicketTypeSwitchContainer.setVisibility(View.GONE);
        mNumOfPassengersContainer.setVisibility(View.VISIBLE);
        mAdditionalLuggageMainInfo.setText(getResources().getString(R.string.buy_intercity_group_ticket_bag_info_label));
        mOneWayAdditionalBagsInfoContainer.setVisibility(View.GONE);
        mOneWayAdditionalBagsBtn.setVisibility(View.GONE);
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));
    }

    private void openSelectPaymentScreen() {
        // userAfcShortId is always the signed-in user's stored id. afcShortId and riderTypeId
        // switch to the linked account's values only for a linked-account purchase, so the buyer
        // and the ticket holder can differ.
        Intent intent = new Intent(this, SelectPaymentMethodActivity.class);

        String userAfcShortId = getUserAfcShortId(), afcShortId;
        int riderTypeId;

        if (mIsLinkedAccountPurchase) {
            afcShortId = mLinkedAccountUserData.getAfcShortId();
            riderTypeId = mLinkedAccountUserData.getRiderTypeId();
        } else {
            afcShortId = userAfcShortId;
            riderTypeId = getRiderTypeId();
        }

        BuyTicketData data = new BuyTicketData(
                userAfcShortId,
                afcShortId,
                mLang,
                mCurrency,
                mNumOfTickets,
                mNumOfPassengers,
                "",
                mTicketPrice,
                riderTypeId,
                mRouteTypeId,
                mTicketType,
                mTicketDirection,
                mRouteId,
                mStartStationCode,
                mEndStationCode,
                mOneWayAdditionalLuggageId,
                mReturnAdditionalLuggageId
        );

        // Places the order on the CartFactory singleton rather than in the Intent, so the payment
        // screen reads it from there.
        CartFactory.getInstance().setTicketData(data);

        startActivity(intent);
    }

    /**
     * Rebuilds the request from the current fields and sends it. The reply comes back later in
     * onTicketPriceResponseReceivedEvent. For example, a one-way bag with product id 12 and no
     * return bag gives properties [{key: BAGS_FROM, value: 12}].
     */
    private void calculateTicketPrice() {
        mProperties = new ArrayList<>();

        if (mAdditionalLuggageOneWay != null) {
            // The luggage ids are refreshed only while a bag is chosen. The remove methods reset
            // them to 0 so that a cleared bag does not reach BuyTicketData.
            mOneWayAdditionalLuggageId = mAdditionalLuggageOneWay.getProductId();
            Map<String, Object> mapOneWayLuggage = new HashMap<>();
            mapOneWayLuggage.put("key", "BAGS_FROM");
            mapOneWayLuggage.put("value", mOneWayAdditionalLuggageId);
            mProperties.add(mapOneWayLuggage);
        }

        if (mAdditionalLuggageReturn != null) {
            mReturnAdditionalLuggageId = mAdditionalLuggageReturn.getProductId();
            Map<String, Object> mapReturnLuggage = new HashMap<>();
            mapReturnLuggage.put("key", "BAGS_TO");
            mapReturnLuggage.put("value", mReturnAdditionalLuggageId);
            mProperties.add(mapReturnLuggage);
        }

        mTicketData = new HashMap<>();
        mTicketData.put("alightingStationCode", mEndStationCode);
        mTicketData.put("numberOfPassengers", mNumOfPassengers);
        mTicketData.put("routeId", mRouteId);
        mTicketData.put("numberOfTickets", mNumOfTickets);
        mTicketData.put("boardingStationCode", mStartStationCode);
        mTicketData.put("properties", mProperties);
        // Rider type comes from the signed-in user's saved account data. It is 0 when nobody is
        // signed in, which includes anonymous purchases.
        mTicketData.put("riderTypeId", getRiderTypeId());
        mTicketData.put("routeType", mRouteTypeId);
        mTicketData.put("ticketDirection", mTicketDirection);
        mTicketData.put("ticketType", mTicketType);
        mTicketData.put("currency", mCurrency);

        // Anonymous purchases use the anonymous price call with no account number. All other
        // purchases are priced against mAccountNumber, which is the linked account's number for a
        // linked-account purchase.
        if (mIsAnonymousPurchase) {
            UserLoggedInNetworkUtil.getInstance(this).calculateAnonymousTicketPrice(mTicketData);
        } else {
            UserLoggedInNetworkUtil.getInstance(this).calculateTicketPrice(mAccountNumber, mTicketData);
        }
    }

    /**
     * Clears the return bag and its id and puts back the default label and the down-arrow icon, so
     * the delete button opens the picker again. The caller has to reprice.
     */
    private void removeAdditionalReturnLuggage() {
        mAdditionalLuggageReturn = null;
        mReturnAdditionalLuggageId = 0;
        mAdditionalLuggageReturnLabel.setText(getResources().getString(R.string.buy_ticket_one_way_additional_bag_btn_label));
        mAdditionalLuggageReturnDeleteBtn.setImageDrawable(getDrawable(R.drawable.rtl_down_arrow_icon));
    }

    /**
     * Mirrors removeAdditionalReturnLuggage for the one-way bag and leaves repricing to the
     * caller.
     */
    private void removeAdditionalOneWayLuggage() {
        mAdditionalLuggageOneWay = null;
        mOneWayAdditionalLuggageId = 0;
        mAdditionalLuggageOneWayLabel.setText(getResources().getString(R.string.buy_ticket_one_way_additional_bag_btn_label));
        mAdditionalLuggageOneWayDeleteBtn.setImageDrawable(getDrawable(R.drawable.rtl_down_arrow_icon));
    }

    private void setupUI() {
        // Views must be found before listeners or values are set on them. setupUIValues comes last
        // because it starts the network requests whose replies update those views.
        findViews();
        setupListeners();
        setupUIValues();
    }

    /**
     * Reads only from CartFactory, locale preferences and the language preference, and sends no
     * requests. The route and stations must already be set in CartFactory, since setupUIValues
     * dereferences them.
     */
    private void initPaymentDataValues() {
        CartFactory cartFactory = CartFactory.getInstance();

        mSelectedRoute = cartFactory.getSelectedRoute();
        mSelectedStartStation = cartFactory.getStartStation();
        mSelectedEndStation = cartFactory.getEndStation();
        mCurrency = Tools.getSysPrefLocale(this).getCurrencySymbol();
        mLang = Tools.getLanguageFromSharedPref(this);
        mIsAnonymousPurchase = cartFactory.isAnonymousPayment();
        mIsLinkedAccountPurchase = cartFactory.isLinkedAccountPayment();
        mIsTicketOneWay = cartFactory.isOneWayTicket();
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.buy_tickets_details_back_btn);
        mCloseBtn = findViewById(R.id.buy_tickets_details_close_btn);
        mLinkedAccountDataContainer = findViewById(R.id.buy_tickets_details_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_tickets_details_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_tickets_details_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_tickets_details_linked_account_rider_type);
        mTicketStartStationTv = findViewById(R.id.buy_ticket_details_start_station);
        mTicketStartStationIcon = findViewById(R.id.buy_ticket_details_start_station_icon);
        mTicketEndStationTv = findViewById(R.id.buy_ticket_details_end_station);
        mTicketEndStationIcon = findViewById(R.id.buy_ticket_details_end_station_icon);
        mTicketReturnTypeIcon = findViewById(R.id.buy_ticket_return_type_icon);
        mTicketTypeSwitchContainer = findViewById(R.id.buy_intercity_ticket_type_switch_container);
        mTicketTypeSwitch = findViewById(R.id.buy_ticket_type_switch);
        mNumOfPassengersContainer = findViewById(R.id.buy_intercity_ticket_num_of_passengers_container);
        mAdditionalLuggageMainInfo = findViewById(R.id.buy_ticket_additional_luggage_main_info);
        mOneWayAdditionalBagsInfoContainer = findViewById(R.id.buy_ticket_one_way_additional_bag_info_container);
        mAdditionalLuggageFromStartStationTv = findViewById(R.id.buy_ticket_one_way_additional_bag_start_station);
        mOneWayAdditionalBagsBtn = findViewById(R.id.buy_ticket_one_way_additional_bag_btn);
        mAdditionalLuggageOneWayLabel = findViewById(R.id.buy_ticket_one_way_additional_bag_title);
        mAdditionalLuggageOneWayDeleteBtn = findViewById(R.id.buy_ticket_one_way_additional_bag_delete_btn);
        mReturnAdditionalLuggageContainer = findViewById(R.id.buy_ticket_return_additional_bag_container);
        mAdditionalLuggageFromEndStationTv = findViewById(R.id.buy_ticket_one_way_additional_bag_end_station);
        mReturnAdditionalBagsBtn = findViewById(R.id.buy_ticket_return_additional_bag_btn);
        mAdditionalLuggageReturnLabel = findViewById(R.id.buy_ticket_return_additional_bag_title);
        mAdditionalLuggageReturnDeleteBtn = findViewById(R.id.buy_ticket_return_additional_bag_delete_btn);
        mNumOfPassengersDecrementBtnContainer = findViewById(R.id.buy_intercity_ticket_passenger_num_decrement_btn_container);
        mNumOfPassengersIncrementBtnContainer = findViewById(R.id.buy_intercity_ticket_passenger_num_increment_btn_container);
        mNumOfPassengersDecrementBtn = findViewById(R.id.buy_intercity_ticket_passenger_num_decrement_btn);
        mNumOfPassengersIncrementBtn = findViewById(R.id.buy_intercity_ticket_passenger_num_increment_btn);
        mNumOfPassengersEt = findViewById(R.id.buy_intercity_ticket_passenger_num_et);
        mNumOfPassengersInfoTv = findViewById(R.id.buy_intercity_ticket_passenger_num_info_tv);
        mNumOfTicketsDecrementBtnContainer = findViewById(R.id.num_of_tickets_decrement_btn_container);
        mNumOfTicketsIncrementBtnContainer = findViewById(R.id.num_of_tickets_increment_btn_container);
        mNumOfTicketsDecrementBtn = findViewById(R.id.num_of_tickets_decrement_btn);
        mNumOfTicketsIncrementBtn = findViewById(R.id.num_of_tickets_increment_btn);
        mNumOfTicketsEt = findViewById(R.id.num_of_tickets_et);
        mNumOfTicketsInfoTv = findViewById(R.id.intercity_tickets_ticket_num_info_tv);
        mTotalPriceTv = findViewById(R.id.buy_ticket_total_price);
        // The buy button's container is kept apart from the button because disableBuyBtn and
        // enableBuyBtn recolour the container while enabling or disabling the button.
        mBuyBtnContainer = (FrameLayout) findViewById(R.id.buy_intercity_tickets_buy_btn_container);
        mBuyBtn = (LinearLayout) findViewById(R.id.buy_tickets_details_buy_btn);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mOneWayAdditionalBagsBtn.setOnClickListener(this);
        mReturnAdditionalBagsBtn.setOnClickListener(this);
        mAdditionalLuggageOneWayDeleteBtn.setOnClickListener(this);
        mAdditionalLuggageReturnDeleteBtn.setOnClickListener(this);
        mNumOfPassengersDecrementBtn.setOnClickListener(this);
        mNumOfPassengersIncrementBtn.setOnClickListener(this);
        mNumOfTicketsDecrementBtn.setOnClickListener(this);
        mNumOfTicketsIncrementBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        // Turning the switch on picks RETURN and shows the return luggage controls. Turning it off
        // picks ONE_WAY and drops any return bag first, so no BAGS_TO entry is sent. Both paths
        // reprice afterwards.
        mTicketTypeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTicketDirection = RETURN;
                mTicketReturnTypeIcon.setVisibility(View.VISIBLE);
                mOneWayAdditionalBagsInfoContainer.setVisibility(View.VISIBLE);
                mReturnAdditionalLuggageContainer.setVisibility(View.VISIBLE);
                mAdditionalLuggageMainInfo.setText(getResources().getString(R.string.buy_tickets_return_bag_info_label));
            } else {
                mTicketDirection = ONE_WAY;
                removeAdditionalReturnLuggage();
                mTicketReturnTypeIcon.setVisibility(View.INVISIBLE);
                mOneWayAdditionalBagsInfoContainer.setVisibility(View.GONE);
                mReturnAdditionalLuggageContainer.setVisibility(View.GONE);
                mAdditionalLuggageMainInfo.setText(getResources().getString(R.string.buy_tickets_one_way_bag_info_label));
            }
            calculateTicketPrice();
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
                // Empty text is ignored so that clearing the field to type a new number leaves the
                // last count and button states in place.
                if (!(s.toString()).equalsIgnoreCase("")) {
                    mNumOfTickets = (Integer.parseInt(s.toString()));
                    validateNumOfTickets();
                }
            }
        });


        mNumOfPassengersEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same handling as the tickets field: an empty field keeps the previous passenger
                // count, and anything else is parsed and checked against the limits.
                if (!(s.toString()).equalsIgnoreCase("")) {
                    mNumOfPassengers = (Integer.parseInt(s.toString()));
                    validateNumOfPassengers();
                }
            }
        });
    }

    private void setupUIValues() {
        // Counts start at their minimum once ticket types arrive, so decrementing is blocked from
        // the start.
        mNumOfTicketsDecrementBtn.setEnabled(false);

        // Both station icons take the colour found from the route name, so the ticket looks the
        // same at each end.
        int startStationColor = Tools.findColorByRouteShortName(mSelectedRoute.getRouteName(), this);
        mTicketStartStationIcon.setColorFilter(startStationColor);
        mTicketEndStationIcon.setColorFilter(startStationColor);

        String startStationName = mSelectedStartStation.getStationName();
        String endStationName = mSelectedEndStation.getStationName();

        mTicketStartStationTv.setText(startStationName);
        mTicketEndStationTv.setText(endStationName);
        mAdditionalLuggageFromStartStationTv.setText(endStationName);
        mAdditionalLuggageFromEndStationTv.setText(startStationName);
        mStartStationCode = mSelectedStartStation.getStationCode();
        mEndStationCode = mSelectedEndStation.getStationCode();
        mRouteId = mSelectedRoute.getRouteId();
        mRouteTypeId = mSelectedRoute.getRouteTypeId();

        // When CartFactory marks the ticket as one-way, the direction switch is hidden and the
        // direction stays ONE_WAY.
        if (mIsTicketOneWay) {
            mTicketTypeSwitchContainer.setVisibility(View.GONE);
        }

        // Picks the ticket-type request by purchase mode: anonymous needs no account,
        // linked-account purchases use the linked account's number, and all others use the
        // signed-in user's number.
        if (mIsAnonymousPurchase) {
            mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();
            UserLoggedInNetworkUtil.getInstance(this).getTicketTypesAnonymous();
        } else if (mIsLinkedAccountPurchase) {
            adjustUiForLinkedAccountPurchase();
        } else {
            mAccountNumber = getUserAccountNumber();
            UserLoggedInNetworkUtil.getInstance(this).getTicketTypes(mAccountNumber, mSelectedRoute.getRouteTypeId());
        }

        // Fare products are requested in every mode. Until their reply arrives, the luggage dialog
        // receives a null list.
        UserLoggedInNetworkUtil.getInstance(this).getFareProducts(mSelectedRoute.getRouteTypeId());

    }

    private void validateNumOfPassengers() {
        // The over-limit and under-limit branches show a hint and disable buying without
        // repricing. The boundary and in-range branches reprice and call enableBuyBtn. For
        // example, with limits 2..6, a value of 7 disables buying, 6 disables the increment
        // button, and 4 enables both buttons.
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
        // Works like validateNumOfPassengers for the ticket count. For example, with limits 1..5,
        // typing 0 shows the under-limit hint, disables the decrement button and the buy button,
        // and sends no price request.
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

    private void disableBuyBtn() {
        mBuyBtnContainer.setBackgroundColor(getResources().getColor(R.color.nav_icon_inactive_color));
        mBuyBtn.setEnabled(false);
    }

    private void enableBuyBtn() {
        // Debug logging of both counts every time enabling is attempted.
        Log.d("BuyTicketTest", "mNumOfPassengers: " + mNumOfPassengers);
        Log.d("BuyTicketTest", "mNumOfTickets: " + mNumOfTickets);

        // Both counts are checked here, not only the one just validated, so a valid ticket count
        // cannot enable buying while the passenger count is outside its limits. For example, with
        // 3 tickets in 1..5 and 0 passengers against a minimum of 1, the button stays disabled.
        if (mNumOfPassengers >= mMinPassengerNumber && mNumOfPassengers <= mMaxPassengerNumber) {
            if (mNumOfTickets >= mMinTicketNumber && mNumOfTickets <= mMaxTicketNumber) {
                mBuyBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
                mBuyBtn.setEnabled(true);
            }
        }
    }

    private void showNumOfTicketsOverLimitInfoLabel() {
        // The string resource is given the limit as a format argument, so the hint shows the
        // actual maximum.
        mNumOfTicketsInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_large_info_label, mMaxTicketNumber));
        mNumOfTicketsInfoTv.setVisibility(View.VISIBLE);
    }

    private void showNumOfTicketsUnderLimitInfoLabel() {
        mNumOfTicketsInfoTv.setText(getResources().getString(R.string.buy_ticket_field_value_to_small_info_label, mMinTicketNumber));
        mNumOfTicketsInfoTv.setVisibility(View.VISIBLE);
    }

    private void removeNumOfTicketsInfoLabel() {
        // Hides the hint only if it is showing, so calling this on every in-range value is
        // harmless.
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

    private void incrementNumOfPassengers() {
        // Updating the field fires its TextWatcher, which revalidates. The checks here only toggle
        // the buttons. For example, with max 5, going from 4 to 5 disables increment and enables
        // decrement because 5 is above the minimum.
        mNumOfPassengers++;
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));
        if (mNumOfPassengers == mMaxPassengerNumber) {
            disableNumOfPassengersIncrementBtn();
        }
        if (mNumOfPassengers > mMinPassengerNumber) {
            enableNumOfPassengersDecrementBtn();
        }
    }

    private void decrementNumOfPassengers() {
        // Mirror of incrementNumOfPassengers. Reaching the minimum disables decrement, and any
        // value below the maximum enables increment.
        mNumOfPassengers--;
        mNumOfPassengersEt.setText(String.valueOf(mNumOfPassengers));
        if (mNumOfPassengers == mMinPassengerNumber) {
            disableNumOfPassengersDecrementBtn();
        }
        if (mNumOfPassengers < mMaxPassengerNumber) {
            enableNumOfPassengersIncrementBtn();
        }
    }

    private void incrementNumOfTickets() {
        // Counter buttons are disabled at the limits, so clicks should not pass them. Typed values
        // outside the limits are handled by validateNumOfTickets instead.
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
        // For example, with limits 1..5, going from 2 to 1 disables decrement and enables
        // increment because 1 is below 5.
        mNumOfTickets--;
        mNumOfTicketsEt.setText(String.valueOf(mNumOfTickets));
        if (mNumOfTickets == mMinTicketNumber) {
            disableNumOfTicketsDecrementBtn();
        }
        if (mNumOfTickets < mMaxTicketNumber) {
            enableNumOfTicketsIncrementBtn();
        }
    }

    private void openTicketsScreen() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance and closes the
        // activities above it. The "openFragment" extra asks it to show the tickets section.
        Intent openMainActivityIntent = new Intent(this, MainActivity.class);
        openMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openMainActivityIntent.putExtra("openFragment", "tickets");
        startActivity(openMainActivityIntent);
    }

    private void openAdditionalLuggageDialog(String luggageType) {
        // The dialog cannot be cancelled by tapping outside it. The luggageType argument is what
        // makes the selection event carry the matching direction.
        AdditionalLuggageDialogFragment dialog = new AdditionalLuggageDialogFragment();
        dialog.setCancelable(false);
        Bundle b = new Bundle();
        b.putString("luggageType", luggageType);
        b.putParcelableArrayList("Luggage", mAdditionalLuggageList);
        dialog.setArguments(b);
        dialog.show(getSupportFragmentManager(), "additionalLuggageDialog");
    }

    private void disableNumOfPassengersIncrementBtn() {
        // Each enable and disable helper swaps the container's background drawable and sets the
        // button's enabled state together, so the look and the behaviour stay in step.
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

    private int getRiderTypeId() {

        int riderTypeId = 0;

        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        boolean isUserLoggedIn = prefs.getBoolean("userLoggedIn", false);
        if (isUserLoggedIn) {
            String savedAccountDataJson = prefs.getString("userAccountData", "");
            if (!savedAccountDataJson.isEmpty()) {
                AccountDataResponse accountData = new Gson().fromJson(savedAccountDataJson, AccountDataResponse.class);
                riderTypeId = accountData.getAccountType().getRiderType().getRiderTypeId();
            }
        }
        return riderTypeId;
    }

    private String getUserAfcShortId() {
        // Returns an empty string when no id is stored. That value then goes to BuyTicketData as
        // userAfcShortId.
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return prefs.getString("afcShortId", "");
    }

    private String getUserAccountNumber() {
        // Returns the saved account number only while the signed-in flag is true, and an empty
        // string otherwise.
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        boolean isUserLoggedIn = prefs.getBoolean("userLoggedIn", false);
        if (isUserLoggedIn) {
            return prefs.getString("userAccountNumber", "");
        }
        return "";
    }
}
