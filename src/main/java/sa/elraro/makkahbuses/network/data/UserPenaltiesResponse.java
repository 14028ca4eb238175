/*
 * Describes one fine charged to a rider, decoded by Gson from JSON and parcelable so it can be
 * handed between Android components. The Parcel constructor and writeToParcel handle the same 17
 * fields in the same order and with the same primitive types, so the two methods must be changed
 * together. The getters return stored values unchanged, and nothing derives one value from
 * another.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPenaltiesResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * Both the cent amount and the price are stored as received; nothing converts between them, so
     * they agree only if the server sends matching values.
     */
    @SerializedName("priceCents")
    private long priceCents;
    @SerializedName("price")
    private double price;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("status")
    private String status;
    @SerializedName("paymentTimestamp")
    private String paymentTimestamp;
    @SerializedName("riderId")
    private String riderId;
    @SerializedName("riderName")
    private String riderName;
    /**
     * A primitive int, so a missing reasonId key decodes as 0 rather than null.
     */
    @SerializedName("reasonId")
    private int reasonId;
    @SerializedName("reasonName")
    private String reasonName;
    @SerializedName("reasonDescription")
    private String reasonDescription;
    @SerializedName("fineProductId")
    private String fineProductId;
    @SerializedName("riderAccountId")
    private String riderAccountId;
    @SerializedName("riderAccountUid")
    private String riderAccountUid;
    @SerializedName("riderEmail")
    private String riderEmail;
    @SerializedName("riderMobile")
    private String riderMobile;
    @SerializedName("productName")
    private String productName;

    public UserPenaltiesResponse(String id, long priceCents, double price, String timestamp, String status, String paymentTimestamp, String riderId, String riderName, int reasonId, String reasonName, String reasonDescription, String fineProductId, String riderAccountId, String riderAccountUid, String riderEmail, String riderMobile, String productName) {
        this.id = id;
        this.priceCents = priceCents;
        this.price = price;
        this.timestamp = timestamp;
        this.status = status;
        this.paymentTimestamp = paymentTimestamp;
        this.riderId = riderId;
        this.riderName = riderName;
        this.reasonId = reasonId;
        this.reasonName = reasonName;
        this.reasonDescription = reasonDescription;
        this.fineProductId = fineProductId;
        this.riderAccountId = riderAccountId;
        this.riderAccountUid = riderAccountUid;
        this.riderEmail = riderEmail;
        this.riderMobile = riderMobile;
        this.productName = productName;
    }

    /**
     * Each read must use the same type as its matching write: readLong for the cents, readDouble
     * for the price, readInt for the reason id. A mismatch shifts every later field.
     */
    protected UserPenaltiesResponse(Parcel in) {
        id = in.readString();
        priceCents = in.readLong();
        price = in.readDouble();
        timestamp = in.readString();
        status = in.readString();
        paymentTimestamp = in.readString();
        riderId = in.readString();
        riderName = in.readString();
        reasonId = in.readInt();
        reasonName = in.readString();
        reasonDescription = in.readString();
        fineProductId = in.readString();
        riderAccountId = in.readString();
        riderAccountUid = in.readString();
        riderEmail = in.readString();
        riderMobile = in.readString();
        productName = in.readString();
    }

    /**
     * Android finds this factory by the field name CREATOR; renaming it breaks unparcelling.
     */
    public static final Creator<UserPenaltiesResponse> CREATOR = new Creator<UserPenaltiesResponse>() {
        @Override
        public UserPenaltiesResponse createFromParcel(Parcel in) {
            return new UserPenaltiesResponse(in);
        }

        @Override
        public UserPenaltiesResponse[] newArray(int size) {
            return new UserPenaltiesResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public long getPriceCents() {
        return priceCents;
    }

    public double getPrice() {
        return price;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public String getRiderId() {
        return riderId;
    }

    public String getRiderName() {
        return riderName;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public String getFineProductId() {
        return fineProductId;
    }

    public String getRiderAccountId() {
        return riderAccountId;
    }

    public String getRiderAccountUid() {
        return riderAccountUid;
    }

    public String getRiderEmail() {
        return riderEmail;
    }

    public String getRiderMobile() {
        return riderMobile;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        // Prints all 17 fields, including the rider's email and mobile.
        return "UserPenaltiesResponse{" +
                "id='" + id + '\'' +
                ", priceCents=" + priceCents +
                ", price=" + price +
                ", timestamp='" + timestamp + '\'' +
                ", status='" + status + '\'' +
                ", paymentTimestamp='" + paymentTimestamp + '\'' +
                ", riderId='" + riderId + '\'' +
                ", riderName='" + riderName + '\'' +
                ", reasonId=" + reasonId +
                ", reasonName='" + reasonName + '\'' +
                ", reasonDescription='" + reasonDescription + '\'' +
                ", fineProductId='" + fineProductId + '\'' +
                ", riderAccountId='" + riderAccountId + '\'' +
                ", riderAccountUid='" + riderAccountUid + '\'' +
                ", riderEmail='" + riderEmail + '\'' +
                ", riderMobile='" + riderMobile + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract the Parcel constructor reads against.
        dest.writeString(id);
        // Written as a long, then a double, matching the reads at the start of the Parcel
        // constructor.
        dest.writeLong(priceCents);
        dest.writeDouble(price);
        dest.writeString(timestamp);
        dest.writeString(status);
        dest.writeString(paymentTimestamp);
        dest.writeString(riderId);
        dest.writeString(riderName);
        // Written as an int between two strings; changing its type here or in the reader throws
        // the rest out of line.
        dest.writeInt(reasonId);
        dest.writeString(reasonName);
        dest.writeString(reasonDescription);
        dest.writeString(fineProductId);
        dest.writeString(riderAccountId);
        dest.writeString(riderAccountUid);
        dest.writeString(riderEmail);
        dest.writeString(riderMobile);
        dest.writeString(productName);
    }
}
