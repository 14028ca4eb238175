/*
 * One boarding or validation event within a trip, carried as parcel data inside Trip's event list.
 * writeToParcel and the Parcel constructor handle the six fields in the same order. Trip writes
 * the events with writeTypedList and rebuilds them through CREATOR.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TripEvent implements Parcelable {
    private String boardingActivityType;
    private String stopCode;
    /**
     * Stored as a long and copied through the parcel unchanged, and this class applies no unit
     * conversion.
     */
    private long timestamp;
    private String rideEventType;
    private String validationStatusType;
    private long tripEstimatedEndTimestamp;

    public TripEvent(String boardingActivityType, String stopCode, long timestamp, String rideEventType, String validationStatusType, long tripEstimatedEndTimestamp) {
        this.boardingActivityType = boardingActivityType;
        this.stopCode = stopCode;
        this.timestamp = timestamp;
        this.rideEventType = rideEventType;
        this.validationStatusType = validationStatusType;
        this.tripEstimatedEndTimestamp = tripEstimatedEndTimestamp;
    }

    /**
     * The order here must match writeToParcel exactly: string, string, long, string, string, long.
     * Swapping a string read with a long read would misalign every value after it.
     */
    protected TripEvent(Parcel in) {
        boardingActivityType = in.readString();
        stopCode = in.readString();
        timestamp = in.readLong();
        rideEventType = in.readString();
        validationStatusType = in.readString();
        tripEstimatedEndTimestamp = in.readLong();
    }

    /**
     * Trip's createTypedArrayList calls createFromParcel once for each list element.
     */
    public static final Creator<TripEvent> CREATOR = new Creator<TripEvent>() {
        @Override
        public TripEvent createFromParcel(Parcel in) {
            return new TripEvent(in);
        }

        @Override
        public TripEvent[] newArray(int size) {
            return new TripEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(boardingActivityType);
        parcel.writeString(stopCode);
        parcel.writeLong(timestamp);
        parcel.writeString(rideEventType);
        parcel.writeString(validationStatusType);
        parcel.writeLong(tripEstimatedEndTimestamp);
    }

    public String getBoardingActivityType() {
        return boardingActivityType;
    }

    public String getStopCode() {
        return stopCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getRideEventType() {
        return rideEventType;
    }

    public String getValidationStatusType() {
        return validationStatusType;
    }

    public long getTripEstimatedEndTimestamp() {
        return tripEstimatedEndTimestamp;
    }

    /**
     * The string fields are quoted but the two longs are not, so a null string shows as 'null'
     * inside quotes.
     */
    @Override
    public String toString() {
        return "TripEvent{" +
                "boardingActivityType='" + boardingActivityType + '\'' +
                ", stopCode='" + stopCode + '\'' +
                ", timestamp=" + timestamp +
                ", rideEventType='" + rideEventType + '\'' +
                ", validationStatusType='" + validationStatusType + '\'' +
                ", tripEstimatedEndTimestamp=" + tripEstimatedEndTimestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
