/*
 * Binds one stop of a single route pattern into a row of a vertical route diagram. The row shows a
 * start, middle or end line segment coloured by the route, the stop name, the stop's sequence
 * number, and indicators for a live vehicle at or near the stop. The stop and route lists are
 * given once at construction and used for name and colour lookups. The stop, its position, the
 * list size and the current vehicle list come with each bind through setBusStop. Tapping the row
 * posts the stop id and route pattern id on the default EventBus.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.eventbus.SingleRouteArrivalsListItemClickedEvent;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.utility.Tools;

public class SingleRouteArrivalDataViewHolder extends RecyclerView.ViewHolder{

    private BusStopOnRoutePatternModel busStop;
    private TextView arrivalTime;
    private ConstraintLayout itemContainer;
    private TextView busStopName;
    private ImageView busOnStopIndicator;
    private ImageView busNearStopIndicator;

    /**
     * Each vehicle's stop status is compared against these strings, ignoring case.
     */
    private final String STOPPED_AT = "STOPPED_AT";
    private final String IN_TRANSIT_TO = "IN_TRANSIT_TO";
    private final String INCOMING_AT = "INCOMING_AT";

    private int position;
    private int size;
    private ImageView singleRouteLine;
    private final Context context;
    private ArrayList<VehicleInfo> vehicleList;
    private final ArrayList<BusRouteModel> busRouteList;
    private final ArrayList<BusStopModel> busStopList;

    public SingleRouteArrivalDataViewHolder(View itemView, Context context, ArrayList<BusStopModel> busStopList, ArrayList<BusRouteModel> busRouteList) {
        super(itemView);
        this.context = context;
        this.busRouteList = busRouteList;
        this.busStopList = busStopList;
        findViews(itemView);
    }

    /**
     * position and size choose the line segment image. vehicleInfo must be non-null, because
     * setVehicles calls isEmpty on it.
     */
    public void setBusStop(BusStopOnRoutePatternModel busStop, int position, int size, ArrayList<VehicleInfo> vehicleInfo) {
        this.busStop = busStop;
        this.position = position;
        this.size = size;
        this.vehicleList = vehicleInfo;
        fillData();
    }

    private void findViews(View itemView) {
        itemContainer =
                itemView.findViewById(R.id.single_route_arrival_list_item_container);
        arrivalTime = itemView.findViewById(R.id.single_route_trip_arrival_time);
        busStopName = itemView.findViewById(R.id.single_route_bus_stop_name);
        busOnStopIndicator = itemView.findViewById(R.id.bus_on_stop_indicator);
        busNearStopIndicator = itemView.findViewById(R.id.busNearStopIndicator);
        singleRouteLine = itemView.findViewById(R.id.single_route_line);
    }

    private void fillData() {

        setRouteLineImage();
        setRouteColor();

        setVehicles();

        // The stop name is looked up by id in the stop list given to the constructor.
        busStopName.setText(Tools.findBusStopNameById(busStop.getStopId(), busStopList));
        // The arrivalTime view is filled with the stop's sequence number as text, so sequence 4
        // shows "4".
        arrivalTime.setText(String.valueOf(busStop.getSequence()));

        itemContainer.setOnClickListener(view -> EventBus.getDefault().post(new SingleRouteArrivalsListItemClickedEvent(busStop.getStopId(), busStop.getRoutePatternId())));
    }

    private void setRouteColor(){
        // The colour is found by route pattern id in the route list given to the constructor.
        String routeColor = Tools.findColorForSingleRouteAdapter(busStop.getRoutePatternId(),
                busRouteList);
        if (routeColor != null && !routeColor.equalsIgnoreCase("")) {
            // A hash is prefixed before parsing; a null or empty colour falls through to the black
            // filter instead.
            singleRouteLine.setColorFilter(Color.parseColor("#" + routeColor));
        } else {
            singleRouteLine.setColorFilter(
                    context.getResources().getColor(R.color.textColorBlack));
        }
    }

    private void setRouteLineImage() {
        // The position check comes first, so a one-stop list (size 1) shows only the start image.
        // With size 5, position 0 gets the start segment, positions 1 to 3 the middle segment, and
        // position 4 the end.
        if(position == 0) {
            singleRouteLine.setImageResource(R.drawable.ic_single_route_line_start_2);
        } else if(position == size - 1) {
            singleRouteLine.setImageResource(R.drawable.ic_single_route_line_end_2);
        }
        else {
            singleRouteLine.setImageResource(R.drawable.ic_single_route_line_2);
        }
    }

    private void setVehicles(){
        if(!vehicleList.isEmpty()){
            // The flag is created once per bind, not per vehicle. The hide step runs after each
            // vehicle until one matches this stop, and then stops running. If two vehicles match,
            // the last one decides which indicator shows, because each show call hides the other.
            // A matching vehicle whose status is none of the three constants is handled like a
            // non-matching one.
            boolean stopAdded = false;
            for (int i = 0; i < vehicleList.size(); i++) {
                if (vehicleList.get(i).isAtStop(busStop)) {
                    if (vehicleList.get(i).getStopStatus().
                            equalsIgnoreCase(STOPPED_AT)) {
                        showBusOnStopIndicator();
                        stopAdded = true;
                    }

                    if (vehicleList.get(i).getStopStatus().
                            equalsIgnoreCase(IN_TRANSIT_TO) ||
                            vehicleList.get(i).getStopStatus().
                                    equalsIgnoreCase(INCOMING_AT)){
                        showBusNearStopIndication();
                        stopAdded = true;
                    }
                }
                if(!stopAdded) {
                    busOnStopIndicator.setVisibility(View.GONE);
                    busNearStopIndicator.setVisibility(View.GONE);
                }
            }
        }
        else {
            // With no vehicles, both indicators are hidden so a reused row shows neither.
            busOnStopIndicator.setVisibility(View.GONE);
            busNearStopIndicator.setVisibility(View.GONE);
        }
    }

    private void showBusNearStopIndication(){
        // Hiding the other indicator keeps at most one of the two visible.
        busNearStopIndicator.setVisibility(View.VISIBLE);
        busOnStopIndicator.setVisibility(View.GONE);
    }

    private void showBusOnStopIndicator() {
        busOnStopIndicator.setVisibility(View.VISIBLE);
        busNearStopIndicator.setVisibility(View.GONE);
    }
}
