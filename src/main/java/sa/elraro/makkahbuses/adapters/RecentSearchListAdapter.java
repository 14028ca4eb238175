/*
 * Shows recent searches as RecyclerView rows that are either a bus stop or a route. setItems swaps
 * in a new list and refreshes every row; until it is called the adapter reports zero rows. Each
 * bind picks one of two looks from the item type: a stop icon with an optional city line, or a
 * route-number badge sized by its digit count and tinted with the route's color.
 */
package sa.elraro.makkahbuses.adapters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;

public class RecentSearchListAdapter extends RecyclerView.Adapter<RecentSearchListAdapter.RecentSearchListViewHolder> {

    /**
     * Item-type codes compared with getItemType; any value other than BUS_STOP_TYPE is bound as a
     * route.
     */
    private static final int BUS_STOP_TYPE = 1;
    private static final int ROUTE_TYPE = 2;
    private List<RecentSearchModel> mRecentSearchList;

    @Override
    public RecentSearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.list_item_recent_search, parent, false);
        return new RecentSearchListViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecentSearchListViewHolder holder, int position) {

        RecentSearchModel recentSearchModel = mRecentSearchList.get(position);

        holder.itemTitle.setText(recentSearchModel.getItemTitle());

        // Both branches set the visibility of every view they use, because a recycled holder keeps
        // whatever state its previous item left.
        if (recentSearchModel.getItemType() == BUS_STOP_TYPE) {
            holder.busStopIcon.setVisibility(View.VISIBLE);
            holder.routeIcon.setVisibility(View.GONE);
            String cityName = recentSearchModel.getCityName();
            // The city line is hidden both for a null name and for an empty one.
            if (cityName != null && !cityName.equalsIgnoreCase("")) {
                holder.cityName.setVisibility(View.VISIBLE);
                holder.cityName.setText(cityName);
            } else {
                holder.cityName.setVisibility(View.GONE);
            }
        } else {
            holder.busStopIcon.setVisibility(View.GONE);
            holder.cityName.setVisibility(View.GONE);
            holder.routeIcon.setVisibility(View.VISIBLE);
            // Converted to text so its length can choose the badge font size.
            String routeNumToString = String.valueOf(recentSearchModel.getRouteShortName());

            // Longer numbers get smaller text to fit the badge: 12 gets 16sp, 123 gets 15sp, 1234
            // gets 13sp.
            if (routeNumToString.length() == 3) {
                holder.routeIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (routeNumToString.length() >= 4) {
                holder.routeIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                holder.routeIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            holder.routeIcon.setText(routeNumToString);
            // The stored color has no leading hash, so one is prepended; mutate keeps the tint on
            // this row's drawable, and a null color clears the tint so a recycled badge drops the
            // previous route's color.
            if (recentSearchModel.getItemColor() != null) {
                holder.routeIcon.getBackground().mutate().setTint(Color.parseColor("#" + recentSearchModel.getItemColor()));
            } else {
                holder.routeIcon.getBackground().mutate().setTintList(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRecentSearchList == null ? 0 : mRecentSearchList.size();
    }

    public void setItems(List<RecentSearchModel> items) {
        this.mRecentSearchList = items;
        notifyDataSetChanged();
    }

    /**
     * Throws if called before setItems, because the list is null until then.
     */
    public RecentSearchModel getItem(int position) {
        return mRecentSearchList.get(position);
    }

    public class RecentSearchListViewHolder extends RecyclerView.ViewHolder {

        ImageView busStopIcon;
        TextView routeIcon;
        TextView itemTitle;
        TextView cityName;

        public RecentSearchListViewHolder(View itemView) {
            super(itemView);
            busStopIcon = itemView.findViewById(R.id.recently_search_bus_stop_icon);
            routeIcon = itemView.findViewById(R.id.recently_search_route_number);
            itemTitle = itemView.findViewById(R.id.recently_search_title);
            cityName = itemView.findViewById(R.id.recently_search_city_name);
        }
    }
}
