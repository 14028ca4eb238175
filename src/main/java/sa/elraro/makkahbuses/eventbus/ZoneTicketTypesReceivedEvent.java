/*
 * Holds the result of fetching zone ticket types: a success flag, the list of types, and an error
 * code and message, all fixed at construction.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.ZoneTicketType;

public class ZoneTicketTypesReceivedEvent {

    private boolean isSuccessful;
    private ArrayList<ZoneTicketType> zoneTicketTypes;
    private int errorCode;
    private String errorMessage;

    public ZoneTicketTypesReceivedEvent(boolean isSuccessful, ArrayList<ZoneTicketType> zoneTicketTypes, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        // The given list is stored by reference, so getZoneTicketTypes returns that same list and
        // edits to it are shared.
        this.zoneTicketTypes = zoneTicketTypes;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<ZoneTicketType> getZoneTicketTypes() {
        return zoneTicketTypes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example: (true, an empty list, 0, null) prints
        // ZoneTicketTypesReceivedEvent{isSuccessful=true, zoneTicketTypes=[], errorCode=0,
        // errorMessage='null'}.
        return "ZoneTicketTypesReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", zoneTicketTypes=" + zoneTicketTypes +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
