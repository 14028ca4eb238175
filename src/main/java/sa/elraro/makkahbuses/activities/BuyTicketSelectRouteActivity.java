/*
 * Lists the routes that can be bought for the route type stored in the cart and passes the picked
 * route on to stop selection. On create it reads the purchase kind from the cart, shows a blocking
 * loading dialog and requests routes. An anonymous purchase requests them by route type alone; the
 * logged-in user or a linked account requests them by route type and account number. The routes
 * event dismisses the dialog and shows either the sorted list or a no-routes message. A route
 * selection event stores the route in the cart and opens the stops screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.BuyTicketRoutesAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteSelectedEvent;
import sa.elraro.makkahbuses.eventbus.BuyTicketRoutesForRouteTypeReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.utility.Tools;

public class BuyTicketSelectRouteActivity extends BaseActivity {

    private String mAccountNumber;
    private String mAccountType ="";
    private String mAnonymousPurchaseEmail;

    private LinkedAccountSpinnerData mLinkedAccountUserData;

    private boolean mIsLinkedAccountPurchase;
    private boolean mIsAnonymousPurchase;

    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;

    private RecyclerView mRouteList;
    private TextView mNoRoutesTv;

    private AlertDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_select_route);

        setupUI();
        initPaymentDataValues();
    }

    @Subscribe
    public void onBuyTicketRoutesForRouteTypeReceivedEvent(BuyTicketRoutesForRouteTypeReceivedEvent event){
        // The dialog shown before the request is dismissed first, whether or not the request
        // succeeded.
        hideLoadingIndicator();
        if(event.isSuccessful()){
            ArrayList<BuyTicketRoute> routeList = event.getRouteList();

            if(routeList.size() == 0){
                mRouteList.setVisibility(View.GONE);
                mNoRoutesTv.setVisibility(View.VISIBLE);
                mNoRoutesTv.setText(getResources().getString(R.string.buy_tickets_no_tickets_available_label));
            }else{
                mRouteList.setVisibility(View.VISIBLE);
                mNoRoutesTv.setVisibility(View.GONE);
                // The list is sorted in place before the adapter is built, so the adapter shows
                // the routes in that order.
                sortRouteList(routeList);
                BuyTicketRoutesAdapter adapter = new BuyTicketRoutesAdapter(this, routeList);
                mRouteList.setAdapter(adapter);
            }
        }else{
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onBuyTicketRouteSelectedEvent(BuyTicketRouteSelectedEvent event){
        Intent intent = new Intent(this, BuyTicketSelectStopsActivity.class);
        // The route goes into the cart before the stops screen starts, so that screen can read it.
        CartFactory.getInstance().setSelectedRoute(event.getSelectedRoute());
        startActivity(intent);
    }

    /**
     * Reads the logged-in user's account from JSON saved in shared preferences and parses it with
     * Gson. When nothing is saved, both fields keep their earlier values, so mAccountNumber stays
     * null for the route request.
     */
    private void getAccountData(){
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        String accountDataJson = prefs.getString("userAccountData","");
        if(!accountDataJson.isEmpty()){
            AccountDataResponse accountData = new Gson().fromJson(accountDataJson,AccountDataResponse.class);
            if (accountData != null) {
                mAccountNumber = accountData.getAccountNumber();
                // The account type is the name of the rider type nested inside the saved account
                // data.
                mAccountType = accountData.getAccountType().getRiderType().getName();
            }
        }
    }

    private void adjustUiForLinkedAccountPurchase(){
        mLinkedAccountUserData = CartFactory.getInstance().getLinkedAccountData();
        // With no linked account in the cart, the panel and fields are left unchanged and the
        // account number is still null for the request.
        if(mLinkedAccountUserData != null){

            if(mLinkedAccountUserData.getUserImage() != null){
                mLinkedAccountImage.setImageBitmap(Tools.decompressImage(mLinkedAccountUserData.getUserImage()));
            }

            // The linked account's number and type stand in for the logged-in user's, so routes
            // are fetched for the linked account.
            mAccountNumber = mLinkedAccountUserData.getAccountNumber();
            mAccountType = mLinkedAccountUserData.getAccountType();

            mLinkedAccountUserName.setText(mLinkedAccountUserData.getUserName());
            mLinkedAccountRiderType.setText(mAccountType);

            mLinkedAccountDataContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupUI(){
        ImageView backBtn = findViewById(R.id.buy_tickets_select_route_back_btn);
        ImageView closeBtn = findViewById(R.id.buy_tickets_select_route_close_btn);
        mLinkedAccountDataContainer = findViewById(R.id.buy_tickets_select_route_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_tickets_select_route_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_tickets_select_route_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_tickets_select_route_linked_account_rider_type);

        mRouteList = findViewById(R.id.buy_tickets_route_list);
        mNoRoutesTv = findViewById(R.id.buy_tickets_no_route_tv);

        backBtn.setOnClickListener(v -> onBackPressed());
        // Close goes back to the main screen's tickets tab instead of stepping back one screen.
        closeBtn.setOnClickListener(v -> openTicketsScreen());

        mRouteList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initPaymentDataValues(){
        mIsAnonymousPurchase = CartFactory.getInstance().isAnonymousPayment();
        mIsLinkedAccountPurchase = CartFactory.getInstance().isLinkedAccountPayment();
        int routeTypeId = CartFactory.getInstance().getRouteTypeId();
        showLoadingIndicator();
        // The email is read from the cart here but is not sent with the route request.
        if(mIsAnonymousPurchase){
            mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();
            UserLoggedInNetworkUtil.getInstance(this).getRoutesForRouteType(routeTypeId);
        }else{
            if(mIsLinkedAccountPurchase){
                adjustUiForLinkedAccountPurchase();
            }else{
                getAccountData();
            }
            UserLoggedInNetworkUtil.getInstance(this).getRoutesForAccount(routeTypeId, mAccountNumber);
        }
    }

    private void openTicketsScreen(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the screens above an existing MainActivity and SINGLE_TOP reuses that
        // instance, so the purchase screens are dropped. The extra names the tickets fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("openFragment", "tickets");
        startActivity(intent);
    }

    /**
     * Two numeric names sort by value, so "2" comes before "10", which a string compare would
     * reverse. Equal numbers are ordered by destination. Numeric names come before other names.
     * Other names are compared case-insensitively, and a case-insensitive match is ordered by
     * destination. Null names come last.
     */
    private void sortRouteList(ArrayList<BuyTicketRoute> routeList){
        Collections.sort(routeList, (lhs, rhs) -> {
            if(lhs.getRouteName() != null && rhs.getRouteName() != null){
                Integer leftNames = parseRouteNumber(lhs.getRouteName());
                Integer rightNames = parseRouteNumber(rhs.getRouteName());
                // Example: "10", "2" and "A" sort as "2", "10", "A", and two routes both named "5"
                // are ordered by comparing their destinations.
                if(leftNames != null && rightNames != null){
                    if(leftNames.intValue() == rightNames.intValue()){
                        return lhs.getRouteDestination().compareTo(rhs.getRouteDestination());
                    }
                    // Equal numbers were handled above, so only 1 or -1 is returned here.
                    return leftNames > rightNames ? 1 : -1;
                }
                if(leftNames != null || rightNames != null){
                    // Exactly one side is numeric here, and that side sorts first.
                    return leftNames != null ? -1 : 1;
                }
                int byName = String.CASE_INSENSITIVE_ORDER.compare(lhs.getRouteName(), rhs.getRouteName());
                if(byName == 0){
                    return lhs.getRouteDestination().compareTo(rhs.getRouteDestination());
                }
                return byName;
            }
            // At least one name is null here. Two nulls count as equal, and a single null sorts
            // after the named route.
            if(lhs.getRouteName() == null && rhs.getRouteName() == null){
                return 0;
            }
            return lhs.getRouteName() == null ? 1 : -1;
        });
    }

    /**
     * Returns the name as an int, or null when it is not a whole number in int range, such as
     * "12A" or "99999999999".
     */
    private static Integer parseRouteNumber(String name){
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void showLoadingIndicator(){
        // The user cannot cancel the dialog, so it stays until the routes event dismisses it
        // through hideLoadingIndicator.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // Relies on showLoadingIndicator having run first, which initPaymentDataValues does before
        // the routes request.
        mLoadingIndicator.dismiss();
    }

}
