/*
 * Shows the details of one product chosen earlier, before the user buys it. The product comes from
 * the CartFactory singleton, the rider type from UserData, and the route-type list from either
 * SmartCardsCart or EWalletCart, depending on the "type" intent extra. Buy opens the
 * payment-method screen without extras, so that step also works from the cart state. Close jumps
 * back to MainActivity and asks it to show the tickets fragment.
 */
package sa.elraro.makkahbuses.activities.smartcard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BaseActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.adapters.RouteTypeAdapter;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class SmartCardProductDetailsActivity extends BaseActivity {


    private static final String TAG = "BuyPeriodPassDetailsAct";

    private ImageView closeBtn;
    private ImageView backBtn;
    private ConstraintLayout buyBtn;

    private TextView validity;
    private TextView riderType;
    private TextView activeOn;
    private TextView price;

    private TextView periodPassTitle;
    private TextView periodPassDescription;

    private RecyclerView routeTypesRecycler;
    private RouteTypeAdapter routeTypeAdapter;

    /**
     * Taken from the cart singleton; it must be set before this screen starts, because
     * setupListeners dereferences it and its product group directly.
     */
    private BuyProductData selectedPeriodPass;

    /**
     * Media type from the "type" extra; it must be present, since prepareRecyclerView calls
     * equalsIgnoreCase on it, and any value other than the two known constants leaves the route
     * list empty.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_product_details);


        // initVariables must run first: setupUI fills views from selectedPeriodPass and chooses
        // the route source by type.
        initVariables();
        setupUI();
    }

    private void initVariables() {
        selectedPeriodPass = CartFactory.getInstance().getProductData();

        type = getIntent().getStringExtra("type");
    }

    private void setupUI() {
        findViews();
        setupListeners();
        prepareRecyclerView();
    }

    private void findViews() {
        closeBtn = findViewById(R.id.buy_product_details_close_btn);
        backBtn = findViewById(R.id.buy_product_details_back_btn);
        buyBtn = findViewById(R.id.buy_product_buy_btn);

        riderType = findViewById(R.id.buy_product_rider_type);
        validity = findViewById(R.id.buy_product_validity_value);
        activeOn = findViewById(R.id.buy_product_activate_on_value);
        price = findViewById(R.id.buy_product_price_value);

        periodPassTitle = findViewById(R.id.buy_product_container_title);
        periodPassDescription = findViewById(R.id.buy_product_optional_text_description);
        routeTypesRecycler = findViewById(R.id.buy_product_route_type_container);

    }

    private void setupListeners() {
        backBtn.setOnClickListener(v -> onBackPressed());
        closeBtn.setOnClickListener(v -> openTicketsScreen());
        buyBtn.setOnClickListener(v -> buyPeriodPass());

        // Besides the listeners, this also fills every detail text from the selected product
        // group.
        String riderTypeStr = UserData.getInstance(getBaseContext()).getUserRiderType();

        periodPassTitle.setText(this.selectedPeriodPass.getProductGroupTypeResponse().getName());
        periodPassDescription.setText(this.selectedPeriodPass.getProductGroupTypeResponse().getName());
        riderType.setText(riderTypeStr);
        validity.setText(getDurationText(this.selectedPeriodPass.getProductGroupTypeResponse().getDuration()));
        activeOn.setText(getActiveOnText(this.selectedPeriodPass.getProductGroupTypeResponse().getActivateOn()));
        // FormatManager builds the price string with this context.
        price.setText(FormatManager.formatPrice(getBaseContext(), this.selectedPeriodPass.getProductGroupTypeResponse().getPrice()));
    }

    private void prepareRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        routeTypesRecycler.setLayoutManager(layoutManager);
        routeTypeAdapter = new RouteTypeAdapter();
        routeTypesRecycler.setAdapter(routeTypeAdapter);

        // Each media type keeps its own cart singleton, and the route types come from the product
        // group selected in the matching one.
        if (type.equalsIgnoreCase(SmartCardsConstants.mediaTypeSmartCard)) {
            routeTypeAdapter.updateAdapterWith(SmartCardsCart.getInstance().selectedProductGroup.getRouteTypes());
        } else if (type.equalsIgnoreCase(SmartCardsConstants.mediaTypeEWallet)) {
            routeTypeAdapter.updateAdapterWith(EWalletCart.getInstance().selectedProductGroup.getRouteTypes());
        }
    }

    private void openTicketsScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // delivers this intent to that instance instead of creating a new one; the "openFragment"
        // extra tells it which fragment to show.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("openFragment", "tickets");
        startActivity(intent);
    }

    private void buyPeriodPass() {
        startActivity(new Intent(getBaseContext(), SelectPaymentMethodActivity.class));
    }

    /**
     * Maps known activation keys to localized labels; the purchase-day key is matched
     * case-sensitively, the first-use key ignoring case, and any other key, including null, is
     * returned unchanged.
     */
    private String getActiveOnText(String key) {

        if (SmartCardsConstants.ACTIVE_ON_KEY_PURCHASE_DAY.equals(key))
            return getResources().getString(R.string.active_on_key_purchase_day);

        if (SmartCardsConstants.ACTIVE_ON_KEY_FIRST_USE.equalsIgnoreCase(key))
            return getResources().getString(R.string.active_on_key_first_use);

        return key;
    }

    /**
     * Builds text such as "30 days". A count of 1 takes the singular label; the rest take the
     * plural.
     */
    private String getDurationText(int key) {

        // The count is written as is, so 1 gives "1 " plus the singular label, while 0 or 30 gives
        // the count plus the plural label.
        String valueStr = key + " ";
        if (key == 1)
            return valueStr + getResources().getString(R.string.tickets_validated_day_label);
        else
            return valueStr + getResources().getString(R.string.tickets_validated_days_label);

    }

}
