/*
 * Builds key-value maps used as request bodies: one for topping up a smart card and two for
 * calculating a ticket price. Each method reads the current purchase selections from the shared
 * SmartCardsCart singleton and user details from UserData. The cart's selected product, product
 * group, route, quantity and amounts therefore have to be set before a call; if
 * selectedProductItem, selectedProductGroup or selectedRoute is still null, the call throws
 * NullPointerException. The currency label comes from a string resource and the locale from shared
 * preferences.
 */
package sa.elraro.makkahbuses.utility.smartCars;

import android.content.Context;

import java.util.HashMap;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

public class SmartCardTopUpUrlGenerator {

    /**
     * Used to reach the UserData singleton, to read string resources and to read the language from
     * shared preferences.
     */
    private final Context context;

    public SmartCardTopUpUrlGenerator(Context context) {
        this.context = context;
    }

    /**
     * Only two keys are optional. accountShortId is added only when both the user data and its
     * short id are non-null, and recipientEmail only when it is non-null. Every other key is
     * always put, so a server reading this map sees a fixed set of keys plus those two.
     */
    public HashMap<String, Object> prepareSmartCardTopUpUrl() {
        HashMap<String, Object> smartCard = new HashMap<>();
        if (UserData.getInstance(context).getUserData() != null && UserData.getInstance(context).getUserData().getAfcShortId() != null) {
            smartCard.put("accountShortId", UserData.getInstance(context).getUserData().getAfcShortId());
        }
        smartCard.put("currency", context.getString(R.string.currency_label));
        smartCard.put("locale", Tools.getLanguageFromSharedPref(context));
        smartCard.put("mediaType", SmartCardsConstants.mediaTypeSmartCard);
        smartCard.put("productId", SmartCardsCart.getInstance().selectedProductItem.getProductId());
        smartCard.put("mstProductType", SmartCardsCart.getInstance().selectedProductItem.getProductType());
        // getSmartCardPrintedId never returns null: it falls back to an empty string when neither
        // a selected card nor a stored id is available.
        smartCard.put("identifierId", SmartCardsCart.getInstance().getSmartCardPrintedId());
        smartCard.put("smartCardIdentifierType", SmartCardsConstants.smartCardIdentifierType);
        // Defaults to 1 unless a screen changed it, because the cart initializes selectedQuantity
        // to 1.
        smartCard.put("numberOfProducts", SmartCardsCart.getInstance().selectedQuantity);
        smartCard.put("amountForProduct", SmartCardsCart.getInstance().selectedAmount);
        smartCard.put("amountForAllProduct", SmartCardsCart.getInstance().totalAmount);
        if (SmartCardsCart.getInstance().recipientEmail != null) {
            smartCard.put("recipientEmail", SmartCardsCart.getInstance().recipientEmail);
        }

        return smartCard;
    }

    /**
     * numberOfPassengers is always 1, while numberOfTickets carries the cart quantity. The rider
     * type comes from UserData, not from the cart.
     */
    public HashMap<String, Object> calculateAnonymousTicketPrice() {
        HashMap<String, Object> preparedJson = new HashMap<>();
        preparedJson.put("ticketType", SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeName());
        preparedJson.put("numberOfPassengers", 1);
        preparedJson.put("numberOfTickets", SmartCardsCart.getInstance().selectedQuantity);
        preparedJson.put("productId", SmartCardsCart.getInstance().selectedProductItem.getProductId());
        preparedJson.put("routeType", SmartCardsCart.getInstance().selectedRoute.getRouteTypeId());
        preparedJson.put("riderTypeId", UserData.getInstance(context).getRiderTypeID());
        preparedJson.put("currency", context.getString(R.string.currency_label));
        return preparedJson;
    }
    /**
     * Puts the same keys with the same sources as calculateAnonymousTicketPrice, so both maps are
     * equal for the same cart and user state.
     */
    public HashMap<String, Object> calculateLoggedInTicketPrice() {
        HashMap<String, Object> preparedJson = new HashMap<>();
        preparedJson.put("ticketType", SmartCardsCart.getInstance().selectedProductGroup.getProductGroupTypeName());
        preparedJson.put("numberOfPassengers", 1);
        preparedJson.put("numberOfTickets", SmartCardsCart.getInstance().selectedQuantity);
        preparedJson.put("productId", SmartCardsCart.getInstance().selectedProductItem.getProductId());
        preparedJson.put("routeType", SmartCardsCart.getInstance().selectedRoute.getRouteTypeId());
        preparedJson.put("riderTypeId", UserData.getInstance(context).getRiderTypeID());
        preparedJson.put("currency", context.getString(R.string.currency_label));
        return preparedJson;
    }
}
