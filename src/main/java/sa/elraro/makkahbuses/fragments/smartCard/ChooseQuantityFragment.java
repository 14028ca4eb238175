/*
 * Lets the user pick how many units of a smart-card product to buy, or how much money to top up,
 * and hands the choice to the payment screen. The public isQuantity flag, which must be set before
 * the view is created, decides which of the two containers is shown. Every chosen value is written
 * to the shared SmartCardsCart singleton rather than kept in the fragment. In quantity mode, each
 * change that leaves the quantity above one asks the server for a price, and the answer arrives as
 * an EventBus event. Tapping buy stores the cart as CartFactory product data and opens
 * SelectPaymentMethodActivity.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.TicketPriceResponseReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardTopUpUrlGenerator;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class ChooseQuantityFragment extends Fragment {
	private ConstraintLayout enterTopUpAmountContainer;
	private ConstraintLayout chooseQuantityContainer;
	private ConstraintLayout minusAmountButton;
	private ConstraintLayout plusAmountButton;
	private ConstraintLayout minusQuantityButton;
	private ConstraintLayout plusQuantityButton;
	private ConstraintLayout nextButton;
	private TextView amountText;
	private TextView quantityText;
	private TextView totalAmountText;
	private Button buyButton;
	private TextView productName;
	/**
	 * Read when the view is built and on each label update. False, the default, selects top-up
	 * amount mode, and true selects quantity mode.
	 */
	public boolean isQuantity;
	/**
	 * Created in onCreateView from the hosting activity and used to build the addresses for price
	 * requests.
	 */
	private SmartCardTopUpUrlGenerator urlGenerator;
	
	public ChooseQuantityFragment() {
		// Required empty public constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_choose_quantity, container, false);
		// The generator must exist before any button tap, because calculateTicketPrice uses it.
		urlGenerator = new SmartCardTopUpUrlGenerator(getActivity());
		initUI(view);
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so price events are received only
		// while the fragment is started. A response that arrives after onStop is not applied here.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * On success, the server's price for the current quantity replaces the cart total. On failure,
	 * the previous total and label stay as they were and Tools shows the error.
	 */
	@Subscribe
	public void onTicketPriceResponseReceivedEvent(TicketPriceResponseReceivedEvent event) {
		if (event.isSuccessful()) {
			SmartCardsCart.getInstance().totalAmount = event.getTicketPriceResponse().getPrice();
			updateTotalAmountLabelWith(event.getTicketPriceResponse().getPrice());
		} else {
			Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event
						.getErrorMessage());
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
	
	private void buyTicket(View v) {
		// The cart contents are copied into CartFactory first, because the intent itself carries
		// no extras.
		setProductData(SmartCardsCart.getInstance().selectedProductGroupItem);
		startActivity(new Intent(requireActivity(), SelectPaymentMethodActivity.class));
	}
	
	private void initUI(View view) {
		findViews(view);
		setListeners();
		// configureViews runs last because it writes to the views that findViews looked up.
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
		// The next and buy controls both lead to the same purchase path.
		nextButton.setOnClickListener(this::buyTicket);
		buyButton.setOnClickListener(this::buyTicket);
	}
	
	private void configureViews() {
		if (isQuantity) {
			// Quantity mode always restarts at one unit, and the total label starts at the
			// single-unit price rather than a server quote.
			SmartCardsCart.getInstance().selectedQuantity = 1;
			chooseQuantityContainer.setVisibility(View.VISIBLE);
			enterTopUpAmountContainer.setVisibility(View.GONE);
			updateAmountQuantityLabelAndValues();
			updateTotalAmountLabelWith(SmartCardsCart.getInstance().selectedProductItem.getPrice());
			productName.setText(SmartCardsCart.getInstance().selectedProductItem.getName());
		} else {
			// Amount mode starts at the product's minimum price.
			// updateAmountQuantityLabelAndValues then copies that value into totalAmount.
			SmartCardsCart.getInstance().selectedAmount = SmartCardsCart.getInstance().selectedProductItem.getMinPrice();
			chooseQuantityContainer.setVisibility(View.GONE);
			enterTopUpAmountContainer.setVisibility(View.VISIBLE);
			updateAmountQuantityLabelAndValues();
		}
	}
	
	private void updateAmountQuantityLabelAndValues() {
		if (isQuantity) {
			int quantity = SmartCardsCart.getInstance().selectedQuantity;
			String quantityStr = String.format(Locale.getDefault(), "%d", quantity);
			quantityText.setText(quantityStr);
		} else {
			double amount = SmartCardsCart.getInstance().selectedAmount;
			// In amount mode, the total is always the chosen amount. In quantity mode, the total
			// is left to the price event or to the reset to one.
			SmartCardsCart.getInstance().totalAmount = amount;
			String amountStr = String.format(Locale.getDefault(), "%.2f", amount);
			amountText.setText(amountStr);
		}
	}
	
	private void updateTotalAmountLabelWith(double amount) {
		String amountStr = String.format(Locale.getDefault(), "%.2f SAR", amount);
		totalAmountText.setText(amountStr);
	}
	
	private void incrementAmount() {
		double amount = SmartCardsCart.getInstance().selectedAmount;
		// This check runs before the increment. If the amount sits at or below the minimum, the
		// minus control is made to look active, because one step up makes a decrement possible.
		// For example, with a minimum of 10, an amount of 10 becomes 11.
		if (amount <= SmartCardsCart.getInstance().selectedProductItem.getMinPrice()) {
			minusAmountButton.setBackground(getResources().getDrawable(R.drawable
						.background_amount_decrement_btn_active));
		}
		amount++;
		SmartCardsCart.getInstance().selectedAmount = amount;
		updateAmountQuantityLabelAndValues();
	}
	
	private void decrementAmount() {
		double amount = SmartCardsCart.getInstance().selectedAmount;
		amount--;
		
		double minPrice = SmartCardsCart.getInstance().selectedProductItem.getMinPrice();
		// Clamps at the minimum price and greys out the minus control. For example, with a minimum
		// of 10, an amount of 11 drops to 10 and takes this branch, and 10.5 drops to 9.5 and is
		// raised to 10.
		if (amount <= minPrice) {
			SmartCardsCart.getInstance().selectedAmount = minPrice;
			updateAmountQuantityLabelAndValues();
			minusAmountButton.setBackground(getResources().getDrawable(R.drawable
						.background_amount_decrement_btn_inactive));
			return;
		}
		SmartCardsCart.getInstance().selectedAmount = amount;
		updateAmountQuantityLabelAndValues();
	}
	
	private void incrementQuantity() {
		int quantity = SmartCardsCart.getInstance().selectedQuantity;
		// When the quantity is one, the minus control turns active before the step to two, since a
		// decrement then becomes possible.
		if (quantity <= 1) {
			minusQuantityButton.setBackground(getResources().getDrawable(R.drawable
						.background_amount_decrement_btn_active));
		}
		quantity++;
		SmartCardsCart.getInstance().selectedQuantity = quantity;
		updateAmountQuantityLabelAndValues();
		// The total label is not changed here. It updates when the matching price event arrives.
		calculateTicketPrice();
	}
	
	private void decrementQuantity() {
		int quantity = SmartCardsCart.getInstance().selectedQuantity;
		quantity--;
		// Going back to one unit skips the server: the total is reset locally to the single-unit
		// price. For example, 2 becomes 1 and no request is sent.
		if (quantity <= 1) {
			SmartCardsCart.getInstance().selectedQuantity = 1;
			SmartCardsCart.getInstance().totalAmount = SmartCardsCart.getInstance().selectedProductItem.getPrice();
			updateTotalAmountLabelWith(SmartCardsCart.getInstance().selectedProductItem.getPrice());
			updateAmountQuantityLabelAndValues();
			minusQuantityButton.setBackground(getResources().getDrawable(R.drawable
						.background_amount_decrement_btn_inactive));
			return;
		}
		SmartCardsCart.getInstance().selectedQuantity = quantity;
		updateAmountQuantityLabelAndValues();
		calculateTicketPrice();
	}
	
	private void calculateTicketPrice() {
		// Logged-in users send their account number with the logged-in price address, and everyone
		// else uses the anonymous one. Both results come back through
		// onTicketPriceResponseReceivedEvent.
		if (UserData.getInstance(getActivity()).isUserLoggedIn()) {
			String userId = UserData.getInstance(getActivity()).getUserAccountNumber();
			UserLoggedInNetworkUtil.getInstance(requireActivity()).calculateTicketPrice(userId,
						urlGenerator.calculateLoggedInTicketPrice());
		} else {
			UserLoggedInNetworkUtil.getInstance(requireActivity()).calculateAnonymousTicketPrice(urlGenerator.calculateAnonymousTicketPrice());
		}
	}
	
	private void setProductData(ProductGroupItem selectedPeriodPass) {
		SmartCardsCart instance = SmartCardsCart.getInstance();
		String customerAfcId;
		// For a linked-account payment, the customer id is the linked account's. Otherwise it is
		// the signed-in user's own id. In both cases the user's own id is also passed as the
		// following argument.
		if (CartFactory.getInstance().isLinkedAccountPayment()) {
			customerAfcId = CartFactory.getInstance().getLinkedAccountAfcShortId();
		} else {
			customerAfcId = UserData.getInstance(requireContext()).getUserAfcShortId();
		}
		int routeTypeId;
		// When no route has been chosen in the cart, route type 0 is sent.
		if (instance.selectedRoute != null) {
			routeTypeId = instance.selectedRoute.getRouteTypeId();
		} else {
			routeTypeId = 0;
		}
		BuyProductData productData = new BuyProductData(
					selectedPeriodPass,
					customerAfcId,
					UserData.getInstance(requireContext()).getUserAfcShortId(),
					Tools.getSysPrefLocale(requireContext()).getCurrencySymbol(),
					Tools.getLanguageFromSharedPref(requireContext()),
					instance.selectedAmount, instance.totalAmount, instance.selectedQuantity,
					SmartCardsConstants.mediaTypeSmartCard, instance.selectedProductItem.getProductId(),
					instance.selectedProductItem.getProductType(),
					SmartCardsConstants.storageMediaTypeSmartCard,
					instance.getSmartCardPrintedId(), routeTypeId
		);
		CartFactory.getInstance().setProductData(productData);
	}
}
