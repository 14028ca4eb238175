/*
 * Lets the buyer pick a start and end stop on the route already held in the shared CartFactory
 * cart, then writes those choices back to the cart and opens BuyTicketDetailsActivity. onCreate
 * builds the screen from cart state: the selected route fills the header badge and the stop list,
 * and a linked-account purchase shows whose ticket it is. Stop choices arrive as
 * BuyTicketStationSelectedEvent bus events, which update the labels and the selection flag that
 * gates the continue button. Back returns to the previous screen; close jumps to MainActivity with
 * a tickets extra.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.BuyTicketStopsAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.BuyTicketStationSelectedEvent;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.utility.Tools;

public class BuyTicketSelectStopsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;
    private LinearLayout mLinkedAccountDataContainer;
    private TextView mSelectedRouteIdTv;
    private TextView mStartStationLabel;
    private ListView mStopListRv;
    private ImageView mStartEndStationIcon;
    private TextView mEndStationLabel;
    private FrameLayout mContinueBtnContainer;
    private LinearLayout mContinueBtn;

    /**
     * Read from CartFactory in initPaymentDataValues; setupUIValues dereferences it, so the cart
     * must hold a route before this screen is created.
     */
    private BuyTicketRoute mSelectedRoute;
    private BuyTicketRouteStation mStartStation;
    /**
     * Keeps its old value when a new start stop is chosen; mAreStationsSelected, not this field,
     * decides whether the end stop is current.
     */
    private BuyTicketRouteStation mEndStation;
    /**
     * Set from the end-station event and written to the cart on continue.
     */
    private boolean mIsTicketOneWay;
    /**
     * True only after an end stop arrives following the latest start stop; a new start stop sets
     * it back to false.
     */
    private boolean mAreStationsSelected = false;

    /**
     * Purchase-mode state copied from CartFactory once, during setup; later cart changes are not
     * picked up by this screen.
     */
    private boolean mIsAnonymousPurchase;
    private String mAnonymousPurchaseEmail;
    private boolean mIsLinkedAccountPurchase;
    private LinkedAccountSpinnerData mLinkedAccountUserData;


    // *************************************************************************************************************************************************
    // Activity Life Cycle methods
    //**************************************************************************************************************************************************


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_select_stops);

        setupUI();
    }

    @Override
    public void onClick(View view) {

        // Back, close and continue all land here because setupListeners registers this activity as
        // their listener; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.buy_tickets_select_stop_back_btn:
                onBackPressed();
                break;
            case R.id.buy_tickets_select_stop_close_btn:
                openTicketsScreen();
                break;
            case R.id.buy_tickets_select_stop_continue_btn:
                // Until both stops are set, continue only shows a toast and stays on this screen.
                if (mAreStationsSelected) {
                    Log.d("TicketDetailTest", "routeId: " + mSelectedRoute.getRouteId());
                    Log.d("TicketDetailTest", "routeType: " + mSelectedRoute.getRouteTypeId());
                    Log.d("TicketDetailTest", "mStartStationCode: " + mStartStation);
                    Log.d("TicketDetailTest", "mEndStationCode: " + mEndStation);
                    // The intent carries no extras; the chosen stops and one-way flag are written
                    // to the CartFactory instance instead, and they are set before startActivity
                    // is called.
                    Intent ticketBuyDetailIntent = new Intent(this, BuyTicketDetailsActivity.class);
                    CartFactory cartFactory = CartFactory.getInstance();
                    cartFactory.setStartStation(mStartStation);
                    cartFactory.setEndStation(mEndStation);
                    cartFactory.setIsOneWayTicket(mIsTicketOneWay);
                    startActivity(ticketBuyDetailIntent);

                } else {
                    Toast.makeText(this, "Please select start/end station", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }


    // *************************************************************************************************************************************************
    // UI initialization
    //**************************************************************************************************************************************************

    private void setupUI() {
        // Order matters: views must be found before listeners attach or the linked-account header
        // is filled, and initPaymentDataValues must load mSelectedRoute before setupUIValues reads
        // it.
        findViews();
        setupListeners();
        initPaymentDataValues();
        setupUIValues();

    }


    // *************************************************************************************************************************************************
    // Ui Methods to initialize and setup the screen
    //**************************************************************************************************************************************************

    private void findViews() {
        mBackBtn = findViewById(R.id.buy_tickets_select_stop_back_btn);
        mCloseBtn = findViewById(R.id.buy_tickets_select_stop_close_btn);
        mLinkedAccountDataContainer = findViewById(R.id.buy_tickets_select_stop_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_tickets_select_stop_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_tickets_select_stop_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_tickets_select_stop_linked_account_rider_type);

        mSelectedRouteIdTv = findViewById(R.id.buy_tickets_select_stop_route_id);
        mStartStationLabel = findViewById(R.id.buy_tickets_start_stop_label);
        mStartEndStationIcon = findViewById(R.id.buy_tickets_select_stops_arrow);
        mEndStationLabel = findViewById(R.id.buy_tickets_start_end_label);
        mStopListRv = findViewById(R.id.buy_tickets_select_stop_list);
        mContinueBtnContainer = findViewById(R.id.buy_tickets_select_stop_continue_btn_container);
        mContinueBtn = findViewById(R.id.buy_tickets_select_stop_continue_btn);


    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mContinueBtn.setOnClickListener(this);
    }

    private void setupUIValues() {
        mSelectedRouteIdTv.setText(mSelectedRoute.getRouteName());
        // One color, looked up from the route name, drives both the route badge tint and the stop
        // list.
        int routeColor = Tools.findColorByRouteShortName(mSelectedRoute.getRouteName(), this);
        //The background is a drawable, so tint it with the route color
        mSelectedRouteIdTv.getBackground().mutate().setTint(routeColor);
        //Stops list uses the route color
        BuyTicketStopsAdapter stopsAdapter = new BuyTicketStopsAdapter(this, R.layout.list_item_buy_ticket_bus_stop, mSelectedRoute.getRouteStations(), routeColor);
        // The list is built from the station list the selected route returns, with the route color
        // passed to the adapter.
        mStopListRv.setAdapter(stopsAdapter);

    }


    // *************************************************************************************************************************************************
    // Event Bus methods
    //**************************************************************************************************************************************************


    @Subscribe
    public void onBuyTicketStationSelectedEvent(BuyTicketStationSelectedEvent buyTicketStationSelectedEvent) {

        // The station type is compared ignoring case; only "startStation" and "endStation" are
        // handled, and any other type leaves the state unchanged. Example: start A then end B
        // enables continue; picking start C next resets the end label, clears the flag and turns
        // the button gray until a new end stop arrives.
        if (buyTicketStationSelectedEvent.getStationType().equalsIgnoreCase("startStation")) {
            mStartStation = buyTicketStationSelectedEvent.getBusStop();
            mStartStationLabel.setText(buyTicketStationSelectedEvent.getBusStop().getStationName());
            mStartEndStationIcon.setVisibility(View.VISIBLE);
            // Reset end stop view label to the default value
            mEndStationLabel.setText(getResources().getString(R.string.buy_tickets_select_end_stop_label));
            mEndStationLabel.setVisibility(View.VISIBLE);
            mAreStationsSelected = false;
            mContinueBtnContainer.setBackgroundColor(getResources().getColor(R.color.login_screen_gray));
        } else if (buyTicketStationSelectedEvent.getStationType().equalsIgnoreCase("endStation")) {
            mEndStation = buyTicketStationSelectedEvent.getBusStop();
            // One-way status comes with the end stop, so it reflects the most recent end choice.
            mIsTicketOneWay = buyTicketStationSelectedEvent.isOnlyOneWay();
            mAreStationsSelected = true;
            mEndStationLabel.setText(buyTicketStationSelectedEvent.getBusStop().getStationName());

            // Red background marks that continue will now proceed instead of showing the toast.
            mContinueBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));


        }


    }

    /**
     * To initialize the payment data that is used by this screen
     */
    private void initPaymentDataValues() {
        // The anonymous check comes first, so when both flags are set the linked-account header is
        // not filled.
        mIsAnonymousPurchase = CartFactory.getInstance().isAnonymousPayment();
        mIsLinkedAccountPurchase = CartFactory.getInstance().isLinkedAccountPayment();

        if (mIsAnonymousPurchase) {
            mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();
        } else if (mIsLinkedAccountPurchase) {
            // Runs after findViews, since setupUI calls that first, so the header views are
            // available here.
            adjustUiForLinkedAccountPurchase();
        }
        // The route is read whatever the purchase mode.
        mSelectedRoute = CartFactory.getInstance().getSelectedRoute();

    }


    /**
     * if it is not a normal purchase by the user adjust the ui to show the user to whom the purchase is being made
     */
    private void adjustUiForLinkedAccountPurchase() {
        // Linked account data is used without a null check on this path; only its image is
        // optional.
        mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();

        // Without an image the image view keeps whatever it already shows.
        if (mLinkedAccountUserData.getUserImage() != null) {
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }
        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        // The header container is made visible only here, for linked-account purchases.
        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);

    }

    private void openTicketsScreen() {
        Intent ticketsIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes activities stacked above an existing MainActivity in
        // the task and delivers this intent to that instance through onNewIntent rather than
        // creating a new one, unwinding the purchase screens.
        ticketsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passes "tickets" under the "openFragment" key for MainActivity to act on.
        ticketsIntent.putExtra("openFragment", "tickets");
        startActivity(ticketsIntent);
    }


}
