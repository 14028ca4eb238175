/*
 * Describes one purchasable ticket type, with ranges for ticket count and passenger count and a
 * list of fares per route type. The constructor stores the bounds as given, so whether each
 * minimum stays at or below its maximum depends on the data source. The getters only read the
 * fields back.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class TicketItem {

    private String             ticketType;                   /* ticket type */
    /**
     * These bounds are held for callers to check against; this class enforces none of them.
     */
    private int                minTicketNumber;              /* minimum number of tickets can purchase */
    private int                maxTicketNumber;              /* maximum number of tickets can purchase */
    private int                minPassengerNumber;           /* minimum number of passengers can purchase */
    private int                maxPassengerNumber;           /* maximum number of passengers can purchase */
    private ArrayList<RouteTypeFare> routeTypeFares;         /* list of passengers categories and fare for every route type */

    public TicketItem(String ticketType, int minTicketNumber, int maxTicketNumber, int minPassengerNumber, int maxPassengerNumber, ArrayList<RouteTypeFare> routeTypeFares) {
        this.ticketType = ticketType;
        this.minTicketNumber = minTicketNumber;
        this.maxTicketNumber = maxTicketNumber;
        this.minPassengerNumber = minPassengerNumber;
        this.maxPassengerNumber = maxPassengerNumber;
        this.routeTypeFares = routeTypeFares;
    }

    public String getTicketType() {
        return ticketType;
    }

    public int getMinTicketNumber() {
        return minTicketNumber;
    }

    public int getMaxTicketNumber() {
        return maxTicketNumber;
    }

    public int getMinPassengerNumber() {
        return minPassengerNumber;
    }

    public int getMaxPassengerNumber() {
        return maxPassengerNumber;
    }

    public ArrayList<RouteTypeFare> getRouteTypeFares() {
        return routeTypeFares;
    }

    /**
     * The fare list is printed under the label routeTypes, not routeTypeFares, so look for that
     * name in log output.
     */
    @Override
    public String toString() {
        return "TicketItem{" +
                "ticketType='" + ticketType + '\'' +
                ", minTicketNumber=" + minTicketNumber +
                ", maxTicketNumber=" + maxTicketNumber +
                ", minPassengerNumber=" + minPassengerNumber +
                ", maxPassengerNumber=" + maxPassengerNumber +
                ", routeTypes=" + routeTypeFares +
                '}';
    }
}
