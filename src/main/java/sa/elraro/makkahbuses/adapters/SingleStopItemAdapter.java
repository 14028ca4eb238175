/*
 * Lists arrivals at a stop, one row per arrival, with route name, route number, arrival time and a
 * number badge tinted in the route colour. A tap posts a
 * SingleStopAllRoutesArrivalsItemClickedEvent carrying the arrival. Times are formatted through a
 * DateHelper built from the context. For realtime arrivals it uses ETA preferences fetched once
 * from DataManager in the constructor. The arrival list belongs to the adapter and is replaced by
 * updateAdapterWith.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.SingleStopItemArrival;
import sa.elraro.makkahbuses.eventbus.SingleStopAllRoutesArrivalsItemClickedEvent;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.views.viewHolders.SingleStopItemViewHolder;

public class SingleStopItemAdapter extends RecyclerView.Adapter<SingleStopItemViewHolder> {

    private Context context;
    private ArrayList<SingleStopItemArrival> singleStopArrivals;
    private DateHelper dateHelper;
    /**
     * Fetched only in the constructor and possibly null. When it is null, every arrival, realtime
     * or not, is shown through the plain time format.
     */
    private SystemPreferencesEta systemPreferencesEta;

    public SingleStopItemAdapter(Context context) {
        this.context = context;

        dateHelper = new DateHelper(context);
        singleStopArrivals = new ArrayList<>();

        systemPreferencesEta =DataManager.getInstance(context).getEta();
    }

    @NonNull
    @Override
    public SingleStopItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_stop_item_view_holder, parent, false);

        return new SingleStopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleStopItemViewHolder holder, int position) {
        SingleStopItemArrival singleArrival = singleStopArrivals.get(position);

        holder.routeName.setText(singleArrival.getRouteName());
        holder.routeNumber.setText(singleArrival.getRouteNumber());


        // Realtime formatting needs the ETA preferences, so a realtime arrival falls back to the
        // scheduled-time format when they are missing.
        if(singleArrival.isArrivalRealtime() && systemPreferencesEta!=null) {
            holder.arrivalTime.setText(dateHelper.formatRealtimeArrival(singleArrival.getArrivalTime(),systemPreferencesEta));
        }
        else{
            // The pattern tells DateHelper how the raw arrival string is laid out: date and time
            // with a numeric zone offset.
            holder.arrivalTime.setText(dateHelper.formatTime(singleArrival.getArrivalTime(), "yyyy-MM-dd'T'HH:mm:ssZ"));
        }

        // The color is stored without '#', so "FF0000" becomes "#FF0000". A malformed value makes
        // parseColor throw. A null color clears the recycled background's tint.
        if (singleArrival.getRouteColor() != null) {
            // mutate() gives this badge its own drawable state, so the tint does not spread to
            // other views that share the same background.
            holder.routeNumber.getBackground().mutate().setTint(Color.parseColor("#" + singleArrival.getRouteColor()));
        } else {
            holder.routeNumber.getBackground().mutate().setTintList(null);
        }

        //handles the single stop all routes arrivals item tap event
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's arrival; rebinding a recycled row sets a new
                // listener, so a tap posts the arrival the row currently shows.
                EventBus.getDefault().post(new SingleStopAllRoutesArrivalsItemClickedEvent(singleArrival));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (singleStopArrivals != null) {
            return singleStopArrivals.size();
        }
        return 0;
    }

    public void updateAdapterWith(ArrayList<SingleStopItemArrival> singleStopItemArrivals) {
        singleStopArrivals.clear();

        // The argument must be non-null; its elements are copied into the adapter's own list
        // before the full refresh.
        singleStopArrivals.addAll(singleStopItemArrivals);
        notifyDataSetChanged();
    }
}
