/*
 * Extracts fare media item types and smart cards from a PurchaseFilterResponse along with a
 * success flag, a message and a code. The two lists are taken out in the constructor, so consumers
 * read them directly without touching the response.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.PurchaseFilterResponse;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseFareMediaItemTypes;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseSmartCardsResponse;

public class PurchaseTypesFilterEvent {

    private final ArrayList<PurchaseFilterResponseFareMediaItemTypes> fareMediaItemTypes;
    private final ArrayList<PurchaseFilterResponseSmartCardsResponse> smartCards;
    private final boolean isSuccessful;
    private final String message;
    private final int code;

    public PurchaseTypesFilterEvent(boolean isSuccessful, String message, int code, PurchaseFilterResponse purchaseFilterResponse) {
        // With a null response both lists become new empty ArrayLists, so the getters return empty
        // lists rather than null in that case. Otherwise they hold whatever the response's getters
        // return.
        this.fareMediaItemTypes = purchaseFilterResponse != null ? purchaseFilterResponse.getFareMediaItemTypes() : new ArrayList<>();
        this.smartCards = purchaseFilterResponse != null ? purchaseFilterResponse.getSmartCards() : new ArrayList<>();
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.code = code;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes are visible through this
     * event.
     */
    public ArrayList<PurchaseFilterResponseFareMediaItemTypes> getFareMediaItemTypes() {
        return fareMediaItemTypes;
    }

    public ArrayList<PurchaseFilterResponseSmartCardsResponse> getSmartCards() {
        return smartCards;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
