/*
 * Binds one stop row in a trip's list of arrivals: the stop name, an arrival time, a tinted line
 * segment, bus indicators and a bold or regular font. Each bind goes through setTripArrival, which
 * stores the row's data, its place in the list, the vehicle and stop lists and the selected stop
 * id, then runs setData. setData first finds the selected stop's index in the shared arrival list,
 * and setTripLineColor then compares this row against it. Fonts and the date helper are created
 * once in the constructor and reused on every bind.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TripArrivalDataViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Vehicle stop statuses, matched ignoring case in setVehicles: STOPPED_AT shows the on-stop
     * icon, and the other two show the near-stop icon.
     */
    private final String STOPPED_AT = "STOPPED_AT";
    private final String IN_TRANSIT_TO = "IN_TRANSIT_TO";
    private final String INCOMING_AT = "INCOMING_AT";
    private Context context;
    private NearbyRouteResponse tripArrival;
    private int mBusStopIndex;
    private int position;
    private int size;
    private String routeColor;
    private String busStopId;
    private ArrayList<BusStopModel> busStopList;
    private ArrayList<NearbyRouteResponse> mTripArrivalList;
    private ArrayList<VehicleInfo> vehicleList;
    private DateHelper dateHelper;
    private ConstraintLayout itemContainer;
    private TextView arrivalTime;
    private TextView busStopName;
    private ImageView busOnStopIndicator;
    private ImageView busNearStopIndicator;
    private ImageView tripLine;
    private Typeface typefaceJannaLtRegular;
    private Typeface typefaceJannaLtBold;


    public TripArrivalDataViewHolder(View itemView, Context context, ArrayList<NearbyRouteResponse> mTripArrivalList)
    {
        super(itemView);
        this.context = context;
        this.mTripArrivalList = mTripArrivalList;
        findViews(itemView);
        dateHelper = new DateHelper(context);
        typefaceJannaLtRegular = ResourcesCompat.getFont(context, R.font.janna_lt_regular);
        typefaceJannaLtBold = ResourcesCompat.getFont(context, R.font.janna_lt_bold);


    }


    /**
     * position and size are the row's index and the list length, which pick the start, middle or
     * end line image; every argument is stored before setData reads it.
     */
    public void setTripArrival(NearbyRouteResponse tripArrival, String routeColor, int position, int size,
                               ArrayList<VehicleInfo> vehicleList, ArrayList<BusStopModel> busStopList, String busStopId)
    {
        this.tripArrival = tripArrival;
        this.routeColor = routeColor;
        this.position = position;
        this.size = size;
        this.vehicleList = vehicleList;
        this.busStopList = busStopList;
        this.busStopId = busStopId;
        setData();
    }


    private void findViews(View itemView)
    {
        itemContainer = itemView.findViewById(R.id.trip_arrival_list_item_container);
        arrivalTime = itemView.findViewById(R.id.trip_arrival_time);
        busStopName = itemView.findViewById(R.id.trip_bus_stop_name);
        busOnStopIndicator = itemView.findViewById(R.id.single_trip_bus_on_stop_indicator);
        tripLine = itemView.findViewById(R.id.trip_line);
        busNearStopIndicator = itemView.findViewById(R.id.tripBusNearStopIndicator);
    }

    private void setData()
    {
        busStopName.setText(Tools.findBusStopNameById(tripArrival.getStopId(), busStopList));
        // Must run before setTripLineColor, which compares this row's stop index with the index
        // found here.
        findBusStopIndex();
        setArrivalTime();
        setTripLineColor();
        setRouteLineImage();
        setVehicles();
        setTextStyle();
    }

    private void setTripLineColor()
    {
        // Stops at or after the selected stop take the route color and earlier stops are grey;
        // with a selected index of 5, a row at index 3 is grey while rows at 5 or 7 are colored.
        if(tripArrival.getStopIndex() >= mBusStopIndex)
        {
            if(routeColor != null)
            {
                // routeColor holds hex digits without the leading sign, so "FF0000" becomes
                // "#FF0000"; Color.parseColor throws IllegalArgumentException if the result is not
                // a valid color string.
                String color = "#" + routeColor;
                tripLine.setColorFilter(Color.parseColor(color));
            }
            else
            {
                tripLine.setColorFilter(context.getResources().getColor(R.color.textColorBlack));
            }
        }
        else
        {
            tripLine.setColorFilter(context.getResources().getColor(R.color.gray));
        }
    }

    private void setArrivalTime()
    {
        SystemPreferencesEta eta = DataManager.getInstance(context).getEta();
        // Realtime text is used only when the arrival is flagged realtime, the date helper accepts
        // its realtime arrival and ETA preferences exist; if any check fails, the scheduled time
        // is shown.
        if(tripArrival.isRealtime() && dateHelper.isRealtimeArrivalWithinTwoHours(tripArrival.getRealtimeArrival()) && eta != null)
        {
            arrivalTime.setText(dateHelper.formatRealtimeArrival(tripArrival.getRealtimeArrival(), eta));
        }
        else
        {
            // The scheduled arrival is parsed with a pattern that ends in a numeric zone offset
            // such as +0300.
            arrivalTime.setText(dateHelper.formatTime(tripArrival.getScheduledArrival(), "yyyy-MM-dd'T'HH:mm:ssZ"));
        }
    }

    private void setTextStyle()
    {
        // The selected stop's row is bold and every other row is regular; a null busStopId makes
        // equalsIgnoreCase return false, so every row is then regular.
        if(tripArrival.getStopId().equalsIgnoreCase(busStopId))
        {
            busStopName.setTypeface(typefaceJannaLtBold);
            arrivalTime.setTypeface(typefaceJannaLtBold);
        }
        else
        {
            busStopName.setTypeface(typefaceJannaLtRegular);
            arrivalTime.setTypeface(typefaceJannaLtRegular);
        }
    }

    private void setVehicles()
    {
        if(vehicleList != null && vehicleList.size() > 0)
        {
            boolean isVehicleFound = false;
            // Each vehicle located at this row's stop sets an indicator; if several match, the
            // last one decides which icon stays visible, since each show method hides the other
            // icon.
            for(int i=0; i<vehicleList.size(); i++)
            {
                if(vehicleList.get(i).isAtStop(tripArrival))
                {
                    if(vehicleList.get(i).getStopStatus().equalsIgnoreCase(STOPPED_AT))
                    {
                        showBusOnStopIndicator();
                        isVehicleFound = true;
                    }
                    if( vehicleList.get(i).getStopStatus().equalsIgnoreCase(IN_TRANSIT_TO) ||
                        vehicleList.get(i).getStopStatus().equalsIgnoreCase(INCOMING_AT))
                    {
                        showBusNearStopIndication();
                        isVehicleFound = true;
                    }
                }

                // Icons are hidden only while no vehicle has matched; once one matches, the flag
                // stays set and later non-matching vehicles leave the icons alone.
                if(!isVehicleFound)
                {
                    busOnStopIndicator.setVisibility(View.GONE);
                    busNearStopIndicator.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            busOnStopIndicator.setVisibility(View.GONE);
            busNearStopIndicator.setVisibility(View.GONE);
        }

    }

    private void showBusNearStopIndication()
    {
        busNearStopIndicator.setVisibility(View.VISIBLE);
        busOnStopIndicator.setVisibility(View.GONE);
    }

    private void showBusOnStopIndicator()
    {
        busOnStopIndicator.setVisibility(View.VISIBLE);
        busNearStopIndicator.setVisibility(View.GONE);
    }

    private void setRouteLineImage()
    {
        // Because of this order, a one-row list (position 0, size 1) gets the start image rather
        // than the end image.
        if(position == 0)
            tripLine.setImageResource(R.drawable.ic_single_route_line_start_2);
        else if(position == size-1)
            tripLine.setImageResource(R.drawable.ic_single_route_line_end_2);
        else
            tripLine.setImageResource(R.drawable.ic_single_route_line_2);
    }

    /**
     * Scans every arrival for the selected stop id; if that stop appears more than once, the last
     * match sets mBusStopIndex.
     */
    private void findBusStopIndex()
    {
        for(int i=0; i<mTripArrivalList.size(); i++)
        {
            NearbyRouteResponse tripArrival = mTripArrivalList.get(i);
            if(tripArrival.getStopId().equalsIgnoreCase(busStopId))
                mBusStopIndex = tripArrival.getStopIndex();
        }
    }
}
