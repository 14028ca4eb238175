/*
 * Unwraps a JSON response into its list of fines and an overall total. Gson fills both fields from
 * the fines and totalPrice keys.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserPenaltiesGeneralResponse {

    @SerializedName("fines")
    private ArrayList<UserPenaltiesResponse> penalties;
    /**
     * Taken as the server sends it; nothing here adds up the penalties, so it is not checked
     * against the list.
     */
    @SerializedName("totalPrice")
    private long totalPrice;

    public UserPenaltiesGeneralResponse(ArrayList<UserPenaltiesResponse> penalties, long totalPrice) {
        this.penalties = penalties;
        this.totalPrice = totalPrice;
    }

    public ArrayList<UserPenaltiesResponse> getPenalties() {
        return penalties;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    @Override
    public String toString() {
        return "UserPenaltiesGeneralResponse{" +
                "penalties=" + penalties +
                ", totalPrice=" + totalPrice +
                '}';
    }
}
