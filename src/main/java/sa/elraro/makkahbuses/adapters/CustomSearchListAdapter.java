/*
 * Supplies an autocomplete list of recent-search entries, each a bus stop or a route, with a
 * filter that narrows them by typed text. The filter copies the full list on first use, matches
 * against that copy on a worker thread, and then swaps the visible list on the UI thread.
 * getCount, getItem and getView all read that swapped list. Filtered results put matching bus
 * stops first, sorted by title, then matching routes sorted by route number. Tapping a row posts
 * an AutocompleteItemClickedEvent on the default EventBus.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.eventbus.AutocompleteItemClickedEvent;

public class CustomSearchListAdapter extends ArrayAdapter {

    /**
     * These are the values returned by getItemType(). An item with any other type never appears in
     * filtered results, but in the unfiltered list getView draws it like a bus stop.
     */
    private static final int BUS_STOP_TYPE = 1;
    private static final int ROUTE_TYPE = 2;

    private ListFilter listFilter = new ListFilter();
    /**
     * The list currently shown. It starts as the constructor's list, and publishResults replaces
     * it after each filtering.
     */
    private List<RecentSearchModel> dataList;
    /**
     * A full unfiltered copy, taken on the first filtering, so every later search starts from all
     * items instead of the previous result.
     */
    private List<RecentSearchModel> dataListAllItems;
    private int itemLayout;
    private Context mContext;

    public CustomSearchListAdapter(Context context, int resource, List<RecentSearchModel> storeDataLst) {
        super(context,resource,storeDataLst);
        dataList = storeDataLst;
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RecentSearchModel getItem(int position) {
        // Writes the item's title to the debug log on every lookup, and getView makes one lookup
        // for each row it draws.
        Log.d("CustomListAdapter", dataList.get(position).getItemTitle());
        return dataList.get(position);
    }


    @NonNull
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Reuses the recycled row when one is given; only a null view is inflated, using the
        // layout id from the constructor.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

        final RecentSearchModel searchItem = getItem(position);

        FrameLayout instantResultsTv = view.findViewById(R.id.instant_results_tv);
        ImageView busStopIcon = view.findViewById(R.id.autocomplete_bus_stop_icon);
        TextView autoCompleteRouteName = view.findViewById(R.id.autocomplete_route_number);
        TextView autoCompleteTtle = view.findViewById(R.id.autocomplete_title);
        TextView autoCompleteCityName = view.findViewById(R.id.autocomplete_city_name);

        // The instant-results header shows only above the first row. It must be set back to GONE
        // at every other position because rows are reused.
        if (position == 0) {
            instantResultsTv.setVisibility(View.VISIBLE);
        } else {
            instantResultsTv.setVisibility(View.GONE);
        }

        autoCompleteTtle.setText(searchItem.getItemTitle());

        if (searchItem.getItemType() == ROUTE_TYPE) {

            busStopIcon.setVisibility(View.GONE);
            autoCompleteCityName.setVisibility(View.GONE);
            autoCompleteRouteName.setVisibility(View.VISIBLE);

            final String routeNumber = String.valueOf(searchItem.getRouteShortName());


            // Route numbers of four or more characters use 13sp and shorter ones use 15sp, so
            // "1234" gets 13sp and "12" gets 15sp.
            if (routeNumber.length() >= 4) {
                autoCompleteRouteName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            } else {
                autoCompleteRouteName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }

            autoCompleteRouteName.setText(routeNumber);

            // The item color is stored without a leading hash, so "FF0000" becomes "#FF0000"
            // before parseColor. mutate() gives this row its own drawable state, so tinting one
            // badge does not recolor other badges that share the background. A null color clears
            // the tint left by an earlier bind.
            if (searchItem.getItemColor() != null)
                autoCompleteRouteName.getBackground().mutate().setTint(Color.parseColor("#" + searchItem.getItemColor()));
            else
                autoCompleteRouteName.getBackground().mutate().setTintList(null);

        } else {
            busStopIcon.setVisibility(View.VISIBLE);
            autoCompleteRouteName.setVisibility(View.GONE);
            final String cityName = searchItem.getCityName();

            // A null or empty city name hides the city line instead of showing a blank line.
            if (cityName != null && !cityName.equalsIgnoreCase("")) {
                autoCompleteCityName.setVisibility(View.VISIBLE);
                autoCompleteCityName.setText(cityName);
            } else {
                autoCompleteCityName.setVisibility(View.GONE);
            }
        }

        LinearLayout autoCompleteContainer = view.findViewById(R.id.autocomplete_item_container);
        // The listener is replaced on every bind and captures this position's item, so a reused
        // row never reports an older entry.
        autoCompleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AutocompleteItemClickedEvent(searchItem.getItemType(), searchItem.getItemId(), searchItem));
            }
        });


        return view;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }



    public class ListFilter extends Filter {

        /**
         * Shared by the synchronized blocks that create the full-list copy and read it when the
         * query is empty.
         */
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence searchedTerm) {
            FilterResults results = new FilterResults();
            if(dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>(dataList);
                }
            }

            // A null or empty query returns the full copy, so clearing the search text shows every
            // item again.
            if( searchedTerm == null || searchedTerm.length() == 0) {
                synchronized(lock){
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {

                // Matching ignores case because the query and the fields are both lower-cased; for
                // example, "al" matches the title "Al Haram".
                final String searchedText = searchedTerm.toString().toLowerCase();

                ArrayList<RecentSearchModel> searchedRouteList = new ArrayList<>();
                ArrayList<RecentSearchModel> searchedBusStopList = new ArrayList<>();

                ArrayList<RecentSearchModel> filteredItems = new ArrayList<>();

                for(RecentSearchModel recentSearchModel : dataListAllItems){

                        // An item whose route short name contains the text goes into its type's
                        // bucket here. The next check adds title matches only when the route name
                        // did not match, so an item that matches both fields is added once.
                        if( recentSearchModel.getRouteShortName().toLowerCase().contains(searchedText)) {
                            if (recentSearchModel.getItemType() == BUS_STOP_TYPE) {
                                // Bus stop
                                searchedBusStopList.add(recentSearchModel);
                            } else if (recentSearchModel.getItemType() == ROUTE_TYPE) {
                                // Route
                                searchedRouteList.add(recentSearchModel);
                            }
                        }

                    if(!recentSearchModel.getRouteShortName().toLowerCase().contains(searchedText)
                            && recentSearchModel.getItemTitle().toLowerCase().contains(searchedText)) {
                        if (recentSearchModel.getItemType() == BUS_STOP_TYPE) {
                            // Bus stop
                            searchedBusStopList.add(recentSearchModel);
                        } else if (recentSearchModel.getItemType() == ROUTE_TYPE) {
                            // Route
                            searchedRouteList.add(recentSearchModel);
                        }
                    }
                }

                // Bus stops come before routes, whichever field produced the match.
                sortBusStopList(searchedBusStopList);
                sortRouteList(searchedRouteList);

                filteredItems.addAll(searchedBusStopList);
                filteredItems.addAll(searchedRouteList);

                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // In the empty-query case the results object is the full copy itself, so dataList then
            // points at that copy.
            if (results.values != null) {
                dataList = (ArrayList<RecentSearchModel>) results.values;
            }
            else {
                dataList = null;
            }

            // A non-empty result refreshes the rows. Zero matches call notifyDataSetInvalidated
            // instead, which marks the list's data as no longer valid.
            if(results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }


        // Numeric route numbers are compared as numbers, others as text; ties fall back to the title
        private void sortRouteList(ArrayList<RecentSearchModel> routeList) {
            Collections.sort(routeList, new Comparator<RecentSearchModel>() {
                @Override
                public int compare(RecentSearchModel recentSearchModel, RecentSearchModel recentSearchModel2) {
                    String name = recentSearchModel.getRouteShortName();
                    String name2 = recentSearchModel2.getRouteShortName();
                    if (name != null && name2 != null) {
                        // Numeric names come before the others. Two numeric names compare as
                        // numbers, two other names as case-insensitive text.
                        Integer fromNumber = parseRouteNumber(name);
                        Integer toNumber = parseRouteNumber(name2);
                        int result;
                        // For example, "9" and "12" compare as numbers, so 9 sorts first, whereas
                        // text order would put "12" first. Comparing "9" with "A1" gives -1
                        // because the numeric name comes first.
                        if (fromNumber != null && toNumber != null) {
                            result = fromNumber.compareTo(toNumber);
                        } else if (fromNumber != null) {
                            result = -1;
                        } else if (toNumber != null) {
                            result = 1;
                        } else {
                            result = String.CASE_INSENSITIVE_ORDER.compare(name, name2);
                        }
                        // Equal route numbers, such as two routes both numbered 5, are ordered by
                        // title using case-sensitive String.compareTo.
                        if (result == 0) {
                            return recentSearchModel.getItemTitle().compareTo(recentSearchModel2.getItemTitle());
                        }
                        return result;
                    } else {
                        // A null route name sorts before any other; two null names compare as equal.
                        return name == null ? (name2 == null ? 0 : -1) : 1;
                    }
                }
            });
        }

        /**
         * Returns null for any name that is not a plain integer, such as "12A" or " 7" with a
         * leading space, and the comparator then treats that name as text.
         */
        private Integer parseRouteNumber(String routeShortName) {
            try {
                return Integer.parseInt(routeShortName);
            } catch (NumberFormatException e) {
                return null;
            }
        }


        private void sortBusStopList(ArrayList<RecentSearchModel> busStopList) {
            Collections.sort(busStopList, new Comparator<RecentSearchModel>() {
                @Override
                public int compare(RecentSearchModel recentSearchModel, RecentSearchModel recentSearchModel2) {
                    // Bus stops are ordered by title when both have a route short name. If either
                    // route name is null, the pair compares as equal.
                    if (recentSearchModel.getRouteShortName() != null && recentSearchModel2.getRouteShortName() != null) {
                        return recentSearchModel.getItemTitle().compareTo(recentSearchModel2.getItemTitle());
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

}
