/*
 * Lists the trips of one journey as cards, each showing a Trip's id and route name. Each card's
 * ride events are rendered in a nested vertical RecyclerView. The trip and bus stop lists are kept
 * as given, not copied. The bus stop list and purchase type pass unchanged to each nested
 * TripEventAdapter, which uses them to name stops and to choose how tap-ins are labelled.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.Trip;

public class TripDetailsSingleTripAdapter extends RecyclerView.Adapter<TripDetailsSingleTripAdapter.TripDetailsSingleTripViewHolder> {

    /**
     * Used to read string resources and to build the nested adapters and layout managers.
     */
    private Context context;

    private ArrayList<Trip> tripList;
    private ArrayList<BusStopModel> busStopList;
    private String journeyPurchaseType;

    public TripDetailsSingleTripAdapter(Context context, ArrayList<Trip> tripList, ArrayList<BusStopModel> busStopList, String journeyPurchaseType) {
        this.context = context;
        this.tripList = tripList;
        this.busStopList = busStopList;
        this.journeyPurchaseType = journeyPurchaseType;
    }

    @Override
    public TripDetailsSingleTripAdapter.TripDetailsSingleTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trip_details_single_trip, parent, false);
        return new TripDetailsSingleTripAdapter.TripDetailsSingleTripViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TripDetailsSingleTripAdapter.TripDetailsSingleTripViewHolder holder, int position) {
        Trip singleTrip = tripList.get(position);

        // A trip without an id gets a fixed label instead. With an id of 42, the row shows the
        // trip-id label, a space, then 42.
        if (singleTrip.getTripId() == null) {
            holder.tripId.setText(context.getResources().getString(R.string.no_trip_id_label));
        } else {
            String tripId = context.getResources().getString(R.string.trip_id_label) + " " + singleTrip.getTripId();
            holder.tripId.setText(tripId);
        }

        // The route label is built the same way, as the localized prefix, a space, then the route
        // name.
        String routeName = context.getResources().getString(R.string.single_stop_route_selector_title) + " " + singleTrip.getRouteName();
        holder.routeName.setText(routeName);

        // A new adapter and layout manager are built on every bind. Holders are recycled across
        // trips, and reusing the old ones would show the previous trip's events.
        TripEventAdapter tripEventAdapter = new TripEventAdapter(context, singleTrip.getTripEvents(), busStopList, journeyPurchaseType);
        holder.tripEventList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.tripEventList.setAdapter(tripEventAdapter);
    }

    @Override
    public int getItemCount() {
        return tripList.size();
    }

    /**
     * Looks up the card's three views once per inflation, so binds avoid repeated findViewById
     * calls.
     */
    public class TripDetailsSingleTripViewHolder extends RecyclerView.ViewHolder {
        private TextView tripId;
        private TextView routeName;
        private RecyclerView tripEventList;

        public TripDetailsSingleTripViewHolder(View itemView) {
            super(itemView);
            tripId = (TextView) itemView.findViewById(R.id.list_item_trip_details_trip_id);
            routeName = (TextView) itemView.findViewById(R.id.list_item_trip_details_route_name);
            tripEventList = (RecyclerView) itemView.findViewById(R.id.list_item_trip_details_event_list);
        }
    }
}
