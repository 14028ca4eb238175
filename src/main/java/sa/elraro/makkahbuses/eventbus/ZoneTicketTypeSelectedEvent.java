/*
 * Carries the one ZoneTicketType that was selected, stored by the constructor and returned by the
 * getter; toString prints it through the type's own toString.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.ZoneTicketType;

public class ZoneTicketTypeSelectedEvent {
    private ZoneTicketType zoneTicketType;

    public ZoneTicketTypeSelectedEvent(ZoneTicketType zoneTicketType) {
        this.zoneTicketType = zoneTicketType;
    }

    public ZoneTicketType getZoneTicketType() {
        return zoneTicketType;
    }

    @Override
    public String toString() {
        return "ZoneTicketTypeSelectedEvent{" +
                "zoneTicketType=" + zoneTicketType +
                '}';
    }
}
