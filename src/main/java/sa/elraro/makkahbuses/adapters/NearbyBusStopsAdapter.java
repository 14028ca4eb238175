/*
 * Renders nearby bus stops as rows showing the stop name, the walking distance and a nested list
 * of routes, each with three formatted arrivals. Each stop shows at most three routes at first.
 * Its "show more" button posts NearbyAdapterAddRoutesEvent with the row position. When
 * positionToUpdate equals that position at bind time, the limit stored in indexPerPositionMap
 * grows by three. Taps on a route or a stop are posted as NearbyListItemClickedEvent on EventBus's
 * default bus.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.NearbyBusStopModel;
import sa.elraro.makkahbuses.data.NearbyRoutesModel;
import sa.elraro.makkahbuses.eventbus.NearbyAdapterAddRoutesEvent;
import sa.elraro.makkahbuses.eventbus.NearbyListItemClickedEvent;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class NearbyBusStopsAdapter extends RecyclerView.Adapter<NearbyBusStopsAdapter.NearbyViewHolder> {
    /**
     * Serves both as the starting number of routes per stop and as the step by which that number
     * grows.
     */
    private static final int NUM_OF_ROUTES_TO_SHOW = 3;

    private ArrayList<NearbyBusStopModel> mNearbyDataList;
    private Context mContext;
    private SystemPreferencesEta systemPreferencesEta;
    private DateHelper dateHelper;

    /**
     * Maps each adapter position to the number of routes its stop currently shows. It is filled
     * only once, at construction, so the keys cover only the positions of the list as it was then.
     */
    private HashMap<Integer, Integer> indexPerPositionMap;
    /**
     * Set from outside the adapter. While it equals the position being bound, that bind adds three
     * to the stored limit. Nothing in this class resets it, so every later bind of that position,
     * for example after scrolling, adds three more.
     */
    public int positionToUpdate = -1;
    /**
     * A field rather than a local. It holds the number of route views drawn by the most recent
     * bind and is read again inside the route loop.
     */
    private int routeCounter;

    public NearbyBusStopsAdapter(Context context, ArrayList<NearbyBusStopModel> nearbyDataList, SystemPreferencesEta systemPreferencesEta, DateHelper dateHelper){
        this.mContext = context;
        this.mNearbyDataList = nearbyDataList;
        this.systemPreferencesEta = systemPreferencesEta;
        this.dateHelper = dateHelper;
        // Every position starts with a limit of three.
        createIndexMapForEveryPosition(nearbyDataList);
    }

    @Override
    public NearbyBusStopsAdapter.NearbyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new view.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_nearby_bus_stops, viewGroup, false);

        return new NearbyBusStopsAdapter.NearbyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NearbyBusStopsAdapter.NearbyViewHolder holder, final int positionClicked) {
        final NearbyBusStopModel nearbyBusStopModel = mNearbyDataList.get(positionClicked);
        holder.busStopName.setText(nearbyBusStopModel.getBusStopName());

        // A distance of 20 or less counts as being at the stop. The on-location icon is shown and
        // the distance text is cleared.
        holder.busStopDistanceIcon.setVisibility(View.VISIBLE);
        if( nearbyBusStopModel.getDistance() <= 20){
            //user is on location
            holder.busStopDistanceIcon.setImageResource(R.drawable.rtl_user_on_location);
            holder.busStopDistance.setText("");

        } else {
            String busStopDistance = FormatManager.formatBusStopDistance(nearbyBusStopModel.getDistance());
            holder.busStopDistance.setText(busStopDistance);
            // An empty formatted distance hides the walking icon as well, so the row shows neither
            // icon nor distance text.
            if (busStopDistance.equalsIgnoreCase("")){
                holder.busStopDistanceIcon.setVisibility(View.GONE);

            } else {
                holder.busStopDistanceIcon.setImageResource(R.drawable.rtl_user_walking);
            }
        }

        final ArrayList<NearbyRoutesModel> nearbyRouteList = nearbyBusStopModel.getRouteList();

        // Route views are rebuilt on each bind, so the routes a recycled holder shows for another
        // stop must be removed first.
        holder.nearbyRouteListContainer.removeAllViews();

        //routeCounter initiated with NUM_OF_ROUTES_TO_SHOW for initial displaying
        int routesLimitCounter = NUM_OF_ROUTES_TO_SHOW;

        // If user is showing more that 3 routes per one stop
        if (positionToUpdate == positionClicked){
            //populate routeCounter with NUM_OF_ROUTES_TO_SHOW plus number of routes the user have been displaying before
            // i.e user by default will display 3 routes, now, after he clicks on traffic icon it will display (3 + 3) = 6 routes,
            // but if he again press the same icon, it will display (6 + 3) = 9 routes, if there are available routes to display.
            routesLimitCounter += indexPerPositionMap.get(positionClicked);
            indexPerPositionMap.put(positionClicked, routesLimitCounter);
        } else if (indexPerPositionMap.get(positionClicked) != null) {
            // Other positions keep their stored limit, so an expanded stop stays expanded when it
            // is rebound. A position with no entry keeps the default of three.
            routesLimitCounter = indexPerPositionMap.get(positionClicked);
        }

        //populate the routeCounter which is responsible to display number of routes to the user
        // if the number of routes be displayed with now is more than the acutal routes then display all acutal routes without
        // exceeding it to avoid app crash
        if (routesLimitCounter < nearbyRouteList.size()){
            // The limit is capped at the stop's actual route count. For example, a limit of 6 with
            // 4 routes draws 4 routes, and a limit of 3 with 5 routes draws 3.
            routeCounter = routesLimitCounter;
            Log.d("NearbyAdapterTest", "Position: " + positionClicked + " - routes to display: "+ routeCounter);

        } else {
            routeCounter = nearbyRouteList.size();
            Log.d("NearbyAdapterTest", "Position: " + positionClicked + " - routes to display: "+ routeCounter);

        }

        // Hidden up front, so a stop with no routes, where the loop never runs, shows no button.
        holder.showMoreRoutesBtn.setVisibility(View.GONE);
        // as long as the number of displayed routes is less than 'routeCounter' then loop and still populate more routes.
        for(int i = 0; i < routeCounter; i++) {
            final NearbyRoutesModel nearbyRoutesModel = nearbyRouteList.get(i);

            Log.d("NearbyColorTest", "nearbyRoutesModel.toString(): " + nearbyRoutesModel.toString());

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View routeItem = inflater.inflate(R.layout.list_item_nearby_list_route_container, null);
            TextView routeNumberText = (TextView) routeItem.findViewById(R.id.nearby_route_number);
            TextView routeDestinationText = (TextView) routeItem.findViewById(R.id.nearby_route_destination);
            TextView firstArrivalText = (TextView) routeItem.findViewById(R.id.nearby_route_first_arrival);
            TextView secondArrivalText = (TextView) routeItem.findViewById(R.id.nearby_route_second_arrival);
            TextView thirdArrivalText = (TextView) routeItem.findViewById(R.id.nearby_route_third_arrival);

            if (nearbyRoutesModel.getRouteColor() != null && !nearbyRoutesModel.getRouteColor().equals("")) {
                Log.d("NearbyColorTest", "nearbyRoutesModel.getRouteColor() != null");
                Log.d("NearbyColorTest", "nearbyRoutesModel.getRouteColor(): " + nearbyRoutesModel.getRouteColor());
                // The colour is stored without the leading '#', so one is prepended here. mutate()
                // gives this badge its own drawable, so the tint does not spread to other views
                // sharing the same background.
                routeNumberText.getBackground().mutate().setTint(Color.parseColor("#" + nearbyRoutesModel.getRouteColor()));
            } else {
                Log.d("NearbyColorTest", "nearbyRoutesModel.getRouteColor() is null");
            }

            // The font shrinks as the route number gets longer: up to two characters use 16sp,
            // three use 15sp, and four or more use 13sp.
            if (nearbyRoutesModel.getRouteNumber().length() == 3){
                routeNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            } else if (nearbyRoutesModel.getRouteNumber().length() >= 4){
                routeNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            } else {
                routeNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            }

            routeNumberText.setText(nearbyRoutesModel.getRouteNumber());
            routeDestinationText.setText(nearbyRoutesModel.getRouteName());

            Log.d("NearbyArrivalTest", "First arrival: " + nearbyRoutesModel.getFirstArrival());
            Log.d("NearbyArrivalTest", "Second arrival: " + nearbyRoutesModel.getSecondArrival());
            Log.d("NearbyArrivalTest", "Third arrival: " + nearbyRoutesModel.getThirdArrival());

            String formattedFirstArrival;
            // Realtime arrivals are formatted with the ETA system preferences. Scheduled ones are
            // parsed as timestamps with a numeric zone offset and formatted as times. The same
            // choice is repeated for the second and third arrival.
            if (nearbyRoutesModel.isFirstArrivalRealtime()) {

                formattedFirstArrival = dateHelper.formatRealtimeArrival(nearbyRoutesModel.getFirstArrival(), systemPreferencesEta);

            } else {
                formattedFirstArrival = dateHelper.formatTime(nearbyRoutesModel.getFirstArrival(), "yyyy-MM-dd'T'HH:mm:ssZ");
            }

            String formattedSecondArrival;
            if (nearbyRoutesModel.isSecondArrivalRealtime()) {

                formattedSecondArrival = dateHelper.formatRealtimeArrival(nearbyRoutesModel.getSecondArrival(), systemPreferencesEta);

            } else {
                formattedSecondArrival = dateHelper.formatTime(nearbyRoutesModel.getSecondArrival(), "yyyy-MM-dd'T'HH:mm:ssZ");

            }

            String formattedThirdArrival;
            if (nearbyRoutesModel.isThirdArrivalRealtime()) {

                formattedThirdArrival = dateHelper.formatRealtimeArrival(nearbyRoutesModel.getThirdArrival(), systemPreferencesEta);

            } else {
                formattedThirdArrival = dateHelper.formatTime(nearbyRoutesModel.getThirdArrival(), "yyyy-MM-dd'T'HH:mm:ssZ");

            }

            firstArrivalText.setText(formattedFirstArrival);
            secondArrivalText.setText(formattedSecondArrival);
            thirdArrivalText.setText(formattedThirdArrival);

            //First route arrival
            routeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A route tap is tagged "singleTrip" and carries the stop id, the route
                    // pattern id and the first arrival time.
                    EventBus.getDefault().post(new NearbyListItemClickedEvent("singleTrip", nearbyBusStopModel.getBusStopId(), nearbyRoutesModel.getRoutePatternId(), nearbyRoutesModel.getFirstArrival()));
                }
            });

            holder.nearbyRouteListContainer.addView(routeItem);

            // request more routes for this stop
            holder.showMoreRoutesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NearbyAdapterAddRoutesEvent(positionClicked));
                }
            });
            // check if all route has been added already to hide the 'Show more' button.
            if (routeCounter == nearbyRouteList.size()) {
                holder.showMoreRoutesBtn.setVisibility(View.GONE);
            } else {
                holder.showMoreRoutesBtn.setVisibility(View.VISIBLE);
            }
        }

        //Single stop tapped, send events with ID
        holder.busStopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop tap is tagged "singleStop" and passes an empty string where a route tap
                // passes the pattern id.
                EventBus.getDefault().post(new NearbyListItemClickedEvent("singleStop", nearbyBusStopModel.getBusStopId(), ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and the constructor already iterates it.
        return mNearbyDataList.size();
    }

    public class NearbyViewHolder extends RecyclerView.ViewHolder {

        ImageView busStopIcon, busStopDistanceIcon;
        TextView busStopDistance;
        TextView busStopName;
        LinearLayout nearbyRouteListContainer, busStopContainer, routeContainer, showMoreRoutesBtn;

        public NearbyViewHolder(View itemView){
            super(itemView);
            busStopIcon = itemView.findViewById(R.id.nearby_bus_stop_icon);
            busStopDistanceIcon = itemView.findViewById(R.id.nearby_bus_stop_distance_icon);
            busStopName = itemView.findViewById(R.id.nearby_bus_stop_name);
            busStopDistance = itemView.findViewById(R.id.nearby_bus_stop_distance);
            nearbyRouteListContainer = itemView.findViewById(R.id.nearby_routes_list_container);
            showMoreRoutesBtn = itemView.findViewById(R.id.nearby_show_more_routes_btn);
            busStopContainer = itemView.findViewById(R.id.nearby_list_bus_stop_container);
            routeContainer = itemView.findViewById(R.id.nearby_route_container);
        }
    }

    // for every position, three routes per stop will be shown initially
    private void createIndexMapForEveryPosition(ArrayList<NearbyBusStopModel> nearbyBusStopList) {
        indexPerPositionMap = new HashMap<>();
        // Keys run from 0 to size minus 1, one for each stop in the initial list.
        for (int i=0; i<nearbyBusStopList.size(); i++){
            indexPerPositionMap.put(i, NUM_OF_ROUTES_TO_SHOW);
        }
    }
}
