/*
 * Event object that carries the ProductGroupType the user selected.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;

public class ProductGroupTypeSelectedEvent {

    /**
     * Package-private, so classes in this package can read or replace it directly, without going
     * through the accessors.
     */
    ProductGroupType productGroupType;

    public ProductGroupTypeSelectedEvent(ProductGroupType productGroupType) {
        this.productGroupType = productGroupType;
    }

    public ProductGroupType getProductGroupType() {
        return productGroupType;
    }

    public void setProductGroupType(ProductGroupType productGroupType) {
        this.productGroupType = productGroupType;
    }
}
