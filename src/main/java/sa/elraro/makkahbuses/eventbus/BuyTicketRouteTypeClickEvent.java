/*
 * Wraps one RouteTypeFare, set by the constructor and returned by getRouteTypeFare.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RouteTypeFare;

public class BuyTicketRouteTypeClickEvent
{
    private RouteTypeFare routeTypeFare;


    /**
     * The argument is named routeType but is stored in routeTypeFare, which the getter returns.
     */
    public BuyTicketRouteTypeClickEvent(RouteTypeFare routeType)
    {
        this.routeTypeFare = routeType;
    }


    public RouteTypeFare getRouteTypeFare()
    {
        return routeTypeFare;
    }


    @Override
    public String toString()
    {
        return "BuyTicketRouteTypeClickEvent{" +
                "routeType=" + routeTypeFare +
                '}';
    }
}
