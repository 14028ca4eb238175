/*
 * Lists route-type fares by name and reports a tap on a row as a BuyTicketRouteTypeClickEvent
 * carrying that fare. What happens next is left to whatever subscribes on the default EventBus.
 * The adapter keeps the list reference passed to the constructor, and its size is the item count.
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
import sa.elraro.makkahbuses.eventbus.BuyTicketRouteTypeClickEvent;
import sa.elraro.makkahbuses.network.data.RouteTypeFare;

public class BuyTicketRouteTypeAdapter extends RecyclerView.Adapter<BuyTicketRouteTypeAdapter.BuyTicketRouteTypeViewHolder> {
    private ArrayList<RouteTypeFare> routeTypeFareList;
    private Context context;

    public BuyTicketRouteTypeAdapter(Context context, ArrayList<RouteTypeFare> routeTypeFareList) {
        this.context = context;
        this.routeTypeFareList = routeTypeFareList;
    }

    @NonNull
    @Override
    public BuyTicketRouteTypeAdapter.BuyTicketRouteTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_buy_ticket_route_type, parent, false);
        return new BuyTicketRouteTypeAdapter.BuyTicketRouteTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BuyTicketRouteTypeAdapter.BuyTicketRouteTypeViewHolder holder, int position) {
        // Declared final so the anonymous listener captures the fare bound to this position. Each
        // bind of a recycled holder replaces the listener, so taps always report the fare
        // currently shown.
        final RouteTypeFare routeTypeFare = routeTypeFareList.get(position);

        holder.routeTypeName.setText(routeTypeFare.getName());

        holder.routeTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full fare object is posted, not just its name, so subscribers get everything
                // the row stands for.
                EventBus.getDefault().post(new BuyTicketRouteTypeClickEvent(routeTypeFare));
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeTypeFareList.size();
    }

    public class BuyTicketRouteTypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout routeTypeContainer;
        TextView routeTypeName;

        public BuyTicketRouteTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are found once when the holder is created and reused by every later bind.
            this.routeTypeContainer = itemView.findViewById(R.id.list_item_buy_tickets_route_type_container);
            this.routeTypeName = itemView.findViewById(R.id.list_item_buy_tickets_route_type_name);
        }
    }
}
