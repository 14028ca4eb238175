/*
 * Signals a click on an entry in a grouped routes list and carries the BusRouteModel behind that
 * entry. The route is set once and only read back.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.BusRouteModel;

public class GroupedRoutesListItemClickedEvent {

    private BusRouteModel route;

    public GroupedRoutesListItemClickedEvent(BusRouteModel route) {
        this.route = route;
    }

    public BusRouteModel getRoute() {
        return route;
    }


    @Override
    public String toString() {
        return "AllRoutesListItemClickedEvent{" +
                "route=" + route +
                '}';
    }
}
