/*
 * Lets the buyer pick a route type and moves the purchase on to the screen that fits its fare
 * type. On create it reads the purchase kind from the cart and shows the linked account's details
 * when buying for one. It then requests route types either for an anonymous purchase or for an
 * account number. The route types event shows the list or a no-tickets message, or picks the only
 * type straight away. A route type click stores the type in the cart and opens the route, zone or
 * group ticket screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.BuyTicketRouteTypeAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteTypeClickEvent;
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteTypesReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.RouteTypeFare;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class BuyTicketSelectRouteTypeActivity extends BaseActivity{
    /**
     * Both flags are copied from the cart in initPaymentDataValues and decide which route type
     * request is sent.
     */
    boolean mIsAnonymousPayment = false;
    boolean mIsLinkedAccountPayment = false;

    private LinkedAccountSpinnerData mLinkedAccountUserData;

    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;

    private RecyclerView mRouteTypeListRv;
    private TextView mNoRouteTypesTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_select_route_type);

        setupUI();
        initPaymentDataValues();
    }

    /**
     * Expects mLinkedAccountUserData to be set already, which initPaymentDataValues does just
     * before calling this.
     */
    private void adjustUiForLinkedAccountPurchase(){

        if(mLinkedAccountUserData.getUserImage() != null){
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
        }

        mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
        mLinkedAccountRiderType.setText(mLinkedAccountUserData.getAccountType());

        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onBuyTicketRouteTypesReceivedEvent(BuyTicketRouteTypesReceivedEvent event){

        if(event.isSuccessful()){
            ArrayList<RouteTypeFare> routeTypeFareList = event.getRouteTypeFares();
            if(routeTypeFareList.size() == 0){
                mRouteTypeListRv.setVisibility(View.GONE);
                mNoRouteTypesTv.setVisibility(View.VISIBLE);
                mNoRouteTypesTv.setText(getResources().getString(R.string.buy_tickets_no_tickets_available_label));
            }else if(routeTypeFareList.size() == 1){
                //If there is only one type skip the choosing step
                EventBus.getDefault().post(new BuyTicketRouteTypeClickEvent(routeTypeFareList.get(0)));
                // The single type is posted as a click event so that
                // onBuyTicketRouteTypeClickEvent picks the next screen. This screen then finishes,
                // so going back from the next screen skips it.
                finish();
            }else{
                mRouteTypeListRv.setVisibility(View.VISIBLE);
                mNoRouteTypesTv.setVisibility(View.GONE);
                BuyTicketRouteTypeAdapter adapter = new BuyTicketRouteTypeAdapter(this, event.getRouteTypeFares());
                mRouteTypeListRv.setAdapter(adapter);
            }
        }else{
            // A failed request goes to the shared handler with the event's error code and message,
            // and the list is left as it was.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onBuyTicketRouteTypeClickEvent(BuyTicketRouteTypeClickEvent event){
        RouteTypeFare routeType = event.getRouteTypeFare();
        // Fare type names match without regard to case. FromToStation leads to route selection,
        // Zone to zone selection and Flat to group ticket details, and only Flat marks the cart as
        // a flat ticket. Any other name leaves the cart untouched and shows a toast.
        if(routeType.getFareTypeName().equalsIgnoreCase("FromToStation")){
            Intent intent = new Intent(this, BuyTicketSelectRouteActivity.class);
            // Cart values are set before startActivity so that the next screen finds the chosen
            // route type when it reads the cart.
            CartFactory.getInstance().setRouteTypeId(routeType.getRouteTypeId());
            CartFactory.getInstance().setRouteTypeName(routeType.getName());
            CartFactory.getInstance().setIsFlatTicket(false);
            startActivity(intent);
        }else if(routeType.getFareTypeName().equalsIgnoreCase("Zone")){
            Intent intent = new Intent(this, BuyTicketSelectZoneActivity.class);
            CartFactory.getInstance().setRouteTypeId(routeType.getRouteTypeId());
            CartFactory.getInstance().setRouteTypeName(routeType.getName());
            CartFactory.getInstance().setIsFlatTicket(false);
            startActivity(intent);
        }else if(routeType.getFareTypeName().equalsIgnoreCase("Flat")){
            Intent intent = new Intent(this, BuyGroupTicketDetailsActivity.class);
            CartFactory.getInstance().setRouteTypeId(routeType.getRouteTypeId());
            CartFactory.getInstance().setRouteTypeName(routeType.getName());
            CartFactory.getInstance().setIsFlatTicket(true);
            startActivity(intent);
        }else {
            //Unknown route type
            Toast.makeText(this,"Unknown route type",Toast.LENGTH_LONG).show();
        }
    }

    private void initPaymentDataValues(){
        mIsAnonymousPayment = CartFactory.getInstance().isAnonymousPayment();
        mIsLinkedAccountPayment = CartFactory.getInstance().isLinkedAccountPayment();

        if(mIsAnonymousPayment){
            // Anonymous purchases request route types without any account number.
            UserLoggedInNetworkUtil.getInstance(this).getRouteTypesForAnonymousPurchase();
        }else{
            String userAccountNumber;
            // A linked-account purchase uses the linked account's number and shows its details;
            // otherwise the logged-in user's account number is read from UserData.
            if (mIsLinkedAccountPayment) {
                mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();
                adjustUiForLinkedAccountPurchase();
                userAccountNumber = mLinkedAccountUserData.getAccountNumber();
            } else {
                userAccountNumber = UserData.getInstance(getBaseContext()).getUserData().getAccountNumber();
            }
            UserLoggedInNetworkUtil.getInstance(this).getRouteTypesForAccount(userAccountNumber);
        }
    }

    /**
     * Finds the views the other methods use, so it must run before initPaymentDataValues, which
     * may fill the linked-account panel.
     */
    private void setupUI(){
        //Find views
        ImageView backBtn = findViewById(R.id.buy_tickets_select_route_type_back_btn);
        mLinkedAccountDataContainer = findViewById(R.id.buy_tickets_route_type_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_tickets_route_type_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_tickets_route_type_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_tickets_route_type_linked_account_rider_type);
        mRouteTypeListRv = findViewById(R.id.buy_tickets_route_type_list);
        mNoRouteTypesTv = findViewById(R.id.buy_tickets_no_route_type_tv);

        //Set listeners
        backBtn.setOnClickListener(v -> onBackPressed());

        //Setup recycler view
        mRouteTypeListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
