/*
 * Holds the e-wallet purchase being built as one shared object whose public fields screens fill in
 * and whose values EWalletJsonUtil and CalculateTaxJsonUtil read back. allowedProducts narrows the
 * chosen group to the chosen route, and populateEWalletCardMap hands off to EWalletJsonUtil, which
 * reads this same instance.
 */
package sa.elraro.makkahbuses.utility.eWallet;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.utility.jsonUtils.EWalletJsonUtil;

public class EWalletCart {
    private static EWalletCart instance;

    public double selectedAmount;
    public double totalAmount;
    public int selectedQuantity = 1;
    public ProductGroupType selectedProductGroup;
    public ProductGroupItem selectedProductGroupItem; //TODO: check if this could be in selectedProductItem
    public ProductGroupItem selectedProductItem;
    public RouteTypeList selectedRoute;
    public ArrayList<ProductGroupType> productGroupTypes;
    public String recipientEmail;

    /**
     * Created on first call and returned afterwards, so every field keeps its value until
     * overwritten.
     */
    public static EWalletCart getInstance() {
        if (instance == null)
            instance = new EWalletCart();
        return instance;
    }

    /**
     * Needs selectedProductGroup and selectedRoute set first, since the route's type id picks the
     * group's products.
     */
    public ArrayList<ProductGroupItem> allowedProducts() {
        return selectedProductGroup.productsFor(selectedRoute.getRouteTypeId());
    }

    public HashMap<String, Object> populateEWalletCardMap(Context context) {
        return EWalletJsonUtil.prepareEWalletCardMap(context);
    }
}
