/*
 * Holds the choices for a ticket purchase and carries them between Android components as a
 * Parcelable: accounts, locale and currency, counts, price, rider and route data, stations and
 * luggage ids. The full constructor sets every field, while the empty one leaves strings null and
 * numbers zero. writeToParcel and the Parcel constructor handle all seventeen fields in one shared
 * order, and CREATOR rebuilds instances for the platform. toString prints every field.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyTicketData implements Parcelable {

    private String linkedAccountShortId;
    private String ownerAccountShortId;
    private String locale;
    private String currency;
    private int numberOfTickets;
    private int numberOfPassengers;
    /**
     * The zone count is kept as a String, not a number, and is parceled with
     * writeString/readString.
     */
    private String numberOfZones;
    private double price;
    private int riderTypeId;
    /**
     * routeType and both luggage ids are longs, so they go through writeLong/readLong. Changing
     * one to int means changing both its write and its read, or every later field shifts.
     */
    private long routeType;
    private String ticketType;
    private String ticketDirection;
    private String routeId;
    private String boardingStationCode;
    private String alightingStationCode;
    private long oneWayLuggageId;
    private long returnLuggageId;

    /**
     * Takes the owner account id before the linked one, the reverse of the parcel order.
     * Positional callers must follow this parameter list, not the field layout.
     */
    public BuyTicketData(String ownerAccountShortId, String linkedAccountShortId, String locale,
                         String currency, int numberOfTickets, int numberOfPassengers
            , String numberOfZones, double price, int riderTypeId, long routeType, String ticketType,
                         String ticketDirection, String routeId, String boardingStationCode, String alightingStationCode,
                         long oneWayLuggageId, long returnLuggageId) {
        this.ownerAccountShortId = ownerAccountShortId;
        this.linkedAccountShortId = linkedAccountShortId;
        this.locale = locale;
        this.currency = currency;
        this.numberOfTickets = numberOfTickets;
        this.numberOfPassengers = numberOfPassengers;
        this.numberOfZones = numberOfZones;
        this.price = price;
        this.riderTypeId = riderTypeId;
        this.routeType = routeType;
        this.ticketType = ticketType;
        this.ticketDirection = ticketDirection;
        this.routeId = routeId;
        this.boardingStationCode = boardingStationCode;
        this.alightingStationCode = alightingStationCode;
        this.oneWayLuggageId = oneWayLuggageId;
        this.returnLuggageId = returnLuggageId;
    }

    /**
     * Must read in the same order as writeToParcel, starting with the linked account id and then
     * the owner. A mismatch does not fail; Parcel reads by position, so values simply land in the
     * wrong fields.
     */
    protected BuyTicketData(Parcel in) {
        linkedAccountShortId = in.readString();
        ownerAccountShortId = in.readString();
        locale = in.readString();
        currency = in.readString();
        numberOfTickets = in.readInt();
        numberOfPassengers = in.readInt();
        numberOfZones = in.readString();
        price = in.readDouble();
        riderTypeId = in.readInt();
        routeType = in.readLong();
        ticketType = in.readString();
        ticketDirection = in.readString();
        routeId = in.readString();
        boardingStationCode = in.readString();
        alightingStationCode = in.readString();
        oneWayLuggageId = in.readLong();
        returnLuggageId = in.readLong();
    }

    /**
     * Leaves every String null and every number 0. With no setters in the class, such an instance
     * stays empty.
     */
    public BuyTicketData() {
    }

    /**
     * Required by the Parcelable contract; used by the platform to recreate instances and arrays
     * from a Parcel.
     */
    public static final Creator<BuyTicketData> CREATOR = new Creator<BuyTicketData>() {
        @Override
        public BuyTicketData createFromParcel(Parcel in) {
            return new BuyTicketData(in);
        }

        @Override
        public BuyTicketData[] newArray(int size) {
            return new BuyTicketData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags because only strings and numbers are written, no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(linkedAccountShortId);
        dest.writeString(ownerAccountShortId);
        dest.writeString(locale);
        dest.writeString(currency);
        dest.writeInt(numberOfTickets);
        dest.writeInt(numberOfPassengers);
        dest.writeString(numberOfZones);
        dest.writeDouble(price);
        dest.writeInt(riderTypeId);
        dest.writeLong(routeType);
        dest.writeString(ticketType);
        dest.writeString(ticketDirection);
        dest.writeString(routeId);
        dest.writeString(boardingStationCode);
        dest.writeString(alightingStationCode);
        dest.writeLong(oneWayLuggageId);
        dest.writeLong(returnLuggageId);
    }

    public String getLinkedAccountShortId() {
        return linkedAccountShortId;
    }

    public String getOwnerAccountShortId() {
        return ownerAccountShortId;
    }

    public String getLocale() {
        return locale;
    }

    public String getCurrency() {
        return currency;
    }

    public int getNumberOfTickets() {
        return numberOfTickets;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public String getNumberOfZones() {
        return numberOfZones;
    }

    public double getPrice() {
        return price;
    }

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public long getRouteType() {
        return routeType;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTicketDirection() {
        return ticketDirection;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getBoardingStationCode() {
        return boardingStationCode;
    }

    public String getAlightingStationCode() {
        return alightingStationCode;
    }

    public long getOneWayLuggageId() {
        return oneWayLuggageId;
    }

    public long getReturnLuggageId() {
        return returnLuggageId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are left bare. For example, price
        // 5.0 prints as price=5.0 and a null routeId as routeId='null'.
        return "BuyTicketData{" +
                "linkedAccountShortId='" + linkedAccountShortId + '\'' +
                ", ownerAccountShortId='" + ownerAccountShortId + '\'' +
                ", locale='" + locale + '\'' +
                ", currency='" + currency + '\'' +
                ", numberOfTickets=" + numberOfTickets +
                ", numberOfPassengers=" + numberOfPassengers +
                ", numberOfZones='" + numberOfZones + '\'' +
                ", price=" + price +
                ", riderTypeId=" + riderTypeId +
                ", routeType=" + routeType +
                ", ticketType='" + ticketType + '\'' +
                ", ticketDirection='" + ticketDirection + '\'' +
                ", routeId='" + routeId + '\'' +
                ", boardingStationCode='" + boardingStationCode + '\'' +
                ", alightingStationCode='" + alightingStationCode + '\'' +
                ", oneWayLuggageId=" + oneWayLuggageId +
                ", returnLuggageId=" + returnLuggageId +
                '}';
    }
}
