/*
 * Renders each trip of one journey as a row showing the payment media, a price area chosen by the
 * trip's product group type, the route name and a nested vertical list of that trip's events.
 * Journey-wide values such as price, remaining balance and media type come from the journey given
 * to the constructor and repeat in every row. Rows come from the journey's own trip list, taken
 * once at construction. For stored-value trips only the row at position 0 shows price and balance,
 * and that row is styled as reserved or as missing a tap out, both judged from a trip with a
 * single tap-in event.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.Journey;
import sa.elraro.makkahbuses.network.data.Trip;
import sa.elraro.makkahbuses.network.data.TripEvent;
import sa.elraro.makkahbuses.utility.FormatManager;

public class TripHistorySingleTripAdapter extends RecyclerView.Adapter<TripHistorySingleTripAdapter.TripHistorySingleTripViewHolder>
{
    private Context context;
    /**
     * Supplies the shared media type, account or card details, price and remaining balance read
     * while binding each row.
     */
    private Journey journey;
    /**
     * Taken from the journey at construction, so item count and row lookups follow that list.
     */
    private ArrayList<Trip> tripList;
    private ArrayList<BusStopModel> busStopList;
    private String numberFormat, currency;


    /**
     * The journey must be non-null because its trip list is read here.
     */
    public TripHistorySingleTripAdapter(Context context, Journey journey, ArrayList<BusStopModel> busStopList, String numberFormat, String currency)
    {
        this.context = context;
        this.journey = journey;
        this.tripList = journey.getTrips();
        this.busStopList = busStopList;
        this.numberFormat = numberFormat;
        this.currency = currency;
    }

    @NonNull
    @Override
    public TripHistorySingleTripViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_single_trip, parent, false);
        return new TripHistorySingleTripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripHistorySingleTripViewHolder holder, int position)
    {
        Trip trip = tripList.get(position);

        // Reset before the branches because only the missing-tap-out case sets a background, and a
        // reused holder could still carry it.
        holder.itemContainer.setBackground(null); //: Clear the no tap out background

        // Reset to black because the reserved case turns the price gray, and a reused holder would
        // keep that color.
        holder.tripPrice.setTextColor(context.getResources().getColor(R.color.textColorBlack)); //: change the color of the price text

        // The journey's media type is used as a string resource name, so "ACCOUNT" looks up a
        // string resource named ACCOUNT. If none matches, getIdentifier returns 0 and getString
        // throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(journey.getMediaType(), "string", context.getPackageName()); //: find the id of the media type
        String mediaText = context.getResources().getString(resourceId); //: get the text of the media type
        // Only ACCOUNT and SMARTCARD set the media text, adding the account holder's full name or
        // the card alias after a colon. Any other type leaves the view's text as it was.
        if (journey.getMediaType().equalsIgnoreCase("ACCOUNT"))
            holder.mediaType.setText(mediaText + ": " + journey.getUsedByAccount().getFullName());

        else if (journey.getMediaType().equalsIgnoreCase("SMARTCARD"))
            holder.mediaType.setText(mediaText + ": " + journey.getSmartCardDetails().getAlias());

        // Each product group type is matched without regard to case and chooses the price text,
        // the icon and whether the balance shows.
        if(trip.getProductGroupType().equalsIgnoreCase("TICKET"))
        {
            holder.tripPrice.setText(R.string.ticket_label);
            holder.tripIcon.setImageResource(R.drawable.ic_checkmark_green);
            holder.remainingBalance.setVisibility(View.INVISIBLE);
        }
        else if(trip.getProductGroupType().equalsIgnoreCase("STORED_VALUE"))
        {
            //: Only display the price value in the first trip of each journey
            if (position == 0)
            {
                // The journey total is shown, not a per-trip amount, which is why it appears on
                // one row only.
                holder.tripPrice.setText(FormatManager.formatPrice(context, journey.getPrice()));
                holder.remainingBalance.setVisibility(View.VISIBLE);
                holder.remainingBalance.setText(formatRemainingBalance(journey.getRemainingBalance()));

                // Reserved is tested first because a reserved trip also passes the missing-tap-out
                // test, so the warning background only appears once the estimated end time has
                // passed.
                if (isTripReserved(trip)) //: Check if this trip is a reserved trip
                {
                    holder.tripPrice.setTextColor(context.getResources().getColor(R.color.manage_account_gray_text_color));
                    holder.tripIcon.setImageResource(R.drawable.ic_reserved);
                }
                else
                {
                    holder.tripIcon.setImageResource(R.drawable.ic_checkmark_green);

                    if (isMissingTapOut(trip)) //: Check if this trip is missing a tap out
                        holder.itemContainer.setBackground(context.getDrawable(R.drawable.background_no_tap_out_trip)); //: add the background that shows that this is a missing tap out journey
                }
            }
            else
            {
                // Later rows of a stored-value journey hide price, icon and balance so the journey
                // total appears once.
                holder.tripPrice.setVisibility(View.INVISIBLE);
                holder.tripIcon.setVisibility(View.INVISIBLE);
                holder.remainingBalance.setVisibility(View.INVISIBLE);
            }
        }

        else if(trip.getProductGroupType().equalsIgnoreCase("PERIOD_PASS"))
        {
            holder.tripPrice.setText(R.string.PERIOD_PASS);
            holder.tripIcon.setImageResource(R.drawable.ic_checkmark_green);
            holder.remainingBalance.setVisibility(View.INVISIBLE);
        }

        else if(trip.getProductGroupType().equalsIgnoreCase("RIDES"))
        {
            holder.tripIcon.setImageResource(R.drawable.ic_checkmark_green);
            holder.remainingBalance.setVisibility(View.VISIBLE);
            // Remaining rides come from this trip, and the price text counts all trips in the
            // journey. For example, three trips with five rides left give "3 " plus the trip label
            // and "5 " plus the trips-left label.
            holder.remainingBalance.setText(String.format(Locale.getDefault(), "%d %s", trip.getRemainingRides(), context.getString(R.string.tripsLeft)));
            holder.tripPrice.setText(String.format(Locale.getDefault(), "%d %s", tripList.size(), context.getString(R.string.trip)));
        }
        else
        {
            holder.tripPrice.setText("Unknown");
            holder.tripIcon.setImageResource(R.drawable.ic_checkmark_green);
        }
        
        holder.routeId.setText(trip.getRouteName());

        // A new nested adapter is built on every bind, with this trip's events, the shared stop
        // list and the trip's product type.
        TripEventAdapter tripEventAdapter = new TripEventAdapter(context, trip.getTripEvents(), busStopList, trip.getProductGroupType());
        holder.tripList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.tripList.setAdapter(tripEventAdapter);
    }

    /**
     * True only when the trip has exactly one event, that event is TAP_IN with a boarding activity
     * other than BOARDING_ALIGHTING, and its estimated end timestamp in milliseconds is still
     * later than now. For example, an end ten minutes from now counts as reserved, and the same
     * trip counts as missing a tap out once that time passes.
     */
    public boolean isTripReserved(Trip trip)
    {
        boolean isTripReserved = false;

        if(trip.getTripEvents() != null && trip.getTripEvents().size() == 1)
        {
            TripEvent t = trip.getTripEvents().get(0);

            if(t.getRideEventType().equalsIgnoreCase("TAP_IN") && !t.getBoardingActivityType().equalsIgnoreCase("BOARDING_ALIGHTING"))
            {
                if(t.getTripEstimatedEndTimestamp() > System.currentTimeMillis())
                    isTripReserved = true;
            }
        }

        return isTripReserved;
    }

    /**
     * Uses the same single tap-in test as isTripReserved but without the time check, so it also
     * returns true for trips that are still reserved.
     */
    public boolean isMissingTapOut(Trip trip)
    {
        boolean isMissingTapOut = false;

        if(trip.getTripEvents() != null && trip.getTripEvents().size() == 1)
        {
            TripEvent t = trip.getTripEvents().get(0);

            if(t.getRideEventType().equalsIgnoreCase("TAP_IN") && !t.getBoardingActivityType().equalsIgnoreCase("BOARDING_ALIGHTING"))
                isMissingTapOut = true;
        }

        return isMissingTapOut;
    }

    /**
     * Builds the template "%.2f\n" followed by the label, so 12.5 becomes "12.50", a line break,
     * then the label. Locale.ENGLISH keeps a dot as the decimal mark and Western digits whatever
     * the device locale.
     */
    private String formatRemainingBalance(double amount)
    {
        String remainingBalanceFormatted = "%.2f\n" + context.getResources().getString(R.string.remaining_balance_currency_label);
        return String.format(Locale.ENGLISH, remainingBalanceFormatted, amount);
    }

    @Override
    public int getItemCount()
    {
        return tripList.size();
    }

    /**
     * Looks up the row's views once per inflated item so binding does not search the view tree
     * again.
     */
    public class TripHistorySingleTripViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout itemContainer;
        private TextView routeId, tripPrice, remainingBalance, mediaType;
        private ImageView tripIcon;
        private RecyclerView tripList;

        public TripHistorySingleTripViewHolder(@NonNull View itemView)
        {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.list_item_single_trip_container);
            routeId = itemView.findViewById(R.id.list_item_single_trip_route_id);
            tripPrice = itemView.findViewById(R.id.list_item_single_trip_route_price);
            tripIcon = itemView.findViewById(R.id.list_item_single_trip_icon);
            remainingBalance = itemView.findViewById(R.id.list_item_single_trip_remaining_balance);
            tripList = itemView.findViewById(R.id.trip_history_event_list);
            mediaType = itemView.findViewById(R.id.mediaTypeTextView);

        }
    }
}
