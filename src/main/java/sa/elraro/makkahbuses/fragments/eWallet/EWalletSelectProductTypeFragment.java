/*
 * Runs the e-wallet product picker as one fragment class reused for up to three steps: product
 * group, route type and product item, with `type` choosing which list the `TopUpAdapter` shows.
 * Each step listens on the EventBus only while it is started, so the step on screen handles the
 * adapter's selection events. It writes each choice into the `EWalletCart` singleton, then
 * replaces itself with a new instance for the next step on the back stack. The last product choice
 * leads to a quantity fragment, the payment method screen, a rides details fragment or a period
 * pass details screen.
 */
package sa.elraro.makkahbuses.fragments.eWallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.ewallet.TopUpEWalletActivity;
import sa.elraro.makkahbuses.activities.smartcard.SmartCardProductDetailsActivity;
import sa.elraro.makkahbuses.adapters.TopUpAdapter;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.RouteSelectedEvent;
import sa.elraro.makkahbuses.fragments.smartCard.RidesProductDetailsFragment;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.utility.ProductGroupTypeHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;

/**
 * Choices move between step instances through `EWalletCart` and `CartFactory`, not through this
 * object, so each new step reads the cart state left by the one before it.
 */
public class EWalletSelectProductTypeFragment extends Fragment {

