package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.SingleStopItemArrival;
import sa.elraro.makkahbuses.eventbus.ChangeButtonTappedEvent;
import sa.elraro.makkahbuses.views.viewHolders.SingleStopViewHolder;

/**
 * Always shows exactly one header row with a title and change button. Its holder renders the whole
 * arrivals list.
 */
public class SingleStopAdapter extends RecyclerView.Adapter<SingleStopViewHolder> {

    /**
     * The row count is fixed; arrivals are handed to the holder, not shown as rows here.
     */
    private static final int SINGLE_STOP_ARRIVALS_TYPE_SIZE = 1;

    private final Context context;
    private final ArrayList<SingleStopItemArrival> singleStopItemArrivals;
    /**
     * Epoch seconds. They are multiplied by 1000 for Date, so 1,700,000,000 s becomes
     * 1,700,000,000,000 ms.
     */
    private long filteredTime;
    private boolean isShowingAllRoutes;
    /**
     * Minute precision in the device's default zone. Used both for the title and for the isNow()
     * comparison.
     */
    private final DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, HH:mm");

    public SingleStopAdapter(Context context) {
        singleStopItemArrivals = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public SingleStopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_stop_view_holder, parent, false);
        return new SingleStopViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleStopViewHolder holder, int position) {

        // Only position 0 exists, so this branch runs on every bind.
        if (position == 0) {
            //show the title of the single stop list arrivals and the availability of the change
            //filter button to allow the user to change the filtered routes
            holder.changeButton.setVisibility(View.VISIBLE);
            String title;

            //check whether all routes are selected or a specific route is selected to filter
            //based on the selection, set the title message for the user and set the time filter
            //that the user select
            if (isShowingAllRoutes) {
                if (isNow()) {
                    title = String.format("%s • %s", context.getString(R.string.all_routes_btn_label), context.getString(R.string.now_label));
                } else {
                    String formattedDateTime = formatter.format(new Date(filteredTime * 1000));
                    title = String.format("%s • %s", context.getString(R.string.all_routes_btn_label), formattedDateTime);
                }

            } else {
                // A specific-route title takes the route number from the first arrival. With no
                // arrivals, the title stays empty.
                if (!singleStopItemArrivals.isEmpty()) {
                    String formattedDateTime = isNow() ? context.getString(R.string.now_label) : formatter.format(new Date(filteredTime * 1000));
                    title = String.format("%s %s %s", context.getString(R.string.single_stop_route_selector_title), singleStopItemArrivals.get(0).getRouteNumber(), formattedDateTime);
                } else {
                    title = "";
                }
            }
            holder.title.setText(title);
            holder.setSingleStopArrivals(singleStopItemArrivals);
        }

        //check whether there are arrivals or not. if no routes are available for the given stop and the selected time
        //hide the title container
        if (holder.getSingleStopArrivals().isEmpty()) {
            holder.titleContainer.setVisibility(View.GONE);
        } else {
            holder.titleContainer.setVisibility(View.VISIBLE);
        }

        //handles the change button tapped event
        holder.changeButton.setOnClickListener(view -> {
            EventBus.getDefault().post(new ChangeButtonTappedEvent());
        });
    }

    @Override
    public int getItemCount() {
        // The field is final and set in the constructor, so this always returns 1.
        if (singleStopItemArrivals != null) {
            return SINGLE_STOP_ARRIVALS_TYPE_SIZE;
        }
        return 0;
    }

    /**
     * Null arrivals are treated as empty. filteredTime is in seconds.
     */
    public void updateAdapterWith(ArrayList<SingleStopItemArrival> singleStopItemArrivals, boolean isShowingAllRoutes, long filteredTime) {
        this.singleStopItemArrivals.clear();
        if (singleStopItemArrivals != null) {
            this.singleStopItemArrivals.addAll(singleStopItemArrivals);
        }

        this.isShowingAllRoutes = isShowingAllRoutes;
        this.filteredTime = filteredTime;
        notifyDataSetChanged();
    }

    /**
     * "Now" means both times format to the same minute. Same-day 10:15:05 and 10:15:59 match;
     * 10:15:59 and 10:16:00 do not.
     */
    private boolean isNow() {
        Date selectedDateWithTime;

        selectedDateWithTime = new Date(filteredTime * 1000);
        String selectedTime = formatter.format(selectedDateWithTime);
        Date currentDate = Calendar.getInstance().getTime();
        String currentTime = formatter.format(currentDate);

        if (currentTime.equalsIgnoreCase(selectedTime)) {
            return true;
        } else {
            return false;
        }
    }
}
