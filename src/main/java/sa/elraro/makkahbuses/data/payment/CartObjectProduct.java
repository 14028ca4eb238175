/*
 * Cart entry for buying a product. The constructor tags it with the product-purchase cart type.
 * Setters hold the chosen product, smart card, route type and fare list. generateURL joins a
 * gateway prefix, picked from the inherited payment method and the CyberSource flex flag, with an
 * endpoint suffix, picked from the inherited ad-hoc flag. A payment method must be set before
 * generateURL runs, since calling equalsIgnoreCase on a null method throws NullPointerException.
 */
package sa.elraro.makkahbuses.data.payment;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.network.data.RouteTypeFare;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public class CartObjectProduct extends CartObject {

    public CartObjectProduct() {
        cartObjectType = PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment;
    }

    /**
     * The two suffixes differ only by the ad-hoc path segment, and generateURL appends exactly one
     * of them.
     */
    private static final String ENDPOINT_SAVED_PAYMENT_METHOD = "mobile/product-purchase";
    private static final String ENDPOINT_AD_HOC = "mobile/ad-hoc/product-purchase";

    private BuyProductData productData;
    private UserCardInfo userSmartCard;
    private int routeTypeId;
    private boolean isStoredValue;

    private ArrayList<RouteTypeFare> routeTypeList;

    @Override
    public String generateURL(boolean cyberSourceUseFlex) {
        String requestURL;

        // The CyberSource check ignores case, so "CYBERSOURCE" matches too. For example, method
        // "cyberSource" with flex false and a saved method yields
        // "api/vx/payment-gateway/cyber-source/secure-acceptance/mobile/product-purchase".
        if(getPaymentMethod().equalsIgnoreCase("cyberSource") ||
                getPaymentMethod().equalsIgnoreCase("adHocCyberSource")){
            if(!cyberSourceUseFlex)
                requestURL = "api/vx/payment-gateway/cyber-source/secure-acceptance/";
            else
                requestURL = "api/vx/payment-gateway/cyber-source/";
        } else {
            // Any other method name is lowercased into the path, so "Card" becomes
            // "api/vx/payment-gateway/card/".
            requestURL = "api/vx/payment-gateway/" + getPaymentMethod().toLowerCase() + "/";
        }

        if(isAdHocPayment())
            requestURL += ENDPOINT_AD_HOC;
        else
            requestURL += ENDPOINT_SAVED_PAYMENT_METHOD;

        return requestURL;
    }

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public void setRouteTypeId(int routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public ArrayList<RouteTypeFare> getRouteTypeList() {
        return routeTypeList;
    }

    public void setRouteTypeList(ArrayList<RouteTypeFare> routeTypeList) {
        this.routeTypeList = routeTypeList;
    }

    public BuyProductData getProductData() {
        return productData;
    }

    public UserCardInfo getUserSmartCard() {
        return userSmartCard;
    }

    public void setProductData(BuyProductData periodPassData) {
        this.productData = periodPassData;
    }

    public void setUserSmartCard(UserCardInfo smartCard) {
        userSmartCard = smartCard;
    }

    /**
     * Overrides the base accessor so the flag is kept in this class's own field.
     */
    @Override
    public boolean isStoredValue() {
        return isStoredValue;
    }

    @Override
    public void setStoredValue(boolean storedValue) {
        isStoredValue = storedValue;
    }
}
