/*
 * Lists routes one per row after the constructor passes them through
 * Tools.groupRoutesByDestination. Each row shows a badge with the short name, sized by its length
 * and tinted with the route's color or the default color, plus the long name. Tapping a row posts
 * a GroupedRoutesListItemClickedEvent carrying that route, and addItems appends later routes
 * without grouping them.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.eventbus.GroupedRoutesListItemClickedEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class RoutesGroupedAdapter extends RecyclerView.Adapter<RoutesGroupedAdapter.AllRoutesViewHolder> {

    private List<BusRouteModel> mRoutesList;
    private Context mContext;

    public class AllRoutesViewHolder extends RecyclerView.ViewHolder {
        TextView routeId;
        TextView routeName;
        LinearLayout routeContainer;

        public AllRoutesViewHolder(View itemView) {
            super(itemView);
            routeId = itemView.findViewById(R.id.route_number);
            routeName = itemView.findViewById(R.id.route_name);
            routeContainer = itemView.findViewById(R.id.all_routes_list_item_container);
        }
    }

    public RoutesGroupedAdapter(@NonNull Context context, @NonNull List<BusRouteModel> routes) {
        // routes must be an ArrayList at runtime, because the raw cast throws ClassCastException
        // for any other List type.
        this.mRoutesList = Tools.groupRoutesByDestination((ArrayList) routes);
        this.mContext = context;
    }

    @NonNull
    @Override
    public AllRoutesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_all_routes, parent, false);
        return new AllRoutesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AllRoutesViewHolder holder, int position) {
        BusRouteModel busRoute = mRoutesList.get(position);
        int busColor;

        // Short names of four or more characters shrink to 13sp; shorter ones use 15sp.
        if (busRoute.getShortName().length() >= 4) {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        holder.routeId.setText(busRoute.getShortName());

        // The stored value has no leading hash; a null or unparseable color string falls back to
        // the default route color.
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

        holder.routeName.setText(busRoute.getLongName());


        // Set on each bind so a recycled row posts the route it now shows.
        holder.routeContainer.setOnClickListener(view -> EventBus.getDefault().post(new GroupedRoutesListItemClickedEvent(busRoute)));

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
     * Added after the existing rows as given, without the grouping the constructor applies.
     */
    public void addItems(ArrayList<BusRouteModel> busRoutes) {
        mRoutesList.addAll(busRoutes);
        notifyDataSetChanged();
    }
}
