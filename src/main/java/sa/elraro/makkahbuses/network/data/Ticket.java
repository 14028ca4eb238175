/*
 * Holds one ticket's details in final fields: route and rider types, identity and status strings,
 * four date strings, flags, price, boarding and alighting stations, a direction, nested properties
 * and products, group size, a route object and two feature flags. All 33 fields are set once by
 * the constructor, and the getters return them unchanged. The only derived value is
 * getGroupingDate, which picks the first date not flagged by Tools.isNullOrEmpty, checking in a
 * fixed order. toString lists every field.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

import sa.elraro.makkahbuses.utility.Tools;

public class Ticket {

    private final int             routeTypeId;
    private final String          routeTypeName;
    private final int             riderTypeId;
    private final String          riderTypeName;
    private final String          ticketNumber;
    private final String          ticketType;
    private final int             zonesLeft;
    private final String          ticketStatus;
    /**
     * ticketStatus and status are two separate strings; nothing shown here derives one from the
     * other.
     */
    private final String          status;
    private final String          ticketName;
    private final String          ticketCategoryType;
    private final int             ticketFareId;
    private final String          ticketProductType;
    /**
     * All four dates are plain strings, and getGroupingDate tests only whether each is empty,
     * never its value.
     */
    private final String          purchaseDate;
    private final String          expireDate;
    private final String          validationDate;
    private final String          cancelledDate;
    /**
     * The field names keep the is prefix, so a Gson parse without annotations would look for JSON
     * keys named isDelivered and isExpired.
     */
    private final boolean         isDelivered;
    private final boolean         isExpired;
    private final double          price;
    private final String          boardingStationCode;
    private final String          boardingStationName;
    private final String          alightingStationCode;
    private final String          alightingStationName;
    private final String          ticketDirection;
    /**
     * The getters return these lists by reference, so final fixes only the reference and not the
     * list contents.
     */
    private final ArrayList<TicketProperties> properties;
    private final ArrayList<TicketProduct>    ticketProducts;
    private final boolean               isGroupTicket;
    private final int                   numberOfPassengers;
    private final OtpRoute              otpRoute;
    /**
     * Kept as a String, so a caller that needs a number must parse it.
     */
    private final String                remainingRides;


    /**
     * These two flags sit apart from the other fields but are set by the same constructor, as its
     * last two arguments.
     */
    private final boolean isShowInPdfEnabled;
    private final boolean isSendByEmailEnabled;

    /**
     * Parameter order differs from field order: ticketProductType comes before ticketFareId here,
     * though the fields declare them the other way round. Positional calls must follow this
     * signature.
     */
    public Ticket(int routeTypeId, String routeTypeName, int riderTypeId, String riderTypeName, String ticketNumber, String ticketType, int zonesLeft, String ticketStatus, String status, String ticketName, String ticketCategoryType, String ticketProductType, int ticketFareId, String purchaseDate, String expireDate, String validationDate, String cancelledDate, boolean isDelivered, boolean isExpired, double price, String boardingStationCode, String boardingStationName, String alightingStationCode, String alightingStationName, String ticketDirection, ArrayList<TicketProperties> properties, ArrayList<TicketProduct> ticketProducts, boolean isGroupTicket, int numberOfPassengers, OtpRoute otpRoute, String remainingRides, boolean isShowInPdfEnabled, boolean isSendByEmailEnabled) {
        this.routeTypeId = routeTypeId;
        this.routeTypeName = routeTypeName;
        this.riderTypeId = riderTypeId;
        this.riderTypeName = riderTypeName;
        this.ticketNumber = ticketNumber;
        this.ticketType = ticketType;
        this.zonesLeft = zonesLeft;
        this.ticketStatus = ticketStatus;
        this.status = status;
        this.ticketName = ticketName;
        this.ticketCategoryType = ticketCategoryType;
        this.ticketFareId = ticketFareId;
        this.ticketProductType = ticketProductType;
        this.purchaseDate = purchaseDate;
        this.expireDate = expireDate;
        this.validationDate = validationDate;
        this.cancelledDate = cancelledDate;
        this.isDelivered = isDelivered;
        this.isExpired = isExpired;
        this.price = price;
        this.boardingStationCode = boardingStationCode;
        this.boardingStationName = boardingStationName;
        this.alightingStationCode = alightingStationCode;
        this.alightingStationName = alightingStationName;
        this.ticketDirection = ticketDirection;
        this.properties = properties;
        this.ticketProducts = ticketProducts;
        this.isGroupTicket = isGroupTicket;
        this.numberOfPassengers = numberOfPassengers;
        this.otpRoute = otpRoute;
        this.remainingRides = remainingRides;
        this.isShowInPdfEnabled = isShowInPdfEnabled;
        this.isSendByEmailEnabled = isSendByEmailEnabled;
    }

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public String getRiderTypeName() {
        return riderTypeName;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketType() {
        return ticketType;
    }

    public int getZonesLeft() {
        return zonesLeft;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getValidationDate() {
        return validationDate;
    }

    public String getCancelledDate() {
        return cancelledDate;
    }

    /**
     * Returns the first date that Tools.isNullOrEmpty does not flag, checking validationDate, then
     * cancelledDate, then expireDate, then purchaseDate. For example, if validationDate is empty
     * and the other three are set, the result is cancelledDate, whatever expireDate holds.
     * Reordering the branches changes the result for any ticket with more than one date set.
     */
    public String getGroupingDate()
    {
        if ( Tools.isNullOrEmpty(validationDate)==false  )
        {
            return validationDate;
        }
        else if ( Tools.isNullOrEmpty(cancelledDate)==false  )
        {
            return cancelledDate;
        }
        else if ( Tools.isNullOrEmpty(expireDate)==false  )
        {
            return expireDate;
        }
        else if ( Tools.isNullOrEmpty(purchaseDate)==false  )
        {
            return purchaseDate;
        }
        // When all four dates are flagged the result is an empty string, not null.
        return "";
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public double getPrice() {
        return price;
    }

    public String getBoardingStationCode() {
        return boardingStationCode;
    }

    public String getBoardingStationName() {
        return boardingStationName;
    }

    public String getAlightingStationCode() {
        return alightingStationCode;
    }

    public String getAlightingStationName() {
        return alightingStationName;
    }

    public String getTicketDirection() {
        return ticketDirection;
    }

    public ArrayList<TicketProperties> getProperties() {
        return properties;
    }

    public ArrayList<TicketProduct> getTicketProducts() {
        return ticketProducts;
    }

    public boolean isGroupTicket() {
        return isGroupTicket;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public OtpRoute getOtpRoute() {
        return otpRoute;
    }

    public String getRemainingRides() {
        return remainingRides;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getTicketCategoryType() {
        return ticketCategoryType;
    }

    public String getTicketProductType() {
        return ticketProductType;
    }

    public int getTicketFareId() {
        return ticketFareId;
    }

    public boolean isShowInPdfEnabled() {
        return isShowInPdfEnabled;
    }

    public boolean isSendByEmailEnabled() {
        return isSendByEmailEnabled;
    }

    /**
     * The nested lists and otpRoute are printed through their own toString, so this output depends
     * on those classes.
     */
    @Override
    public String toString() {
        return "Ticket{" +
                "routeTypeId=" + routeTypeId +
                ", routeTypeName='" + routeTypeName + '\'' +
                ", riderTypeId=" + riderTypeId +
                ", riderTypeName='" + riderTypeName + '\'' +
                ", ticketNumber='" + ticketNumber + '\'' +
                ", ticketType='" + ticketType + '\'' +
                ", zonesLeft=" + zonesLeft +
                ", ticketStatus='" + ticketStatus + '\'' +
                ", status='" + status + '\'' +
                ", ticketName='" + ticketName + '\'' +
                ", ticketCategoryType='" + ticketCategoryType + '\'' +
                ", ticketProductType='" + ticketProductType + '\'' +
                ", ticketFareId=" + ticketFareId +
                ", purchaseDate='" + purchaseDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", validationDate='" + validationDate + '\'' +
                ", cancelledDate='" + cancelledDate + '\'' +
                ", isDelivered=" + isDelivered +
                ", isExpired=" + isExpired +
                ", price=" + price +
                ", boardingStationCode='" + boardingStationCode + '\'' +
                ", boardingStationName='" + boardingStationName + '\'' +
                ", alightingStationCode='" + alightingStationCode + '\'' +
                ", alightingStationName='" + alightingStationName + '\'' +
                ", ticketDirection='" + ticketDirection + '\'' +
                ", properties=" + properties +
                ", ticketProducts=" + ticketProducts +
                ", isGroupTicket=" + isGroupTicket +
                ", numberOfPassengers=" + numberOfPassengers +
                ", otpRoute=" + otpRoute +
                ", remainingRides='" + remainingRides + '\'' +
                ", isShowInPdfEnabled=" + isShowInPdfEnabled +
                ", isSendByEmailEnabled=" + isSendByEmailEnabled +
                '}';
    }
}
