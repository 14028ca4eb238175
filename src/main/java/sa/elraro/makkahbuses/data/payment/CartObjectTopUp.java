/*
 * Cart entry for a top-up. It holds the product data and a double stored-value amount. generateURL
 * builds the gateway prefix by the same method and flex rules as the other cart entries, then
 * appends a top-up suffix chosen by the inherited ad-hoc flag.
 */
package sa.elraro.makkahbuses.data.payment;

import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public class CartObjectTopUp extends CartObject {

    public CartObjectTopUp() {
        cartObjectType = PaymentConstants.CART_OBJECT_TYPE.TopUpPayment;
    }

    /**
     * A saved method posts to "top-up-with-token", while ad-hoc uses "ad-hoc/top-up".
     */
    private static final String ENDPOINT_SAVED_PAYMENT_METHOD = "mobile/top-up-with-token";
    private static final String ENDPOINT_AD_HOC = "mobile/ad-hoc/top-up";

    private BuyProductData productData;

    /**
     * Kept as a double, so the amount can carry fractions; nothing here rounds or bounds it.
     */
    private double userStoredValue;

    @Override
    public String generateURL(boolean cyberSourceUseFlex) {
        String requestURL;

        // For example, "cyberSource" with flex true, ad hoc, gives
        // "api/vx/payment-gateway/cyber-source/mobile/ad-hoc/top-up".
        if(getPaymentMethod().equalsIgnoreCase("cyberSource") ||
                getPaymentMethod().equalsIgnoreCase("adHocCyberSource")){
            if(!cyberSourceUseFlex)
                requestURL = "api/vx/payment-gateway/cyber-source/secure-acceptance/";
            else
                requestURL = "api/vx/payment-gateway/cyber-source/";
        } else {
            requestURL = "api/vx/payment-gateway/" + getPaymentMethod().toLowerCase() + "/";
        }

        if(isAdHocPayment())
            requestURL += ENDPOINT_AD_HOC;
        else
            requestURL += ENDPOINT_SAVED_PAYMENT_METHOD;

        return requestURL;
    }

    public double getUserStoredValue() {
        return userStoredValue;
    }

    public void setUserStoredValue(double userStoredValue) {
        this.userStoredValue = userStoredValue;
    }

    public BuyProductData getProductData() {
        return productData;
    }

    public void setProductData(BuyProductData productData) {
        this.productData = productData;
    }
}
