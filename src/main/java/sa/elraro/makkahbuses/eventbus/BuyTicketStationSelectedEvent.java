/*
 * Carries a selected route station together with a station-type string and a one-way flag from
 * sender to receiver; all three fields are set once in the constructor and only read afterwards.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.BuyTicketRouteStation;

public class BuyTicketStationSelectedEvent {
    private String stationType;
    private BuyTicketRouteStation busStop;
    /**
     * Stored as given and returned unchanged by isOnlyOneWay, so the flag's meaning is set by
     * whoever builds the event.
     */
    private boolean isOnlyOneWay;

    public BuyTicketStationSelectedEvent(String stationType, BuyTicketRouteStation busStop, boolean isOnlyOneWay) {
        this.stationType = stationType;
        this.busStop = busStop;
        this.isOnlyOneWay = isOnlyOneWay;
    }

    public String getStationType() {
        return stationType;
    }

    public BuyTicketRouteStation getBusStop() {
        return busStop;
    }

    public boolean isOnlyOneWay() {
        return isOnlyOneWay;
    }

    @Override
    public String toString() {
        return "BuyTicketStationSelectedEvent{" +
                "stationType='" + stationType + '\'' +
                ", busStop=" + busStop +
                ", isOnlyOneWay=" + isOnlyOneWay +
                '}';
    }
}
