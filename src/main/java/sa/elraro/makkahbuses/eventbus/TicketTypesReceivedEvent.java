/*
 * Carries the result of fetching ticket types: a success flag, the list of ticket items, and an
 * error code and message, each stored once by the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.TicketItem;

public class TicketTypesReceivedEvent {

    private boolean isSuccessful;
    private ArrayList<TicketItem> ticketItems;
    private int errorCode;
    private String errorMessage;

    public TicketTypesReceivedEvent(boolean isSuccessful, ArrayList<TicketItem> ticketItems, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        // Keeps the caller's list reference rather than a copy, so later changes to that list are
        // visible through getTicketItems.
        this.ticketItems = ticketItems;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<TicketItem> getTicketItems() {
        return ticketItems;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The list prints via ArrayList.toString, so an empty list shows as [] and a null one as
        // null.
        return "TicketTypesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ticketItems=" + ticketItems +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
