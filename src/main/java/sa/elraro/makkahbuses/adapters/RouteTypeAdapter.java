/*
 * Shows route type names as a plain RecyclerView list. The list is created empty in the
 * constructor; updateAdapterWith clears it, copies in the new entries and redraws every row, and
 * each bind only sets the name text.
 */
package sa.elraro.makkahbuses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.views.viewHolders.RouteTypeViewHolder;

public class RouteTypeAdapter extends RecyclerView.Adapter<RouteTypeViewHolder> {
    private ArrayList<RouteTypeList> routeTypesList;

    public RouteTypeAdapter() {
        this.routeTypesList = new ArrayList<>();
    }

    @Override
    public RouteTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_type_view_holder, parent, false);
        return new RouteTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RouteTypeViewHolder holder, int position) {
        RouteTypeList routeTypes = routeTypesList.get(position);
        holder.routeTypeItem.setText(routeTypes.getName());
    }

    @Override
    public int getItemCount() {
        if(routeTypesList != null){
            return routeTypesList.size();
        }else {
            return 0;
        }
    }

    /**
     * Keeps the same list object; a null argument makes addAll throw after the old entries are
     * already cleared, before any refresh.
     */
    public void updateAdapterWith(ArrayList<RouteTypeList> newRouteTypes) {
        routeTypesList.clear();
        routeTypesList.addAll(newRouteTypes);
        notifyDataSetChanged();
    }
}
