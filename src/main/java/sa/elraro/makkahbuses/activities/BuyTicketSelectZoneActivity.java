/*
 * Lists the zone ticket types available for the route type in the cart and stores the one the
 * buyer picks before opening BuyGroupTicketDetailsActivity. onCreate resolves whose account is
 * buying, either the linked account held in the cart or the logged-in user's account from stored
 * JSON, and requests ticket types for that account number. The result arrives as a
 * ZoneTicketTypesReceivedEvent that fills the list or shows an empty-state message; a
 * ZoneTicketTypeSelectedEvent then writes the choice to CartFactory and moves on.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.ZoneTypesAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.ZoneTicketTypeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.ZoneTicketTypesReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;
import sa.elraro.makkahbuses.utility.Tools;

public class BuyTicketSelectZoneActivity extends BaseActivity {

    private LinearLayout mLinkedAccountDataContainer;
    private CircleImageView mLinkedAccountImage;
    private TextView mLinkedAccountUserName;
    private TextView mLinkedAccountRiderType;
    private RecyclerView mZoneList;
    private TextView mNoZoneTicketsTv;

    /**
     * Account number sent with the ticket-type request; stays empty if neither the linked account
     * nor stored account data supplies one.
     */
    private String mAccountNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_select_zone);
        // setupUI must run first, since adjustUiForLinkedAccountPurchase writes into the views it
        // finds.
        setupUI();
        int routeTypeId = CartFactory.getInstance().getRouteTypeId();


        // Both branches set mAccountNumber (plus header UI for a linked account), so the request
        // below must come after them to use the right account.
        if (CartFactory.getInstance().isLinkedAccountPayment()) {
            adjustUiForLinkedAccountPurchase();
        } else {
            getAccountData();
        }
        UserLoggedInNetworkUtil.getInstance(this).getZoneTicketTypes(mAccountNumber, routeTypeId);


    }

    @Subscribe
    public void onZoneTicketTypesReceivedEvent(ZoneTicketTypesReceivedEvent zoneTicketTypesReceivedEvent) {
        if (zoneTicketTypesReceivedEvent.isSuccessful()) {
            // A successful but empty list shows the no-tickets message in place of the list; a
            // failed request goes to Tools.handleUnsuccessfulResponse and leaves both views as
            // they were.
            if (zoneTicketTypesReceivedEvent.getZoneTicketTypes().size() == 0) {
                mZoneList.setVisibility(View.GONE);
                mNoZoneTicketsTv.setVisibility(View.VISIBLE);
                mNoZoneTicketsTv.setText(getResources().getString(R.string.buy_tickets_no_tickets_available_label));
            } else {
                mZoneList.setVisibility(View.VISIBLE);
                mNoZoneTicketsTv.setVisibility(View.GONE);
                // Prices are formatted with the decimal format and currency symbol from the system
                // preference locale.
                SysPrefLocal sysPrefLocal = Tools.getSysPrefLocale(this);
                ZoneTypesAdapter zoneTypesAdapter = new ZoneTypesAdapter(this, zoneTicketTypesReceivedEvent.getZoneTicketTypes(), sysPrefLocal.getDecimalNumberFormat(), sysPrefLocal.getCurrencySymbol());
                mZoneList.setAdapter(zoneTypesAdapter);
            }


        } else {
            Tools.handleUnsuccessfulResponse(this, zoneTicketTypesReceivedEvent.getErrorCode(), zoneTicketTypesReceivedEvent.getErrorMessage());
        }

    }

    @Subscribe
    public void onZoneTicketTypeSelectedEvent(ZoneTicketTypeSelectedEvent zoneTicketTypeSelectedEvent) {
        // As on the stops screen, the intent carries no extras; the chosen zone ticket type is
        // stored in the CartFactory instance before startActivity.
        Intent ticketBuGroupDetailsIntent = new Intent(this, BuyGroupTicketDetailsActivity.class);
        CartFactory cartFactory = CartFactory.getInstance();
        cartFactory.setZoneTicketType(zoneTicketTypeSelectedEvent.getZoneTicketType());
        startActivity(ticketBuGroupDetailsIntent);
    }


    private void getAccountData() {
        // Reads the logged-in user's account JSON; a missing key yields an empty string and the
        // account number is left unchanged.
        SharedPreferences defaultPref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        String userAccountData = defaultPref.getString("userAccountData", "");
        if (!userAccountData.isEmpty()) {
            // Gson maps the stored JSON onto AccountDataResponse; only the account number is taken
            // from it.
            AccountDataResponse data = new Gson().fromJson(userAccountData, AccountDataResponse.class);
            mAccountNumber = data.getAccountNumber();
        }
    }


    /**
     * if it is not a normal purchase by the user adjust the ui to show the user to whom the purchase is being made
     */
    private void adjustUiForLinkedAccountPurchase() {

        LinkedAccountSpinnerData linkedAccountSpinnerData = CartFactory.getInstance().getLinkedAccountData();
        // For a linked purchase the tickets are requested for the linked account, not the
        // signed-in user.
        mAccountNumber = linkedAccountSpinnerData.getAccountNumber();

        if (linkedAccountSpinnerData.getUserImage() != null) {
            mLinkedAccountImage.setImageBitmap(Tools.decompressImage(linkedAccountSpinnerData.getUserImage()));
        }
        mLinkedAccountUserName.setText(linkedAccountSpinnerData.getUserName());
        mLinkedAccountRiderType.setText(linkedAccountSpinnerData.getAccountType());

        mLinkedAccountDataContainer.setVisibility(View.VISIBLE);

    }


    private void setupUI() {
        ImageView backBtn = findViewById(R.id.buy_tickets_select_zone_back_btn);
        ImageView closeBtn = findViewById(R.id.buy_tickets_select_zone_close_btn);
        mLinkedAccountDataContainer = findViewById(R.id.buy_tickets_select_zone_linked_account_data_container);
        mLinkedAccountImage = findViewById(R.id.buy_tickets_select_zone_linked_account_image);
        mLinkedAccountUserName = findViewById(R.id.buy_tickets_select_zone_linked_account_user_name);
        mLinkedAccountRiderType = findViewById(R.id.buy_tickets_select_zone_linked_account_rider_type);
        mZoneList = findViewById(R.id.buy_tickets_zone_list);
        mNoZoneTicketsTv = findViewById(R.id.buy_zone_tickets_not_available_tv);

        backBtn.setOnClickListener(view -> onBackPressed());
        closeBtn.setOnClickListener(view -> openTicketsScreen());
        // Vertical list layout; the adapter is attached later, when ticket types arrive.
        mZoneList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void openTicketsScreen() {
        Intent ticketsIntent = new Intent(this, MainActivity.class);
        ticketsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ticketsIntent.putExtra("openFragment", "tickets");
        startActivity(ticketsIntent);
    }
}
