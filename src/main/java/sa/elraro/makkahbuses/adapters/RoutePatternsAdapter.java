/*
 * Shows the variants of one route as RecyclerView rows grouped under direction headers. The
 * constructor orders the given routes through Tools.groupRoutesByPatternId, and each bind compares
 * a row with the one above it to decide whether it opens a new direction section, counting that
 * direction's rows for the header. Rows show a colored route badge, the destination, start and end
 * stop names looked up in DataManager's stop list, a stop count and, when one was supplied, a bus
 * count. Tapping a row posts an AllRoutesListItemClickedEvent; addItems appends routes without
 * grouping them.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.AllRoutesListItemClickedEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class RoutePatternsAdapter extends RecyclerView.Adapter<RoutePatternsAdapter.AllRoutesViewHolder> {

    private ArrayList<BusRouteModel> mRoutesList;
    /**
     * Set to the row's direction each time a header is bound, then passed to the variant count.
     */
    private String directionId;
    /**
     * Bus count shown on every row; null hides the bus info block for all rows.
     */
    private Integer numOfBusesOnRoute;
    private Context mContext;

    public class AllRoutesViewHolder extends RecyclerView.ViewHolder {
        TextView routeId;
        TextView routeName;
        TextView routeDirection;
        TextView routeVariantsNum;
        TextView startStop;
        TextView endStop;
        TextView stopTotalNum;
        TextView numOfBuses;
        LinearLayout routeDirectionTitleContainer;
        ConstraintLayout routeContainer;
        ConstraintLayout busInfoContainer;

        public AllRoutesViewHolder(View itemView) {
            super(itemView);
            routeDirectionTitleContainer = itemView.findViewById(R.id.route_pattern_direction_title_container);
            routeDirection = itemView.findViewById(R.id.route_pattern_direction_title);
            routeVariantsNum = itemView.findViewById(R.id.route_pattern_variant_num_tv);
            routeContainer = itemView.findViewById(R.id.route_pattern_list_item_container);
            routeId = itemView.findViewById(R.id.route_pattern_number);
            routeName = itemView.findViewById(R.id.route_pattern_name);
            startStop = itemView.findViewById(R.id.route_pattern_start_stop);
            endStop = itemView.findViewById(R.id.route_pattern_end_stop);
            stopTotalNum = itemView.findViewById(R.id.route_pattern_stop_num);
            busInfoContainer = itemView.findViewById(R.id.busInfoContainer);
            numOfBuses = itemView.findViewById(R.id.numOfBusesOnRoute);
        }
    }

    /**
     * Positions refer to the list returned by the grouping call, not to the caller's list.
     */
    public RoutePatternsAdapter(@NonNull Context context, @NonNull ArrayList<BusRouteModel> routes, String routeId, Integer numOfBusesOnRoute) {
        this.mContext = context;
        this.mRoutesList = Tools.groupRoutesByPatternId(routes, routeId);
        this.numOfBusesOnRoute = numOfBusesOnRoute;
    }

    @NonNull
    @Override
    public AllRoutesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_route_pattern, parent, false);
        return new AllRoutesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AllRoutesViewHolder holder, int position) {
        BusRouteModel busRoute = mRoutesList.get(position);
        int busColor;

        // Assumes rows of one direction sit next to each other. A row shows a header at position
        // 0, or when its direction differs from the previous row's.
        if(position == 0) {
            directionId = busRoute.getDirectionId();
            String direction = "DIRECTION " + directionId;
            holder.routeDirectionTitleContainer.setVisibility(View.VISIBLE);
            holder.routeDirection.setText(direction);
            // The header count covers every row with this direction in the whole list, so three
            // rows with direction 0 give 3 variants.
            holder.routeVariantsNum.setText(getRouteDirectionVariantNumber(directionId));
        }else if(mRoutesList.get(position - 1).getDirectionId().equalsIgnoreCase(busRoute.getDirectionId())) {
            holder.routeDirectionTitleContainer.setVisibility(View.GONE);
        }else {
            directionId = busRoute.getDirectionId();
            String direction = "DIRECTION " + directionId;
            holder.routeDirectionTitleContainer.setVisibility(View.VISIBLE);
            holder.routeDirection.setText(direction);
            holder.routeVariantsNum.setText(getRouteDirectionVariantNumber(directionId));
        }

        // Short names of four or more characters drop from 15sp to 13sp to fit the badge, so 12A
        // stays at 15sp.
        if (busRoute.getShortName().length() >= 4) {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        holder.routeId.setText(busRoute.getShortName());

        // Stored colors have no leading hash; a value that Color.parseColor rejects with an
        // exception falls back to the default route color, as does a null.
        if (busRoute.getColor() != null) {
            try{
                busColor = Color.parseColor("#" + busRoute.getColor());
            }catch (Exception e){
                busColor = Tools.getRouteDefaultColor(mContext);
            }
        } else {
            busColor = Tools.getRouteDefaultColor(mContext);
        }
        // mutate keeps this tint on this row's drawable instead of shared background state.
        holder.routeId.getBackground().mutate().setTint(busColor);

        holder.routeName.setText(busRoute.getDestination());

        // The full stop list is fetched on every bind and searched by id for both ends of the
        // route.
        ArrayList<BusStopModel> busStopsList = DataManager.getInstance(mContext).getBusStopsWithRoutesList();
        String start = Tools.findBusStopNameById(busRoute.getStartStopId(), busStopsList);
        String end = Tools.findBusStopNameById(busRoute.getEndStopId(), busStopsList);
        // The number followed by the literal word stops, so 12 gives 12 stops.
        String stopsNum = busRoute.getNumOfStops() + " stops";

        holder.startStop.setText(start);
        holder.endStop.setText(end);
        holder.stopTotalNum.setText(stopsNum);
        if (numOfBusesOnRoute != null) {
            holder.busInfoContainer.setVisibility(View.VISIBLE);
            holder.numOfBuses.setText(String.valueOf(numOfBusesOnRoute));
        } else {
            holder.busInfoContainer.setVisibility(View.GONE);
        }

        // Replaced on each bind so a recycled row posts the route it now shows.
        holder.routeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AllRoutesListItemClickedEvent(busRoute));
            }
        });

        // Logs when the last position is bound.
        if (position == mRoutesList.size()-1){
            Log.d("LoadFinishedTest", "Finished loading - mRoutesList.size()-1");
        }
    }

    @Override
    public int getItemCount() {
        return mRoutesList.size();
    }

    /**
     * Appended routes skip the constructor's grouping and go after all existing rows, so a
     * direction that already appears above gets a second header if rows of another direction lie
     * between.
     */
    public void addItems(ArrayList<BusRouteModel> busRoutes) {
        mRoutesList.addAll(busRoutes);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list each time a header binds, counting rows whose direction equals the
     * given one ignoring case; a count of 1 gives 1 variant and 2 gives 2 variants.
     */
    private String getRouteDirectionVariantNumber(String directionId) {
        int count = 0;
        for (int i = 0; i < mRoutesList.size(); i++) {
            if(directionId.equalsIgnoreCase(mRoutesList.get(i).getDirectionId())) {
                count++;
            }
        }
        if(count == 1) {
            return count + " variant";
        }else {
            return count + " variants";
        }
    }
}
