/*
 * Groups three lists of reason entries from one JSON reply, each mapped by Gson from its own key:
 * blockReasonCodes, unblockReasonCodes and rechargeReasonCodes. The getters return the stored
 * lists themselves, so a caller that changes a list changes this object's contents.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SmartCardReasonGroupsResponse {

    /**
     * If a key is missing from the JSON, Gson leaves that list null, so callers see null rather
     * than an empty list.
     */
    @SerializedName("blockReasonCodes")
    private ArrayList<SmartCardSingleReasonResponse> blockReasons;

    @SerializedName("unblockReasonCodes")
    private ArrayList<SmartCardSingleReasonResponse> unblockReasons;

    @SerializedName("rechargeReasonCodes")
    private ArrayList<SmartCardSingleReasonResponse> rechargeReasons;

    public SmartCardReasonGroupsResponse(ArrayList<SmartCardSingleReasonResponse> blockReasons, ArrayList<SmartCardSingleReasonResponse> unblockReasons, ArrayList<SmartCardSingleReasonResponse> rechargeReasons) {
        this.blockReasons = blockReasons;
        this.unblockReasons = unblockReasons;
        this.rechargeReasons = rechargeReasons;
    }

    public ArrayList<SmartCardSingleReasonResponse> getBlockReasons() {
        return blockReasons;
    }

    public ArrayList<SmartCardSingleReasonResponse> getUnblockReasons() {
        return unblockReasons;
    }

    public ArrayList<SmartCardSingleReasonResponse> getRechargeReasons() {
        return rechargeReasons;
    }
}
