/*
 * Bundles an item-type string, a Ticket, a TicketProduct and a QR-code title string. All four are
 * set in one constructor and exposed through getters with no setters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.network.data.TicketProduct;

public class AvailableTicketsListClickEvent
{
    private String itemType;
    private Ticket ticket;
    private TicketProduct ticketProduct;
    private String ticketQrCodeTitle;


    /**
     * Stores all four arguments as given. Nothing requires ticket and ticketProduct to both be
     * present, so a receiver reads itemType to know which object applies, and the other may be
     * null.
     */
    public AvailableTicketsListClickEvent(String itemType, Ticket ticket,
                                          TicketProduct ticketProduct, String ticketQrCodeTitle)
    {
        this.itemType = itemType;
        this.ticket = ticket;
        this.ticketProduct = ticketProduct;
        this.ticketQrCodeTitle = ticketQrCodeTitle;
    }


    public String getItemType()
    {
        return itemType;
    }


    public Ticket getTicket()
    {
        return ticket;
    }


    public TicketProduct getTicketProduct()
    {
        return ticketProduct;
    }


    public String getTicketQrCodeTitle()
    {
        return ticketQrCodeTitle;
    }


    /**
     * Prints both strings in quotes, and the ticket and product through their own toString
     * methods, or as null.
     */
    @Override
    public String toString()
    {
        return "AvailableTicketsListClickEvent{" +
                "itemType='" + itemType + '\'' +
                ", ticket=" + ticket +
                ", ticketProduct=" + ticketProduct +
                ", ticketQrCodeTitle='" + ticketQrCodeTitle + '\'' +
                '}';
    }
}
