/*
 * Carries a success flag and an ArrayList of Ticket, plus an optional int error code and message.
 * Two constructors exist: the full one sets all four fields, and the short one sets only the flag
 * and the list. Getters return the stored list reference itself, so changes made through it by one
 * receiver are seen by others.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.Ticket;

public class ActiveTicketsLoadEvent
{
    private boolean isSuccessful;
    private ArrayList<Ticket> ticketsList;
    private int errorCode;
    private String message;


    /**
     * The full constructor stores all four arguments as given, with no copying of the list.
     */
    public ActiveTicketsLoadEvent(boolean isSuccessful, ArrayList<Ticket> ticketsList, int errorCode,
                                  String message)
    {
        this.isSuccessful = isSuccessful;
        this.ticketsList = ticketsList;
        this.errorCode = errorCode;
        this.message = message;
    }


    /**
     * Leaves errorCode and message at Java's field defaults, 0 and null. For example, new
     * ActiveTicketsLoadEvent(true, list) makes toString end with errorCode=0, message='null'.
     */
    public ActiveTicketsLoadEvent(boolean isSuccessful, ArrayList<Ticket> ticketsList)
    {
        this.isSuccessful = isSuccessful;
        this.ticketsList = ticketsList;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public ArrayList<Ticket> getTicketsList()
    {
        return ticketsList;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    public String getMessage()
    {
        return message;
    }


    /**
     * The list is printed through ArrayList's toString, which prints each Ticket's own toString
     * inside brackets.
     */
    @Override
    public String toString()
    {
        return "ActiveTicketsLoadEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ticketsList=" + ticketsList +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
