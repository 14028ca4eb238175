/*
 * Builds the purchase request map for an e-wallet product from the shared EWalletCart, naming the
 * buyer by the user's account number and setting the storage medium to the e-wallet.
 */
package sa.elraro.makkahbuses.utility.jsonUtils;

import android.content.Context;

import java.util.HashMap;

import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;

public class EWalletJsonUtil {

    /**
     * Needs selectedProductItem set; routeType is added only when a route was chosen. Both
     * without-VAT fields take the same VatHelper priceWithoutVat, so they hold equal values
     * whatever the quantity.
     */
    public static HashMap<String, Object> prepareEWalletCardMap(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mediaType", SmartCardsConstants.mediaTypeSmartCard);
        params.put("productId", EWalletCart.getInstance().selectedProductItem.getProductId());
        params.put("mstProductType", EWalletCart.getInstance().selectedProductItem.getProductType());

        params.put("identifierId", UserData.getInstance(context).getUserAccountNumber());
        // Values keep their numeric types, so a quantity of 2 stays the Integer 2, unlike the
        // string maps of CalculateTaxJsonUtil.
        params.put("numberOfProducts", EWalletCart.getInstance().selectedQuantity);
        params.put("amountForProduct", EWalletCart.getInstance().selectedAmount);
        params.put("amountForAllProduct", EWalletCart.getInstance().totalAmount);
        params.put("smartCardIdentifierType", SmartCardsConstants.smartCardIdentifierType);

        if (EWalletCart.getInstance().selectedRoute != null)
            params.put("routeType", EWalletCart.getInstance().selectedRoute.getRouteTypeId());

        params.put("storageMediaType", SmartCardsConstants.storageMediaTypeEWallet);
        params.put("amountForProductWithoutVat", VatHelper.getInstance(context).priceWithoutVat);
        params.put("amountForAllProductWithoutVat", VatHelper.getInstance(context).priceWithoutVat);
        return params;
    }

}
