/*
 * Holds the user's in-progress smart card purchase as one process-wide object. Screens write its
 * public fields directly, and builders such as SmartCardTopUpUrlGenerator read them back later.
 * Its state persists between calls until fields are overwritten, and creating the instance is not
 * synchronized.
 */
package sa.elraro.makkahbuses.utility.smartCars;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.utility.jsonUtils.SmartCardJsonUtil;

public class SmartCardsCart {

    static private SmartCardsCart instance;

    public ProductGroupItem selectedProductItem;
    public ProductGroupItem selectedProductGroupItem;
    public ProductGroupType selectedProductGroup;
    public double selectedAmount;
    public RouteTypeList selectedRoute;
    public double totalAmount;
    public String smartCardPrintedId;
    public String recipientEmail;
    public int selectedQuantity = 1;
    public UserCardInfo selectedSmartCard;
    public ArrayList<ProductGroupType> productGroupTypes;



    /**
     * Creates the instance on the first call. Every later call returns that same object, so all
     * callers share one set of selections.
     */
    static public SmartCardsCart getInstance() {
        if(instance == null)
            instance = new SmartCardsCart();

        return  instance;
    }

    public void clearAll(){

    }

    /**
     * Requires both selectedProductGroup and selectedRoute to be set. It asks the group for its
     * products that match the route's type id.
     */
    public ArrayList<ProductGroupItem> allowedProducts() {
        return selectedProductGroup.productsFor(selectedRoute.getRouteTypeId());
    }

    /**
     * Prefers the printed id of the selected card, then the separately stored smartCardPrintedId,
     * and returns an empty string when neither is available, so callers never receive null.
     */
    public String getSmartCardPrintedId() {
        if (selectedSmartCard != null && selectedSmartCard.getPrintedId() != null) {
            return selectedSmartCard.getPrintedId();
        } else if (smartCardPrintedId != null) {
            return smartCardPrintedId;
        }
        return "";
    }

    /**
     * Delegates the whole map construction to SmartCardJsonUtil with the given context.
     */
    public HashMap<String, Object> populateSmartCardMap(Context context){
        return SmartCardJsonUtil.prepareSmartCardMap(context);
    }

}
