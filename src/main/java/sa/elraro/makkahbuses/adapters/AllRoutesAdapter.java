/*
 * Lists bus routes in a RecyclerView. Each row shows the route's short name in a badge outlined in
 * the route's color, followed by its destination. Tapping a row posts
 * AllRoutesListItemClickedEvent with that route on the default EventBus. addItems appends to the
 * list given to the constructor and redraws every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.eventbus.AllRoutesListItemClickedEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class AllRoutesAdapter extends RecyclerView.Adapter<AllRoutesAdapter.AllRoutesViewHolder> {

    private List<BusRouteModel> mRoutesList;
    private Context mContext;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param routesList List<busRouteModel> array containing the data to populate views to be used by RecyclerView.
     */
    public AllRoutesAdapter(Context context, List<BusRouteModel> routesList) {
        // Kept by reference, so addItems changes the caller's list, which must therefore be
        // mutable.
        mRoutesList = routesList;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AllRoutesAdapter.AllRoutesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_all_routes, viewGroup, false);
        return new AllRoutesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AllRoutesAdapter.AllRoutesViewHolder holder, int position) {

        final BusRouteModel route = mRoutesList.get(position);

        // Names of four or more characters get the smaller size, so "12" is drawn at 15sp and
        // "1234" at 13sp; both branches set a size because holders are recycled.
        if (route.getShortName().length() >= 4) {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);// size is for added route
        } else {
            holder.routeId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);// size is for added route
        }
        holder.routeId.setText(route.getShortName());

        int routeColor;

        // The color is stored without a leading '#', so "FF0000" becomes "#FF0000" and parses to
        // red; a null or unparsable value falls back to the default route color.
        if (route.getColor() != null) {
            try {
                routeColor = Color.parseColor("#" + route.getColor());
            } catch (Exception exception) {
                routeColor = Tools.getRouteDefaultColor(mContext);
            }
        } else {
            routeColor = Tools.getRouteDefaultColor(mContext);
        }

        // mutate gives this row's background its own state, because drawables loaded from one
        // resource share state, and without it setting one badge's stroke could recolor the
        // others; the cast needs the badge background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.routeId.getBackground().mutate();
        // The 3dp stroke width is converted to pixels for this screen's density.
        drawable.setStroke(Tools.dpToPx(mContext, 3), routeColor);


        holder.routeName.setText(route.getDestination());

        holder.routeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AllRoutesListItemClickedEvent(route));
            }
        });

        // Reached each time the last row is bound; it only writes a debug log.
        if (position == mRoutesList.size() - 1) {
            Log.d("LoadFinishedTest", "Finished loading - mRoutesList.size()-1");

        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mRoutesList.size();
    }

    /**
     * Appends rather than replaces, so items given twice appear twice.
     */
    public void addItems(ArrayList<BusRouteModel> items) {

        mRoutesList.addAll(items);
        notifyDataSetChanged();

    }

    // Provide a reference to the type of views you're using
    public static class AllRoutesViewHolder extends RecyclerView.ViewHolder {
        TextView routeId;
        TextView routeName;
        LinearLayout routeContainer;

        public AllRoutesViewHolder(View v) {
            super(v);
            routeId = v.findViewById(R.id.route_number);
            routeName = v.findViewById(R.id.route_name);
            routeContainer = v.findViewById(R.id.all_routes_list_item_container);
        }
    }
}
