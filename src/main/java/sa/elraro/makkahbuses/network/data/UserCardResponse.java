/*
 * Carries one smart card record as decoded from JSON by Gson. Each SerializedName key binds a JSON
 * property to a field, and the getters only read values back. UserCardInfo's copying constructor
 * reads every getter to build its parcelable form. The two pending fields are public and mutable,
 * so code holding an instance can change them after decoding.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserCardResponse {

    /**
     * Gson sets these final fields through reflection. With no no-argument constructor, a key
     * missing from the JSON leaves its field at the default: null, false or 0.
     */
    @SerializedName("printedId")
    private final String printedId;
    @SerializedName("uid")
    private final String uid;
    @SerializedName("isPersonalised")
    private final boolean isPersonalised;
    @SerializedName("alias")
    private final String alias;
    @SerializedName("isDefault")
    private final boolean isDefault;
    @SerializedName("cardStatus")
    private final String cardStatus;
    @SerializedName("storedValue")
    private final double storedValue;
    @SerializedName("expireAt")
    private final String expireAt;
    @SerializedName("smartCardHolderName")
    private final String smartCardHolderName;
    @SerializedName("nationalId")
    private final String nationalId;
    @SerializedName("storedProducts")
    private final ArrayList<SmartCardProductItemResponse> storedProducts;
    /**
     * These two fields have no SerializedName, so Gson binds them by their field names. Being
     * public and non-final, they can be reassigned directly.
     */
    public double pendingStoredValue;
    public ArrayList<SmartCardProductItemResponse> pendingProducts;

    /**
     * Builds an instance by hand. Gson does not go through this constructor when decoding.
     */
    public UserCardResponse(String printedId, String uid, boolean isPersonalised, String alias, boolean isDefault, String cardStatus, double storedValue, String expireAt, String smartCardHolderName, String nationalId, ArrayList<SmartCardProductItemResponse> storedProducts, double pendingStoredValue, ArrayList<SmartCardProductItemResponse> pendingProducts) {
        this.printedId = printedId;
        this.uid = uid;
        this.isPersonalised = isPersonalised;
        this.alias = alias;
        this.isDefault = isDefault;
        this.cardStatus = cardStatus;
        this.storedValue = storedValue;
        this.expireAt = expireAt;
        this.smartCardHolderName = smartCardHolderName;
        this.nationalId = nationalId;
        this.storedProducts = storedProducts;
        this.pendingStoredValue = pendingStoredValue;
        this.pendingProducts = pendingProducts;
    }

    public String getPrintedId() {
        return printedId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isPersonalised() {
        return isPersonalised;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public double getStoredValue() {
        return storedValue;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getSmartCardHolderName() {
        return smartCardHolderName;
    }

    public String getNationalId() {
        return nationalId;
    }

    public ArrayList<SmartCardProductItemResponse> getStoredProducts() {
        return storedProducts;
    }

    public double getPendingStoredValue() {
        return pendingStoredValue;
    }

    public ArrayList<SmartCardProductItemResponse> getPendingProducts() {
        return pendingProducts;
    }
}
