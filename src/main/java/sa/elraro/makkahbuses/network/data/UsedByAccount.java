/*
 * The account tied to a transaction entry, embedded in TransactionListItem's parcel through
 * writeParcelable and restored through CREATOR. Unlike TripPaidByAccount, its fields have setters
 * and its id is an int.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UsedByAccount implements Parcelable {

    /**
     * A primitive int, so it is written with writeInt and can never be null, which means absence
     * cannot be represented here.
     */
    private int afcShortId;

    private String fullName;

    private String riderType;

    public UsedByAccount(int afcShortId, String fullName, String riderType) {
        this.afcShortId = afcShortId;
        this.fullName = fullName;
        this.riderType = riderType;
    }

    /**
     * Reads the int and then the two strings, matching writeToParcel. Reordering either side
     * corrupts this nested data and everything TransactionListItem reads after it.
     */
    protected UsedByAccount(Parcel in) {
        afcShortId = in.readInt();
        fullName = in.readString();
        riderType = in.readString();
    }

    public static final Creator<UsedByAccount> CREATOR = new Creator<UsedByAccount>() {
        @Override
        public UsedByAccount createFromParcel(Parcel in) {
            return new UsedByAccount(in);
        }

        @Override
        public UsedByAccount[] newArray(int size) {
            return new UsedByAccount[size];
        }
    };

    public int getAfcShortId() {
        return afcShortId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getRiderType() {
        return riderType;
    }

    public void setAfcShortId(int afcShortId) {
        this.afcShortId = afcShortId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setRiderType(String riderType) {
        this.riderType = riderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(afcShortId);
        dest.writeString(fullName);
        dest.writeString(riderType);
    }
}
