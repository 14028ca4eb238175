/*
 * Holds one numeric reason code with its text description and implements Parcelable so it can be
 * passed between Android components. The Parcel constructor reads the int and then the string, in
 * the order writeToParcel writes them. toString prints both fields.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCardSingleReasonResponse implements Parcelable {

    private final int reasonCode;

    private final String description;


    public SmartCardSingleReasonResponse(int reasonCode, String description) {

        this.description = description;
        this.reasonCode = reasonCode;
    }


    /**
     * Reads reasonCode before description. Swapping the order here or in writeToParcel corrupts
     * both values.
     */
    protected SmartCardSingleReasonResponse(Parcel in) {
        reasonCode = in.readInt();
        description = in.readString();
    }

    public static final Creator<SmartCardSingleReasonResponse> CREATOR = new Creator<SmartCardSingleReasonResponse>() {
        @Override
        public SmartCardSingleReasonResponse createFromParcel(Parcel in) {
            return new SmartCardSingleReasonResponse(in);
        }

        @Override
        public SmartCardSingleReasonResponse[] newArray(int size) {
            return new SmartCardSingleReasonResponse[size];
        }
    };

    public int getReasonCode() {
        return reasonCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reasonCode);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return "SmartCardSingleReasonResponse" +
                "{" +
                "reasonCode=" + reasonCode +
                ", description='" + description + '\'' +
                '}';
    }
}
