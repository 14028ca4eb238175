/*
 * Carries a success flag, an ArrayList of RouteTypeFare, an int error code and an error message.
 * All four are set by the constructor and read through getters. The getter returns the stored list
 * itself, so any change to it is visible to every holder of the event.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.RouteTypeFare;

public class BuyTicketRouteTypesReceivedEvent
{
    private boolean isSuccessful;
    private ArrayList<RouteTypeFare> routeTypeFares;
    private int errorCode;
    private String errorMessage;


    /**
     * Each argument is stored without a check or copy. A failed result may carry a null list, and
     * an empty list is kept as it is, so receivers test isSuccessful and the list separately.
     */
    public BuyTicketRouteTypesReceivedEvent(boolean isSuccessful,
                                            ArrayList<RouteTypeFare> routeTypeFares, int errorCode,
                                            String errorMessage)
    {
        this.isSuccessful = isSuccessful;
        this.routeTypeFares = routeTypeFares;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    public boolean isSuccessful()
    {
        return isSuccessful;
    }


    public ArrayList<RouteTypeFare> getRouteTypeFares()
    {
        return routeTypeFares;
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
     * The list is printed through ArrayList's toString, so each RouteTypeFare shows its own
     * toString between brackets.
     */
    @Override
    public String toString()
    {
        return "BuyTicketRouteTypesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", routeTypeFares=" + routeTypeFares +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
