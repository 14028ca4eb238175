/*
 * Wraps one BuyTicketRoute, set by the constructor and returned by getSelectedRoute.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.BuyTicketRoute;

public class BuyTicketRouteSelectedEvent
{
    private BuyTicketRoute selectedRoute;


    public BuyTicketRouteSelectedEvent(BuyTicketRoute selectedRoute)
    {
        this.selectedRoute = selectedRoute;
    }


    public BuyTicketRoute getSelectedRoute()
    {
        return selectedRoute;
    }


    /**
     * Shows the route through BuyTicketRoute's toString, or as null when none was passed.
     */
    @Override
    public String toString()
    {
        return "BuyTicketRouteSelectedEvent{" +
                "selectedRoute=" + selectedRoute +
                '}';
    }
}
