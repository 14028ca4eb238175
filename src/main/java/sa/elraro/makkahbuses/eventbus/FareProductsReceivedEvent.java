/*
 * Carries the outcome of loading fare products: a success flag, the product list, and an error
 * code and message for a failed load. All four are fixed in the constructor, and the list is kept
 * by reference, so editing the returned list alters the data seen by any other reader of the same
 * event.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.FareProduct;

public class FareProductsReceivedEvent {
    private boolean isSuccessful;
    private ArrayList<FareProduct> fareProducts;
    private int errorCode;
    private String errorMessage;

    public FareProductsReceivedEvent(boolean isSuccessful, ArrayList<FareProduct> fareProducts, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.fareProducts = fareProducts;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<FareProduct> getFareProducts() {
        return fareProducts;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FareProductsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", fareProducts=" + fareProducts +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
