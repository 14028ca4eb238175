/*
 * Holds the list of ticket-purchase routes. The constructor parameter is routeList while the field
 * and getter use routesList, so any Gson mapping would read the key routesList. The getter returns
 * the held list itself.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class BuyTicketRouteResponse {
    private ArrayList<BuyTicketRoute> routesList;

    public BuyTicketRouteResponse(ArrayList<BuyTicketRoute> routeList) {
        this.routesList = routeList;
    }

    public ArrayList<BuyTicketRoute> getRoutesList() {
        return routesList;
    }

    @Override
    public String toString() {
        return "BuyTicketRouteResponse{" +
                "routeList=" + routesList +
                '}';
    }
}
