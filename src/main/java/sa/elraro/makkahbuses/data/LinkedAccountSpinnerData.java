/*
 * Carries one linked account's fields, including an optional image as raw bytes, and makes them
 * Parcelable so instances can pass through Intents or Bundles. writeToParcel and the Parcel
 * constructor form a pair that must stay in step: each field is written and read in the same order
 * with matching types. CREATOR rebuilds instances through that constructor. The boolean travels as
 * a single byte.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

// Parcelable class to hold the linked account data for the spinner
public class LinkedAccountSpinnerData implements Parcelable {
    private String id;
    private byte[] userImage;
    private String accountNumber;
    private String afcShortId;
    private String userName;
    private String accountType;
    private int riderTypeId;
    private double storedValue;
    private boolean isEwallet;
    private int permissionLevel;

    public LinkedAccountSpinnerData(String id, byte[] userImage, String accountNumber, String afcShortId, String userName, String accountType, int riderTypeId, double storedValue, boolean isEwallet, int permissionLevel) {
        this.id = id;
        this.userImage = userImage;
        this.accountNumber = accountNumber;
        this.afcShortId = afcShortId;
        this.userName = userName;
        this.accountType = accountType;
        this.riderTypeId = riderTypeId;
        this.storedValue = storedValue;
        this.isEwallet = isEwallet;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Leaves userImage null; setUserImage can fill it later, and a null array still survives
     * parcelling because writeByteArray records the null and createByteArray returns null for it.
     */
    public LinkedAccountSpinnerData(String id, String accountNumber, String afcShortId, String userName, String accountType, int riderTypeId, double storedValue, boolean isEwallet, int permissionLevel) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.afcShortId = afcShortId;
        this.userName = userName;
        this.accountType = accountType;
        this.riderTypeId = riderTypeId;
        this.storedValue = storedValue;
        this.isEwallet = isEwallet;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing either side alone shifts every
     * later read. For example, swapping accountNumber and afcShortId on one side only would
     * silently exchange those two strings instead of failing.
     */
    protected LinkedAccountSpinnerData(Parcel in) {
        id = in.readString();
        userImage = in.createByteArray(); // Read byte array
        accountNumber = in.readString();
        afcShortId = in.readString();
        userName = in.readString();
        accountType = in.readString();
        riderTypeId = in.readInt();
        storedValue = in.readDouble();
        isEwallet = in.readByte() != 0; // Convert byte to boolean
        permissionLevel = in.readInt();
    }

    /**
     * Lets the framework rebuild instances from a Parcel; newArray supplies correctly typed arrays
     * when an array of this class is unparcelled.
     */
    public static final Creator<LinkedAccountSpinnerData> CREATOR = new Creator<LinkedAccountSpinnerData>() {
        @Override
        public LinkedAccountSpinnerData createFromParcel(Parcel in) {
            return new LinkedAccountSpinnerData(in);
        }

        @Override
        public LinkedAccountSpinnerData[] newArray(int size) {
            return new LinkedAccountSpinnerData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByteArray(userImage); // Write byte array
        dest.writeString(accountNumber);
        dest.writeString(afcShortId);
        dest.writeString(userName);
        dest.writeString(accountType);
        dest.writeInt(riderTypeId);
        dest.writeDouble(storedValue);
        dest.writeByte((byte) (isEwallet ? 1 : 0)); // Convert boolean to byte
        dest.writeInt(permissionLevel);
    }

    public String getId() {
        return id;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    /**
     * Stores the given array reference as is, so later changes the caller makes to that array show
     * through getUserImage.
     */
    public void setUserImage(byte[] userImage){this.userImage = userImage;}

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAfcShortId() {
        return afcShortId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public double getStoredValue() {
        return storedValue;
    }

    public boolean isEwallet() { return isEwallet;}

    public int getPermissionLevel() { return permissionLevel; }

    @Override
    public String toString() {
        // Prints every image byte through Arrays.toString, or "null" when no image is set, so the
        // output grows with the image size.
        return "LinkedAccountSpinnerData{" +
                "id='" + id + '\'' +
                ", userImage=" + Arrays.toString(userImage) +
                ", accountNumber='" + accountNumber + '\'' +
                ", afcShortId='" + afcShortId + '\'' +
                ", userName='" + userName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", riderTypeId=" + riderTypeId +
                ", storedValue=" + storedValue +
                ", isEwallet=" + isEwallet +
                ", permissionLevel=" + permissionLevel +
                '}';
    }
}
