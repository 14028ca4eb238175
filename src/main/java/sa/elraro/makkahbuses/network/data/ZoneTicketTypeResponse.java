/*
 * Holds the list of ZoneTicketType options, and unlike the types it contains it is not Parcelable.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class ZoneTicketTypeResponse {
    private ArrayList<ZoneTicketType> ticketTypes;


    public ZoneTicketTypeResponse(ArrayList<ZoneTicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }


    public ArrayList<ZoneTicketType> getTicketTypes() {
        return ticketTypes;
    }


    @Override
    public String toString() {
        // ArrayList.toString calls each element's own toString, and a null list prints as "null".
        return "ZoneTicketTypeResponse{" +
                "ticketTypes=" + ticketTypes +
                '}';
    }
}
