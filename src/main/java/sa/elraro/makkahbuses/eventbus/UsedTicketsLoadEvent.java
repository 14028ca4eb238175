/*
 * Delivers the result of loading used tickets through one of two constructors: one for a
 * successful ticket list and one for a failure with an error code and message.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.Ticket;

public class UsedTicketsLoadEvent {

    private boolean isSuccessful;
    private int errorCode;
    private String message;
    private ArrayList<Ticket> ticketsList;

    /**
     * Success form: errorCode keeps its default of 0 and message stays null.
     */
    public UsedTicketsLoadEvent(boolean isSuccessful, ArrayList<Ticket> ticketsList) {
        this.isSuccessful = isSuccessful;
        this.ticketsList = ticketsList;
    }

    /**
     * Failure form: ticketsList stays null, so callers must check isSuccessful before iterating
     * getTicketsList.
     */
    public UsedTicketsLoadEvent(boolean isSuccessful, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<Ticket> getTicketsList() {
        return ticketsList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UsedTicketsLoadEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ticketsList=" + ticketsList +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
