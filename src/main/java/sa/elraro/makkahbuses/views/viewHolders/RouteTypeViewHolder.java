/*
 * Holds the one text view of a route-type list row, found once in the constructor so a binder can
 * fill it.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;

public class RouteTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView routeTypeItem ;
    public RouteTypeViewHolder(View itemView) {
        super(itemView);
        routeTypeItem = itemView.findViewById(R.id.routeTypeItem);
    }
}
