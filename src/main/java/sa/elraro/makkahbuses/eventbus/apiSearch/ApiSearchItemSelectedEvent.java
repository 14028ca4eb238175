/*
 * Wraps the journey-planner search item the user picked so it can be passed around as an event
 * object. It also builds a RecentSearchModel from a search item; note that getRecentModel works on
 * the item passed to it, not on the stored field.
 */
package sa.elraro.makkahbuses.eventbus.apiSearch;

import android.content.Context;

import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.utility.Tools;

public class ApiSearchItemSelectedEvent {

    private JourneyPlannerSearchItem searchItem;

    public ApiSearchItemSelectedEvent(JourneyPlannerSearchItem searchItem) {
        this.searchItem = searchItem;
    }

    // Recent search type: 2 for a route, 1 for anything else
    public RecentSearchModel getRecentModel(JourneyPlannerSearchItem searchItem, Context context)
    {
        // The type test ignores case, so "Route" and "ROUTE" also take the route branch.
        if(searchItem.getType().equalsIgnoreCase("route"))
        {
            // Only routes look up a colour, by matching the route id against the DataManager's bus
            // route list; the title fills both text slots.
            return new RecentSearchModel(2, searchItem.getTitle(), searchItem.getCityName(), searchItem.getRouteId(),
                    Tools.findRouteColor(searchItem.getRouteId(), DataManager.getInstance(context).getBusRouteList()), searchItem.getTitle());
        }
        else
        {
            // Non-route items keep their route id but get empty strings for the colour and the
            // last text field.
            return new RecentSearchModel(1, searchItem.getTitle(), searchItem.getCityName(), searchItem.getRouteId(),"", "");
        }
    }

    public JourneyPlannerSearchItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(JourneyPlannerSearchItem searchItem) {
        this.searchItem = searchItem;
    }
}
