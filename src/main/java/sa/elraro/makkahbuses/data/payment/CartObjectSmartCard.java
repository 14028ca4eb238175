/*
 * Cart entry for a smart card payment. It builds its gateway path with the same prefix rules as
 * the other cart entries. Its endpoint suffixes are the same strings as the product purchase's, so
 * the two differ only in the cart type set by the constructor.
 */
package sa.elraro.makkahbuses.data.payment;

import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public class CartObjectSmartCard extends CartObject {

    public CartObjectSmartCard() {
        cartObjectType = PaymentConstants.CART_OBJECT_TYPE.SmartCardPayment;
    }

    /**
     * These suffixes match the product-purchase ones, so a smart card payment posts to the same
     * server route as a product purchase.
     */
    private static final String ENDPOINT_SAVED_PAYMENT_METHOD = "mobile/product-purchase";
    private static final String ENDPOINT_AD_HOC = "mobile/ad-hoc/product-purchase";

    @Override
    public String generateURL(boolean cyberSourceUseFlex) {
        String requestURL;

        // A flex CyberSource ad-hoc payment yields
        // "api/vx/payment-gateway/cyber-source/mobile/ad-hoc/product-purchase".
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
}
