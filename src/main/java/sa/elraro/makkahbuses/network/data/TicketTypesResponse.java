/*
 * Wraps a list of TicketItem entries, and the getter returns that same list, not a copy. toString
 * labels its output TicketTypeResponse, without the s in the class name.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class TicketTypesResponse {
    private ArrayList<TicketItem>  ticketItems;      /* list of ticket items for every ticket type */


    public TicketTypesResponse(ArrayList<TicketItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public ArrayList<TicketItem> getTicketItems() {
        return ticketItems;
    }

    @Override
    public String toString() {
        return "TicketTypeResponse{" +
                "ticketItems=" + ticketItems +
                '}';
    }
}
