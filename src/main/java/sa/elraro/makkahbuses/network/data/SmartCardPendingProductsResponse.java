/*
 * Carries one server reply with a recharge value, a ride count and a list of product items, each
 * filled by Gson from the JSON key named in its annotation. The getters only hand back what the
 * constructor or Gson stored.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SmartCardPendingProductsResponse {

    @SerializedName("rechargeValue")
    private final double rechargeValue;

    @SerializedName("pendingRides")
    private final int pendingRides;

    /**
     * The JSON key is pendingPeriodPasses while the field and getter say pendingItems. Renaming
     * the field is safe, but the annotation string must keep matching the server key.
     */
    @SerializedName("pendingPeriodPasses")
    private final ArrayList<SmartCardProductItemResponse> pendingItems;


    public SmartCardPendingProductsResponse(double rechargeValue, int pendingRides, ArrayList<SmartCardProductItemResponse> pendingItems) {
        this.rechargeValue = rechargeValue;
        this.pendingRides = pendingRides;
        this.pendingItems = pendingItems;
    }

    public double getRechargeValue() {
        return rechargeValue;
    }

    public int getPendingRides() {
        return pendingRides;
    }

    public ArrayList<SmartCardProductItemResponse> getPendingItems() {
        return pendingItems;
    }
}
