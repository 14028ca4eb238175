/*
 * Describes one rider type decoded from JSON: its fare and verification flags, expiry settings,
 * the device types on which verification is enabled, and the documents a rider must supply. It is
 * Parcelable so it can pass between Android components. writeToParcel and the parcel constructor
 * share one fixed field order, and the documents list is nested through
 * RiderTypeDocumentResponse.CREATOR, which in turn nests document properties. isRiderTypeSupported
 * is the one member that computes a result, by scanning the device-type list. Every other member
 * only stores or returns values.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RiderTypeResponse implements Parcelable {

    @SerializedName("riderTypeId")
    private int riderTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("isDefault")
    private boolean isDefault;
    @SerializedName("isGroupFare")
    private boolean isGroupFare;
    /**
     * What this int means is left to callers. It stays 0 when the JSON has no ageLimitation key,
     * because Gson leaves absent fields at their Java defaults.
     */
    @SerializedName("ageLimitation")
    private int ageLimitation;
    @SerializedName("verificationRequired")
    private boolean verificationRequired;
    @SerializedName("statusExpires")
    private boolean statusExpires;
    @SerializedName("canStatusBeRenewed")
    private boolean canStatusBeRenewed;
    @SerializedName("expiryCondition")
    private String expiryCondition;
    @SerializedName("verificationEnabledOnDeviceTypes")
    private ArrayList<String> verificationEnabledOnDeviceTypes;
    @SerializedName("documents")
    private ArrayList<RiderTypeDocumentResponse> documents;
    @SerializedName("isEwallet")
    private boolean isEwallet;
    @SerializedName("isPenalty")
    private boolean isPenalty;

    /**
     * Arguments are positional, and five booleans come close together (isDefault, isGroupFare,
     * then verificationRequired, statusExpires, canStatusBeRenewed). Swapping two of them compiles
     * silently but changes meaning.
     */
    public RiderTypeResponse(int riderTypeId, String name, String description, boolean isDefault, boolean isGroupFare, int ageLimitation, boolean verificationRequired, boolean statusExpires, boolean canStatusBeRenewed, String expiryCondition, ArrayList<String> verificationEnabledOnDeviceTypes, ArrayList<RiderTypeDocumentResponse> documents, boolean isEwallet, boolean isPenalty) {
        this.riderTypeId = riderTypeId;
        this.name = name;
        this.description = description;
        this.isDefault = isDefault;
        this.isGroupFare = isGroupFare;
        this.ageLimitation = ageLimitation;
        this.verificationRequired = verificationRequired;
        this.statusExpires = statusExpires;
        this.canStatusBeRenewed = canStatusBeRenewed;
        this.expiryCondition = expiryCondition;
        this.verificationEnabledOnDeviceTypes = verificationEnabledOnDeviceTypes;
        this.documents = documents;
        this.isEwallet = isEwallet;
        this.isPenalty = isPenalty;
    }

    /**
     * Follows writeToParcel exactly. ageLimitation sits between the group-fare flag and the
     * verification flag, and the wallet and penalty flags come after the documents list. Any
     * reordering here must be mirrored there.
     */
    protected RiderTypeResponse(Parcel in) {
        riderTypeId = in.readInt();
        name = in.readString();
        description = in.readString();
        isDefault = in.readByte() != 0;
        isGroupFare = in.readByte() != 0;
        ageLimitation = in.readInt();
        verificationRequired = in.readByte() != 0;
        statusExpires = in.readByte() != 0;
        canStatusBeRenewed = in.readByte() != 0;
        expiryCondition = in.readString();
        // The string list written by writeStringList comes back as a new ArrayList on the
        // receiving side.
        verificationEnabledOnDeviceTypes = in.createStringArrayList();
        documents = in.createTypedArrayList(RiderTypeDocumentResponse.CREATOR);
        isEwallet = in.readByte() != 0;
        isPenalty = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(riderTypeId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isGroupFare ? 1 : 0));
        dest.writeInt(ageLimitation);
        dest.writeByte((byte) (verificationRequired ? 1 : 0));
        dest.writeByte((byte) (statusExpires ? 1 : 0));
        dest.writeByte((byte) (canStatusBeRenewed ? 1 : 0));
        dest.writeString(expiryCondition);
        dest.writeStringList(verificationEnabledOnDeviceTypes);
        dest.writeTypedList(documents);
        dest.writeByte((byte) (isEwallet ? 1 : 0));
        dest.writeByte((byte) (isPenalty ? 1 : 0));
    }

    public static final Creator<RiderTypeResponse> CREATOR = new Creator<RiderTypeResponse>() {
        @Override
        public RiderTypeResponse createFromParcel(Parcel in) {
            return new RiderTypeResponse(in);
        }

        @Override
        public RiderTypeResponse[] newArray(int size) {
            return new RiderTypeResponse[size];
        }
    };

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isGroupFare() {
        return isGroupFare;
    }

    public int getAgeLimitation() {
        return ageLimitation;
    }

    public boolean isVerificationRequired() {
        return verificationRequired;
    }

    public boolean isStatusExpires() {
        return statusExpires;
    }

    public boolean isCanStatusBeRenewed() {
        return canStatusBeRenewed;
    }

    public String getExpiryCondition() {
        return expiryCondition;
    }

    public ArrayList<String> getVerificationEnabledOnDeviceTypes() {
        return verificationEnabledOnDeviceTypes;
    }
    
    //  networkMobileTicketingPortal
    public boolean isRiderTypeSupported() {

        // Expects the list and each of its elements to be non-null. The loop stops at the first
        // case-insensitive match: for ["web", "NETWORKMOBILETICKETINGPORTAL"] it returns true at
        // the second element. An empty list falls through to false.
        for(String type : verificationEnabledOnDeviceTypes){
            if(type.equalsIgnoreCase("networkMobileTicketingPortal")){
                return true;
            }
        }

       return false;

    }

    /**
     * Returns the stored list itself, so a caller's edits change what this object later parcels
     * and prints.
     */
    public ArrayList<RiderTypeDocumentResponse> getDocuments() {
        return documents;
    }

    public boolean isEwallet() {
        return isEwallet;
    }

    public boolean isPenalty() {
        return isPenalty;
    }

    @Override
    public String toString() {
        return "RiderTypeResponse{" +
                "riderTypeId=" + riderTypeId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isDefault=" + isDefault +
                ", isGroupFare=" + isGroupFare +
                ", ageLimitation=" + ageLimitation +
                ", verificationRequired=" + verificationRequired +
                ", statusExpires=" + statusExpires +
                ", canStatusBeRenewed=" + canStatusBeRenewed +
                ", expiryCondition='" + expiryCondition + '\'' +
                ", verificationEnabledOnDeviceTypes=" + verificationEnabledOnDeviceTypes +
                ", documents=" + documents +
                ", isEwallet=" + isEwallet +
                ", isPenalty=" + isPenalty +
                '}';
    }
}
