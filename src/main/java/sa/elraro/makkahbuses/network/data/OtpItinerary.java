/*
 * Describes one planned journey: total, walking, transit and waiting times, start and end times as
 * strings, walk distance, transfer count, a list of OtpLeg entries, an optional total price and a
 * hash string. Unlike most of the other response types it is mutable, with a setter for every
 * field. It moves between Android components as a Parcel. writeToParcel and the Parcel constructor
 * share one fixed field order, pass the legs as a Gson JSON string, and put a presence byte before
 * the nullable price.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class OtpItinerary implements Parcelable {
    private int duration;
    private String startTime;
    private String endTime;
    private int walkTime;
    private int transitTime;
    private int waitingTime;
    private double walkDistance;
    private boolean walkLimitExceeded;
    private int transfers;
    private ArrayList<OtpLeg> legs;
    /**
     * A boxed Double, so null can mean there is no price. The Parcel code keeps that null distinct
     * from 0.0.
     */
    private Double totalPrice;
    private String itineraryHash;

    public OtpItinerary(int duration, String startTime, String endTime, int walkTime, int transitTime, int waitingTime,
                        double walkDistance, boolean walkLimitExceeded, int transfers, ArrayList<OtpLeg> legs,
                        Double totalPrice, String itineraryHash) {
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.walkTime = walkTime;
        this.transitTime = transitTime;
        this.waitingTime = waitingTime;
        this.walkDistance = walkDistance;
        this.walkLimitExceeded = walkLimitExceeded;
        this.transfers = transfers;
        this.legs = legs;
        this.totalPrice = totalPrice;
        this.itineraryHash = itineraryHash;
    }

    /**
     * Must read in writeToParcel's order. A mismatch silently misreads every later field instead
     * of failing.
     */
    protected OtpItinerary(Parcel in) {
        duration = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        walkTime = in.readInt();
        transitTime = in.readInt();
        waitingTime = in.readInt();
        walkDistance = in.readDouble();
        walkLimitExceeded = in.readByte() != 0;
        transfers = in.readInt();
        // OtpLeg is not Parcelable, so the legs travel as JSON.
        legs = new Gson().fromJson(in.readString(), new TypeToken<ArrayList<OtpLeg>>() {}.getType());

        // Mirrors the presence byte. A 0 leaves totalPrice null and reads nothing more; any other
        // value means a double follows.
        if (in.readByte() == 0) {
            totalPrice = null;
        } else {
            totalPrice = in.readDouble();
        }

        // Read last because writeToParcel writes it after the price block.
        itineraryHash = in.readString();
    }

    /**
     * The platform looks up this static field to rebuild itineraries and typed itinerary arrays
     * from a Parcel.
     */
    public static final Creator<OtpItinerary> CREATOR = new Creator<OtpItinerary>() {
        @Override
        public OtpItinerary createFromParcel(Parcel in) {
            return new OtpItinerary(in);
        }

        @Override
        public OtpItinerary[] newArray(int size) {
            return new OtpItinerary[size];
        }
    };

    public int getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWalkTime() {
        return walkTime;
    }

    public int getTransitTime() {
        return transitTime;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public double getWalkDistance() {
        return walkDistance;
    }

    public boolean isWalkLimitExceeded() {
        return walkLimitExceeded;
    }

    public int getTransfers() {
        return transfers;
    }

    /**
     * Returns the held list itself, so a caller's changes to it show in this itinerary and in any
     * Parcel written later.
     */
    public ArrayList<OtpLeg> getLegs() {
        return legs;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public String getItineraryHash() {
        return itineraryHash;
    }

    /**
     * Setters change this instance in place. An instance rebuilt earlier from a Parcel does not
     * see the change.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public void setTransitTime(int transitTime) {
        this.transitTime = transitTime;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setWalkDistance(double walkDistance) {
        this.walkDistance = walkDistance;
    }

    public void setWalkLimitExceeded(boolean walkLimitExceeded) {
        this.walkLimitExceeded = walkLimitExceeded;
    }

    public void setTransfers(int transfers) {
        this.transfers = transfers;
    }

    public void setLegs(ArrayList<OtpLeg> legs) {
        this.legs = legs;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setItineraryHash(String itineraryHash) {
        this.itineraryHash = itineraryHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(walkTime);
        dest.writeInt(transitTime);
        dest.writeInt(waitingTime);
        dest.writeDouble(walkDistance);
        dest.writeByte((byte) (walkLimitExceeded ? 1 : 0));
        dest.writeInt(transfers);
        // The legs become one JSON string, and a null list is written as the JSON text null and
        // read back as null. The reader uses a TypeToken so Gson knows the element type, which
        // generic erasure would otherwise hide.
        dest.writeString(new Gson().toJson(legs));

        // Writes a presence byte before the price. A null price becomes only byte 0, while 12.5
        // becomes byte 1 followed by the double 12.5.
        if (totalPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalPrice);
        }

        // Written after the optional price, so the reader must handle the presence byte before it
        // reaches this string.
        dest.writeString(itineraryHash);
    }
}
