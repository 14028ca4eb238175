package sa.elraro.makkahbuses.network.data;

/**
 * Read-only view of one payment's details. Every field is set once by the constructor and only
 * getters follow, so no value changes after construction.
 */
public class PaymentDetailsResponse
{
    /**
     * accountInfo and paidByAccount share a type but are separate fields. The constructor fills
     * each from its own argument, and nothing here links the two.
     */
    private TripPaidByAccount accountInfo;
    private String deviceType;
    private int routeTypeId;
    private int riderTypeId;
    private String riderTypeName;
    private String fareItemIssuedNumber;
    /**
     * amount and totalAmount are separate floats, and neither is computed from the other here. A
     * float holds decimals such as 0.1 only approximately, so rounding for display is up to the
     * caller.
     */
    private float amount;
    private float totalAmount;
    /**
     * All timestamps stay as the raw strings passed in. This class does no parsing or format check
     * on them.
     */
    private String expirationTimestamp;
    private String purchaseTimestamp;
    private String mtbFareItemType;
    private String lastUsageTimestamp;
    /**
     * zonesLeft, remainingRides and the IDs are plain ints and cannot be null. Callers see only
     * the number that was supplied, so an absent value cannot be told apart from that number.
     */
    private int zonesLeft;
    private String fareSystemModelType;
    private String boardingStationCode;
    private String alightingStationCode;
    private TripPaidByAccount paidByAccount;
    private PaymentDetailsMethodResponse paymentMethod;
    private String mtbTransactionId;
    /**
     * numberOfPassengers is kept as text, not an int. Callers must parse it and handle non-numeric
     * or null values themselves.
     */
    private String numberOfPassengers;
    private String paymentInstrumentType;
    private String routeTypeName;
    private String boardingStationName;
    private String alightingStationName;
    private String ticketDirection;
    private int remainingRides;
    private String ticketName;
    private String ticketCategoryType;
    private String ticketProductType;
    private int ticketFareId;
    private String locationName;


    /**
     * Construct a new PaymentDetailsResponse.
     */
    public PaymentDetailsResponse(TripPaidByAccount accountInfo, String deviceType, int routeTypeId, int riderTypeId, String riderTypeName, String fareItemIssuedNumber, float amount, float totalAmount, String expirationTimestamp, String purchaseTimestamp, String mtbFareItemType, String lastUsageTimestamp, int zonesLeft, String fareSystemModelType, String boardingStationCode, String alightingStationCode, TripPaidByAccount paidByAccount, PaymentDetailsMethodResponse paymentMethod, String mtbTransactionId, String numberOfPassengers, String paymentInstrumentType, String routeTypeName, String boardingStationName, String alightingStationName, String ticketDirection, int remainingRides, String ticketName, String ticketCategoryType, String ticketProductType, int ticketFareId, String locationName)
    {
        // The 31 arguments are positional and many share the type String or int. Swapping two of
        // them still compiles and silently stores each value in the other field.
        this.accountInfo = accountInfo;
        this.deviceType = deviceType;
        this.routeTypeId = routeTypeId;
        this.riderTypeId = riderTypeId;
        this.riderTypeName = riderTypeName;
        this.fareItemIssuedNumber = fareItemIssuedNumber;
        this.amount = amount;
        this.totalAmount = totalAmount;
        this.expirationTimestamp = expirationTimestamp;
        this.purchaseTimestamp = purchaseTimestamp;
        this.mtbFareItemType = mtbFareItemType;
        this.lastUsageTimestamp = lastUsageTimestamp;
        this.zonesLeft = zonesLeft;
        this.fareSystemModelType = fareSystemModelType;
        this.boardingStationCode = boardingStationCode;
        this.alightingStationCode = alightingStationCode;
        this.paidByAccount = paidByAccount;
        this.paymentMethod = paymentMethod;
        this.mtbTransactionId = mtbTransactionId;
        this.numberOfPassengers = numberOfPassengers;
        this.paymentInstrumentType = paymentInstrumentType;
        this.routeTypeName = routeTypeName;
        this.boardingStationName = boardingStationName;
        this.alightingStationName = alightingStationName;
        this.ticketDirection = ticketDirection;
        this.remainingRides = remainingRides;
        this.ticketName = ticketName;
        this.ticketCategoryType = ticketCategoryType;
        this.ticketProductType = ticketProductType;
        this.ticketFareId = ticketFareId;
        this.locationName = locationName;
    }

