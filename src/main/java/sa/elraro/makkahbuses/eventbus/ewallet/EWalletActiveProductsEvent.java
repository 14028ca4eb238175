/*
 * Carries the result of fetching the active e-wallet products as an event object. It holds a
 * success flag, the list of product responses and an error message, and has no logic of its own.
 */
package sa.elraro.makkahbuses.eventbus.ewallet;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.ewallet.EWalletActiveProductResponse;

public class EWalletActiveProductsEvent {

    /**
     * Set only through the constructor or the setter; nothing here ties it to whether the list or
     * the message is filled.
     */
    private boolean isSuccessful;
    /**
     * The reference is stored and returned as given, so callers share one list with the event.
     */
    private ArrayList<EWalletActiveProductResponse> eWalletActiveProductResponses;
    private String errorMessage;

    public EWalletActiveProductsEvent(boolean isSuccessful, ArrayList<EWalletActiveProductResponse> eWalletActiveProductResponses, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.eWalletActiveProductResponses = eWalletActiveProductResponses;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * The getter keeps the field's lowercase "e" prefix, so callers must use this exact spelling.
     */
    public ArrayList<EWalletActiveProductResponse> geteWalletActiveProductResponses() {
        return eWalletActiveProductResponses;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The setters let the same instance be changed after construction, and every holder of the
     * reference sees the change.
     */
    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void seteWalletActiveProductResponses(ArrayList<EWalletActiveProductResponse> eWalletActiveProductResponses) {
        this.eWalletActiveProductResponses = eWalletActiveProductResponses;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
