/*
 * Wraps the list of FareProduct entries returned in one response; toString prints each product
 * through the list's own toString.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class FareProductResponse {
    private ArrayList<FareProduct> fareProducts;

    public FareProductResponse(ArrayList<FareProduct> fareProducts) {
        this.fareProducts = fareProducts;
    }

    public ArrayList<FareProduct> getFareProducts() {
        return fareProducts;
    }

    @Override
    public String toString() {
        return "FareProductResponse{" +
                "fareProducts=" + fareProducts +
                '}';
    }
}
