/*
 * Renders a route's stations in an ArrayAdapter and runs a three-state choice of start and end
 * station for a ticket. The state is held in startStationPosition, endStationPosition and the
 * chosen start's alighting list. Every selectable tap goes through createItemClickListener, which
 * moves the state, posts a BuyTicketStationSelectedEvent and calls notifyDataSetChanged. getView
 * then redraws every row from the new state. It decides per row which stops are shaded, which show
 * start or end icons, and which are blocked with a toast instead of being selectable.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.BuyTicketStationSelectedEvent;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStopAlightingStation;

public class BuyTicketStopsAdapter extends ArrayAdapter<BuyTicketRouteStation> {
    private Context context;
    private int resourceLayout;
    private int routeColor;
    private List<BuyTicketRouteStation> stopList;
    /**
     * -1 means nothing chosen; otherwise the value is an index into stopList.
     */
    private int startStationPosition = -1;
    private int endStationPosition = -1;

    /**
     * Assigned whenever a start is chosen. getView reads it only while a start is set and no end
     * is, which is exactly when it holds the current start's alighting stations.
     */
    private ArrayList<BuyTicketRouteStopAlightingStation> startStationAlightingStopList;

    public BuyTicketStopsAdapter(Context context, int resource, List<BuyTicketRouteStation> stopList, int routeColor) {
        super(context, resource, stopList);
        this.context = context;
        this.resourceLayout = resource;
        this.stopList = stopList;
        this.routeColor = routeColor;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call, so no colours, icon or listener carry over from
        // another row.
        View view = LayoutInflater.from(context).inflate(resourceLayout, null);

        LinearLayout stopContainer = view.findViewById(R.id.list_item_buy_ticket_bus_stop_container);
        final LinearLayout backgroundContainer = view.findViewById(R.id.list_item_buy_ticket_bus_stop_background_container);
        final TextView stopNumber = view.findViewById(R.id.list_item_buy_ticket_bus_stop_number);
        final ImageView stopIcon = view.findViewById(R.id.list_item_buy_ticket_bus_stop_icon);
        final TextView stopName = view.findViewById(R.id.list_item_buy_ticket_bus_stop_name);
        final BuyTicketRouteStation busStop = stopList.get(position);

        stopName.setText(busStop.getStationName());
        // Stop numbers are shown from 1: position 0 displays "1".
        stopNumber.setText("" + (position + 1));

        // This is the default listener. The branches below replace it for stops that cannot be
        // picked in the current state.
        stopContainer.setOnClickListener(createItemClickListener(position, busStop, stopIcon));

        // Before anything is chosen, or once both ends are chosen so that the next tap picks a new
        // start, the final stop is greyed out and only shows a toast, because a journey cannot
        // start at the last station.
        if (startStationPosition == -1 || endStationPosition != -1) {
            backgroundContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            if (position == stopList.size() - 1) {
                stopName.setTextColor(context.getResources().getColor(R.color.navIconColor));
                stopNumber.setTextColor(context.getResources().getColor(R.color.navIconColor));
                stopContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "Not allowed start station", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // Only the start row is shaded at this step. The range rule below repaints the background
        // once an end also exists.
        if (position == startStationPosition) {
            backgroundContainer.setBackgroundColor(context.getResources().getColor(R.color.tickets_validated_background));
        } else {
            backgroundContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        // With both ends chosen, every row from start to end inclusive is shaded and shows the
        // route-coloured icon in place of its number. For example, start 2 and end 5 shade rows 2
        // to 5, with start and end icons on rows 2 and 5. Rows 3 and 4 keep the icon image from
        // the layout.
        if (startStationPosition != -1 && endStationPosition != -1) {
            if (position >= startStationPosition && position <= endStationPosition) {
                backgroundContainer.setBackgroundColor(context.getResources().getColor(R.color.tickets_validated_background));
                stopNumber.setVisibility(View.GONE);
                stopIcon.setVisibility(View.VISIBLE);
                stopIcon.setColorFilter(routeColor);
                if (position == startStationPosition) {
                    stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intercity_station_start));
                } else if (position == endStationPosition) {
                    stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intercity_station_end));
                }
            } else {
                backgroundContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            }
        }

        // While only a start is chosen, a row stays selectable only if its station code matches,
        // ignoring case, a code in the start's alighting list. Every other row, including the
        // start row unless it is in that list, is greyed and shows a toast.
        if (startStationPosition > -1 && endStationPosition == -1) {
            if (startStationPosition == position) {
                stopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_intercity_station_start_selected));
                stopIcon.setColorFilter(routeColor);
                stopNumber.setVisibility(View.GONE);
                stopIcon.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < startStationAlightingStopList.size(); i++) {
                if (busStop.getStationCode().equalsIgnoreCase(startStationAlightingStopList.get(i).getStationCode())) {
                    stopName.setTextColor(context.getResources().getColor(android.R.color.black));
                    stopNumber.setTextColor(context.getResources().getColor(android.R.color.black));
                    stopContainer.setOnClickListener(createItemClickListener(position, busStop, stopIcon));
                    // Returning early keeps this allowed stop in black with a working listener and
                    // skips the greying below.
                    return view;
                }
            }
            stopName.setTextColor(context.getResources().getColor(R.color.navIconColor));
            stopNumber.setTextColor(context.getResources().getColor(R.color.navIconColor));
            stopContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Not allowed end station", Toast.LENGTH_SHORT).show();
                }
            });

        }

        return view;
    }

    private View.OnClickListener createItemClickListener(final int position, final BuyTicketRouteStation busStop, final ImageView stopIcon) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts as true and stays true unless a matching alighting entry supplies its own
                // flag.
                boolean isOnlyOneWay = true;
                Log.d("StationListPositionTest", "Position clicked: " + position);
                // A tap after both ends are set starts over: the tapped stop becomes the new
                // start, the end is cleared and its alighting list is loaded.
                if (startStationPosition > -1 && endStationPosition > -1) {
                    startStationPosition = position;
                    endStationPosition = -1;
                    startStationAlightingStopList = busStop.getAlightingStations();
                    EventBus.getDefault().post(new BuyTicketStationSelectedEvent("startStation", busStop, true));
                } else if (startStationPosition > -1) {
                    endStationPosition = position;
                    Log.d("BuyTicketTest", "Adapter - END_STATION");
                    for (int i = 0; i < startStationAlightingStopList.size(); i++) {
                        if (busStop.getStationCode().equalsIgnoreCase(startStationAlightingStopList.get(i).getStationCode())) {
                            Log.d("StationListCodeTest", "Station code: " + startStationAlightingStopList.get(i).getStationCode());
                            Log.d("StationListCodeTest", "isOnlyOneWay: " + startStationAlightingStopList.get(i).isOnlyOneWay());
                            isOnlyOneWay = startStationAlightingStopList.get(i).isOnlyOneWay();
                            break;
                        }
                    }
                    EventBus.getDefault().post(new BuyTicketStationSelectedEvent("endStation", busStop, isOnlyOneWay));
                } else {
                    startStationPosition = position;
                    startStationAlightingStopList = busStop.getAlightingStations();
                    Log.d("BuyTicketTest", "Adapter - START_STATION");
                    EventBus.getDefault().post(new BuyTicketStationSelectedEvent("startStation", busStop, true));
                }
                // Redraws every row so getView applies the new start and end positions.
                notifyDataSetChanged();
                Log.d("StationListPositionTest", "startStationPosition: " + startStationPosition);
                Log.d("StationListPositionTest", "endStationPosition: " + endStationPosition);
                Log.d("BuyTicketTest", "startStationPosition: " + startStationPosition);
                Log.d("BuyTicketTest", "endStationPosition: " + endStationPosition);
            }
        };
    }
}
