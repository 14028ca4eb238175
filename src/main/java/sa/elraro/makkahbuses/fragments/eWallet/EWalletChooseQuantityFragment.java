/*
 * Runs a screen where the user picks either a top-up amount or a ticket quantity for the product
 * already chosen in the shared EWalletCart singleton, and stores every choice in that cart. The
 * isQuantity flag decides which of the two input containers is shown. Amount changes are made
 * locally in steps of 1, starting from the product's minimum price. Quantity changes request a new
 * price from the server, and a TicketPriceResponseReceivedEvent updates the cart total and label.
 * Pressing next or buy packs the cart into BuyProductData for CartFactory and requests a tax
 * calculation; its GetCalculatedDataEvent either opens the payment method screen or shows the
 * error.
 */
package sa.elraro.makkahbuses.fragments.eWallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.GetCalculatedDataEvent;
import sa.elraro.makkahbuses.eventbus.TicketPriceResponseReceivedEvent;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.jsonUtils.CalculateTaxJsonUtil;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardTopUpUrlGenerator;

public class EWalletChooseQuantityFragment extends Fragment {

    private ConstraintLayout
            enterTopUpAmountContainer, chooseQuantityContainer, minusAmountButton, plusAmountButton,
            minusQuantityButton, plusQuantityButton, nextButton;

