/*
 * Builds the string parameter maps for tax-calculation requests, one method per purchase kind:
 * smart card or e-wallet, each as a relative stored value, a fixed product or an auto top-up. The
 * cart methods read amounts and products from the shared SmartCardsCart or EWalletCart, so the
 * cart must be filled first, and account numbers come from UserData.
 */
package sa.elraro.makkahbuses.utility.jsonUtils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.VatHelper;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class CalculateTaxJsonUtil {

    /**
     * A relative stored-value request carries an amount but no product. When VatHelper marks the
     * purchase as an e-wallet top-up, the flag and the user's account number are added; otherwise
     * both keys are left out of the map entirely.
     */
    public static Map<String, String> collectSmartCardStoredValueRelativeData(Context context) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a double keeps the decimal, so a total of 50 is sent as "50.0".
        params.put("amount", String.valueOf(SmartCardsCart.getInstance().totalAmount));
        final String printedId = SmartCardsCart.getInstance().getSmartCardPrintedId();
        params.put("smartCardPrintedId", printedId);
        params.put("taxRequestType", "STORED_VALUE_RELATIVE");
        if (VatHelper.getInstance(context).isEWalletTopUp) {
            params.put("isEwalletTopUp", "true");
            params.put("accountNumber", UserData.getInstance(context).getUserAccountNumber());
        }

        return params;
    }

    public static Map<String, String> collectSmartCardStoredValueFixedData(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(SmartCardsCart.getInstance().totalAmount));
        // Needs selectedProductItem set; a "PRODUCT" request sends the product id alongside the
        // amount.
        params.put("productId", String.valueOf(SmartCardsCart.getInstance().selectedProductItem.getProductId()));
        params.put("taxRequestType", "PRODUCT");
        params.put("smartCardPrintedId", SmartCardsCart.getInstance().getSmartCardPrintedId());
        if (VatHelper.getInstance(context).isEWalletTopUp) {
            params.put("isEwalletTopUp", "true");
            params.put("accountNumber", UserData.getInstance(context).getUserAccountNumber());
        }
        return params;
    }

    public static Map<String, String> collectSmartCardAutoTopUp(Context context, String topUpAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", topUpAmount);
        params.put("taxRequestType", "STORED_VALUE_RELATIVE");
        params.put("accountNumber", UserData.getInstance(context).getUserAccountNumber());
        // The key is present with a null value rather than absent.
        params.put("productId", null);
        return params;
    }

    public static Map<String, String> collectEWalletStoredValueRelativeData(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(EWalletCart.getInstance().totalAmount));
        params.put("taxRequestType", "STORED_VALUE_RELATIVE");
        params.put("accountNumber", UserData.getInstance(context).getUserAccountNumber());
        return params;
    }

    public static Map<String, String> collectEWalletStoredValueFixedData(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(EWalletCart.getInstance().totalAmount));
        params.put("productId", String.valueOf(EWalletCart.getInstance().selectedProductItem.getProductId()));
        params.put("accountNumber", UserData.getInstance(context).getUserAccountNumber());
        params.put("taxRequestType", "PRODUCT");
        return params;
    }

    /**
     * Unlike the smart-card auto top-up, this map has no account number and needs no context.
     */
    public static Map<String, String> collectEWalletAutoTopUp(String topUpAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", topUpAmount);
        params.put("productId", null);
        params.put("taxRequestType", "STORED_VALUE_RELATIVE");
        return params;
    }

}
