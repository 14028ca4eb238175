/*
 * Represents one stop in a route pattern: the stop id, and its integer position from the JSON
 * "sequence" key. It parcels the id string first and then the int, and the Parcel constructor
 * reads them back in that order.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoutePatternStop implements Parcelable {
    @SerializedName("id")
    private String id;

    /**
     * Gson fills this from the "sequence" key. Because the class has no no-argument constructor, a
     * reply without the key leaves it at Java's default of 0.
     */
    @SerializedName("sequence")
    private int sequence;

    public RoutePatternStop(String id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    protected RoutePatternStop(Parcel in) {
        id = in.readString();
        sequence = in.readInt();
    }

    public static final Creator<RoutePatternStop> CREATOR = new Creator<RoutePatternStop>() {
        @Override
        public RoutePatternStop createFromParcel(Parcel in) {
            return new RoutePatternStop(in);
        }

        @Override
        public RoutePatternStop[] newArray(int size) {
            return new RoutePatternStop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int follows the string. Swapping these two writes without also swapping the reads in the
     * Parcel constructor corrupts both values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(sequence);
    }

    public String getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "RoutePatternStopList{" +
                "id='" + id + '\'' +
                ", sequence='" + sequence + '\'' +
                '}';
    }
}
