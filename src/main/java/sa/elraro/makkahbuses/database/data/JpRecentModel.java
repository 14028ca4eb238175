/*
 * Records a start point and a destination, each with a name and coordinates, along with an account
 * number, as a Room row in jp_recent_table and as a Parcelable. No unique index is declared, so
 * the same pair of points can be stored any number of times, and each copy gets its own generated
 * id. The Parcel constructor and writeToParcel must keep the same field order.
 */
package sa.elraro.makkahbuses.database.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "jp_recent_table")
public class JpRecentModel implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Kept as a String, so queries compare it as text and any leading zeros are preserved.
     */
    @ColumnInfo(name = "jp_account_number")
    private String accountNumber;

    @ColumnInfo(name = "start_name")
    private String startName;

    @ColumnInfo(name = "start_latitude")
    private double startLatitude;

    @ColumnInfo(name = "start_longitude")
    private double startLongitude;

    @ColumnInfo(name = "destination_name")
    private String destinationName;

    @ColumnInfo(name = "destination_latitude")
    private double destinationLatitude;

    @ColumnInfo(name = "destination_longitude")
    private double destinationLongitude;

    /**
     * id stays 0 so that Room assigns one on insert; rows read from the database get theirs
     * through setId.
     */
    public JpRecentModel(String accountNumber, String startName, double startLatitude, double startLongitude, String destinationName, double destinationLatitude, double destinationLongitude) {
        this.accountNumber = accountNumber;
        this.startName = startName;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.destinationName = destinationName;
        this.destinationLatitude = destinationLatitude;
        this.destinationLongitude = destinationLongitude;
    }

    /**
     * Order must match writeToParcel: int id, two strings, two doubles, one string, then two
     * doubles. The doubles are written in full, so coordinates come back unchanged.
     */
    protected JpRecentModel(Parcel in) {
        id = in.readInt();
        accountNumber = in.readString();
        startName = in.readString();
        startLatitude = in.readDouble();
        startLongitude = in.readDouble();
        destinationName = in.readString();
        destinationLatitude = in.readDouble();
        destinationLongitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(accountNumber);
        dest.writeString(startName);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeString(destinationName);
        dest.writeDouble(destinationLatitude);
        dest.writeDouble(destinationLongitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JpRecentModel> CREATOR = new Creator<JpRecentModel>() {
        @Override
        public JpRecentModel createFromParcel(Parcel in) {
            return new JpRecentModel(in);
        }

        @Override
        public JpRecentModel[] newArray(int size) {
            return new JpRecentModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getStartName() {
        return startName;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public double getDestinationLatitude() {
        return destinationLatitude;
    }

    public double getDestinationLongitude() {
        return destinationLongitude;
    }

    @Override
    public String toString() {
        return "JpRecentModel{" +
                "id=" + id +
                ", accountNumber=" + accountNumber +
                ", startName='" + startName + '\'' +
                ", startLatitude=" + startLatitude +
                ", startLongitude=" + startLongitude +
                ", destinationName='" + destinationName + '\'' +
                ", destinationLatitude=" + destinationLatitude +
                ", destinationLongitude=" + destinationLongitude +
                '}';
    }
}
