/*
 * Bundles the result of a product-details request, a success flag, the response and an error code
 * and message, into one event. The fields are assigned only in the constructor and read through
 * getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.ProductDetailsResponse;

public class ProductDetailsReceivedEvent {

    private boolean isSuccessful;
    private ProductDetailsResponse productDetails;
    private int errorCode;
    private String errorMessage;

    /**
     * The response is stored as given, possibly null, so consumers should check isSuccessful
     * before reading it.
     */
    public ProductDetailsReceivedEvent(boolean isSuccessful, ProductDetailsResponse productDetails, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.productDetails = productDetails;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ProductDetailsResponse getProductDetails() {
        return productDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * productDetails is printed through its own toString.
     */
    @Override
    public String toString() {
        return "ProductDetailsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", productDetails=" + productDetails +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
