/*
 * Renders each ride event of a single trip as one row, choosing the icon, texts, divider and extra
 * notices from the event's ride type. Four ride types are handled: TAP_IN, NO_TAP_IN, TAP_OUT and
 * NO_TAP_OUT. A tap-in is labelled validated for TICKET purchases or BOARDING_ALIGHTING activity,
 * and otherwise as a plain tap-in. When a plain tap-in is the trip's only event, its estimated end
 * time decides whether the row shows the trip as reserved or as missing a tap-out. Stop names come
 * from the shared bus stop list, and times are formatted by DateHelper.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.TripEvent;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TripEventAdapter extends RecyclerView.Adapter<TripEventAdapter.TripEventViewHolder> {

    private Context context;

    private ArrayList<TripEvent> mTripEventList;
    private ArrayList<BusStopModel> busStopList;
    private String journeyPurchaseType;
    /**
     * Created once per adapter and reused for every row's time text.
     */
    private DateHelper dateHelper;

    public TripEventAdapter(Context context, ArrayList<TripEvent> tripEventList, ArrayList<BusStopModel> busStopList, String journeyPurchaseType) {
        this.context = context;
        mTripEventList = tripEventList;
        this.busStopList = busStopList;
        this.journeyPurchaseType = journeyPurchaseType;
        dateHelper = new DateHelper(context);
    }

    @Override
    public TripEventAdapter.TripEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trip_event, parent, false);
        return new TripEventAdapter.TripEventViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(TripEventAdapter.TripEventViewHolder holder, int position) {
        // Holders are recycled, so the two optional notices and the icon tint are reset before
        // every bind. The branches below only turn them on again where needed.
        holder.reservedTripContainer.setVisibility(View.GONE);
        holder.noTapOutContainer.setVisibility(View.GONE);
        holder.eventIcon.setColorFilter(null);

        TripEvent singleTripEvent = mTripEventList.get(position);

        // Looked up for every event, though only the TAP_IN and TAP_OUT branches display it.
        String stopName = Tools.findBusStopNameByStopCodeId(singleTripEvent.getStopCode(), busStopList);

        // Ride types are compared case-sensitively, and getRideEventType must be non-null. A value
        // that matches none of the four branches leaves the texts, icon, divider and info
        // containers as the recycled holder last had them; only the reset above applies.
        if (singleTripEvent.getRideEventType().equals("TAP_IN")) {
            holder.tripEventInfoContainer.setVisibility(View.VISIBLE);
            holder.noTapInfoContainer.setVisibility(View.GONE);

            // Time first, then stop name. Both tap-in and tap-out rows use this format.
            String tapInfo = dateHelper.getTime(singleTripEvent.getTimestamp()) + " " + stopName;
            String tapType;

            //Ticket journeys are always shown as validated
            if (journeyPurchaseType.equalsIgnoreCase("TICKET")) {
                tapType = context.getResources().getString(R.string.trip_history_validated);
                holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_start_selected);
                holder.divider.setVisibility(View.GONE);
            } else {
                // Reached only for non-TICKET journeys, so getBoardingActivityType is read only
                // here and must then be non-null.
                if (singleTripEvent.getBoardingActivityType().equalsIgnoreCase("BOARDING_ALIGHTING")) {
                    tapType = context.getResources().getString(R.string.trip_history_validated);
                    holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_start_selected);
                    holder.divider.setVisibility(View.GONE);
                } else {
                    tapType = context.getResources().getString(R.string.trip_history_tap_in);
                    holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_start);
                    // A plain tap-in keeps the divider, as NO_TAP_IN does. Validated and
                    // end-of-trip rows hide it.
                    holder.divider.setVisibility(View.VISIBLE);

                    //Additional info about reserved trip
                    if (mTripEventList.size() == 1) {
                        // With one event there is no tap-out yet. The estimated end is compared
                        // with System.currentTimeMillis(): if it is still ahead, the row shows the
                        // reserved notice and tints the icon grey with SRC_IN; otherwise it shows
                        // the no-tap-out notice. For example, an end 10 minutes from now shows
                        // reserved, and the same row rebound 11 minutes later shows no tap-out.
                        if (singleTripEvent.getTripEstimatedEndTimestamp() > System.currentTimeMillis()) {
                            holder.reservedTripContainer.setVisibility(View.VISIBLE);
                            holder.eventIcon.setColorFilter(ContextCompat.getColor(context, R.color.dark_gray_text_color), PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.noTapOutContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            holder.tapInfoText.setText(tapInfo);
            holder.tapType.setText(tapType);
        } else if (singleTripEvent.getRideEventType().equals("NO_TAP_IN")) {
            holder.tripEventInfoContainer.setVisibility(View.GONE);
            holder.noTapInfoContainer.setVisibility(View.VISIBLE);
            holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_start);
            holder.noTapInfoText.setText(R.string.trip_history_no_tap_in);
            holder.divider.setVisibility(View.VISIBLE);
        } else if (singleTripEvent.getRideEventType().equals("TAP_OUT")) {
            holder.tripEventInfoContainer.setVisibility(View.VISIBLE);
            holder.noTapInfoContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);

            String tapInfo = dateHelper.getTime(singleTripEvent.getTimestamp()) + " " + stopName;

            holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_end);
            holder.tapInfoText.setText(tapInfo);
            holder.tapType.setText(context.getResources().getString(R.string.trip_history_tap_out));
        } else if (singleTripEvent.getRideEventType().equals("NO_TAP_OUT")) {
            holder.tripEventInfoContainer.setVisibility(View.GONE);
            holder.noTapInfoContainer.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);

            holder.eventIcon.setImageResource(R.drawable.ic_intercity_station_end);
            holder.noTapInfoText.setText(R.string.trip_history_no_tap_out);
        }
    }

    @Override
    public int getItemCount() {
        return mTripEventList.size();
    }

    /**
     * Holds the row's views so each bind can set them directly. Which of the two info containers
     * is visible decides whether the time-and-stop texts or the no-tap text appear.
     */
    public class TripEventViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainContainer;
        ImageView eventIcon;
        TextView tapInfoText;
        TextView tapType;
        TextView noTapInfoText;

        LinearLayout tripEventInfoContainer;
        LinearLayout noTapInfoContainer;

        LinearLayout reservedTripContainer;
        LinearLayout noTapOutContainer;

        View divider;

        public TripEventViewHolder(View itemView) {
            super(itemView);
            mainContainer = (LinearLayout) itemView.findViewById(R.id.trip_event_main_container);
            eventIcon = (ImageView) itemView.findViewById(R.id.trip_event_icon);
            tapInfoText = (TextView) itemView.findViewById(R.id.trip_event_info);
            tapType = (TextView) itemView.findViewById(R.id.trip_event_type_info);

            noTapInfoText = (TextView) itemView.findViewById(R.id.no_tap_info_text);

            tripEventInfoContainer = (LinearLayout) itemView.findViewById(R.id.trip_event_info_container);
            noTapInfoContainer = (LinearLayout) itemView.findViewById(R.id.no_tap_info_container);
            reservedTripContainer = (LinearLayout) itemView.findViewById(R.id.trip_event_reserved_container);
            noTapOutContainer = (LinearLayout) itemView.findViewById(R.id.trip_event_no_tap_out_container);

            divider = (View) itemView.findViewById(R.id.trip_event_divider);
        }
    }

}
