/*
 * Describes a vehicle's live position on a trip, decoded from JSON and parcelable for passing
 * between Android components. The isAtStop overloads compare the vehicle's current stop with
 * either a stored route-pattern stop or a nearby-route arrival. Latitude and longitude are boxed
 * and may be null, so the parcel writes a presence byte before each. patternId has no
 * SerializedName and is parcelled like the other fields.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;

public class VehicleInfo implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;
    @SerializedName("tripId")
    private String tripId;
    @SerializedName("routeId")
    private String routeId;
    /**
     * Boxed so a missing coordinate stays null instead of 0.0; the parcel code keeps that null
     * through a presence byte.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("stopSequence")
    private int stopSequence;
    @SerializedName("stopId")
    private String stopId;
    @SerializedName("stopStatus")
    private String stopStatus;
    /**
     * With no SerializedName, Gson binds this by its field name; it is parcelled but does not
     * appear in toString.
     */
    private String patternId;

    public VehicleInfo(String id, String label, String tripId, String routeId, Double latitude, Double longitude, int stopSequence, String stopId, String stopStatus, String patternId) {
        this.id = id;
        this.label = label;
        this.tripId = tripId;
        this.routeId = routeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stopSequence = stopSequence;
        this.stopId = stopId;
        this.stopStatus = stopStatus;
        this.patternId = patternId;
    }

    /**
     * With a stop id, the match ignores case, and the busStop's stop id must not be null. Without
     * one, the match is on position: a vehicle at stopSequence 5 matches the pattern stop whose
     * sequence is 5.
     */
    public boolean isAtStop(BusStopOnRoutePatternModel busStop) {
        // Match by stop id when known, otherwise by position in the pattern
        if (stopId != null) {
            return busStop.getStopId().equalsIgnoreCase(stopId);
        } else {
            return busStop.getSequence() == stopSequence;
        }
    }

    /**
     * Unlike the other overload, this has no fallback to the sequence. A null stopId gives false,
     * while a null stop id on tripArrival throws a NullPointerException.
     */
    public boolean isAtStop(NearbyRouteResponse tripArrival) {
        return tripArrival.getStopId().equalsIgnoreCase(stopId);
    }

    protected VehicleInfo(Parcel in) {
        id = in.readString();
        label = in.readString();
        tripId = in.readString();
        routeId = in.readString();
        // A 0 byte means the value was null and no double follows; any other byte means a double
        // comes next. This must mirror the writes in writeToParcel.
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        stopSequence = in.readInt();
        stopId = in.readString();
        stopStatus = in.readString();
        patternId = in.readString();
    }

    /**
     * Android finds this factory by the field name CREATOR when unparcelling.
     */
    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            return new VehicleInfo(in);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTripId() {
        return tripId;
    }

    public String getRouteId() {
        return routeId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getStopSequence() {
        return stopSequence;
    }

    public String getStopId() {
        return stopId;
    }

    public String getStopStatus() {
        return stopStatus;
    }

    public String getPatternId() {
        return patternId;
    }

    @Override
    public String toString() {
        // Shows stopSequence inside quotes even though it is an int, and leaves out patternId.
        return "VehicleInfo{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", tripId='" + tripId + '\'' +
                ", routeId='" + routeId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", stopSequence='" + stopSequence + '\'' +
                ", stopId='" + stopId + '\'' +
                ", stopStatus='" + stopStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(tripId);
        dest.writeString(routeId);
        // Writes 0 for a null coordinate, or 1 followed by the value. Calling writeDouble on a
        // null Double would throw a NullPointerException when unboxing.
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
        // Every write from here on must keep the order the Parcel constructor reads in.
        dest.writeInt(stopSequence);
        dest.writeString(stopId);
        dest.writeString(stopStatus);
        dest.writeString(patternId);
    }
}
