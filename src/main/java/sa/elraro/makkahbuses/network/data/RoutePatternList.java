/*
 * Has the same shape as a route pattern read from JSON: destination, direction, geometry, the
 * pattern id from the "id" key, and stops. Its stops, however, are RoutePatternStopList items
 * whose sequence is kept as a string. It is Parcelable. The Geometry crosses the parcel as Gson
 * JSON text, while the stops go as a typed list rebuilt by their own creator.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoutePatternList implements Parcelable {
    @SerializedName("destination")
    private String destination;

    @SerializedName("directionId")
    private String directionId;

    @SerializedName("geometry")
    private Geometry geometry;

    /**
     * The JSON key "id" fills patternId. The getter's name follows the field, not the key.
     */
    @SerializedName("id")
    private String patternId;

    @SerializedName("stopList")
    private ArrayList<RoutePatternStopList> stopList;


    public RoutePatternList(String destination, String directionId, Geometry geometry, String patternId, ArrayList<RoutePatternStopList> stopList) {
        this.destination = destination;
        this.directionId = directionId;
        this.geometry = geometry;
        this.patternId = patternId;
        this.stopList = stopList;
    }

    /**
     * Reads destination, directionId, geometry (as JSON), patternId and stopList in that order.
     * writeToParcel must write them the same way or later reads shift.
     */
    protected RoutePatternList(Parcel in) {
        destination = in.readString();
        directionId = in.readString();
        // Because the geometry is parsed from text, the reader gets a new object built by Gson,
        // not the instance that was written. A null geometry was written as "null" and reads back
        // as null.
        geometry = new Gson().fromJson(in.readString(), Geometry.class);
        patternId = in.readString();
        stopList = in.createTypedArrayList(RoutePatternStopList.CREATOR);
    }

    public static final Creator<RoutePatternList> CREATOR = new Creator<RoutePatternList>() {
        @Override
        public RoutePatternList createFromParcel(Parcel in) {
            return new RoutePatternList(in);
        }

        @Override
        public RoutePatternList[] newArray(int size) {
            return new RoutePatternList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destination);
        dest.writeString(directionId);
        // The Geometry is serialised with a new Gson each call. Any field Gson skips on Geometry
        // is lost in the copy.
        dest.writeString(new Gson().toJson(geometry));
        dest.writeString(patternId);
        // Must stay paired with createTypedArrayList(RoutePatternStopList.CREATOR). Writing a
        // different element type here would make the reader misparse every stop.
        dest.writeTypedList(stopList);
    }

    public String getDestination() {
        return destination;
    }

    public String getDirectionId() {
        return directionId;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getPatternId() {
        return patternId;
    }

    public ArrayList<RoutePatternStopList> getStopList() {
        return stopList;
    }

    @Override
    public String toString() {
        return "RoutePatternList{" +
                "destination='" + destination + '\'' +
                ", directionId='" + directionId + '\'' +
                ", geometry=" + geometry +
                ", patternId='" + patternId + '\'' +
                ", stopList=" + stopList +
                '}';
    }
}
