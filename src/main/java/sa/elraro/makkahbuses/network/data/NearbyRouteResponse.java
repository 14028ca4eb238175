/*
 * Carries one upcoming stop time for a route near the user, with scheduled and realtime arrival
 * and departure times kept as strings, and moves it between Android components as a Parcel. Gson
 * fills the fields from JSON using the keys in the @SerializedName annotations, which here equal
 * the field names. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must visit all twelve fields in the same order with the same types. CREATOR is the entry point
 * the platform uses to run that constructor.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NearbyRouteResponse implements Parcelable {
    @SerializedName("headSign")
    private String headSign;
    @SerializedName("patternId")
    private String patternId;
    /**
     * Stored in a Parcel as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("realtime")
    private boolean realtime;
    @SerializedName("realtimeArrival")
    private String realtimeArrival;
    @SerializedName("realtimeDeparture")
    private String realtimeDeparture;
    @SerializedName("routeId")
    private String routeId;
    @SerializedName("scheduledArrival")
    private String scheduledArrival;
    @SerializedName("scheduledDeparture")
    private String scheduledDeparture;
    @SerializedName("stopCount")
    private int stopCount;
    @SerializedName("stopId")
    private String stopId;
    @SerializedName("stopIndex")
    private int stopIndex;
    @SerializedName("tripId")
    private String tripId;

    /**
     * Gson sets the annotated fields by reflection, so the JSON keys decide where each value
     * lands, not this parameter order.
     */
    public NearbyRouteResponse(String headSign, String patternId, boolean realtime, String realtimeArrival,
                               String realtimeDeparture, String routeId, String scheduledArrival,
                               String scheduledDeparture, int stopCount, String stopId, int stopIndex, String tripId) {
        this.headSign = headSign;
        this.patternId = patternId;
        this.realtime = realtime;
        this.realtimeArrival = realtimeArrival;
        this.realtimeDeparture = realtimeDeparture;
        this.routeId = routeId;
        this.scheduledArrival = scheduledArrival;
        this.scheduledDeparture = scheduledDeparture;
        this.stopCount = stopCount;
        this.stopId = stopId;
        this.stopIndex = stopIndex;
        this.tripId = tripId;
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. Reading a string where an
     * int was written, or skipping one field, shifts every later field.
     */
    protected NearbyRouteResponse(Parcel in) {
        headSign = in.readString();
        patternId = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        realtime = in.readByte() != 0;
        realtimeArrival = in.readString();
        realtimeDeparture = in.readString();
        routeId = in.readString();
        scheduledArrival = in.readString();
        scheduledDeparture = in.readString();
        stopCount = in.readInt();

        stopId = in.readString();
        stopIndex = in.readInt();
        tripId = in.readString();
    }

    /**
     * The Parcelable contract has the platform find this static field by name to rebuild
     * instances, so it must stay public, static and named CREATOR.
     */
    public static final Creator<NearbyRouteResponse> CREATOR = new Creator<NearbyRouteResponse>() {
        @Override
        public NearbyRouteResponse createFromParcel(Parcel in) {
            return new NearbyRouteResponse(in);
        }

        @Override
        public NearbyRouteResponse[] newArray(int size) {
            return new NearbyRouteResponse[size];
        }
    };

    public String getHeadSign() {
        return headSign;
    }

    public String getPatternId() {
        return patternId;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public String getRealtimeArrival() {
        return realtimeArrival;
    }

    public String getRealtimeDeparture() {
        return realtimeDeparture;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getScheduledArrival() {
        return scheduledArrival;
    }

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public int getStopCount() {
        return stopCount;
    }

    public String getStopId() {
        return stopId;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * Lists every field for logging. String fields are wrapped in quotes, so a null string prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "NearbyRouteResponse{" +
                "headSign='" + headSign + '\'' +
                ", patternId='" + patternId + '\'' +
                ", realtime=" + realtime +
                ", realtimeArrival='" + realtimeArrival + '\'' +
                ", realtimeDeparture='" + realtimeDeparture + '\'' +
                ", routeId='" + routeId + '\'' +
                ", scheduledArrival='" + scheduledArrival + '\'' +
                ", scheduledDeparture='" + scheduledDeparture + '\'' +
                ", stopCount=" + stopCount +
                ", stopId='" + stopId + '\'' +
                ", stopIndex=" + stopIndex +
                ", tripId='" + tripId + '\'' +
                '}';
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: headSign, patternId, the realtime byte, then the time
     * strings, and so on. A new field must go in at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headSign);
        dest.writeString(patternId);
        dest.writeByte((byte) (realtime ? 1 : 0));
        dest.writeString(realtimeArrival);
        dest.writeString(realtimeDeparture);
        dest.writeString(routeId);
        dest.writeString(scheduledArrival);
        dest.writeString(scheduledDeparture);
        // stopCount and stopIndex use writeInt, so they line up with the reader's readInt calls.
        dest.writeInt(stopCount);
        dest.writeString(stopId);
        dest.writeInt(stopIndex);
        dest.writeString(tripId);
    }
}
