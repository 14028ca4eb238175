/*
 * Holds one purchase or payment record and lets Android components pass it between them by
 * flattening it into a Parcel and rebuilding it. The full constructor takes every value directly,
 * while the Parcel constructor reads them back in exactly the order writeToParcel writes them, so
 * the two methods act as one format. Nullable Integer fields travel as a presence byte followed by
 * an int when present, and nested objects travel as Parcelables. Most fields are final, but a few
 * can be changed through setters after construction, and writeToParcel always writes their current
 * values.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Payment implements Parcelable {

    /**
     * Android looks up this public static CREATOR to rebuild Payment objects from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
     * an empty typed array of the requested size.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
    /**
     * Final fields are assigned once, either by the full constructor or by the Parcel constructor,
     * and have getters but no setters.
     */
    private final String mediaType;
    private final Integer routeTypeId;
    private final String routeTypeName;
    private final String riderTypeName;
    /**
     * amount and totalAmount are primitive floats, so unlike the Integer fields they can never be
     * null and go into the Parcel as plain floats with no presence byte.
     */
    private final float amount;
    private final float totalAmount;
    private final String productGroupType;
    private final String purchaseTimestamp;

    private final String ticketName;
    private final String ticketCategoryType;
    private final String ticketProductType;
    /**
     * Integer fields such as this one may be null, which is why their Parcel form carries a
     * leading flag byte.
     */
    private final Integer ticketFareId;
    private final Integer zonesLeft;
    private final Integer numberOfPassengers;
    private final String boardingStationName;
    private final String boardingStationCode;
    private final String alightingStationName;
    private final String ticketDirection;
    private final boolean isGroupTicket;
    /**
     * The constructor stores the caller's list reference as is, and the getter returns that same
     * list, so changes made through either one show up in this object; after a Parcel round trip
     * the list is a new one built by createTypedArrayList.
     */
    private final ArrayList<PaymentRelatedPurchase> relatedPurchases;
    private final String fareSystemModelType;
    private final OtpRoute otpRoute;
    private final TripPaidByAccount paidByAccount;
    private final Integer remainingRides;
    /**
     * itemName is not final because setItemName can replace it after construction.
     */
    private String itemName;

    private final String deviceType;
    private final String paymentInstrumentTransactionId;
    private final String paymentInstrumentId;
    private final String afcProductType;

    private final String smartCardFareItemType;
    private final String smartCardFareItemCategoryType;
    private final String expirationTimestamp;
    private final String locationName;

    private final PaymentDetailsMethodResponse paymentMethod;

    private final String fareItemIssuedNumber;
    /**
     * The fields from here down are not final; every one except transactionState has a setter, and
     * transactionState can be set only through a constructor.
     */
    private String alightingStationCode;
    private String mtbTransactionId;
    private String paymentInstrumentType;

    private PurchaseFilterResponseSmartCardInfo smartCardInfo;
    private TripPaidByAccount accountInfo;

    private String transactionState;

    /**
     * Stores each argument exactly as given, with no validation, defaults or copying, so any
     * object argument may be null and later surfaces as null from its getter.
     */
    public Payment(String mediaType, Integer routeTypeId, String routeTypeName, String riderTypeName,
                   float amount, float totalAmount, String productGroupType, String purchaseTimestamp,
                   String ticketName, String ticketCategoryType, String ticketProductType,
                   Integer ticketFareId, Integer zonesLeft, Integer numberOfPassengers, String boardingStationName,
                   String boardingStationCode, String alightingStationName, String ticketDirection,
                   boolean isGroupTicket, ArrayList<PaymentRelatedPurchase> relatedPurchases,
                   String fareSystemModelType, OtpRoute otpRoute, TripPaidByAccount paidByAccount,
                   Integer remainingRides, String deviceType, String paymentInstrumentTransactionId,
                   String paymentInstrumentId, String afcProductType, String smartCardFareItemType,
                   String smartCardFareItemCategoryType, String expirationTimestamp, String locationName,
                   PaymentDetailsMethodResponse paymentMethod, String fareItemIssuedNumber, String itemName, String alightingStationCode,
                   String mtbTransactionId, String paymentInstrumentType, PurchaseFilterResponseSmartCardInfo smartCardInfo,
                   TripPaidByAccount accountInfo, String transactionState) {
        this.mediaType = mediaType;
        this.routeTypeId = routeTypeId;
        this.routeTypeName = routeTypeName;
        this.riderTypeName = riderTypeName;
        this.amount = amount;
        this.totalAmount = totalAmount;
        this.productGroupType = productGroupType;
        this.purchaseTimestamp = purchaseTimestamp;

        this.ticketName = ticketName;
        this.ticketCategoryType = ticketCategoryType;
        this.ticketProductType = ticketProductType;
        this.ticketFareId = ticketFareId;
        this.zonesLeft = zonesLeft;
        this.numberOfPassengers = numberOfPassengers;
        this.boardingStationName = boardingStationName;
        this.boardingStationCode = boardingStationCode;
        this.alightingStationName = alightingStationName;
        this.ticketDirection = ticketDirection;
        this.isGroupTicket = isGroupTicket;
        this.relatedPurchases = relatedPurchases;
        this.fareSystemModelType = fareSystemModelType;
        this.otpRoute = otpRoute;
        this.paidByAccount = paidByAccount;
        this.remainingRides = remainingRides;

        this.deviceType = deviceType;
        this.paymentInstrumentTransactionId = paymentInstrumentTransactionId;
        this.paymentInstrumentId = paymentInstrumentId;
        this.afcProductType = afcProductType;

        this.smartCardFareItemType = smartCardFareItemType;
        this.smartCardFareItemCategoryType = smartCardFareItemCategoryType;
        this.expirationTimestamp = expirationTimestamp;
        this.locationName = locationName;

        this.paymentMethod = paymentMethod;
        this.fareItemIssuedNumber = fareItemIssuedNumber;

        this.itemName = itemName;
        this.alightingStationCode = alightingStationCode;
        this.mtbTransactionId = mtbTransactionId;
        this.paymentInstrumentType = paymentInstrumentType;
        this.smartCardInfo = smartCardInfo;
        this.accountInfo = accountInfo;
        this.transactionState = transactionState;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them; if a field is added, removed
     * or moved in one method but not the other, every later read takes the wrong bytes and
     * produces wrong values or fails.
     */
    protected Payment(Parcel in) {
        this.mediaType = in.readString();
        // A flag byte of 0 means null was written and no int follows; any other value means an int
        // follows. For example, routeTypeId 5 arrives as byte 1 then int 5, while null arrives as
        // byte 0 alone.
        if (in.readByte() == 0) {
            routeTypeId = null;
        } else {
            routeTypeId = in.readInt();
        }
        this.routeTypeName = in.readString();
        this.riderTypeName = in.readString();
        this.amount = in.readFloat();
        this.totalAmount = in.readFloat();
        this.productGroupType = in.readString();
        this.purchaseTimestamp = in.readString();

        this.ticketName = in.readString();
        this.ticketCategoryType = in.readString();
        this.ticketProductType = in.readString();
        if (in.readByte() == 0) {
            ticketFareId = null;
        } else {
            ticketFareId = in.readInt();
        }
        if (in.readByte() == 0) {
            zonesLeft = null;
        } else {
            zonesLeft = in.readInt();
        }
        if (in.readByte() == 0) {
            numberOfPassengers = null;
        } else {
            numberOfPassengers = in.readInt();
        }
        this.boardingStationName = in.readString();
        this.boardingStationCode = in.readString();
        this.alightingStationName = in.readString();
        this.ticketDirection = in.readString();
        // The boolean travels as a byte, so any nonzero value reads back as true.
        this.isGroupTicket = in.readByte() != 0;
        // createTypedArrayList rebuilds each element with PaymentRelatedPurchase.CREATOR and
        // returns null when a null list was written, so relatedPurchases keeps a null state across
        // the round trip.
        this.relatedPurchases = in.createTypedArrayList(PaymentRelatedPurchase.CREATOR);
        this.fareSystemModelType = in.readString();
        // readParcelable uses the nested type's class loader to find the class whose name was
        // written, and returns null if null was written.
        this.otpRoute = in.readParcelable(OtpRoute.class.getClassLoader());
        this.paidByAccount = in.readParcelable(TripPaidByAccount.class.getClassLoader());
        if (in.readByte() == 0) {
            remainingRides = null;
        } else {
            remainingRides = in.readInt();
        }

        this.deviceType = in.readString();
        this.paymentInstrumentTransactionId = in.readString();
        this.paymentInstrumentId = in.readString();
        this.afcProductType = in.readString();

        this.smartCardFareItemType = in.readString();
        this.smartCardFareItemCategoryType = in.readString();
        this.expirationTimestamp = in.readString();
        this.locationName = in.readString();

        this.paymentMethod = in.readParcelable(PaymentDetailsMethodResponse.class.getClassLoader());
        this.fareItemIssuedNumber = in.readString();

        this.itemName = in.readString();
        this.alightingStationCode = in.readString();
        this.mtbTransactionId = in.readString();
        this.paymentInstrumentType = in.readString();
        this.smartCardInfo = in.readParcelable(PurchaseFilterResponseSmartCardInfo.class.getClassLoader());
        // accountInfo has the same type as paidByAccount but is a separate slot in the stream,
        // read after smartCardInfo and before transactionState.
        this.accountInfo = in.readParcelable(TripPaidByAccount.class.getClassLoader());
        this.transactionState = in.readString();
    }

    public String getMediaType() {
        return mediaType;
    }

    public Integer getRouteTypeId() {
        return routeTypeId;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public String getRiderTypeName() {
        return riderTypeName;
    }

    public float getAmount() {
        return amount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getProductGroupType() {
        return productGroupType;
    }

    public String getPurchaseTimestamp() {
        return purchaseTimestamp;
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

    public Integer getTicketFareId() {
        return ticketFareId;
    }

    public Integer getZonesLeft() {
        return zonesLeft;
    }

    public Integer getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public String getBoardingStationName() {
        return boardingStationName;
    }

    public String getBoardingStationCode() {
        return boardingStationCode;
    }

    public String getAlightingStationName() {
        return alightingStationName;
    }

    public String getTicketDirection() {
        return ticketDirection;
    }

    /**
     * The getter is named isGroupTicket, so it shares its name with the field and follows the
     * JavaBean style for booleans.
     */
    public boolean isGroupTicket() {
        return isGroupTicket;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<PaymentRelatedPurchase> getRelatedPurchases() {
        return relatedPurchases;
    }

    public String getFareSystemModelType() {
        return fareSystemModelType;
    }

    public OtpRoute getOtpRoute() {
        return otpRoute;
    }

    public TripPaidByAccount getPaidByAccount() {
        return paidByAccount;
    }

    public Integer getRemainingRides() {
        return remainingRides;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPaymentInstrumentTransactionId() {
        return paymentInstrumentTransactionId;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public String getAfcProductType() {
        return afcProductType;
    }

    public String getSmartCardFareItemType() {
        return smartCardFareItemType;
    }

    public String getSmartCardFareItemCategoryType() {
        return smartCardFareItemCategoryType;
    }

    public String getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public String getLocationName() {
        return locationName;
    }

    public PaymentDetailsMethodResponse getPaymentMethod() {
        return paymentMethod;
    }

    public String getFareItemIssuedNumber() {
        return fareItemIssuedNumber;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Replaces the value in place; because writeToParcel reads the field at write time, a change
     * made before parcelling is carried to the rebuilt object.
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAlightingStationCode() {
        return alightingStationCode;
    }

    /**
     * Sets a value that may differ from the one passed to the constructor; the new value is
     * written to the Parcel in place of the original.
     */
    public void setAlightingStationCode(String alightingStationCode) {
        this.alightingStationCode = alightingStationCode;
    }

    public String getMtbTransactionId() {
        return mtbTransactionId;
    }

    public void setMtbTransactionId(String mtbTransactionId) {
        this.mtbTransactionId = mtbTransactionId;
    }

    public String getPaymentInstrumentType() {
        return paymentInstrumentType;
    }

    public void setPaymentInstrumentType(String paymentInstrumentType) {
        this.paymentInstrumentType = paymentInstrumentType;
    }

    public PurchaseFilterResponseSmartCardInfo getSmartCardInfo() {
        return smartCardInfo;
    }

    /**
     * Replaces the nested smart card object by reference, and the new object is what writeToParcel
     * later flattens.
     */
    public void setSmartCardInfo(PurchaseFilterResponseSmartCardInfo smartCardInfo) {
        this.smartCardInfo = smartCardInfo;
    }

    public TripPaidByAccount getAccountInfo() {
        return accountInfo;
    }

    public String getTransactionState() {
        return transactionState;
    }

    /**
     * Unlike transactionState, accountInfo can be replaced after construction.
     */
    public void setAccountInfo(TripPaidByAccount accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The text lists fields from mediaType through fareItemIssuedNumber only; itemName,
     * alightingStationCode, mtbTransactionId, paymentInstrumentType, smartCardInfo, accountInfo
     * and transactionState do not appear in it. Nested objects are shown through their own
     * toString.
     */
    @Override
    public String toString() {
        return "Payment{" +
                "mediaType='" + mediaType + '\'' +
                ", routeTypeId=" + routeTypeId +
                ", routeTypeName='" + routeTypeName + '\'' +
                ", riderTypeName='" + riderTypeName + '\'' +
                ", amount=" + amount +
                ", totalAmount=" + totalAmount +
                ", productGroupType='" + productGroupType + '\'' +
                ", purchaseTimestamp='" + purchaseTimestamp + '\'' +
                ", ticketName='" + ticketName + '\'' +
                ", ticketCategoryType='" + ticketCategoryType + '\'' +
                ", ticketProductType='" + ticketProductType + '\'' +
                ", ticketFareId=" + ticketFareId +
                ", zonesLeft=" + zonesLeft +
                ", numberOfPassengers=" + numberOfPassengers +
                ", boardingStationName='" + boardingStationName + '\'' +
                ", boardingStationCode='" + boardingStationCode + '\'' +
                ", alightingStationName='" + alightingStationName + '\'' +
                ", ticketDirection='" + ticketDirection + '\'' +
                ", isGroupTicket=" + isGroupTicket +
                ", relatedPurchases=" + relatedPurchases +
                ", fareSystemModelType='" + fareSystemModelType + '\'' +
                ", otpRoute=" + otpRoute +
                ", paidByAccount=" + paidByAccount +
                ", remainingRides=" + remainingRides +
                ", deviceType='" + deviceType + '\'' +
                ", paymentInstrumentTransactionId='" + paymentInstrumentTransactionId + '\'' +
                ", paymentInstrumentId='" + paymentInstrumentId + '\'' +
                ", afcProductType='" + afcProductType + '\'' +
                ", smartCardFareItemType='" + smartCardFareItemType + '\'' +
                ", smartCardFareItemCategoryType='" + smartCardFareItemCategoryType + '\'' +
                ", expirationTimestamp='" + expirationTimestamp + '\'' +
                ", locationName='" + locationName + '\'' +
                ", paymentMethod=" + paymentMethod +
                ", fareItemIssuedNumber='" + fareItemIssuedNumber + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed sequence the Parcel constructor reads, and passes flags on to
     * every nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaType);
        // A null Integer becomes a single 0 byte; a non-null one becomes a 1 byte followed by its
        // int, which unboxes safely only inside this branch.
        if (routeTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.routeTypeId);
        }
        dest.writeString(this.routeTypeName);
        dest.writeString(this.riderTypeName);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.productGroupType);
        dest.writeString(this.purchaseTimestamp);

        dest.writeString(this.ticketName);
        dest.writeString(this.ticketCategoryType);
        dest.writeString(this.ticketProductType);
        if (ticketFareId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ticketFareId);
        }
        if (zonesLeft == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.zonesLeft);
        }
        if (numberOfPassengers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.numberOfPassengers);
        }
        dest.writeString(this.boardingStationName);
        dest.writeString(this.boardingStationCode);
        dest.writeString(this.alightingStationName);
        dest.writeString(this.ticketDirection);
        // Encodes the boolean as 1 or 0 because it is written as a byte.
        dest.writeByte((byte) (this.isGroupTicket ? 1 : 0));
        // writeTypedList writes the element count and then each element's own parcel form, or a
        // marker of -1 for a null list, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.relatedPurchases);
        dest.writeString(this.fareSystemModelType);
        // writeParcelable records the object's class name before its contents so readParcelable
        // can pick the right CREATOR; a null object is written as a null name.
        dest.writeParcelable(this.otpRoute, flags);
        dest.writeParcelable(this.paidByAccount, flags);
        if (remainingRides == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.remainingRides);
        }

        dest.writeString(this.deviceType);
        dest.writeString(this.paymentInstrumentTransactionId);
        dest.writeString(this.paymentInstrumentId);
        dest.writeString(this.afcProductType);

        dest.writeString(this.smartCardFareItemType);
        dest.writeString(this.smartCardFareItemCategoryType);
        dest.writeString(this.expirationTimestamp);
        dest.writeString(this.locationName);

        dest.writeParcelable(this.paymentMethod, flags);
        dest.writeString(this.fareItemIssuedNumber);

        // The mutable fields go last, in the same order the Parcel constructor reads them at its
        // end.
        dest.writeString(this.itemName);
        dest.writeString(this.alightingStationCode);
        dest.writeString(this.mtbTransactionId);
        dest.writeString(this.paymentInstrumentType);
        dest.writeParcelable(this.smartCardInfo, flags);
        dest.writeParcelable(this.accountInfo, flags);
        dest.writeString(this.transactionState);
    }
}
