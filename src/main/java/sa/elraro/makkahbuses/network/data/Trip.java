/*
 * A single ride record holding fare, balance, route and ticket details, the account that paid, and
 * the list of boarding events. writeToParcel emits the fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. It hands the account to
 * TripPaidByAccount and each event to TripEvent for their own parceling. There are no setters, so
 * an instance does not change after construction.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Trip implements Parcelable {

    private String tripId;
    private String routeId;
    private String routeName;
    /**
     * price and the two balances are floats and pass through the parcel as raw floats.
     */
    private float price;
    private float remainingBalance;
    private int sequenceCounter;
    private String fareItemIssuedNumber;
    private TripPaidByAccount paidByAccount;
    private ArrayList<TripEvent> tripEvents;
    private String productGroupType;
    private String fareProductType;
    private float previousBalance;
    private String expiryDate;
    private String purchaseDate;
    /**
     * Unlike remainingRides and previousRides, this is a primitive int, so it is written with no
     * presence flag and always reads back as a number.
     */
    private int routeTypeId;
    private String routeTypeName;
    private String itemName;
    private int numberOfPassengers;
    private String ticketDirection;
    /**
     * The boxed ride counts may be null, and each one gets its own presence byte in the parcel.
     */
    private Integer remainingRides;
    private Integer previousRides;

    public Trip(String tripId, String routeId, String routeName, float price, float remainingBalance, int sequenceCounter, String fareItemIssuedNumber, TripPaidByAccount paidByAccount, ArrayList<TripEvent> tripEvents, String productGroupType, String fareProductType, float previousBalance, String expiryDate, String purchaseDate, int routeTypeId, String routeTypeName, String itemName, int numberOfPassengers, String ticketDirection, Integer remainingRides, Integer previousRides) {
        this.tripId = tripId;
        this.routeId = routeId;
        this.routeName = routeName;
        this.price = price;
        this.remainingBalance = remainingBalance;
        this.sequenceCounter = sequenceCounter;
        this.fareItemIssuedNumber = fareItemIssuedNumber;
        this.paidByAccount = paidByAccount;
        this.tripEvents = tripEvents;
        this.productGroupType = productGroupType;
        this.fareProductType = fareProductType;
        this.previousBalance = previousBalance;
        this.expiryDate = expiryDate;
        this.purchaseDate = purchaseDate;
        this.routeTypeId = routeTypeId;
        this.routeTypeName = routeTypeName;
        this.itemName = itemName;
        this.numberOfPassengers = numberOfPassengers;
        this.ticketDirection = ticketDirection;
        this.remainingRides = remainingRides;
        this.previousRides = previousRides;
    }

    /**
     * Reads in exactly the writeToParcel order, so any new field needs a matching read and write
     * at the same position.
     */
    protected Trip(Parcel in) {
        tripId = in.readString();
        routeId = in.readString();
        routeName = in.readString();
        price = in.readFloat();
        remainingBalance = in.readFloat();
        sequenceCounter = in.readInt();
        fareItemIssuedNumber = in.readString();
        paidByAccount = in.readParcelable(TripPaidByAccount.class.getClassLoader());
        // createTypedArrayList rebuilds each event through TripEvent.CREATOR and returns null when
        // writeTypedList wrote a null list, so an absent list stays absent instead of becoming
        // empty.
        tripEvents = in.createTypedArrayList(TripEvent.CREATOR);
        productGroupType = in.readString();
        fareProductType = in.readString();
        previousBalance = in.readFloat();
        expiryDate = in.readString();
        purchaseDate = in.readString();
        routeTypeId = in.readInt();
        routeTypeName = in.readString();
        itemName = in.readString();
        numberOfPassengers = in.readInt();
        ticketDirection = in.readString();
        // nullable ride counts are preceded by a presence flag
        remainingRides = in.readByte() == 0 ? null : in.readInt();
        // Read after remainingRides because writeToParcel writes the two flag-and-value groups in
        // that order. For example, remainingRides=null and previousRides=3 arrive as byte 0, byte
        // 1, then int 3.
        previousRides = in.readByte() == 0 ? null : in.readInt();
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    public String getTripId() {
        return tripId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public float getPrice() {
        return price;
    }

    public float getRemainingBalance() {
        return remainingBalance;
    }

    public int getSequenceCounter() {
        return sequenceCounter;
    }

    public String getFareItemIssuedNumber() {
        return fareItemIssuedNumber;
    }

    public TripPaidByAccount getPaidByAccount() {
        return paidByAccount;
    }

    public ArrayList<TripEvent> getTripEvents() {
        return tripEvents;
    }

    public String getProductGroupType() {
        return productGroupType;
    }

    public String getFareProductType() {
        return fareProductType;
    }

    public float getPreviousBalance() {
        return previousBalance;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public String getItemName() {
        return itemName;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public String getTicketDirection() {
        return ticketDirection;
    }

    public Integer getRemainingRides() {
        return remainingRides;
    }

    public Integer getPreviousRides() {
        return previousRides;
    }

    /**
     * Lists only the fields from tripId through tripEvents. The product, date, route-type,
     * passenger and ride-count fields do not appear in the text.
     */
    @Override
    public String toString() {
        return "Trip{" +
                "tripId='" + tripId + '\'' +
                ", routeId='" + routeId + '\'' +
                ", routeName='" + routeName + '\'' +
                ", price=" + price +
                ", remainingBalance=" + remainingBalance +
                ", sequenceCounter=" + sequenceCounter +
                ", fareItemIssuedNumber='" + fareItemIssuedNumber + '\'' +
                ", paidByAccount=" + paidByAccount +
                ", tripEvents=" + tripEvents +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tripId);
        parcel.writeString(routeId);
        parcel.writeString(routeName);
        parcel.writeFloat(price);
        parcel.writeFloat(remainingBalance);
        parcel.writeInt(sequenceCounter);
        parcel.writeString(fareItemIssuedNumber);
        parcel.writeParcelable(paidByAccount, flags);
        // writeTypedList writes the list size, or -1 for null, followed by each event's own
        // writeToParcel output with no class names, which is why the reader must name
        // TripEvent.CREATOR.
        parcel.writeTypedList(tripEvents);
        parcel.writeString(productGroupType);
        parcel.writeString(fareProductType);
        parcel.writeFloat(previousBalance);
        parcel.writeString(expiryDate);
        parcel.writeString(purchaseDate);
        parcel.writeInt(routeTypeId);
        parcel.writeString(routeTypeName);
        parcel.writeString(itemName);
        parcel.writeInt(numberOfPassengers);
        parcel.writeString(ticketDirection);
        // The flag byte comes before the value so that the reader knows whether to consume an int,
        // and writing remainingRides without this check would unbox null and throw.
        if (remainingRides == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(remainingRides);
        }
        if (previousRides == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(previousRides);
        }
    }
}
