/*
 * Packages the result of fetching found items: a success flag, the FoundItem list and an error
 * message. They are set together in the constructor and one at a time through the setters. The
 * getters hand back the stored references unchanged, so handlers sharing this event share the same
 * list.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.FoundItem;

public class GetFoundItemsEvent {
    private boolean isSuccessful;
    private ArrayList<FoundItem> foundItems;
    private String errorMessage;

    public GetFoundItemsEvent(boolean isSuccessful, ArrayList<FoundItem> foundItems, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.foundItems = foundItems;
        this.errorMessage = errorMessage;
    }

    /**
     * Null or empty is not filtered here; whatever the sender passed comes back.
     */
    public ArrayList<FoundItem> getFoundItems() {
        return foundItems;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setFoundItems(ArrayList<FoundItem> foundItems) {
        this.foundItems = foundItems;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
