/*
 * Shows the details of the product group held in CartFactory's product data, lists its route
 * types, and opens SelectPaymentMethodActivity on buy. The public type field must be set before
 * the view is created, because it decides whether the route types come from the e-wallet cart or
 * the smart-card cart. Title and rider type are filled only for a logged-in user, while the price
 * is always shown.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.adapters.RouteTypeAdapter;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class RidesProductDetailsFragment extends Fragment {
	private TextView rideTitle;
	private TextView riderType;
	private TextView price;
	private ConstraintLayout buyButton;
	private BuyProductData selectedPeriodPass;
	private RecyclerView routeTypeRecycler;
	private RouteTypeAdapter routeTypeAdapter;
	private TextView rideOptionalText;
	/**
	 * Compared case-insensitively with the e-wallet media type. Any other non-null value selects
	 * the smart-card cart, and null makes equalsIgnoreCase throw NullPointerException.
	 */
	public String type;
	
	public RidesProductDetailsFragment() {
		// Required empty public constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_rides_product_details, container, false);
		initUI(view);
		return view;
	}
	
	private void initUI(View view) {
		// initVariables must run before fillData, which reads the product data it fetches.
		// findViews must come before the steps that use the views.
		initVariables();
		findViews(view);
		setListeners();
		prepareRecyclerView();
		fillData();
	}
	
	private void findViews(View view) {
		rideTitle = view.findViewById(R.id.rideTitle);
		riderType = view.findViewById(R.id.ridesRiderType);
		price = view.findViewById(R.id.ridesPrice);
		buyButton = view.findViewById(R.id.ridesBuyButton);
		routeTypeRecycler = view.findViewById(R.id.routeTypeRecycler);
		rideOptionalText = view.findViewById(R.id.rideOprionalText);
	}
	
	private void initVariables() {
		selectedPeriodPass = CartFactory.getInstance().getProductData();
	}
	
	private void fillData() {
		// Both title fields take the product group's name. For a user who is not logged in, these
		// fields and the rider type keep the layout's own text.
		if (UserData.getInstance(requireActivity()).isUserLoggedIn()) {
			String riderTypeFlt = UserData.getInstance(
						requireActivity()).getUserRiderType();
			rideTitle.setText(selectedPeriodPass.getProductGroupTypeResponse().getName());
			rideOptionalText.setText(selectedPeriodPass.getProductGroupTypeResponse().getName());
			riderType.setText(riderTypeFlt);
		}
		// The price comes from the same product group response and is formatted by FormatManager
		// for the activity.
		price.setText(FormatManager.formatPrice(requireActivity(),
					selectedPeriodPass.getProductGroupTypeResponse().getPrice()));
	}
	
	private void prepareRecyclerView() {
		LinearLayoutManager lm = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.VERTICAL, false);
		routeTypeRecycler.setLayoutManager(lm);
		routeTypeAdapter = new RouteTypeAdapter();
		routeTypeRecycler.setAdapter(routeTypeAdapter);
		if (type.equalsIgnoreCase(SmartCardsConstants.mediaTypeEWallet)) {
			routeTypeAdapter.updateAdapterWith(EWalletCart.getInstance().selectedProductGroup.getRouteTypes());
		} else {
			routeTypeAdapter.updateAdapterWith(SmartCardsCart.getInstance().selectedProductGroup.getRouteTypes());
		}
	}
	
	private void setListeners() {
		// The intent carries no extras. The product data read in initVariables stays in
		// CartFactory.
		buyButton.setOnClickListener(view -> startActivity(new Intent(requireActivity(), SelectPaymentMethodActivity.class)));
	}
}
