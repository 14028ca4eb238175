/*
 * Builds the purchase request map for a smart-card product from the shared SmartCardsCart. Its
 * keys match the e-wallet map, but the card is identified by its printed id, and storageMediaType
 * is the only field that marks the card as the storage medium.
 */
package sa.elraro.makkahbuses.utility.jsonUtils;

import android.content.Context;

import java.util.HashMap;

import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class SmartCardJsonUtil {

    /**
     * Needs selectedProductItem set, and VatHelper's priceWithoutVat already computed, since that
     * one value fills both without-VAT fields. routeType is included only when a route was chosen.
     */
    public static HashMap<String, Object> prepareSmartCardMap(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mediaType", SmartCardsConstants.mediaTypeSmartCard);
        params.put("productId", SmartCardsCart.getInstance().selectedProductItem.getProductId());
        params.put("mstProductType", SmartCardsCart.getInstance().selectedProductItem.getProductType());

        params.put("identifierId", SmartCardsCart.getInstance().getSmartCardPrintedId());
        params.put("numberOfProducts", SmartCardsCart.getInstance().selectedQuantity);
        params.put("amountForProduct", SmartCardsCart.getInstance().selectedAmount);
        params.put("amountForAllProduct", SmartCardsCart.getInstance().totalAmount);
        params.put("smartCardIdentifierType", SmartCardsConstants.smartCardIdentifierType);

        if (SmartCardsCart.getInstance().selectedRoute != null)
            params.put("routeType", SmartCardsCart.getInstance().selectedRoute.getRouteTypeId());

        params.put("storageMediaType", SmartCardsConstants.storageMediaTypeSmartCard);
        params.put("amountForProductWithoutVat", VatHelper.getInstance(context).priceWithoutVat);
        params.put("amountForAllProductWithoutVat", VatHelper.getInstance(context).priceWithoutVat);
        return params;
    }

}