    /**
     * Returns the account information.
     *
     * @return Account information, as a {@link TripPaidByAccount} object.
     */
    public TripPaidByAccount getAccountInfo()
    {
        // Returns the stored reference, not a copy.
        return accountInfo;
    }

    /**
     * Returns device type.
     *
     * @return Device type.
     */
    public String getDeviceType()
    {
        return deviceType;
    }

    /**
     * Returns route type ID.
     *
     * @return Route type ID.
     */
    public int getRouteTypeId()
    {
        return routeTypeId;
    }

    /**
     * Returns rider type ID.
     *
     * @return Rider type ID.
     */
    public int getRiderTypeId()
    {
        return riderTypeId;
    }

    /**
     * Returns rider type name.
     *
     * @return Rider type.
     */
    public String getRiderTypeName()
    {
        return riderTypeName;
    }

    /**
     * Returns the fare item issued number.
     *
     * @return Fare item issued number.
     */
    public String getFareItemIssuedNumber()
    {
        return fareItemIssuedNumber;
    }

    /**
     * Returns the amount.
     *
     * @return Amount.
     */
    public float getAmount()
    {
        return amount;
    }

    /**
     * Returns total amount.
     *
     * @return Amount total.
     */
    public float getTotalAmount()
    {
        return totalAmount;
    }

    /**
     * Returns expiration timestamp.
     *
     * @return Expiration timestamp.
     */
    public String getExpirationTimestamp()
    {
        return expirationTimestamp;
    }

    /**
     * Returns purchase timestamp.
     *
     * @return Purchase timestamp.
     */
    public String getPurchaseTimestamp()
    {
        return purchaseTimestamp;
    }

    /**
     * Returns MTB fare item type.
     *
     * @return Fare item type.
     */
    public String getMtbFareItemType()
    {
        return mtbFareItemType;
    }

    /**
     * Returns last usage timestamp.
     *
     * @return Last usage timestamp.
     */
    public String getLastUsageTimestamp()
    {
        return lastUsageTimestamp;
    }

    /**
     * Returns zone left.
     *
     * @return Zone left.
     */
    public int getZonesLeft()
    {
        return zonesLeft;
    }

    /**
     * Returns fare system model type.
     *
     * @return Fare system model type.
     */
    public String getFareSystemModelType()
    {
        return fareSystemModelType;
    }

    /**
     * Returns the boarding station code.
     *
     * @return Station code.
     */
    public String getBoardingStationCode()
    {
        return boardingStationCode;
    }

    /**
     * Returns the alighting station code.
     *
     * @return Station code
     */
    public String getAlightingStationCode()
    {
        return alightingStationCode;
    }

    /**
     * Returns the paid by account.
     *
     * @return Account, as a {@link TripPaidByAccount} object.
     */
    public TripPaidByAccount getPaidByAccount()
    {
        return paidByAccount;
    }

    /**
     * Returns the payment method.
     *
     * @return Payment method, as a {@link PaymentDetailsMethodResponse} object.
     */
    public PaymentDetailsMethodResponse getPaymentMethod()
    {
        return paymentMethod;
    }

    /**
     * Returns the MTB transaction ID.
     *
     * @return Transaction ID.
     */
    public String getMtbTransactionId()
    {
        return mtbTransactionId;
    }