    private Button buyButton;
    private TextView amountText, quantityText, totalAmountText;
    private TextView productName;
    private SmartCardTopUpUrlGenerator urlGenerator;
    /**
     * Must be set before onCreateView runs, because configureViews reads it only there to choose
     * the layout; changing it later does not swap the containers but does change which label the
     * update method writes.
     */
    public boolean isQuantity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_quantity, container, false);
        // Kept as a field because calculateTicketPrice builds its request URLs from it on every
        // quantity change.
        urlGenerator = new SmartCardTopUpUrlGenerator(getActivity());
        initUI(view);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here, paired with registering in onStart, means events posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onTicketPriceResponseReceivedEvent(TicketPriceResponseReceivedEvent event) {
        if (event.isSuccessful()) {
            // The server price replaces the cart total, so setProductData later sends this value
            // rather than a locally computed unit price times quantity.
            EWalletCart.getInstance().totalAmount = event.getTicketPriceResponse().getPrice();
            updateTotalAmountLabelWith(event.getTicketPriceResponse().getPrice());
        } else
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
    }

    @Subscribe
    public void onEvent(final GetCalculatedDataEvent event) {
        if (event.isSuccessful()) {
            // The price without VAT is saved as a string on the VatHelper singleton before the
            // payment screen starts, so it is already set when that activity is created.
            VatHelper.getInstance(requireActivity()).priceWithoutVat =
                    String.valueOf(event.getCalculatedData().getPriceWithoutVat());
            startActivity(new Intent(requireActivity(), SelectPaymentMethodActivity.class));
        } else {
            Toast.makeText(requireActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void minusAmountButtonTapped(View v) {
        decrementAmount();

    }

    public void plusAmountButtonTapped(View v) {
        incrementAmount();

    }

    public void minusQuantityButtonTapped(View v) {
        decrementQuantity();

    }

    public void plusQuantityButtonTapped(View v) {
        incrementQuantity();

    }

    /**
     * Shared by both the next and buy buttons. The product data is handed to CartFactory first,
     * and the tax request is sent afterwards; its result comes back through onEvent.
     */
    private void buyTicket(View v) {
        setProductData(EWalletCart.getInstance().selectedProductGroupItem);
        TopUpNetworkUtil.getInstance(requireActivity()).calculateTax(CalculateTaxJsonUtil
                .collectEWalletStoredValueRelativeData(requireActivity()));
    }

    private void initUI(View rootView) {
        findViews(rootView);
        setListeners();
        configureViews();
    }

    private void findViews(View view) {
        enterTopUpAmountContainer = view.findViewById(R.id.enterTopUpAcmountContainer);
        chooseQuantityContainer = view.findViewById(R.id.chooseQuantityContainer);
        minusAmountButton = view.findViewById(R.id.minusContainer);
        plusAmountButton = view.findViewById(R.id.plusContainer);
        minusQuantityButton = view.findViewById(R.id.minusQuantityContainer);
        plusQuantityButton = view.findViewById(R.id.plusQuantityContainer);
        nextButton = view.findViewById(R.id.nextButton);
        amountText = view.findViewById(R.id.amountTextView);
        quantityText = view.findViewById(R.id.quantityTextView);
        totalAmountText = view.findViewById(R.id.totalAmountText);
        buyButton = view.findViewById(R.id.buyButton);
        productName = view.findViewById(R.id.chooseQuantityProductName);
    }

    private void setListeners() {
        plusAmountButton.setOnClickListener(this::plusAmountButtonTapped);
        minusAmountButton.setOnClickListener(this::minusAmountButtonTapped);
        plusQuantityButton.setOnClickListener(this::plusQuantityButtonTapped);
        minusQuantityButton.setOnClickListener(this::minusQuantityButtonTapped);
        nextButton.setOnClickListener(this::buyTicket);
        buyButton.setOnClickListener(this::buyTicket);
    }

    /**
     * In quantity mode the quantity is reset to 1 and the unit price is shown as the total. In
     * amount mode the amount starts at the product's minimum price, and the update call below also
     * copies it into the total.
     */
    private void configureViews() {
        if (isQuantity) {
            EWalletCart.getInstance().selectedQuantity = 1;
            chooseQuantityContainer.setVisibility(View.VISIBLE);
            enterTopUpAmountContainer.setVisibility(View.GONE);
            updateAmountQuantityLabelAndValues();
            updateTotalAmountLabelWith(EWalletCart.getInstance().selectedProductItem.getPrice());
            productName.setText(EWalletCart.getInstance().selectedProductItem.getName());
        } else {
            EWalletCart.getInstance().selectedAmount = EWalletCart.getInstance().selectedProductItem.getMinPrice();
            chooseQuantityContainer.setVisibility(View.GONE);
            enterTopUpAmountContainer.setVisibility(View.VISIBLE);
            updateAmountQuantityLabelAndValues();
        }
    }

    private void updateAmountQuantityLabelAndValues() {
        if (isQuantity) {
            int quantity = EWalletCart.getInstance().selectedQuantity;
            String quantityText = String.format(Locale.getDefault(), "%d", quantity);
            this.quantityText.setText(quantityText);
        } else {
            double amount = EWalletCart.getInstance().selectedAmount;
            // In amount mode the total always mirrors the selected amount, so every increment or
            // decrement keeps the two equal without a server round trip.
            EWalletCart.getInstance().totalAmount = amount;
            String amountText = String.format(Locale.getDefault(), "%.2f", amount);
            this.amountText.setText(amountText);
        }
    }

    private void updateTotalAmountLabelWith(double totalAmount) {
        // The amount is formatted with two decimals and the default locale, so 12.5 is shown as
        // "12.50 SAR", or with a comma separator in locales that use one.
        String totalAmountLabel = String.format(Locale.getDefault(), "%.2f SAR", totalAmount);
        totalAmountText.setText(totalAmountLabel);
    }

    /**
     * Nothing caps the upward step. If the amount is at or below the minimum before the step, the
     * minus button is switched to its active look, because after adding 1 there is room to go down
     * again. For example, with a minimum of 10, an amount of 10 becomes 11 and the minus button
     * becomes active.
     */
    private void incrementAmount() {
        double selectedAmount = EWalletCart.getInstance().selectedAmount;
        if (selectedAmount <= EWalletCart.getInstance().selectedProductItem.getMinPrice()) {
            minusAmountButton.setBackground(getResources().getDrawable(R.drawable
                    .background_amount_decrement_btn_active));
        }
        selectedAmount = selectedAmount + 1;
        EWalletCart.getInstance().selectedAmount = selectedAmount;
        updateAmountQuantityLabelAndValues();
    }

    private void decrementAmount() {
        // The candidate is computed first and checked against the minimum, so the amount never
        // drops below it. With a minimum of 10, an amount of 12.5 becomes 11.5 and is kept, while
        // 10.5 gives 9.5, which is clamped to 10, and the minus button turns inactive.
        double selectedAmount = EWalletCart.getInstance().selectedAmount - 1;
        double minimumPrice = EWalletCart.getInstance().selectedProductItem.getMinPrice();

        if (selectedAmount <= minimumPrice) {
            EWalletCart.getInstance().selectedAmount = minimumPrice;
            updateAmountQuantityLabelAndValues();
            minusAmountButton.setBackground(getResources().getDrawable(R.drawable
                    .background_amount_decrement_btn_inactive));
            return;
        }

        EWalletCart.getInstance().selectedAmount = selectedAmount;
        updateAmountQuantityLabelAndValues();
    }

    private void incrementQuantity() {
        int quantity = EWalletCart.getInstance().selectedQuantity;
        // Going up from 1 re-enables the minus button. The new price is only requested here, so
        // the total label still shows the old value until a price response event updates it; for
        // example, going from 1 to 2 keeps the old total on screen until then.
        if (quantity <= 1) {
            minusQuantityButton.setBackground(getResources().getDrawable(R.drawable
                    .background_amount_decrement_btn_active));
        }
        quantity = quantity + 1;
        EWalletCart.getInstance().selectedQuantity = quantity;
        updateAmountQuantityLabelAndValues();
        calculateTicketPrice();
    }

    private void decrementQuantity() {

        int quantity = EWalletCart.getInstance().selectedQuantity - 1;

        // Reaching 1 or below does not call the server. The quantity is clamped to 1 and the total
        // is reset to the product's unit price, so 2 minus 1 gives quantity 1 with the plain
        // price. Going from 3 to 2 instead stores 2 and requests a new price.
        if (quantity <= 1) {
            EWalletCart.getInstance().selectedQuantity = 1;
            EWalletCart.getInstance().totalAmount = EWalletCart.getInstance().selectedProductItem.getPrice();
            updateTotalAmountLabelWith(EWalletCart.getInstance().selectedProductItem.getPrice());
            updateAmountQuantityLabelAndValues();
            minusQuantityButton.setBackground(getResources().getDrawable(R.drawable
                    .background_amount_decrement_btn_inactive));
            return;
        }

        EWalletCart.getInstance().selectedQuantity = quantity;
        updateAmountQuantityLabelAndValues();
        calculateTicketPrice();
    }

    private void calculateTicketPrice() {
        // A logged-in user is priced with their account number as the pin and the logged-in URL;
        // otherwise the anonymous URL is used, with no user identifier.
        if (UserData.getInstance(getActivity()).isUserLoggedIn()) {
            String pin = UserData.getInstance(getActivity()).getUserAccountNumber();
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .calculateTicketPrice(pin, urlGenerator.calculateLoggedInTicketPrice());
        } else {
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .calculateAnonymousTicketPrice(urlGenerator.calculateAnonymousTicketPrice());
        }
    }

    private void setProductData(ProductGroupItem productGroupItemData) {
        EWalletCart cart = EWalletCart.getInstance();
        String afcShortId;
        // For a linked-account payment, the first AFC short id comes from the linked account, and
        // the user's own id is still passed as the second one. Otherwise both ids are the user's
        // own.
        if (CartFactory.getInstance().isLinkedAccountPayment())
            afcShortId = CartFactory.getInstance().getLinkedAccountAfcShortId();
        else
            afcShortId = UserData.getInstance(requireContext()).getUserAfcShortId();
        // The route type defaults to 0 when no route has been selected in the cart, so
        // BuyProductData always receives an int.
        int routeType = 0;
        if (cart.selectedRoute != null)
            routeType = cart.selectedRoute.getRouteTypeId();
        // The amount, total and quantity are all read from the cart at the moment of purchase, so
        // they reflect the latest button taps and any price response received before the tap.
        BuyProductData data = new BuyProductData(productGroupItemData, afcShortId,
                UserData.getInstance(requireContext()).getUserAfcShortId(),
                Tools.getSysPrefLocale(requireContext()).getCurrencySymbol(),
                Tools.getLanguageFromSharedPref(requireContext()),
                cart.selectedAmount, cart.totalAmount, cart.selectedQuantity,
                SmartCardsConstants.mediaTypeSmartCard, cart.selectedProductItem.getProductId(),
                cart.selectedProductItem.getProductType(),
                SmartCardsConstants.storageMediaTypeEWallet,
                UserData.getInstance(requireActivity()).getUserAccountNumber(),
                routeType
        );
        CartFactory.getInstance().setProductData(data);
    }
}
