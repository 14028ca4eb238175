/*
 * Shows the details of one past journey, which the caller stores in the public selectedJourney
 * field before the view is created; with no journey the fragment pops itself. The product group
 * type of the journey's first trip picks the layout. Stored value shows its price and the balance
 * before and after. Tickets, rides and period passes show the item, its dates and its price, and
 * any unknown type falls back to the period-pass layout. setDetails then fills the media type line
 * and the card or account line for every type.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.Journey;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

public class TripDetailsFragment extends Fragment {

	/**
	 * Read by fillData during onCreateView, so it has to be assigned before the fragment's view is
	 * created.
	 */
	public Journey selectedJourney;

	private ImageView closeButton;
	private TextView tripMainDetail, mediaType, mediaTypeDetails, routeTypeName;
	private TextView validUntil, purchased, purchasedPrice, previousBalance, newBalance;
	private TextView validUntilLabel, previousTrips, remainingTrips;
	private ConstraintLayout remainingTripsContainer, storedValueDetailsContainer, otherValuesDetailsContainer;
	
	// Required empty public constructor
	public TripDetailsFragment() {}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_details, container, false);
		
		initUI(view);
		
		return view;
	}
	
	private void closeButtonClicked() {
		// Unlike popBackStackImmediate, this queues the pop, so the view created in the same pass
		// is still returned first.
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	private void initUI(View parent) {
		findViews(parent);
		setListeners();
		fillData();
	}
	
	private void findViews(View parent) {
		closeButton = parent.findViewById(R.id.tripDetailsFragmentCloseButton);
		mediaType = parent.findViewById(R.id.tripDetailsTricketType);
		mediaTypeDetails = parent.findViewById(R.id.tripDetailsMediaTypeDetails);
		tripMainDetail = parent.findViewById(R.id.tripDetailsTicketDetails);
		routeTypeName = parent.findViewById(R.id.tripDetailsRouteTypeName);
		previousBalance = parent.findViewById(R.id.storedValuePreviousBalanceValue);
		newBalance = parent.findViewById(R.id.stroredValueNewBalanceValue);
		validUntil = parent.findViewById(R.id.validUntilValue);
		validUntilLabel = parent.findViewById(R.id.textView53);
		purchased = parent.findViewById(R.id.purchasedValue);
		purchasedPrice = parent.findViewById(R.id.purchesedPriceValue);
		storedValueDetailsContainer = parent.findViewById(R.id.storedValueDetailsContainer);
		otherValuesDetailsContainer = parent.findViewById(R.id.otherDetailsContainer);
		remainingTripsContainer = parent.findViewById(R.id.remainingTripDetailsContainer);
		previousTrips = parent.findViewById(R.id.previousTrips);
		remainingTrips = parent.findViewById(R.id.remainingTrips);
	}
	
	private void setListeners() {
		closeButton.setOnClickListener(view -> closeButtonClicked());
	}
	
	private void fillData() {
		// A missing journey closes the screen and fills nothing, not even setDetails.
		if (selectedJourney == null) {
			closeButtonClicked();
			return;
		}
		// Every branch reads the first trip, so the journey must hold at least one; type names are
		// compared case-insensitively.
		if (selectedJourney.getTrips().get(0).getProductGroupType().equalsIgnoreCase("STORED_VALUE")) {
			fillStoredValueData();
		}
		else if (selectedJourney.getTrips().get(0).getProductGroupType().equalsIgnoreCase("PERIOD_PASS")) {
			fillDataForTicketAndPeriodPass();
		}
		else if ( selectedJourney.getTrips().get( 0 ).getProductGroupType().equalsIgnoreCase( "TICKET" ) ) {
			fillTicketDetails();
		}
		else if ( selectedJourney.getTrips().get( 0 ).getProductGroupType().equalsIgnoreCase( "RIDES" ) ) {
			fillRideValues();
		}
		else {
			fillDataForTicketAndPeriodPass();
		}
		
		setDetails();
	}
	
	/**
	 * For stored value the main line shows the journey price instead of an item name. The route
	 * line is hidden and the balance before and after the journey is shown.
	 */
	private void fillStoredValueData() {
		tripMainDetail.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getPrice()));
		routeTypeName.setVisibility(View.GONE);
		storedValueDetailsContainer.setVisibility(View.VISIBLE);
		otherValuesDetailsContainer.setVisibility(View.GONE);
		
		previousBalance.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getPreviousBalance()));
		newBalance.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getRemainingBalance()));
	}
	
	private void fillDataForTicketAndPeriodPass() {
		storedValueDetailsContainer.setVisibility(View.GONE);
		otherValuesDetailsContainer.setVisibility(View.VISIBLE);
		
		tripMainDetail.setText(selectedJourney.getTrips().get(0).getItemName());
		routeTypeName.setText(selectedJourney.getTrips().get(0).getRouteTypeName());
		
		handleExpiryDate();
		handlePurchasedDate();
		
		purchasedPrice.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getPrice()));
	}

	/**
	 * For tickets the main line shows the route type name and the second line shows the issued
	 * fare number; tickets show no validity date.
	 */
	private void fillTicketDetails() {
		storedValueDetailsContainer.setVisibility( View.GONE );
		otherValuesDetailsContainer.setVisibility( View.VISIBLE );

		tripMainDetail.setText( selectedJourney.getTrips().get( 0 ).getRouteTypeName() );
		routeTypeName.setText( selectedJourney.getTrips().get( 0 ).getFareItemIssuedNumber() );

		validUntil.setVisibility( View.GONE );
		validUntilLabel.setVisibility( View.GONE );

		handlePurchasedDate();

		purchasedPrice.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getPrice()));
	}

	/**
	 * Rides show the remaining-trips container. Each count is set only when present; otherwise
	 * that view keeps its layout text.
	 */
	private void fillRideValues() {
		storedValueDetailsContainer.setVisibility( View.GONE );
		otherValuesDetailsContainer.setVisibility( View.VISIBLE );
		remainingTripsContainer.setVisibility( View.VISIBLE );

		validUntil.setVisibility( View.GONE );
		validUntilLabel.setVisibility( View.GONE );

		tripMainDetail.setText( selectedJourney.getTrips().get( 0 ).getItemName() );
		routeTypeName.setVisibility( View.GONE );

		if ( selectedJourney.getTrips().get( 0 ).getPreviousRides() != null )
			previousTrips.setText( String.valueOf( selectedJourney.getTrips().get( 0 ).getPreviousRides() ) );

		if ( selectedJourney.getTrips().get( 0 ).getRemainingRides() != null )
			remainingTrips.setText( String.valueOf( selectedJourney.getTrips().get( 0 ).getRemainingRides() ) );

		handlePurchasedDate();
		
		purchasedPrice.setText(FormatManager.formatPrice(requireActivity(), selectedJourney.getPrice()));
	}
	
	private void handleExpiryDate() {
		if (selectedJourney.getTrips().get(0).getExpiryDate() != null) {
			// The expiry date is epoch milliseconds held as text and is printed as day/month/year
			// in the device time zone; for example "0" prints as 01/01/1970 in UTC.
			String strDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(selectedJourney.getTrips().get(0).getExpiryDate())));
			validUntil.setText(strDate);
		} else {
			validUntil.setVisibility(View.GONE);
			validUntilLabel.setVisibility(View.GONE);
		}
	}
	
	private void handlePurchasedDate() {
		if (selectedJourney.getTrips().get(0).getPurchaseDate() == null) {
			// A missing purchase date is shown as a single slash.
			purchased.setText("/");
		} else {
			String strDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(selectedJourney.getTrips().get(0).getPurchaseDate())));
			purchased.setText(strDate);
		}
	}
	
	private void setDetails() {
		// Builds a string resource name from the trip type and media type; for example, type
		// PERIOD_PASS with media type M gives PERIOD_PASS_M_TRIP_DETAILS.
		String key = selectedJourney.getTrips().get(0).getProductGroupType() + "_" + selectedJourney.getMediaType() + "_TRIP_DETAILS";
		
		mediaType.setText(getResources().getIdentifier(key, "string", getActivity().getPackageName()));
		
		// A smart card is described by its alias and printed id. Any other media shows the
		// account's full name and short id, which %d requires to be an integer type.
		if (selectedJourney.getMediaType().equalsIgnoreCase(SmartCardsConstants.storageMediaTypeSmartCard)) {
			mediaTypeDetails.setText(String.format(Locale.getDefault(), "%s (%s)",
			                                       selectedJourney.getSmartCardDetails().getAlias(),
			                                       selectedJourney.getSmartCardDetails().getPrintedId()
			));
		} else {
			mediaTypeDetails.setText(String.format(Locale.getDefault(), "%s (%d)",
			                                       selectedJourney.getUsedByAccount().getFullName(),
			                                       selectedJourney.getUsedByAccount().getAfcShortId()
			));
		}
	}
}
