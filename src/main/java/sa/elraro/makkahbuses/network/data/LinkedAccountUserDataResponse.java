/*
 * Carries one linked account's data: identifiers, name, profile image reference, account type,
 * stored value, business organization details and the permission granted on it. Values arrive
 * through the full constructor or are rebuilt from a Parcel. The class has only getters, so an
 * instance does not change after construction. The Parcel constructor and writeToParcel must keep
 * one field order, because a Parcel is read by position.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkedAccountUserDataResponse implements Parcelable {

    public static final Parcelable.Creator<LinkedAccountUserDataResponse> CREATOR = new Parcelable.Creator<LinkedAccountUserDataResponse>() {
        @Override
        public LinkedAccountUserDataResponse createFromParcel(Parcel source) {
            return new LinkedAccountUserDataResponse(source);
        }

        @Override
        public LinkedAccountUserDataResponse[] newArray(int size) {
            return new LinkedAccountUserDataResponse[size];
        }
    };
    private String id;

    private String accountNumber;

    private String fullName;

    private String afcShortId;

    private String profileImageOid;

    private AccountTypeResponse accountType;

    /**
     * storedValue is a double, whereas Journey keeps its balances as float; it travels through the
     * Parcel with writeDouble and readDouble so no precision is lost there.
     */
    private double storedValue;

    private boolean isBusinessOrganization;

    private String businessOrganizationName;

    private String businessOrganizationId;

    private LinkedAccountUserPermissionResponse permission;

    public LinkedAccountUserDataResponse(String id, String accountNumber, String fullName, String afcShortId, String profileImageOid, AccountTypeResponse accountType, double storedValue, boolean isBusinessOrganization, String businessOrganizationName, String businessOrganizationId, LinkedAccountUserPermissionResponse permission) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.fullName = fullName;
        this.afcShortId = afcShortId;
        this.profileImageOid = profileImageOid;
        this.accountType = accountType;
        this.storedValue = storedValue;
        this.isBusinessOrganization = isBusinessOrganization;
        this.businessOrganizationName = businessOrganizationName;
        this.businessOrganizationId = businessOrganizationId;
        this.permission = permission;
    }

    /**
     * Reads in writeToParcel order; the boolean comes back from a byte, any nonzero value meaning
     * true, which matches the 1 or 0 written.
     */
    protected LinkedAccountUserDataResponse(Parcel in) {
        this.id = in.readString();
        this.accountNumber = in.readString();
        this.fullName = in.readString();
        this.afcShortId = in.readString();
        this.profileImageOid = in.readString();
        // readParcelable uses the nested type's class loader so the creator named in the Parcel
        // can be found; a null accountType or permission written earlier comes back as null.
        this.accountType = in.readParcelable(AccountTypeResponse.class.getClassLoader());
        this.storedValue = in.readDouble();
        this.isBusinessOrganization = in.readByte() != 0;
        this.businessOrganizationName = in.readString();
        this.businessOrganizationId = in.readString();
        this.permission = in.readParcelable(LinkedAccountUserPermissionResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.accountNumber);
        dest.writeString(this.fullName);
        dest.writeString(this.afcShortId);
        dest.writeString(this.profileImageOid);
        dest.writeParcelable(this.accountType, flags);
        dest.writeDouble(this.storedValue);
        // Parcel is given a byte for the boolean: a business account writes 1 and reads back true,
        // any other account writes 0 and reads back false.
        dest.writeByte(this.isBusinessOrganization ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessOrganizationName);
        dest.writeString(this.businessOrganizationId);
        dest.writeParcelable(this.permission, flags);
    }

    public String getId() {
        return id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAfcShortId() {
        return afcShortId;
    }

    public String getProfileImageOid() {
        return profileImageOid;
    }

    public AccountTypeResponse getAccountType() {
        return accountType;
    }

    public double getStoredValue() {
        return storedValue;
    }

    public boolean isBusinessOrganization() {
        return isBusinessOrganization;
    }

    public String getBusinessOrganizationName() {
        return businessOrganizationName;
    }

    public String getBusinessOrganizationId() {
        return businessOrganizationId;
    }

    public LinkedAccountUserPermissionResponse getPermission() {
        return permission;
    }

    /**
     * Every field is printed, account number and full name included, with strings wrapped in
     * single quotes.
     */
    @Override
    public String toString() {
        return "LinkedAccountUserDataResponse{" +
                "id='" + id + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", fullName='" + fullName + '\'' +
                ", afcShortId='" + afcShortId + '\'' +
                ", profileImageOid='" + profileImageOid + '\'' +
                ", accountType=" + accountType +
                ", storedValue=" + storedValue +
                ", isBusinessOrganization=" + isBusinessOrganization +
                ", businessOrganizationName='" + businessOrganizationName + '\'' +
                ", businessOrganizationId='" + businessOrganizationId + '\'' +
                ", permission=" + permission +
                '}';
    }
}
