/*
 * Lists journey-planner search results, picks each row's icon and city label from the item's type,
 * and posts a JourneyPlannerSearchItemClickEvent with the item's title and coordinates when a row
 * is tapped. Types are matched case-insensitively against "busStop", "favorite", "attraction" and
 * "locations". Favorites are narrowed further by favorite type and, for custom ones, by icon code.
 * The backing list is created in the constructor and is refilled by updateAdapterWith or emptied
 * by clearSearchAdapter, and both end with a full refresh.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerSearchItemClickEvent;
import sa.elraro.makkahbuses.views.viewHolders.SearchViewHolder;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    Context context;
    ArrayList<JourneyPlannerSearchItem> searchItems;

    public SearchAdapter(Context context) {
        this.context = context;
        searchItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
        // Holders get the context given to the constructor, not the parent view's context.
        return new SearchViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        JourneyPlannerSearchItem item = searchItems.get(position);

        // The type is compared by calling equalsIgnoreCase on it, so every item must have a
        // non-null type.
        holder.strName.setText(item.getTitle());

        // Set the icon
        if (item.getType().equalsIgnoreCase("busStop")) {
            holder.itemIcon.setImageResource(R.drawable.rtl_bus_stop_icon);
            String cityName = item.getCityName();
            // The city label shows only for a non-null, non-empty name. Otherwise it is set to
            // GONE so a recycled row does not keep an earlier city.
            if (cityName != null && !cityName.equalsIgnoreCase("")) {
                holder.cityNameTv.setVisibility(View.VISIBLE);
                holder.cityNameTv.setText(cityName);
            } else {
                holder.cityNameTv.setVisibility(View.GONE);
            }

        } else if (item.getType().equalsIgnoreCase("favorite")) {
            holder.cityNameTv.setVisibility(View.GONE);

            // The favorite type must be non-null. A value that matches none of the three leaves
            // the icon unchanged.
            String favoriteType = item.getFavoriteType();
            if (favoriteType.equalsIgnoreCase("STOP")) {
                holder.itemIcon.setImageResource(R.drawable.ic_favorite_bus_stop_map_marker);
            } else if (favoriteType.equalsIgnoreCase("ATTRACTION")) {
                holder.itemIcon.setImageResource(R.drawable.ic_attraction_map_marker);
            } else if (favoriteType.equalsIgnoreCase("CUSTOM")) {
                // IconCode Options: [GENERAL, WORK, HOME]
                String iconCode = item.getIconCode();
                // The icon code is matched case-insensitively, so "home" also picks the home icon.
                // Any other code sets no icon.
                if (iconCode.equalsIgnoreCase("HOME")) {
                    holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_home_icon_map);
                } else if (iconCode.equalsIgnoreCase("WORK")) {
                    holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_work_icon_map);
                } else if (iconCode.equalsIgnoreCase("GENERAL")) {
                    holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_general_icon_map);
                }
            }

        } else if (item.getType().equalsIgnoreCase("attraction")) {
            holder.cityNameTv.setVisibility(View.GONE);

            holder.itemIcon.setImageResource(R.drawable.ic_attraction_tab_not_selected);
        } else if (item.getType().equalsIgnoreCase("locations")) {
            holder.itemIcon.setImageResource(R.drawable.rtl_destination);
            holder.cityNameTv.setVisibility(View.GONE);
        }

        holder.itemContainer.setOnClickListener(view -> {
            // The coordinates are read when the row is tapped, so item.getLocation() must be
            // non-null at that moment.
            EventBus.getDefault().post(new JourneyPlannerSearchItemClickEvent(item.getTitle(), item.getLocation().getLatitude(), item.getLocation().getLongitude()));
        });
    }

    @Override
    public int getItemCount() {
        if (searchItems != null) {
            return searchItems.size();
        }
        return 0;
    }

    public void updateAdapterWith(ArrayList<JourneyPlannerSearchItem> journeyPlannerSearchItems) {
        searchItems.clear();
        // The argument must be non-null. Its elements are added to the adapter's own list, so
        // later changes to the caller's list do not show until the next update.
        searchItems.addAll(journeyPlannerSearchItems);
        notifyDataSetChanged();
    }

    public void clearSearchAdapter() {
        searchItems.clear();
        notifyDataSetChanged();
    }
}
