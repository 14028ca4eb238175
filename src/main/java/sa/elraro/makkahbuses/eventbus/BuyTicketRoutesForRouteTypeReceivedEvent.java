/*
 * Carries a success flag, an ArrayList of BuyTicketRoute, an int error code and an error message.
 * The constructor sets all four, and getters return them unchanged. The list getter hands out the
 * stored reference, so callers that change it affect every reader.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.BuyTicketRoute;

public class BuyTicketRoutesForRouteTypeReceivedEvent
{
    private boolean isSuccessful;
    private ArrayList<BuyTicketRoute> routeList;
    private int errorCode;
    private String errorMessage;


    /**
     * Nothing is validated or copied. For example, a sender may pass true with an empty list, and
     * the event keeps both, so receivers check the list size themselves.
     */
    public BuyTicketRoutesForRouteTypeReceivedEvent(boolean isSuccessful,
                                                    ArrayList<BuyTicketRoute> routeList,
                                                    int errorCode, String errorMessage)
    {
        this.isSuccessful = isSuccessful;
        this.routeList = routeList;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public ArrayList<BuyTicketRoute> getRouteList()
    {
        return routeList;
    }


    public int getErrorCode()
    {
        return errorCode;
    }


    public String getErrorMessage()
    {
        return errorMessage;
    }


    /**
     * Each route in the list is printed through its own toString inside the list's brackets, and
     * the error message is quoted.
     */
    @Override
    public String toString()
    {
        return "BuyTicketRoutesForRouteTypeReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", routeList=" + routeList +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
