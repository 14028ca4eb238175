/*
 * A purchase-history entry that Android components can pass to each other as a Parcel.
 * writeToParcel flattens the fields into a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads that same sequence back. The two must stay in lockstep, because a Parcel
 * carries no field names and one misplaced read shifts every value after it. The nested account
 * and smart card objects are written as self-describing Parcelables inside the same stream, and
 * setters allow any field to be changed after construction.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionListItem implements Parcelable {

    private UsedByAccount accountInfo;

    private String mediaType;

    /**
     * Boxed so that an absent route type can be told apart from every real id, and the parcel code
     * adds a presence byte to carry that difference.
     */
    private Integer routeTypeId;

    private String routeTypeName;

    private String riderTypeName;

    /**
     * amount and totalAmount are doubles and cross the parcel as raw doubles, so no rounding
     * happens on the way.
     */
    private double amount;

    private double totalAmount;

    private String productGroupType;

    private String purchaseTimestamp;

    private String ticketName;

    private String itemName;

    private String mtbTransactionId;

    private String afcProductType;

    private SmartCardDetails smartCardInfo;

    private boolean invoiceEnabled;

    private String transactionState;

    public TransactionListItem(UsedByAccount accountInfo, String mediaType, Integer routeTypeId, String routeTypeName, String riderTypeName, double amount, double totalAmount, String productGroupType, String purchaseTimestamp, String ticketName, String itemName, String mtbTransactionId, String afcProductType, SmartCardDetails smartCardInfo, boolean invoiceEnabled, String transactionState) {
        this.accountInfo = accountInfo;
        this.mediaType = mediaType;
        this.routeTypeId = routeTypeId;
        this.routeTypeName = routeTypeName;
        this.riderTypeName = riderTypeName;
        this.amount = amount;
        this.totalAmount = totalAmount;
        this.productGroupType = productGroupType;
        this.purchaseTimestamp = purchaseTimestamp;
        this.ticketName = ticketName;
        this.itemName = itemName;
        this.mtbTransactionId = mtbTransactionId;
        this.afcProductType = afcProductType;
        this.smartCardInfo = smartCardInfo;
        this.invoiceEnabled = invoiceEnabled;
        this.transactionState = transactionState;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected TransactionListItem(Parcel in) {
        // readParcelable finds the creator from the class name that writeParcelable stored ahead
        // of the object, and yields null if a null account was written.
        accountInfo = in.readParcelable(UsedByAccount.class.getClassLoader());
        mediaType = in.readString();
        // A 0 flag byte means no int follows. For example, a null routeTypeId is sent as just 0,
        // while 7 is sent as 1 and then 7, so the int may be read only in the else branch.
        if (in.readByte() == 0) {
            routeTypeId = null;
        } else {
            routeTypeId = in.readInt();
        }
        routeTypeName = in.readString();
        riderTypeName = in.readString();
        amount = in.readDouble();
        totalAmount = in.readDouble();
        productGroupType = in.readString();
        purchaseTimestamp = in.readString();
        ticketName = in.readString();
        itemName = in.readString();
        mtbTransactionId = in.readString();
        afcProductType = in.readString();
        smartCardInfo = in.readParcelable(UsedByAccount.class.getClassLoader());
        // The boolean travels as one byte, and any non-zero value reads back as true.
        invoiceEnabled = in.readByte() != 0;
        transactionState = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and newArray supplies typed arrays
     * when arrays of this class are unparceled.
     */
    public static final Creator<TransactionListItem> CREATOR = new Creator<TransactionListItem>() {
        @Override
        public TransactionListItem createFromParcel(Parcel in) {
            return new TransactionListItem(in);
        }

        @Override
        public TransactionListItem[] newArray(int size) {
            return new TransactionListItem[size];
        }
    };

    public UsedByAccount getAccountInfo() {
        return accountInfo;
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

    public double getAmount() {
        return amount;
    }

    public double getTotalAmount() {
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

    public String getItemName() {
        return itemName;
    }

    public String getMtbTransactionId() {
        return mtbTransactionId;
    }

    public String getAfcProductType() {
        return afcProductType;
    }

    public SmartCardDetails getSmartCardInfo() {
        return smartCardInfo;
    }

    public boolean isInvoiceEnabled() {
        return invoiceEnabled;
    }

    public String getTransactionState() {
        return transactionState;
    }

    public void setAccountInfo(UsedByAccount accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setRouteTypeId(Integer routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public void setRiderTypeName(String riderTypeName) {
        this.riderTypeName = riderTypeName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setProductGroupType(String productGroupType) {
        this.productGroupType = productGroupType;
    }

    public void setPurchaseTimestamp(String purchaseTimestamp) {
        this.purchaseTimestamp = purchaseTimestamp;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMtbTransactionId(String mtbTransactionId) {
        this.mtbTransactionId = mtbTransactionId;
    }

    public void setAfcProductType(String afcProductType) {
        this.afcProductType = afcProductType;
    }

    public void setSmartCardInfo(SmartCardDetails smartCardInfo) {
        this.smartCardInfo = smartCardInfo;
    }

    public void setInvoiceEnabled(boolean invoiceEnabled) {
        this.invoiceEnabled = invoiceEnabled;
    }

    public void setTransactionState(String transactionState) {
        this.transactionState = transactionState;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name of accountInfo so that the reader can find
        // its CREATOR, and the flags are passed down unchanged.
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(mediaType);
        // Mirrors the presence byte read in the Parcel constructor, because writeInt cannot carry
        // null and unboxing a null Integer would throw.
        if (routeTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(routeTypeId);
        }
        dest.writeString(routeTypeName);
        dest.writeString(riderTypeName);
        dest.writeDouble(amount);
        dest.writeDouble(totalAmount);
        dest.writeString(productGroupType);
        dest.writeString(purchaseTimestamp);
        dest.writeString(ticketName);
        dest.writeString(itemName);
        dest.writeString(mtbTransactionId);
        dest.writeString(afcProductType);
        dest.writeParcelable(smartCardInfo, flags);
        // Encodes the boolean as 1 or 0 to match the != 0 test on the reading side.
        dest.writeByte((byte) (invoiceEnabled ? 1 : 0));
        dest.writeString(transactionState);
    }
}
