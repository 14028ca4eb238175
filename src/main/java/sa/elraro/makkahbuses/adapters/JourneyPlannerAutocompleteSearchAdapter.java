/*
 * Backs an autocomplete dropdown of journey planner search items. getView draws each item with an
 * icon chosen from its type, and for favorites also from the favorite type and icon code; a tap
 * posts a JourneyPlannerSearchItemClickEvent with the item's title and coordinates. Filtering runs
 * through ListFilter: on its first run it takes a snapshot of the full list, then matches the
 * typed text as a case-insensitive substring of each title, and publishResults swaps the shown
 * list. getCount and getItem read the shown list instead of the base ArrayAdapter's storage, so
 * the filter result decides what the dropdown shows.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.util.GeoPoint;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerSearchItemClickEvent;

public class JourneyPlannerAutocompleteSearchAdapter extends ArrayAdapter<JourneyPlannerSearchItem> {
    private static final int BUS_STOP_TYPE = 1;
    private static final int ROUTE_TYPE = 2;
    private int itemLayout;
    private Context mContext;
    /**
     * The list currently shown. It starts as the constructor's list and is replaced by each filter
     * result.
     */
    private List<JourneyPlannerSearchItem> dataList;
    /**
     * The full set of items, copied from dataList the first time filtering runs and never
     * reassigned after that. Items added to the constructor's list after that first filter are
     * therefore not searched.
     */
    private List<JourneyPlannerSearchItem> dataListAllItems;
    private ListFilter listFilter = new ListFilter();

    public JourneyPlannerAutocompleteSearchAdapter(Context context, int itemLayout, List<JourneyPlannerSearchItem> storeDataLst) {
        super(context, itemLayout, storeDataLst);
        this.dataList = storeDataLst;
        this.mContext = context;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        // Overridden so the dropdown size follows the filtered list and not the ArrayAdapter's own
        // copy.
        return dataList.size();
    }

    @Override
    public JourneyPlannerSearchItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        if (gridView == null) {
            gridView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }

        final JourneyPlannerSearchItem journeyPlannerSearchItem = getItem(position);

        FrameLayout instantResultsLabel = gridView.findViewById(R.id.instant_results_tv);
        ImageView icon = gridView.findViewById(R.id.autocomplete_bus_stop_icon);
        TextView title = gridView.findViewById(R.id.autocomplete_title);
        TextView cityName = gridView.findViewById(R.id.autocomplete_city_name);

        // Only the first row shows the instant-results label. Because rows are recycled, the label
        // is set to GONE explicitly on every other row.
        if (position == 0)
            instantResultsLabel.setVisibility(View.VISIBLE);
        else
            instantResultsLabel.setVisibility(View.GONE);


        title.setText(journeyPlannerSearchItem.getTitle());
        // Type strings are matched ignoring case, so "BUSSTOP" also takes the bus stop branch.
        if (journeyPlannerSearchItem.getType().equalsIgnoreCase("busStop")) {
            icon.setImageResource(R.drawable.rtl_bus_stop_icon);
            String cityNameValue = journeyPlannerSearchItem.getCityName();
            // The city line appears only for a bus stop whose city name is non-null and non-empty.
            // The other matched types hide it.
            if (cityNameValue != null && !cityNameValue.equalsIgnoreCase("")) {
                cityName.setVisibility(View.VISIBLE);
                cityName.setText(cityNameValue);
            } else {
                cityName.setVisibility(View.GONE);
            }
        } else if (journeyPlannerSearchItem.getType().equalsIgnoreCase("favorite")) {
            cityName.setVisibility(View.GONE);
            String favoriteType = journeyPlannerSearchItem.getFavoriteType();
            // Favorites choose the icon in two steps: first favoriteType, then, for CUSTOM only,
            // iconCode. Both are matched ignoring case, so "home" and "HOME" give the same icon.
            if (favoriteType.equalsIgnoreCase("STOP")) {
                icon.setImageResource(R.drawable.ic_favorite_bus_stop_map_marker);
            } else if (favoriteType.equalsIgnoreCase("ATTRACTION")) {
                icon.setImageResource(R.drawable.ic_attraction_map_marker);
            } else if (favoriteType.equalsIgnoreCase("CUSTOM")) {
                String iconCode = journeyPlannerSearchItem.getIconCode();
                if (iconCode.equalsIgnoreCase("HOME")) {
                    icon.setImageResource(R.drawable.rtl_fav_custom_home_icon_map);
                } else if (iconCode.equalsIgnoreCase("WORK")) {
                    icon.setImageResource(R.drawable.rtl_fav_custom_work_icon_map);
                } else if (iconCode.equalsIgnoreCase("GENERAL")) {
                    icon.setImageResource(R.drawable.rtl_fav_custom_general_icon_map);
                }
            }
        } else if (journeyPlannerSearchItem.getType().equalsIgnoreCase("attraction")) {
            cityName.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_attraction_tab_not_selected);
        } else if (journeyPlannerSearchItem.getType().equalsIgnoreCase("recent")) {
            cityName.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.rtl_recent_tab_not_selected);
        }

        LinearLayout currentContainer = gridView.findViewById(R.id.autocomplete_item_container);
        currentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeoPoint location = journeyPlannerSearchItem.getLocation();
                EventBus.getDefault().post(new JourneyPlannerSearchItemClickEvent(journeyPlannerSearchItem.getTitle(), location.getLatitude(), location.getLongitude()));
            }
        });

        return gridView;
    }

    @Override
    public Filter getFilter() {
        // Every call returns the same ListFilter instance, so its snapshot in dataListAllItems
        // lasts as long as the adapter.
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();

            // The first call takes a snapshot of whatever dataList holds at that moment. Later
            // calls reuse it, so filtering always starts from the full set, not from a previous
            // result.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<JourneyPlannerSearchItem>(dataList);
                }
            }

            // A null or empty prefix restores every item by returning the snapshot list itself as
            // the result.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Matching is a lowercase substring test anywhere in the title. For example, the
                // prefix "Sta" matches the title "Main Station" because "sta" occurs inside "main
                // station".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<JourneyPlannerSearchItem> filter = new ArrayList<JourneyPlannerSearchItem>();

                for (JourneyPlannerSearchItem item : dataListAllItems) {
                    if (item.getTitle().toLowerCase().contains(prefixString)) {
                        filter.add(item);
                    }
                }

                results.values = filter;
                results.count = filter.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // The result list becomes dataList directly. After the empty-prefix branch, dataList
            // and the snapshot are the same list object.
            if (results.values != null) {
                dataList = (ArrayList<JourneyPlannerSearchItem>) results.values;
            } else {
                dataList = null;
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * Orders recent-search routes by short name read as an integer, so "9" comes before "10",
         * and equal numbers fall back to item title. Non-numeric names that are equal ignoring
         * case also fall back to title; otherwise they use plain string order. A pair where either
         * short name is null compares as equal.
         */
        private void sortRouteList(ArrayList<RecentSearchModel> routesList) {
            Collections.sort(routesList, new Comparator<RecentSearchModel>() {
                @Override
                public int compare(RecentSearchModel o1, RecentSearchModel o2) {
                    if (o1.getRouteShortName() != null && o2.getRouteShortName() != null) {
                        int journeyRoutesCompareResult = 0;
                        try {
                            int firstRouteNumber = Integer.parseInt(o1.getRouteShortName());
                            int secondRouteNumber = Integer.parseInt(o2.getRouteShortName());

                            if (firstRouteNumber == secondRouteNumber)
                                journeyRoutesCompareResult = o1.getItemTitle().compareTo(o2.getItemTitle());
                            else {
                                if (firstRouteNumber > secondRouteNumber)
                                    journeyRoutesCompareResult = 1;
                                else
                                    journeyRoutesCompareResult = -1;
                            }
                        } catch (NumberFormatException e) {
                            if (o1.getRouteShortName().equalsIgnoreCase(o2.getRouteShortName()))
                                journeyRoutesCompareResult = o1.getItemTitle().compareTo(o2.getItemTitle());
                            else
                                journeyRoutesCompareResult = o1.getRouteShortName().compareTo(o2.getRouteShortName());
                        }

                        return journeyRoutesCompareResult;
                    }
                    return 0;
                }
            });
        }

        /**
         * Orders bus stops by item title, but only when both entries have a route short name;
         * otherwise the pair compares as equal.
         */
        private void sortBusStopList(ArrayList<RecentSearchModel> busStopList) {
            Collections.sort(busStopList, new Comparator<RecentSearchModel>() {
                @Override
                public int compare(RecentSearchModel o1, RecentSearchModel o2) {
                    if (o1.getRouteShortName() != null && o2.getRouteShortName() != null) {
                        return o1.getItemTitle().compareTo(o2.getItemTitle());
                    }
                    return 0;
                }
            });
        }
    }
}
