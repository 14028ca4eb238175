/*
 * Holds one user's smart card details in a form that can be passed between Android components
 * inside a Parcel. An instance is built either from every value directly or by copying a
 * UserCardResponse field by field. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, so the 13 values written are read back into the same fields. Most
 * fields are final; only the pending stored value and pending product list are not.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserCardInfo implements Parcelable {

    private final String printedId;
    private final String uid;
    private final boolean isPersonalised;
    private final String alias;
    private final boolean isDefault;
    private final String cardStatus;
    private final double storedValue;
    private final String expireAt;
    private final String smartCardHolderName;
    private final String nationalId;
    /**
     * Holds the same list object it was given, so when built from a UserCardResponse, changes to
     * the list show through both objects.
     */
    private final ArrayList<SmartCardProductItemResponse> storedProducts;
    private double pendingStoredValue;
    private ArrayList<SmartCardProductItemResponse> pendingProducts;

    public UserCardInfo(String printedId, String uid, boolean isPersonalised, String alias, boolean isDefault, String cardStatus, double storedValue, String expireAt, String smartCardHolderName, String nationalId, ArrayList<SmartCardProductItemResponse> storedProducts, double pendingStoredValue, ArrayList<SmartCardProductItemResponse> pendingProducts) {
        this.printedId = printedId;
        this.uid = uid;
        this.isPersonalised = isPersonalised;
        this.alias = alias;
        this.isDefault = isDefault;
        this.cardStatus = cardStatus;
        this.storedValue = storedValue;
        this.expireAt = expireAt;
        this.smartCardHolderName = smartCardHolderName;
        this.nationalId = nationalId;
        this.storedProducts = storedProducts;
        this.pendingStoredValue = pendingStoredValue;
        this.pendingProducts = pendingProducts;
    }

    /**
     * Copies each value from the response through its getters. The two product lists are not
     * copied, so this object and the response share them.
     */
    public UserCardInfo(UserCardResponse userCardResponse) {
        this.printedId = userCardResponse.getPrintedId();
        this.uid = userCardResponse.getUid();
        this.isPersonalised = userCardResponse.isPersonalised();
        this.alias = userCardResponse.getAlias();
        this.isDefault = userCardResponse.isDefault();
        this.cardStatus = userCardResponse.getCardStatus();
        this.storedValue = userCardResponse.getStoredValue();
        this.expireAt = userCardResponse.getExpireAt();
        this.smartCardHolderName = userCardResponse.getSmartCardHolderName();
        this.nationalId = userCardResponse.getNationalId();
        this.storedProducts = userCardResponse.getStoredProducts();
        this.pendingStoredValue = userCardResponse.getPendingStoredValue();
        this.pendingProducts = userCardResponse.getPendingProducts();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if a field is added, moved or
     * removed in only one of the two methods, every later read picks up the wrong bytes.
     */
    protected UserCardInfo(Parcel in) {
        printedId = in.readString();
        uid = in.readString();
        // Booleans travel as a single byte, and any nonzero byte reads back as true.
        isPersonalised = in.readByte() != 0;
        alias = in.readString();
        isDefault = in.readByte() != 0;
        cardStatus = in.readString();
        storedValue = in.readDouble();
        expireAt = in.readString();
        smartCardHolderName = in.readString();
        nationalId = in.readString();
        // Rebuilds each product with SmartCardProductItemResponse's own CREATOR; a list written as
        // null comes back as null rather than empty.
        storedProducts = in.createTypedArrayList(SmartCardProductItemResponse.CREATOR);
        pendingStoredValue = in.readDouble();
        pendingProducts = in.createTypedArrayList(SmartCardProductItemResponse.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and keep that name.
     */
    public static final Creator<UserCardInfo> CREATOR = new Creator<UserCardInfo>() {
        @Override
        public UserCardInfo createFromParcel(Parcel in) {
            return new UserCardInfo(in);
        }

        @Override
        public UserCardInfo[] newArray(int size) {
            return new UserCardInfo[size];
        }
    };

    public String getAlias() {
        return alias;
    }

    public String getPrintedId() {
        return printedId;
    }

    public boolean isPersonalised() {
        return isPersonalised;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getUid() {
        return uid;
    }

    public double getStoredValue() {
        return storedValue;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getSmartCardHolderName() {
        return smartCardHolderName;
    }

    public ArrayList<SmartCardProductItemResponse> getStoredProducts() {
        return storedProducts;
    }

    public double getPendingStoredValue() {
        return pendingStoredValue;
    }

    public ArrayList<SmartCardProductItemResponse> getPendingProducts() {
        return pendingProducts;
    }

    @Override
    public String toString() {
        // Leaves out the pending stored value and pending products, so logged output shows only
        // the first eleven fields.
        return "UserCardInfo{" +
                "printedId='" + printedId + '\'' +
                ", uid='" + uid + '\'' +
                ", isPersonalised=" + isPersonalised +
                ", alias='" + alias + '\'' +
                ", isDefault=" + isDefault +
                ", cardStatus='" + cardStatus + '\'' +
                ", storedValue=" + storedValue +
                ", expireAt='" + expireAt + '\'' +
                ", smartCardHolderName='" + smartCardHolderName + '\'' +
                ", nationalId='" + nationalId + '\'' +
                ", storedProducts=" + storedProducts +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads against.
        dest.writeString(printedId);
        dest.writeString(uid);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (isPersonalised ? 1 : 0));
        dest.writeString(alias);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(cardStatus);
        dest.writeDouble(storedValue);
        dest.writeString(expireAt);
        dest.writeString(smartCardHolderName);
        dest.writeString(nationalId);
        // writeTypedList writes the list size, then each item through that item's own
        // writeToParcel.
        dest.writeTypedList(storedProducts);
        dest.writeDouble(pendingStoredValue);
        dest.writeTypedList(pendingProducts);
    }
}
