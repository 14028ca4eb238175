/*
 * Wraps one BusRouteModel, set in the constructor and returned unchanged by getRoute.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.BusRouteModel;

public class AllRoutesListItemClickedEvent
{
    private BusRouteModel route;


    public AllRoutesListItemClickedEvent(BusRouteModel route)
    {
        this.route = route;
    }


    public BusRouteModel getRoute()
    {
        return route;
    }


    /**
     * Delegates to BusRouteModel's toString, or prints null.
     */
    @Override
    public String toString()
    {
        return "AllRoutesListItemClickedEvent{" +
                "route=" + route +
                '}';
    }
}
