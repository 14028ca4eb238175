/*
 * Binds one journey-planner search result into a list row. The title and optional city name are
 * written first. The item's type string then picks whether the icon or the route-number badge is
 * shown, and how it looks. Route items take their badge tint from the shared bus route list held
 * by DataManager. Tapping the row posts an ApiSearchItemSelectedEvent on the default EventBus
 * carrying the currently bound item. setSearchItem must be called on each bind, since the
 * constructor only looks up the child views.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.eventbus.apiSearch.ApiSearchItemSelectedEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class SearchViewHolder  extends RecyclerView.ViewHolder {
    public ImageView itemIcon;
    public TextView strName;
    public TextView cityNameTv;
    public LinearLayout itemContainer;
    public TextView routeNumber;

    private Context context;

    /**
     * Set by setSearchItem and read again at tap time by the click listener, so a reused row
     * reports the item it was last bound to.
     */
    JourneyPlannerSearchItem searchItem;

    public SearchViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        findViews(itemView);
    }

    /**
     * Stores the item before fillData runs, so every helper reads the new item rather than the one
     * from an earlier bind.
     */
    public void setSearchItem(JourneyPlannerSearchItem searchItem) {
        this.searchItem = searchItem;
        fillData();
    }

    private void findViews(View itemView) {
        itemIcon =
                (ImageView) itemView.findViewById(R.id.autocomplete_bus_stop_icon1);
        strName = (TextView) itemView.findViewById(R.id.autocomplete_title1);
        cityNameTv =  itemView.findViewById(R.id.autocomplete_city_name1);
        itemContainer = (LinearLayout) itemView.findViewById(R.id.autocomplete_item_container1);
        routeNumber = (TextView) itemView.findViewById(R.id.autocomplete_route_number1);
    }

    private void fillData() {
        setTitleAndCity();
        handleSearchItemType();

        // setOnClickListener replaces any earlier listener, so re-binding a reused row leaves
        // exactly one handler.
        itemContainer.setOnClickListener(view -> searchItemTapped());
    }

    private void setTitleAndCity() {
        strName.setText(searchItem.getTitle());
        String cityName = searchItem.getCityName();
        // A null or empty city name hides the city line. The VISIBLE branch is needed because a
        // reused row may have been hidden by an earlier item.
        if (cityName == null || cityName.equalsIgnoreCase("")) {
            cityNameTv.setVisibility(View.GONE);
        } else {
            cityNameTv.setVisibility(View.VISIBLE);
            cityNameTv.setText(cityName);
        }
    }

    private void handleSearchItemType() {
        // Type matching ignores case, so "Stop" and "STOP" both take the bus-stop branch. A type
        // that matches none of the five leaves the icon and badge as a previous bind left them.
        if (searchItem.getType().equalsIgnoreCase("stop")) {
            //busStop
            handleBusStopItem();
        } else if (searchItem.getType().equalsIgnoreCase("route")) {
            handleBusRouteItem();
        } else if (searchItem.getType().equalsIgnoreCase("favorite")) {
            handleFavoriteItem();
        } else if (searchItem.getType().equalsIgnoreCase("POI")) {
            handlePoiItem();
        } else if (searchItem.getType().equalsIgnoreCase("ADDRESS")) {
            handleAddressItem();
        }
    }

    //Bus Stop
    private void handleBusStopItem() {
        routeNumber.setVisibility(View.GONE);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.rtl_bus_stop_icon);
    }

    //Bus Route
    private void handleBusRouteItem() {
        // Route rows show the title as text inside the coloured badge instead of an icon.
        itemIcon.setVisibility(View.GONE);
        routeNumber.setVisibility(View.VISIBLE);
        routeNumber.setText(searchItem.getTitle());
        setRouteColor();
    }

    //Attraction
    private void handlePoiItem() {
        routeNumber.setVisibility(View.GONE);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.ic_attraction_map_marker);
    }

    //Address
    private void handleAddressItem() {
        routeNumber.setVisibility(View.GONE);
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(R.drawable.rtl_destination);
    }

    //Favorite
    private void handleFavoriteItem() {
        itemIcon.setVisibility(View.VISIBLE);
        routeNumber.setVisibility(View.GONE);
        // Favorites are split again by favorite type. STOP and ATTRACTION map to fixed markers,
        // while CUSTOM picks a marker from the icon code. A favorite type or icon code that
        // matches nothing sets no image, so the icon keeps whatever a previous bind set.
        if (searchItem.getFavoriteType().equalsIgnoreCase("STOP")) {
            itemIcon.setImageResource(R.drawable.ic_favorite_bus_stop_map_marker);
        } else if (searchItem.getFavoriteType().equalsIgnoreCase("ATTRACTION")) {
            //attraction
            itemIcon.setImageResource(R.drawable.ic_attraction_favorite);
        } else if (searchItem.getFavoriteType().equalsIgnoreCase("CUSTOM")) {
            //customFavorite
            String iconCode = searchItem.getIconCode();
            if (iconCode.equalsIgnoreCase("HOME")) {
                itemIcon.setImageResource(R.drawable.rtl_fav_custom_home_icon_map);
            } else if (iconCode.equalsIgnoreCase("WORK")) {
                itemIcon.setImageResource(R.drawable.rtl_fav_custom_work_icon_map);
            } else if (iconCode.equalsIgnoreCase("GENERAL")) {
                itemIcon.setImageResource(R.drawable.rtl_fav_custom_general_icon_map);
            }
        }
    }

    private void searchItemTapped() {
        EventBus.getDefault().post(new ApiSearchItemSelectedEvent(searchItem));
    }



    private void setRouteColor() {
        // Looks up the colour for this item's route id in the full bus route list held by
        // DataManager.
        String routeColor = Tools.findRouteColor(searchItem.getRouteId(),
                DataManager.getInstance(context).getBusRouteList());
        if (routeColor != null && !routeColor.equalsIgnoreCase("")) {
            // A hash is prefixed before parsing, so a stored value of "1A2B3C" is parsed as
            // "#1A2B3C".
            routeNumber.setBackgroundTintList(ColorStateList.valueOf(
                    Color.parseColor("#" + routeColor)));
        } else {
            // The tint is cleared first so the plain black background is not recoloured by a tint
            // left from an earlier route row.
            routeNumber.setBackgroundTintList(null);
            routeNumber.setBackgroundColor(context.getResources().getColor(R.color.textColorBlack));
        }
    }
}
