/*
 * A single fragment class serves as every level of a smart card product picker, and its `type`
 * field decides whether the level lists product groups, route types or products through a
 * `TopUpAdapter`. While a level is started, its EventBus handlers take the user's choices, record
 * them in the `SmartCardsCart` singleton and push a new instance of this fragment for the next
 * level onto the back stack. Each new level reads the chosen group or route back from the cart.
 * Once a product is picked, the price, the payment flags and a `BuyProductData` are written to
 * `CartFactory`. Control then passes to payment, period pass details, a rides fragment or a
 * quantity fragment.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.smartcard.SmartCardProductDetailsActivity;
import sa.elraro.makkahbuses.adapters.TopUpAdapter;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.RouteSelectedEvent;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.utility.ProductGroupTypeHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class SmartCardSelectProductTypeFragment extends Fragment {
    private View rootView;
    public String title;
    private TextView titleText;
    /**
     * The creating level assigns this directly. `getExtras` only overwrites it from the arguments
     * when it is below 1, as it is after the system rebuilds the fragment through the no-argument
     * constructor.
     */
    public int type; // 0 = product group, 1 = route type, 2 = product
    private RecyclerView productTypeRecycler;
    private TopUpAdapter topUpAdapter;
    /**
     * Each child level receives this list, but the product group level shows the cart's
     * `productGroupTypes`, not this field.
     */
    public ArrayList<ProductGroupType> productGroupTypes;
    /**
     * The parent assigns this for the route level, and `updateAdapter` falls back to the cart's
     * selected group when it is null.
     */
    public ArrayList<RouteTypeList> routeTypes;
    private TextView productDisabledInfoText;
    public String printedId;
    public boolean isStoredValue;
    public boolean isAnonymous;
    public boolean mIsLinkedAccount;
    /**
     * This comes from `CartFactory` in `getExtras`. `setProductData` reads its AFC short id
     * whenever the payment is a linked-account one.
     */
    private LinkedAccountSpinnerData mLinkedAccountUserData;

    public SmartCardSelectProductTypeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `getExtras` runs here, before `initUI` in `onViewCreated`, so `type` is settled before
        // the adapter is built for it.
        rootView = inflater.inflate(R.layout.fragment_select_product_type, container, false);
        // Without arguments, the printed id, the payment flags and the linked-account data keep
        // their defaults, and `type` keeps whatever the parent assigned.
        if (getArguments() != null) {
            getExtras(getArguments());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers only receive events between `onStart` and `onStop`, so a level that has been
        // replaced and stopped on the back stack does not also react to choices made on the level
        // shown now.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onProductTypeSelectedEvent(ProductGroupTypeSelectedEvent event){
        // The cart keeps the group so that the next level, which is a fresh instance, can read it
        // in `updateAdapter` and `handleProductSelected`.
        SmartCardsCart.getInstance().selectedProductGroup = event.getProductGroupType();

        // Check if stored value
        if (event.getProductGroupType().isStoredValue()) {
            isStoredValue = true;
            // Stored value groups skip the route level. Clearing the route makes `setProductData`
            // send a route type id of 0 instead of a route left over from an earlier pick.
            SmartCardsCart.getInstance().selectedRoute = null;
            showSelectProduct();
        } else {
            isStoredValue = false;
            routeTypes = SmartCardsCart.getInstance().selectedProductGroup.getRouteTypes();
            showSelectTypeOfRoute();
        }

        // Set isStoredValue to the cart object
        CartFactory.getInstance().getCartObject().setStoredValue(isStoredValue);
    }

    @Subscribe
    public void onRouteSelectedEvent(RouteSelectedEvent event){
        SmartCardsCart.getInstance().selectedRoute = event.getRoute();
        showSelectProduct();
    }

    @Subscribe
    public void onProductSelectedEvent(ProductSelectedEvent event){
        // The product is stored in the cart first, because the handling and pricing steps read
        // `selectedProductItem` from the cart rather than from the event argument.
        SmartCardsCart.getInstance().selectedProductItem = event.getProduct();
        handleProductSelected(event.getProduct());
    }

    private void initUI(View view){
        productDisabledInfoText = view.findViewById(R.id.productDisabledInfoText);
        productTypeRecycler = view.findViewById(R.id.productTypeRecyclerView);
        titleText = view.findViewById(R.id.topUpTitle);
        if (title != null) {
            titleText.setText(title);
        }
        prepareRecyclerView(type);
    }

    /**
     * The payment mode is read from `CartFactory`, not from the bundle. The printed id comes from
     * the smart card cart for anonymous payments and from the card number otherwise. For example,
     * a parent-built route level arrives with type 1 and keeps it, while a rebuilt one starts at 0
     * and takes the bundled value.
     */
    private void getExtras(Bundle args){
        CartFactory cartFactory = CartFactory.getInstance();
        isAnonymous = cartFactory.isAnonymousPayment();
        if (isAnonymous) {
            printedId = SmartCardsCart.getInstance().smartCardPrintedId;
        } else {
            printedId = cartFactory.getCardNumber();
        }
        if (type <1){
            type = args.getInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE);
        }
        mIsLinkedAccount = cartFactory.isLinkedAccountPayment();
        mLinkedAccountUserData = cartFactory.getLinkedAccountData();
    }

    /**
     * The adapter is created for the resolved level type and filled at once from the cart, so each
     * level starts with its own list.
     */
    private void prepareRecyclerView(int type){
        topUpAdapter = new TopUpAdapter(getActivity(), type, true);
        productTypeRecycler.setAdapter(topUpAdapter);
        updateAdapter(type);
    }

    private void updateAdapter(int type){
        switch (type){
            case TopUpAdapter.ADAPTER_PRODUCT_GROUP_TYPE:
                topUpAdapter.updateProductGroupWith(SmartCardsCart.getInstance().productGroupTypes);
                checkForMessage();
                break;
            case TopUpAdapter.ADAPTER_ROUT_TYPE:
                // A recreated level has lost routeTypes; the cart still holds its group.
                if (routeTypes == null && SmartCardsCart.getInstance().selectedProductGroup != null)
                    routeTypes = SmartCardsCart.getInstance().selectedProductGroup.getRouteTypes();
                topUpAdapter.updateRoutesWith(routeTypes);
                break;
            case TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE:
            {
                // An empty list is handed to the adapter when the cart has no selected group, so
                // the product level shows nothing instead of failing.
                ArrayList<ProductGroupItem> items = new ArrayList<>();
                if (SmartCardsCart.getInstance().selectedProductGroup != null) {
                    // Stored value groups list their own items, while other groups take
                    // `allowedProducts()` from the cart.
                    if (SmartCardsCart.getInstance().selectedProductGroup.isStoredValue())
                        items = SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeList();
                    else
                        items = SmartCardsCart.getInstance().allowedProducts();
                }
                topUpAdapter.updateProductItemsWith(items);
                break;
            }
        }
    }

    private void checkForMessage(){
        // This card label is the format argument for whichever limit message is chosen below.
        String card = getResources().getString(R.string.SMARTCARD);
        // The helper result selects the message: the max stored value was reached, the max
        // products, both, or none, which hides the text. Any other value leaves the visibility as
        // it is.
        switch (ProductGroupTypeHelper.getInstance().checkForMessages(SmartCardsCart.getInstance().productGroupTypes)){
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_STORED_VALUE:
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(String.format(getResources().getString(R.string.reachedMaxStoredValue), card));
                break;
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_PERIOD_PASS:
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(String.format(getResources().getString(R.string.reachedMaxProducts), card));
                break;
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_ALL_PRODUCTS:
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(String.format(getResources().getString(R.string.reachedMaxValueAndProducts), card));
                break;
            case ProductGroupTypeHelper.HIDE_MESSAGE:
                productDisabledInfoText.setVisibility(View.GONE);
                break;
        }
    }

    private void showSelectTypeOfRoute(){
        // The next level gets its type both as a field and in the arguments. The field is used
        // now, and the arguments are used if the system rebuilds that level.
        SmartCardSelectProductTypeFragment selectProductTypeFragment = new SmartCardSelectProductTypeFragment();
        selectProductTypeFragment.productGroupTypes = productGroupTypes;
        selectProductTypeFragment.title = requireActivity().getString(R.string.selectTypeOfRoute);
        selectProductTypeFragment.type = TopUpAdapter.ADAPTER_ROUT_TYPE;
        selectProductTypeFragment.routeTypes = routeTypes;
        Bundle args = createBundleForFragmentRecreation();
        // `createBundleForFragmentRecreation` stored this level's own type, so the key is
        // overwritten with the route level's type.
        args.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, TopUpAdapter.ADAPTER_ROUT_TYPE);
        selectProductTypeFragment.setArguments(args);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.topUpCardContainer, selectProductTypeFragment)
                .addToBackStack(null)
                .commit();
    }

    private void showSelectProduct() {
        SmartCardSelectProductTypeFragment selectProductTypeFragment = new SmartCardSelectProductTypeFragment();
        selectProductTypeFragment.productGroupTypes = productGroupTypes;
        selectProductTypeFragment.title = requireActivity().getString(R.string.selectProduct);
        selectProductTypeFragment.type = TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE;
        // No route types are passed on, since the product level reads the selected group and
        // products from the cart.
        selectProductTypeFragment.isStoredValue = isStoredValue;
        Bundle args = createBundleForFragmentRecreation();
        args.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE);
        selectProductTypeFragment.setArguments(args);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.topUpCardContainer, selectProductTypeFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * There are four outcomes: a stored value item marked relative goes to quantity selection, any
     * other stored value item goes straight to payment, a group named "RIDES" opens the rides
     * details fragment, and any other group opens the period pass details activity. A group must
     * already be selected in the cart.
     */
    private void handleProductSelected(ProductGroupItem productGroupItem){
        if (SmartCardsCart.getInstance().selectedProductGroup.isStoredValue()) {
            if (SmartCardsCart.getInstance().selectedProductItem.isItemRelative()) {
                prepareChooseQuantityFragment(false, productGroupItem);
            } else {
                buyTicket(productGroupItem);
            }
        } else {
            if (SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeName().equals("RIDES")){
                prepareRideDetailsFragment(productGroupItem);
            } else {
                showPeriodPassDetailsActivity(productGroupItem);
            }

        }
    }

    private void buyTicket(ProductGroupItem productGroupItem){
        SmartCardsCart cartInstance = SmartCardsCart.getInstance();
        // The total and the selected amount are both set to the item price, so a price of 50 gives
        // 50 for each. `selectedQuantity` keeps whatever value the cart already holds.
        cartInstance.totalAmount = cartInstance.selectedProductItem.getPrice();
        cartInstance.selectedAmount = cartInstance.selectedProductItem.getPrice();
        // The flags are written back before `setProductData`, which checks
        // `isLinkedAccountPayment` to decide whose AFC short id goes into the purchase data.
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        CartFactory.getInstance().setIsAnonymousPayment(isAnonymous);
        setProductData(productGroupItem);
        Intent intent = new Intent(requireActivity(), SelectPaymentMethodActivity.class);
        startActivity(intent);
    }

    /**
     * This prepares the cart the same way as `buyTicket`, but the next step is the product details
     * screen, told through the "type" extra that the media is a smart card.
     */
    private void showPeriodPassDetailsActivity(ProductGroupItem productGroupItem) {
        Intent intent = new Intent(getActivity(), SmartCardProductDetailsActivity.class);
        SmartCardsCart cartInstance = SmartCardsCart.getInstance();
        cartInstance.totalAmount = cartInstance.selectedProductItem.getPrice();
        cartInstance.selectedAmount = cartInstance.selectedProductItem.getPrice();
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        CartFactory.getInstance().setIsAnonymousPayment(isAnonymous);
        setProductData(productGroupItem);

        intent.putExtra("type", SmartCardsConstants.mediaTypeSmartCard);
        startActivity(intent);
    }
    /**
     * The pricing and product data steps match those of the other branches, and the rides fragment
     * is told the media type through its public `type` field before it replaces this level.
     */
    private void prepareRideDetailsFragment(ProductGroupItem group) {
        RidesProductDetailsFragment f = new RidesProductDetailsFragment();
        SmartCardsCart cartInstance = SmartCardsCart.getInstance();
        cartInstance.totalAmount = cartInstance.selectedProductItem.getPrice();
        cartInstance.selectedAmount = cartInstance.selectedProductItem.getPrice();
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        CartFactory.getInstance().setIsAnonymousPayment(isAnonymous);
        setProductData(group);
        f.type = SmartCardsConstants.mediaTypeSmartCard;
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace the current fragment in the container
        transaction.replace(R.id.topUpCardContainer, f);

        // Add so we can get back by pressing back button
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike the other branches, no amounts or product data are set here. Only the chosen item is
     * stored in the cart for the quantity fragment, with `isMBCO` passed on as its `isQuantity`
     * flag, which is false from `handleProductSelected`.
     */
    private void prepareChooseQuantityFragment(boolean isMBCO, ProductGroupItem productGroupItem){
        ChooseQuantityFragment f = new ChooseQuantityFragment();
        f.isQuantity = isMBCO;
        SmartCardsCart.getInstance().selectedProductGroupItem = productGroupItem;
        // Get access to FragmentManager
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace the current fragment in the container
        transaction.replace(R.id.topUpCardContainer, f);

        // Add so we can get back by pressing back button
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The bundle holds this level's type, printed id, payment flags and linked-account data, so a
     * level rebuilt by the system can recover them in `getExtras`.
     */
    private Bundle createBundleForFragmentRecreation() {
        Bundle bundle = new Bundle();
        bundle.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, type);
        bundle.putString(SmartCardsConstants.smartCardSelectProductTypeFragment_PRINTED_ID, printedId);
        bundle.putBoolean(SmartCardsConstants.smartCardSelectProductTypeFragment_IS_ANONYMOUS_logged_user, isAnonymous);
        bundle.putBoolean(SmartCardsConstants.smartCardSelectProductTypeFragment_IS_LINKED_ACC, mIsLinkedAccount);
        bundle.putParcelable(SmartCardsConstants.smartCardSelectProductTypeFragment_LINKED_ACC_DATA, mLinkedAccountUserData);
        return bundle;
    }
    /**
     * This builds the purchase record from the given item, the cart amounts and quantity, the
     * selected product's id and type, the printed id, and the route type id. The route type id
     * stays 0 when no route is selected, as on the stored value path.
     */
    private void setProductData(ProductGroupItem item) {
        SmartCardsCart cartInstance = SmartCardsCart.getInstance();
        // With a linked-account payment, the linked account's AFC short id is used. Otherwise the
        // signed-in user's is used, and that user's id is also passed separately below in either
        // case.
        String afcShortId = CartFactory.getInstance().isLinkedAccountPayment() ? mLinkedAccountUserData.getAfcShortId() : UserData.getInstance(requireContext()).getUserAfcShortId();
        int routeTypeId = 0;
        if (cartInstance.selectedRoute != null) {
            routeTypeId = cartInstance.selectedRoute.getRouteTypeId();
        }
        BuyProductData mBuyProductData = new BuyProductData(
                item,
                afcShortId,
                UserData.getInstance(requireContext()).getUserAfcShortId(),
                Tools.getSysPrefLocale(requireContext()).getCurrencySymbol(),
                Tools.getLanguageFromSharedPref(requireContext()),
                cartInstance.selectedAmount,
                cartInstance.totalAmount,
                cartInstance.selectedQuantity,
                SmartCardsConstants.mediaTypeSmartCard,
                cartInstance.selectedProductItem.getProductId(),
                cartInstance.selectedProductItem.getProductType(),
                SmartCardsConstants.storageMediaTypeSmartCard,
                cartInstance.getSmartCardPrintedId(),
                routeTypeId
        );

        // The payment and details screens opened next read the purchase from `CartFactory`, so
        // this must run before they start.
        CartFactory.getInstance().setProductData(mBuyProductData);
    }
}
