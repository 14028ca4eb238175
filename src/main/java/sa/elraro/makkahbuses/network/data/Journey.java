/*
 * Describes one journey: its media type, id, balance before and after, price, timestamp, trips,
 * fare item types, and the smart card details and account attached to it. Instances come from the
 * full constructor or are rebuilt from a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, since Parcel values carry no names.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Journey implements Parcelable {

    public static final Parcelable.Creator<Journey> CREATOR = new Parcelable.Creator<Journey>() {
        @Override
        public Journey createFromParcel(Parcel source) {
            return new Journey(source);
        }

        @Override
        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };

    private String mediaType;

    private int journeyId;

    private float remainingBalance;

    /**
     * Unlike the other fields, previousBalance is public, so code outside the class can change it
     * directly, and the getter returns whatever was last set.
     */
    public float previousBalance;

    private float price;

    private long timestamp;

    private ArrayList<Trip> trips;

    private String afcFareItemType;

    private String afcFareItemCategoryType;

    private SmartCardDetails smartCardDetails;

    private UsedByAccount usedByAccount;

    public Journey(String mediaType, int journeyId, float remainingBalance, float previousBalance,
                   float price, long timestamp, ArrayList<Trip> trips, String afcFareItemType,
                   String afcFareItemCategoryType, SmartCardDetails smartCardDetails,
                   UsedByAccount usedByAccount) {
        this.mediaType = mediaType;
        this.journeyId = journeyId;
        this.remainingBalance = remainingBalance;
        this.previousBalance = previousBalance;
        this.price = price;
        this.timestamp = timestamp;
        this.trips = trips;
        this.afcFareItemType = afcFareItemType;
        this.afcFareItemCategoryType = afcFareItemCategoryType;
        this.smartCardDetails = smartCardDetails;
        this.usedByAccount = usedByAccount;
    }

    /**
     * Reads in writeToParcel order: a string, an int, three floats, a long, the trip list, two
     * strings, then the two nested Parcelables, each resolved with its own class loader. A new
     * field needs its read and write at the same position in both methods, or every later value is
     * misread.
     */
    protected Journey(Parcel in) {
        this.mediaType = in.readString();
        this.journeyId = in.readInt();
        this.remainingBalance = in.readFloat();
        this.previousBalance = in.readFloat();
        this.price = in.readFloat();
        this.timestamp = in.readLong();
        this.trips = in.createTypedArrayList(Trip.CREATOR);
        this.afcFareItemType = in.readString();
        this.afcFareItemCategoryType = in.readString();
        this.smartCardDetails = in.readParcelable(SmartCardDetails.class.getClassLoader());
        this.usedByAccount = in.readParcelable(UsedByAccount.class.getClassLoader());
    }

    public int getJourneyId() {
        return journeyId;
    }

    public float getRemainingBalance() {
        return remainingBalance;
    }

    public float getPreviousBalance() {
        return previousBalance;
    }

    public float getPrice() {
        return price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<Trip> getTrips() {
        return trips;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getAfcFareItemType() {
        return afcFareItemType;
    }

    public String getAfcFareItemCategoryType() {
        return afcFareItemCategoryType;
    }

    public SmartCardDetails getSmartCardDetails() {
        return smartCardDetails;
    }

    public UsedByAccount getUsedByAccount() {
        return usedByAccount;
    }

    /**
     * toString leaves out mediaType, previousBalance, the fare item types and the nested card and
     * account objects.
     */
    @Override
    public String toString() {
        return "Journey{" +
                "journeyId=" + journeyId +
                ", remainingBalance=" + remainingBalance +
                ", price=" + price +
                ", timestamp=" + timestamp +
                ", trips=" + trips +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaType);
        dest.writeInt(this.journeyId);
        dest.writeFloat(this.remainingBalance);
        dest.writeFloat(this.previousBalance);
        dest.writeFloat(this.price);
        dest.writeLong(this.timestamp);
        // writeTypedList writes each Trip through its own writeToParcel, which
        // createTypedArrayList mirrors with Trip.CREATOR on the way back.
        dest.writeTypedList(this.trips);
        dest.writeString(this.afcFareItemType);
        dest.writeString(this.afcFareItemCategoryType);
        // writeParcelable stores the class name before the object so the reader can find the
        // matching creator; a null field is written as a null marker and read back as null.
        dest.writeParcelable(this.smartCardDetails, flags);
        dest.writeParcelable(this.usedByAccount, flags);
    }
}
