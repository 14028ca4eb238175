/*
 * Shows ticket-purchase routes as rows with a coloured route number, a destination, and first and
 * last stop labels. Tapping a row posts a BuyTicketRouteSelectedEvent with the whole route. The
 * badge colour comes from Tools.findColorByRouteShortName, using the route name and the context
 * stored by the constructor. Each stop label prefers the station's city name and falls back to the
 * station name.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteSelectedEvent;
import sa.elraro.makkahbuses.network.data.BuyTicketRoute;
import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;
import sa.elraro.makkahbuses.utility.Tools;

public class BuyTicketRoutesAdapter extends RecyclerView.Adapter<BuyTicketRoutesAdapter.BuyTicketRoutesViewHolder> {
    private Context context;
    private ArrayList<BuyTicketRoute> routeList;
    private ArrayList<BusRouteModel> busRouteList;

    public BuyTicketRoutesAdapter(Context context, ArrayList<BuyTicketRoute> routeTypeList) {
        this.context = context;
        this.routeList = routeTypeList;
    }

    @NonNull
    @Override
    public BuyTicketRoutesAdapter.BuyTicketRoutesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_buy_ticket_route, parent, false);
        return new BuyTicketRoutesAdapter.BuyTicketRoutesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BuyTicketRoutesAdapter.BuyTicketRoutesViewHolder holder, int position) {
        final BuyTicketRoute route = routeList.get(position);

        holder.routeNumber.setText(route.getRouteName());

        // The route name serves both as the label and as the key for the colour lookup, so they
        // always stay in step.
        int routeColor = Tools.findColorByRouteShortName(route.getRouteName(), context);
        // mutate() gives this view's background its own drawable state. Tinting one row's badge
        // therefore does not recolour other views that share the same drawable.
        holder.routeNumber.getBackground().mutate().setTint(routeColor);

        holder.routeDestination.setText(route.getRouteDestination());

        ArrayList<BuyTicketRouteStation> routeStations = route.getRouteStations();
        // With no stations, the start and end texts are cleared. With exactly one station,
        // first and last are the same stop.
        if (routeStations.size() > 0) {
            BuyTicketRouteStation busStop = routeStations.get(0);
            // If the city name is null or empty the station name is shown instead, so a stop
            // without a city still gets a label.
            if (busStop.getStationCityName() != null && !busStop.getStationCityName().equalsIgnoreCase("")) {
                holder.routeStartStop.setText(busStop.getStationCityName());
            } else {
                holder.routeStartStop.setText(busStop.getStationName());
            }

            // Index size - 1 selects the final station; the same city-then-station fallback as for
            // the first stop applies.
            BuyTicketRouteStation lastStop = routeStations.get(routeStations.size() - 1);
            if (lastStop.getStationCityName() != null && !lastStop.getStationCityName().equalsIgnoreCase("")) {
                holder.routeEndStop.setText(lastStop.getStationCityName());
            } else {
                holder.routeEndStop.setText(lastStop.getStationName());
            }
        } else {
            holder.routeStartStop.setText("");
            holder.routeEndStop.setText("");
        }

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole route is posted, so subscribers get its name, destination and stations
                // without a second lookup.
                EventBus.getDefault().post(new BuyTicketRouteSelectedEvent(route));
            }
        });

    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    public class BuyTicketRoutesViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView routeNumber;
        TextView routeDestination;
        TextView routeStartStop;
        TextView routeEndStop;

        public BuyTicketRoutesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemContainer = itemView.findViewById(R.id.list_item_buy_ticket_route_container);
            this.routeNumber = itemView.findViewById(R.id.list_item_buy_ticket_route_number);
            this.routeDestination = itemView.findViewById(R.id.list_item_buy_ticket_route_destination);
            this.routeStartStop = itemView.findViewById(R.id.list_item_buy_ticket_route_start_stop);
            this.routeEndStop = itemView.findViewById(R.id.list_item_buy_ticket_route_end_stop);
        }
    }
}
