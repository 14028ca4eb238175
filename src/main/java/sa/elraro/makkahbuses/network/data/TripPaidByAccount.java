/*
 * The account that paid for a trip, kept in final fields so it is fixed once built. It is
 * flattened to three strings in a parcel so that Trip can embed it.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPaidByAccount implements Parcelable {

    /**
     * This id is a String here, while UsedByAccount keeps a field of the same name as an int, and
     * neither class converts between the two.
     */
    private final String afcShortId;
    private final String fullName;
    private final String riderType;

    public TripPaidByAccount(String afcShortId, String fullName, String riderType) {
        this.afcShortId = afcShortId;
        this.fullName = fullName;
        this.riderType = riderType;
    }

    /**
     * Reads the three strings in write order, and the final fields can be assigned here because
     * this is a constructor.
     */
    protected TripPaidByAccount(Parcel in) {
        afcShortId = in.readString();
        fullName = in.readString();
        riderType = in.readString();
    }

    public static final Creator<TripPaidByAccount> CREATOR = new Creator<TripPaidByAccount>() {
        @Override
        public TripPaidByAccount createFromParcel(Parcel in) {
            return new TripPaidByAccount(in);
        }

        @Override
        public TripPaidByAccount[] newArray(int size) {
            return new TripPaidByAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(afcShortId);
        parcel.writeString(fullName);
        parcel.writeString(riderType);
    }

    public String getAfcShortId() {
        return afcShortId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getRiderType() {
        return riderType;
    }

    @Override
    public String toString() {
        return "TripPaidByAccount{" +
                "afcShortId='" + afcShortId + '\'' +
                ", fullName='" + fullName + '\'' +
                ", riderType='" + riderType + '\'' +
                '}';
    }

    /**
     * 0 means that the three strings written to the parcel include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
