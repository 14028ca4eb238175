/*
 * Describes one route pattern read from JSON: a destination, a direction, a Geometry shape, the
 * pattern id (taken from the JSON key "id") and the ordered stops as RoutePatternStop items with
 * integer sequences. It is Parcelable so it can be handed between components. The geometry is not
 * parcelled as an object; it is written as Gson JSON text and parsed back on read.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoutePattern implements Parcelable {
    @SerializedName("destination")
    private String destination;

    @SerializedName("directionId")
    private String directionId;

    @SerializedName("geometry")
    private Geometry geometry;

    /**
     * Gson maps the JSON key "id" onto this field. Renaming the field is harmless, but changing
     * the annotation breaks parsing.
     */
    @SerializedName("id")
    private String patternId;

    @SerializedName("stopList")
    private ArrayList<RoutePatternStop> stopList;


    public RoutePattern(String destination, String directionId, Geometry geometry, String patternId, ArrayList<RoutePatternStop> stopList) {
        this.destination = destination;
        this.directionId = directionId;
        this.geometry = geometry;
        this.patternId = patternId;
        this.stopList = stopList;
    }

    /**
     * Parcel order is destination, directionId, geometry (as JSON), patternId, stopList. It must
     * match writeToParcel exactly.
     */
    protected RoutePattern(Parcel in) {
        destination = in.readString();
        directionId = in.readString();
        // A fresh Gson instance parses the string each time. A null geometry was written as the
        // text "null", and fromJson turns that back into null.
        geometry = new Gson().fromJson(in.readString(), Geometry.class);
        patternId = in.readString();
        stopList = in.createTypedArrayList(RoutePatternStop.CREATOR);
    }

    public static final Creator<RoutePattern> CREATOR = new Creator<RoutePattern>() {
        @Override
        public RoutePattern createFromParcel(Parcel in) {
            return new RoutePattern(in);
        }

        @Override
        public RoutePattern[] newArray(int size) {
            return new RoutePattern[size];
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
        // Because the geometry round-trips through JSON, only the fields Gson serialises on
        // Geometry survive the parcel, and the reader gets a new object.
        dest.writeString(new Gson().toJson(geometry));
        dest.writeString(patternId);
        // Pairs with createTypedArrayList(RoutePatternStop.CREATOR) in the Parcel constructor. A
        // null list is written as a marker and reads back as null.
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

    public ArrayList<RoutePatternStop> getStopList() {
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
