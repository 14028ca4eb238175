/*
 * Immutable holder for a rider type id and the minimum and maximum balance values paired with it.
 * It has no SerializedName annotations and no Parcelable support, so any Gson mapping would key on
 * the field names themselves.
 */
package sa.elraro.makkahbuses.network.data;

public class AccountPaymentLimitsResponse {
    private int riderTypeId;
    private double minimumBalance;
    private double maximumBalance;

    public AccountPaymentLimitsResponse(int riderTypeId, double minimumBalance, double maximumBalance) {
        this.riderTypeId = riderTypeId;
        this.minimumBalance = minimumBalance;
        this.maximumBalance = maximumBalance;
    }

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public double getMinimumBalance() {
        return minimumBalance;
    }

    public double getMaximumBalance() {
        return maximumBalance;
    }

    @Override
    public String toString() {
        return "AccountPaymentLimitsResponse{" +
                "riderTypeId=" + riderTypeId +
                ", minimumBalance=" + minimumBalance +
                ", maximumBalance=" + maximumBalance +
                '}';
    }
}
