/*
 * Represents a stop entry for the list form of route patterns, holding an id and a sequence, both
 * as strings. Both are written and read in the order id, then sequence.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoutePatternStopList implements Parcelable {
    @SerializedName("id")
    private String id;

    /**
     * Kept as a String, so comparing values as text puts "10" before "9". Numeric order needs the
     * values parsed first, and parsing fails on null or non-numeric text.
     */
    @SerializedName("sequence")
    private String sequence;

    public RoutePatternStopList(String id, String sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    /**
     * The reads follow writeToParcel exactly: id first, then sequence.
     */
    protected RoutePatternStopList(Parcel in) {
        id = in.readString();
        sequence = in.readString();
    }

    public static final Creator<RoutePatternStopList> CREATOR = new Creator<RoutePatternStopList>() {
        @Override
        public RoutePatternStopList createFromParcel(Parcel in) {
            return new RoutePatternStopList(in);
        }

        @Override
        public RoutePatternStopList[] newArray(int size) {
            return new RoutePatternStopList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sequence);
    }

    public String getId() {
        return id;
    }

    public String getSequence() {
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
