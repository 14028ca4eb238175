/*
 * Holds the outcome of a ticket price calculation: a success flag plus either the price response
 * or an error code and message, all passed to the constructor and read back through getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.CalculateTicketPriceResponse;

public class TicketPriceResponseReceivedEvent {

    private boolean isSuccessful;
    private CalculateTicketPriceResponse ticketPriceResponse;
    private int errorCode;
    private String errorMessage;

    /**
     * Stores all four values as given without checking them, so a caller may pass a null response
     * on failure or a null message on success; readers should branch on isSuccessful first.
     */
    public TicketPriceResponseReceivedEvent(boolean isSuccessful, CalculateTicketPriceResponse ticketPriceResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.ticketPriceResponse = ticketPriceResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public CalculateTicketPriceResponse getTicketPriceResponse() {
        return ticketPriceResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TicketPriceResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ticketPriceResponse=" + ticketPriceResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