    private RecyclerView productTypeRecycler;
    private TopUpAdapter topUpAdapter;
    private TextView productDisabledInfoText;
    private boolean isAnonymous;
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    public boolean mIsLinkedAccount;
    /**
     * Holds one of the `TopUpAdapter` list constants. The creating step sets it directly before
     * commit. A value below 1 means it was never set, and `getExtras` then takes it from the
     * arguments.
     */
    public int type;
    /**
     * Set only by the creating step and not put in the arguments. After the fragment is recreated
     * it is null, and the layout's own title text stays.
     */
    public String title;
    public boolean isStoredValue;
    public ArrayList<ProductGroupType> productGroupTypes;
    /**
     * Filled from the selected group in `onProductTypeSelectedEvent` and handed to the route step.
     * If it is null there, `updateAdapter` reloads it from the cart.
     */
    public ArrayList<RouteTypeList> routeTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_product_type, container, false);

        // `getExtras` must run before `initUI`, because `initUI` builds the adapter from `type`.
        // Without arguments, `type` keeps whatever the creating step assigned.
        if (getArguments() != null)
            getExtras(getArguments());
        initUI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A replaced step on the back stack is stopped and so unregistered, which keeps an earlier
        // step from also reacting to the same selection event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onProductTypeSelectedEvent(ProductGroupTypeSelectedEvent productGroupTypeSelectedEvent) {

        // The group is stored before branching, because `updateAdapter` and
        // `handleProductSelected` in later steps read it from the cart.
        EWalletCart.getInstance().selectedProductGroup = productGroupTypeSelectedEvent.getProductGroupType();
        if (productGroupTypeSelectedEvent.getProductGroupType().isStoredValue()) {
            isStoredValue = true;
            // A stored value group has no route, so the route step is skipped. Clearing any
            // earlier route makes `setProductData` send route id 0.
            EWalletCart.getInstance().selectedRoute = null;
            showSelectProduct();
        } else {
            isStoredValue = false;
            routeTypes = EWalletCart.getInstance().selectedProductGroup.getRouteTypes();
            showSelectTypeOfRoute();
        }
        // This runs after the next step's transaction is committed. Commits run later on the main
        // thread, so the flag is still set before the new step is created.
        CartFactory.getInstance().getCartObject().setStoredValue(isStoredValue);
    }

    @Subscribe
    public void onRouteSelectedEvent(RouteSelectedEvent routeSelectedEvent) {
        EWalletCart.getInstance().selectedRoute = routeSelectedEvent.getRoute();
        showSelectProduct();
    }

    @Subscribe
    public void onProductSelectedEvent(ProductSelectedEvent productSelectedEvent) {
        // The item must be in the cart first, because `handleProductSelected` and the purchase
        // helpers read its price and type from `EWalletCart`, not from the parameter.
        EWalletCart.getInstance().selectedProductItem = productSelectedEvent.getProduct();
        handleProductSelected(productSelectedEvent.getProduct());
    }

    private void initUI(View view) {
        productTypeRecycler = view.findViewById(R.id.productTypeRecyclerView);
        productDisabledInfoText = view.findViewById(R.id.productDisabledInfoText);

        TextView title = view.findViewById(R.id.topUpTitle);
        if (this.title != null) {
            title.setText(this.title);
        }
        prepareRecyclerView(type);
    }

    private void getExtras(Bundle extras) {
        CartFactory cartFactory = CartFactory.getInstance();
        isAnonymous = cartFactory.isAnonymousPayment();
        // Keeps a `type` already assigned by the creating step. Only a recreated instance, whose
        // field is back at 0, reads it from the bundle.
        if (type < 1) {
            type = extras.getInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE);
        }
        mIsLinkedAccount = cartFactory.isLinkedAccountPayment();
        mLinkedAccountUserData = cartFactory.getLinkedAccountData();
    }

    private void prepareRecyclerView(int type) {
        topUpAdapter = new TopUpAdapter(getActivity(), type, false);
        productTypeRecycler.setAdapter(topUpAdapter);
        updateAdapter(type);

    }

    private void updateAdapter(int type) {
        switch (type) {
            case TopUpAdapter.ADAPTER_PRODUCT_GROUP_TYPE: {
                // The group step lists the cart's groups, not the `productGroupTypes` field, and
                // it is the only step that checks the limit messages.
                topUpAdapter.updateProductGroupWith(EWalletCart.getInstance().productGroupTypes);
                checkForMessage();
                break;
            }
            case TopUpAdapter.ADAPTER_ROUT_TYPE: {
                // A recreated step has lost routeTypes; the cart still holds its group.
                if (routeTypes == null && EWalletCart.getInstance().selectedProductGroup != null)
                    routeTypes = EWalletCart.getInstance().selectedProductGroup.getRouteTypes();
                topUpAdapter.updateRoutesWith(routeTypes);
                break;
            }
            case TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE: {
                // If no group is in the cart, the adapter gets an empty list. Stored value groups
                // list their own items, and other groups use the cart's `allowedProducts()`.
                ArrayList itemList = new ArrayList<>();
                if (EWalletCart.getInstance().selectedProductGroup != null) {
                    if (EWalletCart.getInstance().selectedProductGroup.isStoredValue())
                        itemList = EWalletCart.getInstance().selectedProductGroup.getProductGroupTypeList();
                    else
                        itemList = EWalletCart.getInstance().allowedProducts();
                }

                topUpAdapter.updateProductItemsWith(itemList);
                break;
            }
        }

        // With a single entry in the list, back closes the activity
        if (topUpAdapter.getItemCount() == 1 && requireActivity() instanceof TopUpEWalletActivity) {
            // This replaces the activity's back listener. A later quantity step sets its own back
            // listener again in `handleProductSelected`.
            TopUpEWalletActivity activity = (TopUpEWalletActivity) requireActivity();
            activity.backButton.setOnClickListener(v -> activity.finish());
        }


    }

    private void checkForMessage() {
        String ewalletTitle = getResources().getString(R.string.title_ewallet);

        // The three limit codes show their message and HIDE_MESSAGE hides it. Any other code leaves
        // the text's visibility as the layout or an earlier call set it.
        switch (ProductGroupTypeHelper.getInstance().checkForMessages(EWalletCart.getInstance().productGroupTypes)) {
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_STORED_VALUE: {
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(
                        String.format(getResources().getString(R.string.reachedMaxStoredValue), ewalletTitle));
                break;
            }
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_PERIOD_PASS: {
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(
                        String.format(getResources().getString(R.string.reachedMaxProducts), ewalletTitle));
                break;
            }
            case ProductGroupTypeHelper.DISPLAY_MESSAGE_LIMIT_ALL_PRODUCTS: {
                productDisabledInfoText.setVisibility(View.VISIBLE);
                productDisabledInfoText.setText(
                        String.format(getResources().getString(R.string.reachedMaxValueAndProducts), ewalletTitle));
                break;
            }
            case ProductGroupTypeHelper.HIDE_MESSAGE: {
                productDisabledInfoText.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void showSelectTypeOfRoute() {

        EWalletSelectProductTypeFragment selectProductTypeFragment = new EWalletSelectProductTypeFragment();
        // The next step gets its settings through public fields rather than arguments. Of these,
        // only `type` survives recreation, through the bundle.
        selectProductTypeFragment.productGroupTypes = productGroupTypes;
        selectProductTypeFragment.title = requireActivity().getString(R.string.selectTypeOfRoute);
        selectProductTypeFragment.type = TopUpAdapter.ADAPTER_ROUT_TYPE;
        selectProductTypeFragment.routeTypes = routeTypes;
        // The bundle first carries this step's `type`, and the `putInt` below overwrites it with
        // the next step's type under the same key.
        Bundle routeExtras = createBundleForFragmentRecreation();
        routeExtras.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, TopUpAdapter.ADAPTER_ROUT_TYPE);
        selectProductTypeFragment.setArguments(routeExtras);

        // Adding to the back stack lets back return to this step, and it is started and registered
        // again when it reappears.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topUpEwalletContainer, selectProductTypeFragment).addToBackStack(null)
                .commit();
    }

    private void showSelectProduct() {

        EWalletSelectProductTypeFragment selectProductTypeFragment = new EWalletSelectProductTypeFragment();
        selectProductTypeFragment.productGroupTypes = productGroupTypes;
        selectProductTypeFragment.title = requireActivity().getString(R.string.selectProduct);
        selectProductTypeFragment.type = TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE;
        selectProductTypeFragment.isStoredValue = isStoredValue;
        Bundle productExtras = createBundleForFragmentRecreation();
        productExtras.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, TopUpAdapter.ADAPTER_PRODUCT_ITEM_TYPE);
        selectProductTypeFragment.setArguments(productExtras);

        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topUpEwalletContainer, selectProductTypeFragment).addToBackStack(null)
                .commit();
    }

    private void handleProductSelected(ProductGroupItem productGroupItem) {
        // Four outcomes. A relative stored value item opens the quantity step, and any other
        // stored value item goes straight to payment. A group named "RIDES" shows ride details,
        // and every other group shows period pass details.
        if (EWalletCart.getInstance().selectedProductGroup.isStoredValue()) {
            if (EWalletCart.getInstance().selectedProductItem.isItemRelative()) {
                if (requireActivity() instanceof TopUpEWalletActivity) {
                    TopUpEWalletActivity activity = (TopUpEWalletActivity) requireActivity();
                    // The quantity step needs back to pop the stack instead of finishing the
                    // activity. `isAdded` guards against the listener firing after this fragment
                    // is detached, when `requireActivity` would throw.
                    activity.backButton.setOnClickListener(view -> {
                        if (isAdded()) {
                            requireActivity().onBackPressed();
                        }
                    });
                }
                prepareChooseQuantityFragment(false, productGroupItem);
            } else {
                buyTicket(productGroupItem);
            }
        } else {
            if (EWalletCart.getInstance().selectedProductGroup.getProductGroupTypeName().equals("RIDES")) {
                prepareRideDetailsFragment(productGroupItem);
            } else { //period pass
                showPeriodPassDetailsActivity(productGroupItem);
            }
        }
    }

    private void prepareRideDetailsFragment(ProductGroupItem productGroupItem) {

        RidesProductDetailsFragment rideDetailsFragment = new RidesProductDetailsFragment();

        // Total and selected amount both start at the item price and must be set before
        // `setProductData`, which copies them into the purchase data.
        EWalletCart.getInstance().totalAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        EWalletCart.getInstance().selectedAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        // Copies this step's payment mode back into `CartFactory`. `setProductData` reads the
        // linked account flag from there to pick which short id to send.
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        CartFactory.getInstance().setIsAnonymousPayment(isAnonymous);
        setProductData(productGroupItem);
        VatHelper.getInstance(requireContext()).priceWithoutVat = String.valueOf(productGroupItem.getPriceWithoutVat());

        rideDetailsFragment.type = SmartCardsConstants.mediaTypeEWallet;

        // Unlike the other steps, this transaction uses `selectProductTypeFrameLayout` as its
        // container. It is also on the back stack.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.selectProductTypeFrameLayout, rideDetailsFragment).addToBackStack(null).commit();
    }

    private void buyTicket(ProductGroupItem productGroupItem) {
        EWalletCart.getInstance().totalAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        EWalletCart.getInstance().selectedAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        setProductData(productGroupItem);
        VatHelper.getInstance(requireContext()).priceWithoutVat = String.valueOf(productGroupItem.getPriceWithoutVat());

        // The purchase data is already in `CartFactory` when the payment method screen starts, so
        // that screen gets no extras.
        Intent selectPaymentActivityIntent = new Intent(requireActivity(), SelectPaymentMethodActivity.class);
        startActivity(selectPaymentActivityIntent);
    }

    private void showPeriodPassDetailsActivity(ProductGroupItem productGroupItem) {
        Intent intent = new Intent(getActivity(), SmartCardProductDetailsActivity.class);
        EWalletCart.getInstance().totalAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        EWalletCart.getInstance().selectedAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
        VatHelper.getInstance(requireContext()).priceWithoutVat = String.valueOf(productGroupItem.getPriceWithoutVat());
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccount);
        setProductData(productGroupItem);

        // The details screen is told the media is an e-wallet through the "type" extra. The
        // product itself reaches it through `CartFactory`.
        intent.putExtra("type", SmartCardsConstants.mediaTypeEWallet);
        startActivity(intent);
    }

    private void prepareChooseQuantityFragment(boolean isQuantity, ProductGroupItem productGroupItem) {
        EWalletChooseQuantityFragment chooseQuantityFragment = new EWalletChooseQuantityFragment();
        chooseQuantityFragment.isQuantity = isQuantity;
        // The quantity step reads the chosen item from the cart. `isQuantity` is set on its field
        // before the transaction commits.
        EWalletCart.getInstance().selectedProductGroupItem = productGroupItem;

        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topUpEwalletContainer, chooseQuantityFragment).addToBackStack(null).commit();
    }

    private Bundle createBundleForFragmentRecreation() {
        Bundle extras = new Bundle();
        // Callers overwrite this `type` entry with the next step's type. The entry stays so that a
        // recreated step can rebuild its list in `getExtras`.
        extras.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, type);
        extras.putBoolean(SmartCardsConstants.smartCardSelectProductTypeFragment_IS_LINKED_ACC, mIsLinkedAccount);
        extras.putParcelable(SmartCardsConstants.smartCardSelectProductTypeFragment_LINKED_ACC_DATA, mLinkedAccountUserData);
        return extras;
    }

    private void setProductData(ProductGroupItem productGroupItem) {
        // With a linked account payment, the product goes to the linked account's short id,
        // otherwise to the signed-in user's own short id. The signed-in user's id is also passed
        // separately below as the buyer.
        String productShortId = CartFactory.getInstance().isLinkedAccountPayment() ? mLinkedAccountUserData.getAfcShortId() : UserData.getInstance(requireContext()).getUserAfcShortId();
        EWalletCart cart = EWalletCart.getInstance();
        int routeId;
        // Route id 0 stands for no route. It happens for stored value products, where the route
        // was cleared when the group was picked.
        if (cart.selectedRoute != null) {
            routeId = cart.selectedRoute.getRouteTypeId();
        } else {
            routeId = 0;
        }

        BuyProductData productData = new BuyProductData(productGroupItem,
                productShortId,
                UserData.getInstance(requireContext()).getUserAfcShortId(),
                Tools.getSysPrefLocale(requireContext()).getCurrencySymbol(),
                Tools.getLanguageFromSharedPref(requireContext()),
                cart.selectedAmount,
                cart.totalAmount,
                cart.selectedQuantity,
                SmartCardsConstants.mediaTypeSmartCard,
                cart.selectedProductItem.getProductId(),
                cart.selectedProductItem.getProductType(),
                SmartCardsConstants.storageMediaTypeEWallet,
                UserData.getInstance(requireActivity()).getUserAccountNumber(),
                routeId
        );
        // Each purchase path calls this last or after setting the amounts, so the stored
        // `BuyProductData` reflects the cart at that moment. Later changes to the cart do not
        // update it.
        CartFactory.getInstance().setProductData(productData);
    }
}
