/*
 * Holds the result of loading lost-and-found help items: a success flag, a list of
 * HelpItemLostAndFound and an error message. All three come from the constructor and any can be
 * swapped later by a setter. Handlers see whatever value was last set before they read it.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.HelpItemLostAndFound;

public class HelpItemsLostAndFoundEvent {

    private boolean isSuccessful;
    private ArrayList<HelpItemLostAndFound> helpItems;
    private String errorMessage;

    public HelpItemsLostAndFoundEvent(boolean isSuccessful, ArrayList<HelpItemLostAndFound> helpItems, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.helpItems = helpItems;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * Returns whatever reference the sender supplied; null is passed through unchanged.
     */
    public ArrayList<HelpItemLostAndFound> getHelpItems() {
        return helpItems;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setHelpItems(ArrayList<HelpItemLostAndFound> helpItems) {
        this.helpItems = helpItems;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
