/*
 * Carries the result of fetching product group types as an event object. It pairs a success flag
 * with the list of groups and an error message, and nothing here requires that only one of the two
 * be filled.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;

public class ProductGroupTypeListEvent {
    private boolean isSuccessful;
    /**
     * Stored and returned by reference, with no copying, so the receiver works on the sender's
     * list.
     */
    private ArrayList<ProductGroupType> productGroupTypes;
    private String errorMessage;

    public ProductGroupTypeListEvent(boolean isSuccessful, ArrayList<ProductGroupType> productGroupTypes, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.productGroupTypes = productGroupTypes;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<ProductGroupType> getProductGroupTypes() {
        return productGroupTypes;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The setters make every field mutable after construction, so a shared instance can change
     * under other readers.
     */
    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setProductGroupTypes(ArrayList<ProductGroupType> productGroupTypes) {
        this.productGroupTypes = productGroupTypes;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
