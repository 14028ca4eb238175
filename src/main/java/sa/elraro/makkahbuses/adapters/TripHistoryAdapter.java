/*
 * Shows the user's journeys as a dated list, one row per Journey. Each row holds a nested
 * RecyclerView of that journey's trips, bound by TripHistorySingleTripAdapter. A date header
 * appears only where a journey's day differs from the row above. A row's background changes when
 * any of its trips still counts as reserved. Journeys start empty and arrive through setJournies;
 * the bus stop list, number format and currency are passed unchanged to each nested adapter.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.Journey;
import sa.elraro.makkahbuses.network.data.Trip;
import sa.elraro.makkahbuses.network.data.TripEvent;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripHistoryViewHolder> {

    private Context context;

    /**
     * Replaced as a whole by setJournies and may become null, which getItemCount treats as an
     * empty list.
     */
    private ArrayList<Journey> journies;
    private ArrayList<BusStopModel> busStopList;
    private String numberFormat;
    private String currency;

    private DateHelper dateHelper;

    public TripHistoryAdapter(Context context, ArrayList<BusStopModel> busStopList, String numberFormat, String currency) {
        this.context = context;
        journies = new ArrayList<>();
        this.busStopList = busStopList;
        this.numberFormat = numberFormat;
        this.currency = currency;
        dateHelper = new DateHelper(context);
    }

    @Override
    public TripHistoryAdapter.TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trip_history, parent, false);
        return new TripHistoryAdapter.TripHistoryViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TripHistoryAdapter.TripHistoryViewHolder holder, int position) {
        Journey singleJourney = journies.get(position);
        // Both this date and the previous row's use the same pattern, so equal strings mean the
        // same calendar day.
        String formattedDate = dateHelper.getDate(singleJourney.getTimestamp(), "dd.MM.yyyy");

        // The date header is shown only on the first journey of each day
        String previousDate = position > 0 ? dateHelper.getDate(journies.get(position - 1).getTimestamp(), "dd.MM.yyyy") : null;

        // Only adjacent rows are compared, so grouping depends on same-day journeys sitting next
        // to each other. For example, two consecutive journeys on one day show the header only on
        // the first. The same day appearing again after a different day shows its header again.
        if (previousDate != null && previousDate.equals(formattedDate)) {
            holder.dateContainer.setVisibility(View.GONE);
        } else {
            holder.dateContainer.setVisibility(View.VISIBLE);
            holder.dateLabel.setText(formattedDate);
        }

        // Both branches set a background, so a recycled holder never keeps the other state.
        if(containsReservedTrip(singleJourney)){
            holder.tripList.setBackground(context.getDrawable(R.drawable.background_reserved_trip));
        } else {
            holder.tripList.setBackground(context.getDrawable(R.drawable.background_saved_payment_method));
        }

        // Built anew on each bind, so a recycled row shows only its own journey's trips.
        TripHistorySingleTripAdapter tripHistorySingleTripAdapter = new TripHistorySingleTripAdapter(context, singleJourney, busStopList, numberFormat, currency);
        holder.tripList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.tripList.setAdapter(tripHistorySingleTripAdapter);
    }

    /**
     * Returns true if any trip has exactly one event that is a TAP_IN, matched in any case,
     * without BOARDING_ALIGHTING activity and with an estimated end still after the current time.
     * Unlike TripEventAdapter, it does not check the purchase type. The loop runs over every trip
     * without stopping at a match, and getTrips must return a non-null list.
     */
    private boolean containsReservedTrip(Journey singleJourney) {
        boolean result = false;

        ArrayList<Trip> tripList = singleJourney.getTrips();
        for(int i = 0; i < tripList.size(); i++){
            Trip singleTrip = tripList.get(i);

            if(singleTrip.getTripEvents() != null && singleTrip.getTripEvents().size() == 1){
                TripEvent singleTripEvent = singleTrip.getTripEvents().get(0);
                if(singleTripEvent.getRideEventType().equalsIgnoreCase("TAP_IN") && !singleTripEvent.getBoardingActivityType().equalsIgnoreCase("BOARDING_ALIGHTING")){
                    if(singleTripEvent.getTripEstimatedEndTimestamp() > System.currentTimeMillis()){
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * There is no bounds or null check, so the position must be valid for the current journies
     * list.
     */
    public Journey getItem(int position) { return journies.get(position); }

    @Override
    public int getItemCount() {
        return journies != null ? journies.size() : 0;
    }

    /**
     * Keeps the caller's list itself. Later changes the caller makes to it reach the screen only
     * when rows rebind or the adapter is notified again.
     */
    public void setJournies(ArrayList<Journey> newJournies) {
        journies = newJournies;
        notifyDataSetChanged();
    }

    /**
     * Holds the date header, its label and the nested trip list for one journey row.
     */
    public class TripHistoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout dateContainer;
        private TextView dateLabel;
        private RecyclerView tripList;

        public TripHistoryViewHolder(View itemView) {
            super(itemView);

            this.dateContainer = (LinearLayout) itemView.findViewById(R.id.dateContainer);
            this.dateLabel = (TextView) itemView.findViewById(R.id.dateLabel);
            this.tripList = (RecyclerView) itemView.findViewById(R.id.trip_history_trip_list);
        }
    }
}
