package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * The answer of the active and used ticket lists: the account's tickets under the "tickets" key.
 */
public class ActiveTicketsResponse {
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
