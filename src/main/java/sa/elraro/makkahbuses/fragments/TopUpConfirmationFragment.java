/*
 * Shows a confirmation screen with a purchase's price with and without VAT. It reads its state
 * from the VatHelper singleton and from the smart-card or e-wallet cart singletons. When the view
 * is created it fills labels and prices. For stored-value products it instead sends a tax request
 * through TopUpNetworkUtil, and the answer arrives as a GetCalculatedDataEvent that fills the
 * balances list and both prices. The fragment listens on the default EventBus only between onStart
 * and onStop. Pay posts a CloseTopUpConfirmationEvent carrying the chosen payment method and pops
 * the screen, while back and close only pop it.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.adapters.VatBalanceAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.CloseTopUpConfirmationEvent;
import sa.elraro.makkahbuses.eventbus.GetCalculatedDataEvent;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.network.data.CalculatedData;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.VATConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.jsonUtils.CalculateTaxJsonUtil;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class TopUpConfirmationFragment extends Fragment {
	private TextView title, description, productTitle, priceWithVatValue, priceWithoutVatValue, priceWithVatTitle, priceWithoutVatTitle;
	private RecyclerView balanceRecycler;
	private VatBalanceAdapter balanceAdapter;
	
	private ConstraintLayout payButton;
	private ImageView backButton, closeButton;
	
	/**
	 * Set to the host activity in onCreateView; every formatting and singleton lookup below uses
	 * it, so none of them may run before the view is created.
	 */
	private Context context;
	
	public TopUpConfirmationFragment() {
		// Required empty public constructor
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_up_confirmation_fragment, container, false);
		
		context = requireActivity();
		
		initUI(view);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration here is paired with unregister in onStop, so the subscriber below is only
		// reachable while the fragment is started.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	@SuppressWarnings("unused")
	@Subscribe
	public void onEvent (GetCalculatedDataEvent event) {
		if (event.isSuccessful()) {
			CalculatedData data = event.getCalculatedData();
			
			if (data.getBalances().size() > 0) {
				balanceRecycler.setVisibility(View.VISIBLE);
				balanceAdapter.updateAdapterWith(data.getBalances());
			} else {
				balanceRecycler.setVisibility(View.GONE);
			}
			
			priceWithVatValue.setText(FormatManager.formatPrice(context, data.getPrice()));
			priceWithoutVatValue.setText(FormatManager.formatPrice(context, data.getPriceWithoutVat()));
		} else {
			Toast.makeText(context, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void backButtonTapped () {
		// The immediate variant pops the back stack synchronously instead of queueing the
		// transaction.
		requireActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	
	private void payButtonTapped () {
		// Disabling first means a second tap cannot post a second event while this screen is still
		// on screen.
		payButton.setEnabled(false);
		
		// The loading indicator exists only on SelectPaymentMethodActivity; any other host skips
		// it.
		if (requireActivity() instanceof SelectPaymentMethodActivity) {
			((SelectPaymentMethodActivity) requireActivity())
				.showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
		}
		
		// The price is parsed back from the displayed text, so it matches whichever source last
		// filled that field: the cart item, the ticket price response or the tax result.
		VatHelper.getInstance(context).priceWithoutVat = FormatManager.unformatPrice(priceWithoutVatValue.getText().toString());
		
		// The first argument marks what travels with the event: the saved payment method or the
		// payment gateway.
		if (VatHelper.getInstance(context).isSavedPaymentMethod) {
			EventBus.getDefault().post(new CloseTopUpConfirmationEvent(VATConstants.SAVED_PAYMENT_METHOD, VatHelper.getInstance(context).savedPaymentMethod));
		} else {
			EventBus.getDefault().post(new CloseTopUpConfirmationEvent(VATConstants.NEW_PAYMENT_METHOD, VatHelper.getInstance(context).paymentGateway));
		}
		
		// The screen is popped only after the event has been posted.
		requireActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	
	private void closeButtonTapped () {
		requireActivity().getSupportFragmentManager().popBackStackImmediate();
	}
	
	/**
	 * The order matters: views must be found before listeners and the adapter attach to them, and
	 * the adapter must exist before initScreen sends the tax request whose answer calls
	 * balanceAdapter.
	 */
	private void initUI (View parent) {
		findViews(parent);
		setListeners();
		prepareRecyclerView();
		initScreen();
	}
	
	private void findViews (View parent) {
		title = parent.findViewById(R.id.vatTitle);
		description = parent.findViewById(R.id.vatDescription);
		productTitle = parent.findViewById(R.id.vatProductName);
		priceWithVatValue = parent.findViewById(R.id.priceWithVatValue);
		priceWithoutVatValue = parent.findViewById(R.id.priceWithoutVatValue);
		priceWithVatTitle = parent.findViewById(R.id.priceWithVat);
		priceWithoutVatTitle = parent.findViewById(R.id.priceWithoutVat);
		payButton = parent.findViewById(R.id.vatPayButton);
		balanceRecycler = parent.findViewById(R.id.balanceRecycler);
		backButton = parent.findViewById(R.id.vatBackButton);
		closeButton = parent.findViewById(R.id.vatCloseButton);
	}
	
	private void setListeners () {
		closeButton.setOnClickListener(view -> closeButtonTapped());
		backButton.setOnClickListener(view -> backButtonTapped());
		payButton.setOnClickListener(view -> payButtonTapped());
	}
	
	private void initScreen () {
		// Texts, prices and the tax request are filled either way. Without this flag the
		// description and without-VAT rows are hidden and the price title changes.
		if (DataManager.getInstance(context).isShowPaymentConfirmationAtTheEnd()) {
			adjustToShowVatInfo();
		} else {
			adjustToNotShowVatInfo();
		}
	}
	
	private void adjustToShowVatInfo () {
		initTexts();
		handleTickets();
	}
	
	private void adjustToNotShowVatInfo () {
		initTexts();
		handleTickets();
		description.setVisibility(View.GONE);
		priceWithoutVatTitle.setVisibility(View.GONE);
		priceWithoutVatValue.setVisibility(View.GONE);
		// With the VAT rows hidden, the remaining price row gets a plain price label instead of
		// the with-VAT wording.
		priceWithVatTitle.setText(R.string.buy_period_pass_price_label);
	}
	
	/**
	 * Only a stored-value product (case-insensitive match) triggers a tax request, which is built
	 * for a smart card or an e-wallet according to the VatHelper type. Other product types send no
	 * request and take their prices straight from the cart or from handleTickets.
	 */
	private void initTexts () {
		title.setText(VatHelper.getInstance(context).vatTitle);
		
		if (VatHelper.getInstance(context).productType.equalsIgnoreCase("STORED_VALUE")) {
			if (VatHelper.getInstance(context).type == VatHelper.TYPE_SMART_CARD) {
				TopUpNetworkUtil.getInstance(context).calculateTax(collectSmartCardCalculatingData());
			} else if (VatHelper.getInstance(context).type == VatHelper.TYPE_E_WALLET) {
				TopUpNetworkUtil.getInstance(context).calculateTax(collectEWalletCalculatingData());
			}
			
			// No price is set on this path; the figures arrive later through onEvent.
			handleStoredValueProductType();
		} else {
			handleOtherProductTypes();
		}
	}
	
	/**
	 * Stored-value labels speak of an amount rather than a price. The description depends on the
	 * VatHelper type and, for smart cards, on the e-wallet top-up flag.
	 */
	private void handleStoredValueProductType () {
		productTitle.setText(R.string.credit_screen_top_up_btn_label);
		
		priceWithoutVatTitle.setText(R.string.amountWithoutVAT);
		priceWithVatTitle.setText(R.string.amountWithVAT);
		
		if (VatHelper.getInstance(context).type == VatHelper.TYPE_SMART_CARD) {
			// smart card product
			if (VatHelper.getInstance(context).isEWalletTopUp) {
				description.setText(R.string.vatScreenDescription4);
			} else {
				description.setText(R.string.vatScreenDescription3);
			}
		} else if (VatHelper.getInstance(context).type == VatHelper.TYPE_E_WALLET) {
			// e-wallet product
			description.setText(R.string.vatScreenDescription1);
		}
	}
	
	/**
	 * The description depends only on the e-wallet top-up flag. Prices come from the selected item
	 * of the matching cart; for the ticket type neither branch runs and handleTickets fills the
	 * prices.
	 */
	private void handleOtherProductTypes () {
		priceWithoutVatTitle.setText(R.string.priceWithoutVAT);
		priceWithVatTitle.setText(R.string.priceWithVAT);
		
		if (VatHelper.getInstance(context).isEWalletTopUp) {
			description.setText(R.string.vatScreenDescription2);
		} else {
			description.setText(R.string.vatScreenDescription3);
		}
		
		if (VatHelper.getInstance(context).type == VatHelper.TYPE_SMART_CARD) {
			handleSmartCards();
		} else if (VatHelper.getInstance(context).type == VatHelper.TYPE_E_WALLET) {
			handleEWallet();
		}
	}
	
	private void handleSmartCards () {
		// The product group type name doubles as a string resource name, resolved at runtime
		// against the app package.
		productTitle.setText(getResources().getIdentifier(SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeName(), "string", context.getPackageName()));
		priceWithoutVatValue.setText(FormatManager.formatPrice(context, SmartCardsCart.getInstance().selectedProductItem.getPriceWithoutVat()));
		priceWithVatValue.setText(FormatManager.formatPrice(context, SmartCardsCart.getInstance().selectedProductItem.getPrice()));
	}
	
	private void handleEWallet () {
		productTitle.setText(getResources().getIdentifier(EWalletCart.getInstance().selectedProductGroup.getProductGroupTypeName(), "string", context.getPackageName()));
		priceWithoutVatValue.setText(FormatManager.formatPrice(context, EWalletCart.getInstance().selectedProductItem.getPriceWithoutVat()));
		priceWithVatValue.setText(FormatManager.formatPrice(context, EWalletCart.getInstance().selectedProductItem.getPrice()));
	}
	
	/**
	 * Acts only for the ticket type and shows the stored purchase title. When no ticket price
	 * response is stored, the price fields keep whatever text they already hold.
	 */
	private void handleTickets () {
		VatHelper helper = VatHelper.getInstance(context);
		
		if (helper.type == VatHelper.TYPE_TICKETS) {
			productTitle.setText(helper.purchaseTitle);
			
			if (helper.calculateTicketPriceResponse != null) {
				priceWithoutVatValue.setText(FormatManager.formatPrice(context, helper.calculateTicketPriceResponse.getPriceWithoutVat()));
				priceWithVatValue.setText(FormatManager.formatPrice(context, helper.calculateTicketPriceResponse.getPrice()));
			}
		}
	}
	
	private void prepareRecyclerView () {
		// A vertical, non-reversed list of balances.
		LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		balanceRecycler.setLayoutManager(manager);
		balanceAdapter = new VatBalanceAdapter(context);
		balanceRecycler.setAdapter(balanceAdapter);
	}
	
	/**
	 * Relative and fixed items need different tax request parameters, so the selected cart item
	 * decides which collector builds the map.
	 */
	private Map<String, String> collectSmartCardCalculatingData () {
		if (SmartCardsCart.getInstance().selectedProductItem.isItemRelative())
			return CalculateTaxJsonUtil.collectSmartCardStoredValueRelativeData(context);
		else
			return CalculateTaxJsonUtil.collectSmartCardStoredValueFixedData(context);
	}
	
	private Map<String, String> collectEWalletCalculatingData() {
		if ( EWalletCart.getInstance().selectedProductItem.isItemRelative() )
			return CalculateTaxJsonUtil.collectEWalletStoredValueRelativeData( context );
		else
			return CalculateTaxJsonUtil.collectEWalletStoredValueFixedData( context );
	}
}