    /**
     * Returns the number of passengers.
     *
     * @return Number of passengers.
     */
    public String getNumberOfPassengers()
    {
        return numberOfPassengers;
    }

    /**
     * Returns the payment instrument type.
     *
     * @return Instrument type.
     */
    public String getPaymentInstrumentType()
    {
        return paymentInstrumentType;
    }

    /**
     * Returns the route type name.
     *
     * @return Route type name.
     */
    public String getRouteTypeName()
    {
        return routeTypeName;
    }

    /**
     * Returns the name of the boarding station.
     *
     * @return Station name.
     */
    public String getBoardingStationName()
    {
        return boardingStationName;
    }

    /**
     * Returns the name of the alighting station.
     *
     * @return Name of station.
     */
    public String getAlightingStationName()
    {
        return alightingStationName;
    }

    /**
     * Returns ticket direction.
     *
     * @return Ticket direction.
     */
    public String getTicketDirection()
    {
        return ticketDirection;
    }

    /**
     * Returns the remaining rides.
     *
     * @return Remaining rides.
     */
    public int getRemainingRides()
    {
        return remainingRides;
    }

    /**
     * Returns the ticket name.
     *
     * @return Ticket name.
     */
    public String getTicketName()
    {
        return ticketName;
    }

    /**
     * Returns the ticket category type.
     *
     * @return Ticket category type.
     */
    public String getTicketCategoryType()
    {
        return ticketCategoryType;
    }

    /**
     * Returns the ticket product type.
     *
     * @return Ticket product type.
     */
    public String getTicketProductType()
    {
        return ticketProductType;
    }

    /**
     * Returns the ticket fare ID.
     *
     * @return Ticket fare ID.
     */
    public int getTicketFareId()
    {
        return ticketFareId;
    }

    /**
     * Returns the location name.
     *
     * @return Name of the location.
     */
    public String getLocationName()
    {
        return locationName;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes and object fields use their own toString. A
        // null String prints inside the quotes, e.g. deviceType='null'.
        return "PaymentDetailsResponse{" +
                "accountInfo=" + accountInfo +
                ", deviceType='" + deviceType + '\'' +
                ", routeTypeId=" + routeTypeId +
                ", riderTypeId=" + riderTypeId +
                ", riderTypeName='" + riderTypeName + '\'' +
                ", fareItemIssuedNumber='" + fareItemIssuedNumber + '\'' +
                ", amount=" + amount +
                ", totalAmount=" + totalAmount +
                ", expirationTimestamp='" + expirationTimestamp + '\'' +
                ", purchaseTimestamp='" + purchaseTimestamp + '\'' +
                ", mtbFareItemType='" + mtbFareItemType + '\'' +
                ", lastUsageTimestamp='" + lastUsageTimestamp + '\'' +
                ", zonesLeft=" + zonesLeft +
                ", fareSystemModelType='" + fareSystemModelType + '\'' +
                ", boardingStationCode='" + boardingStationCode + '\'' +
                ", alightingStationCode='" + alightingStationCode + '\'' +
                ", paidByAccount=" + paidByAccount +
                ", paymentMethod=" + paymentMethod +
                ", mtbTransactionId='" + mtbTransactionId + '\'' +
                ", numberOfPassengers='" + numberOfPassengers + '\'' +
                ", paymentInstrumentType='" + paymentInstrumentType + '\'' +
                ", routeTypeName='" + routeTypeName + '\'' +
                ", boardingStationName='" + boardingStationName + '\'' +
                ", alightingStationName='" + alightingStationName + '\'' +
                ", ticketDirection='" + ticketDirection + '\'' +
                ", remainingRides=" + remainingRides +
                ", ticketName='" + ticketName + '\'' +
                ", ticketCategoryType='" + ticketCategoryType + '\'' +
                ", ticketProductType='" + ticketProductType + '\'' +
                ", ticketFareId=" + ticketFareId +
                ", locationName='" + locationName + '\'' +
                '}';
    }
}
