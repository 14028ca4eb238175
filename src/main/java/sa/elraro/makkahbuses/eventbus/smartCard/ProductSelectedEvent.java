/*
 * Event object that carries the ProductGroupItem the user chose.
 */
package sa.elraro.makkahbuses.eventbus.smartCard;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;

public class ProductSelectedEvent {
    /**
     * Package-private, so same-package code can reach it without the accessors.
     */
    ProductGroupItem product;

    public ProductSelectedEvent(ProductGroupItem product) {
        this.product = product;
    }

    public void setProduct(ProductGroupItem product) {
        this.product = product;
    }

    public ProductGroupItem getProduct() {
        return product;
    }
}
