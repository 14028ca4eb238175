/*
 * Describes an account type as a time window, held as two long values fromTime and toTime, plus a
 * nested rider type. Gson decodes it, and it is passed between Android components as a Parcelable.
 * writeToParcel writes the two longs and then the rider type, and the Parcel constructor reads
 * them back in that same order. CREATOR rebuilds instances for the platform.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class AccountTypeResponse implements Parcelable {
    @SerializedName("fromTime")
    private long fromTime;

    @SerializedName("toTime")
    private long toTime;

    @SerializedName("riderType")
    private RiderTypeResponse riderType;

    public AccountTypeResponse(long fromTime, long toTime, RiderTypeResponse riderType) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.riderType = riderType;
    }

    /**
     * The read order, both longs first and then the nested rider type, has to match writeToParcel
     * exactly. Otherwise the rider type would be read from the bytes of a time value.
     */
    protected AccountTypeResponse(Parcel in) {
        fromTime = in.readLong();
        toTime = in.readLong();
        // The class loader of RiderTypeResponse is supplied so the nested Parcelable's class can
        // be found on read.
        riderType = in.readParcelable(RiderTypeResponse.class.getClassLoader());
    }

    public static final Creator<AccountTypeResponse> CREATOR = new Creator<AccountTypeResponse>() {
        @Override
        public AccountTypeResponse createFromParcel(Parcel in) {
            return new AccountTypeResponse(in);
        }

        @Override
        public AccountTypeResponse[] newArray(int size) {
            return new AccountTypeResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromTime);
        dest.writeLong(toTime);
        dest.writeParcelable(riderType, flags);
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public RiderTypeResponse getRiderType() {
        return riderType;
    }

    @Override
    public String toString() {
        return "AccountTypeResponse{" +
                "fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", riderType=" + riderType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
