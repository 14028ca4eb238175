/*
 * Describes one smart-card product item that arrives from JSON through Gson and also travels
 * between Android components as a Parcelable. Only name, count and statusDisplayInfo carry
 * @SerializedName. The other six fields are filled by the nine-argument constructor, or by Gson
 * under their own field names. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is the hook Android uses to rebuild the object.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SmartCardProductItemResponse implements Parcelable {

    @SerializedName("name")
    private final String name;

    @SerializedName("count")
    private final double count;

    @SerializedName("statusDisplayInfo")
    private final String statusDisplayInfo;


    /**
     * status and the fields after it are not final, and the three-argument constructor leaves them
     * null.
     */
    private String status;

    private String fareProductType;

    /**
     * The boxed Long and Integer types let these fields hold null, unlike the primitive count.
     */
    private Long purchaseDate;
    private Long expireDate;

    private String activationType;

    private Integer remainingRides;


    public SmartCardProductItemResponse(String name, double count, String statusDisplayInfo, String status, String fareProductType, Long purchaseDate, Long expireDate, String activationType, Integer remainingRides) {
        this.name = name;
        this.count = count;
        this.statusDisplayInfo = statusDisplayInfo;
        this.status = status;
        this.fareProductType = fareProductType;
        this.purchaseDate = purchaseDate;
        this.expireDate = expireDate;
        this.activationType = activationType;
        this.remainingRides = remainingRides;
    }

    /**
     * Sets only the three annotated fields. status, fareProductType, both dates, activationType
     * and remainingRides stay null.
     */
    public SmartCardProductItemResponse(String name, double count, String statusDisplayInfo) {
        this.count = count;
        this.name = name;
        this.statusDisplayInfo = statusDisplayInfo;
    }


    /**
     * Must read the same nine values, with the same types and order, that writeToParcel writes:
     * string, double, string, string, string, long, long, string, int. Any mismatch shifts every
     * later read.
     */
    protected SmartCardProductItemResponse(Parcel in) {
        name = in.readString();
        count = in.readDouble();
        statusDisplayInfo = in.readString();
        status = in.readString();
        fareProductType = in.readString();
        purchaseDate = in.readLong();
        expireDate = in.readLong();
        activationType = in.readString();
        remainingRides = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an item and newArray to size arrays of items when
     * it unpacks a Parcel.
     */
    public static final Creator<SmartCardProductItemResponse> CREATOR = new Creator<SmartCardProductItemResponse>() {
        @Override
        public SmartCardProductItemResponse createFromParcel(Parcel in) {
            return new SmartCardProductItemResponse(in);
        }

        @Override
        public SmartCardProductItemResponse[] newArray(int size) {
            return new SmartCardProductItemResponse[size];
        }
    };

    public String getName() {
        return name;
    }

    public double getCount() {
        return count;
    }

    public String getStatusDisplayInfo() {
        return statusDisplayInfo;
    }

    public String getStatus() {
        return status;
    }
    public String getFareProductType() {
        return fareProductType;
    }
    public Long getPurchaseDate() {
        return purchaseDate;
    }
    public Long getExpireDate() {
        return expireDate;
    }
    public String getActivationType() {
        return activationType;
    }
    public Integer getRemainingRides() {
        return remainingRides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the Parcel layout. A new field must be appended here and read at the
     * same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(count);
        dest.writeString(statusDisplayInfo);
        dest.writeString(status);
        dest.writeString(fareProductType);
        dest.writeLong(purchaseDate);
        dest.writeLong(expireDate);
        dest.writeString(activationType);
        dest.writeInt(remainingRides);
    }
}
