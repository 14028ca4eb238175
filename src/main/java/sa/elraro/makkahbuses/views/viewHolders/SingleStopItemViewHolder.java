/*
 * Holds the child views of one arrival row for a single stop: the container, route name, route
 * number and arrival time. They are looked up once at construction and exposed as public fields
 * for the adapter to fill.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;

public class SingleStopItemViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout itemContainer;
    public TextView arrivalTime;
    public TextView routeNumber;
    public TextView routeName;

    public SingleStopItemViewHolder(View itemView) {
        super(itemView);
        itemContainer = itemView.findViewById(R.id.single_stop_item_container);
        routeName = itemView.findViewById(R.id.single_stop_item_route_name);
        routeNumber = itemView.findViewById(R.id.single_stop_item_route_number);
        arrivalTime = itemView.findViewById(R.id.single_stop_item_time);
    }
}
