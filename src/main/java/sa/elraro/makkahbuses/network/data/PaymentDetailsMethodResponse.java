/*
 * Describes one payment method, with an id, a name, a masked card number and a card type. Gson
 * fills it from JSON using the keys in the SerializedName annotations, and Android can pass it
 * between components as a Parcelable, which writes the four strings in a fixed order and reads
 * them back in that same order. Payment holds one of these and writes it as a nested Parcelable.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentDetailsMethodResponse implements Parcelable {
    /**
     * Gson maps each JSON key in SerializedName to its field, so renaming a Java field does not
     * change which key fills it.
     */
    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private final String name;
    @SerializedName("maskedPan")
    private final String maskedPan;
    @SerializedName("cardType")
    private final String cardType;

    public PaymentDetailsMethodResponse(String id, String name, String maskedPan, String cardType) {
        this.id = id;
        this.name = name;
        this.maskedPan = maskedPan;
        this.cardType = cardType;
    }

    /**
     * Reads id, name, maskedPan and cardType in the order writeToParcel writes them; any null
     * string that was written comes back as null.
     */
    protected PaymentDetailsMethodResponse(Parcel in) {
        id = in.readString();
        name = in.readString();
        maskedPan = in.readString();
        cardType = in.readString();
    }

    /**
     * Android uses this CREATOR when Payment's Parcel constructor calls readParcelable for its
     * paymentMethod.
     */
    public static final Creator<PaymentDetailsMethodResponse> CREATOR = new Creator<PaymentDetailsMethodResponse>() {
        @Override
        public PaymentDetailsMethodResponse createFromParcel(Parcel in) {
            return new PaymentDetailsMethodResponse(in);
        }

        @Override
        public PaymentDetailsMethodResponse[] newArray(int size) {
            return new PaymentDetailsMethodResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public String toString() {
        return "PaymentDetailsMethodResponse{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                ", cardType='" + cardType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the order the Parcel constructor expects, so changing this order
     * breaks that read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(maskedPan);
        dest.writeString(cardType);
    }
}
