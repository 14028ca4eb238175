/*
 * Tells the purchase screen which product groups the server has closed, and filters server groups
 * by a purchase context. checkForMessages stores the given list in the shared singleton field,
 * then the private checks read that field. Because of that, the list must be passed to
 * checkForMessages before any check runs, and a later call replaces the list for all checks.
 * inContext is separate and uses only its own arguments.
 */
package sa.elraro.makkahbuses.utility;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;

public class ProductGroupTypeHelper {
    private static ProductGroupTypeHelper instance;
    /**
     * Message codes returned by checkForMessages; HIDE_MESSAGE means every group still has
     * something to buy.
     */
    public static final int HIDE_MESSAGE = 4;
    public static final int DISPLAY_MESSAGE_LIMIT_STORED_VALUE = 1;
    public static final int DISPLAY_MESSAGE_LIMIT_PERIOD_PASS = 2;
    public static final int DISPLAY_MESSAGE_LIMIT_ALL_PRODUCTS = 3;
    private ArrayList<ProductGroupType> productGroupTypes;

    public static ProductGroupTypeHelper getInstance() {
        if (instance == null) {
            instance = new ProductGroupTypeHelper();
        }
        return instance;
    }

    /**
     * Each later check overwrites the earlier one, so the most specific case wins. For example,
     * stored value blocked and period pass open gives 1, only period pass blocked gives 2, and
     * both blocked gives 3.
     */
    public int checkForMessages(ArrayList<ProductGroupType> productGroupTypes) {
        int result = HIDE_MESSAGE;
        this.productGroupTypes = productGroupTypes;
        if (isStoredValueDisabled()) {
            result = DISPLAY_MESSAGE_LIMIT_STORED_VALUE;
        }
        if (isPeriodPassDisabled()) {
            result = DISPLAY_MESSAGE_LIMIT_PERIOD_PASS;
        }
        if (isAllTypesDisabled()) {
            result = DISPLAY_MESSAGE_LIMIT_ALL_PRODUCTS;
        }
        return result;
    }

    /**
     * The flag carries over from one stored-value group to the next, so it ends up reflecting the
     * last such group that has items. It is true if none of that group's items can be purchased
     * and false as soon as one can. A group with no items leaves the flag unchanged, and with no
     * stored-value groups it stays false.
     */
    private boolean isStoredValueDisabled() {
        boolean isStoredValueDisabled = false;
        for (ProductGroupType productGroupType : productGroupTypes) {
            if (productGroupType.isStoredValue()) {
                for (ProductGroupItem productGroupItem : productGroupType.getProductGroupTypeList()) {
                    if (productGroupItem.isCanBePurchased()) {
                        isStoredValueDisabled = false;
                        break;
                    } else {
                        isStoredValueDisabled = true;
                    }
                }
            }
        }
        return isStoredValueDisabled;
    }

    /**
     * Same walk as isStoredValueDisabled, but over the groups that are not stored value, such as
     * period passes.
     */
    private boolean isPeriodPassDisabled() {
        boolean isPeriodPassDisabled = false;
        for (ProductGroupType productGroupType : productGroupTypes) {
            if (!productGroupType.isStoredValue()) {
                for (ProductGroupItem productGroupItem : productGroupType.getProductGroupTypeList()) {
                    if (productGroupItem.isCanBePurchased()) {
                        isPeriodPassDisabled = false;
                        break;
                    } else {
                        isPeriodPassDisabled = true;
                    }
                }
            }
        }
        return isPeriodPassDisabled;
    }

    /**
     * Keeps only the server product group types whose name matches an entry of a purchase
     * context's list, ignoring case. The result follows the order of the context list, not the
     * server order. A server type is added once for each context name it matches.
     */
    public ArrayList<ProductGroupType> inContext(ArrayList<String> contextProductGroups, ArrayList<ProductGroupType> productGroupTypes) {
        ArrayList<ProductGroupType> contextProductGroupTypes = new ArrayList<>();
        for (String productGroupName : contextProductGroups) {
            for (ProductGroupType productGroupType : productGroupTypes) {
                if (productGroupType.getProductGroupTypeName().equalsIgnoreCase(productGroupName))
                    contextProductGroupTypes.add(productGroupType);
            }
        }
        return contextProductGroupTypes;
    }

    /**
     * Runs both scans again over the list stored by checkForMessages.
     */
    private boolean isAllTypesDisabled() {
        return isStoredValueDisabled() && isPeriodPassDisabled();
    }
}
