/*
 * Event object that carries the RouteTypeList entry the user selected.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;

public class RouteSelectedEvent {
    /**
     * Package-private, so same-package code can read or overwrite it directly.
     */
    RouteTypeList route;

    public RouteSelectedEvent(RouteTypeList route) {
        this.route = route;
    }

    public RouteTypeList getRoute() {
        return route;
    }

    public void setRoute(RouteTypeList route) {
        this.route = route;
    }
}
