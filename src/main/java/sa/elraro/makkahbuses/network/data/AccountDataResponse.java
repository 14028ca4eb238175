/*
 * Carries one account's server data as a value object. Gson fills the private fields by their
 * serialized names, getters expose them, and the Parcel constructor and writeToParcel copy every
 * field when the object crosses screens. Those two Parcel methods share one fixed field order, so
 * they have to be edited together. The class has no setters, so once Gson or a Parcel has built an
 * instance, its own code never changes a field.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The data of one account: identity, personal data, account type, access users and e-wallet
 * state. Gson fills it from the account endpoints and also writes it to and reads it from the
 * "userAccountData" preference, and screens pass it to each other as a Parcelable extra.
 */
public class AccountDataResponse implements Parcelable {
    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("afcShortId")
    private String afcShortId;

    /**
     * A nested object. Gson parses it from its own JSON object, and the parcel carries it through
     * writeParcelable, so AccountTypeResponse has to be Parcelable itself. It may be null in both
     * paths.
     */
    @SerializedName("accountType")
    private AccountTypeResponse accountType;

    @SerializedName("personTitle")
    private String personTitle;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("gender")
    private String gender;

    /**
     * An ISO UTC timestamp such as "1990-01-31T00:00:00.000Z", kept as the string received.
     */
    @SerializedName("birthday")
    private String birthday;

    /**
     * The two-letter country code.
     */
    @SerializedName("country")
    private String country;

    @SerializedName("address")
    private String address;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * Kept apart from phoneNumber. Like the other primitive fields, it stays at its default (false
     * here, 0.0 for storedValue) when the key is absent from the JSON.
     */
    @SerializedName("hasPhoneNumber")
    private boolean hasPhoneNumber;

    @SerializedName("profileImageUuid")
    private String profileImageUuid;

    @SerializedName("profileImageOid")
    private String profileImageOid;

    /**
     * For example "REGISTRATION_INITIATED" or "REGISTRATION_CONFIRMED".
     */
    @SerializedName("registrationStatus")
    private String registrationStatus;

    /**
     * The other log-in identities (emails, phone numbers) that may use this account.
     */
    @SerializedName("appUsers")
    private ArrayList<AccountNumberResponse> appUsers;

    @SerializedName("isBusinessOrganization")
    private boolean isBusinessOrganization;

    /**
     * A double, written and read as all eight bytes, so a balance such as 12.5 comes back
     * unchanged.
     */
    @SerializedName("storedValue")
    private double storedValue;

    @SerializedName("storedValueUpdated")
    private boolean storedValueUpdated;

    @SerializedName("storedRidesUpdated")
    private boolean storedRidesUpdated;

    @SerializedName("periodPassUpdated")
    private boolean periodPassUpdated;

    public AccountDataResponse() {
        // Gson builds instances through this constructor.
    }

    /**
     * Reads must follow exactly the order of writeToParcel. A new field has to go in at the same
     * position in both methods.
     */
    protected AccountDataResponse(Parcel in) {
        accountNumber = in.readString();
        afcShortId = in.readString();
        // Passing the class loader of AccountTypeResponse lets the parcel find that class when it
        // rebuilds the nested object.
        accountType = in.readParcelable(AccountTypeResponse.class.getClassLoader());
        personTitle = in.readString();
        fullName = in.readString();
        gender = in.readString();
        birthday = in.readString();
        country = in.readString();
        address = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false. Because the read compares with
        // 0, any non-zero byte counts as true.
        hasPhoneNumber = in.readByte() != 0;
        profileImageUuid = in.readString();
        profileImageOid = in.readString();
        registrationStatus = in.readString();
        // A null list written by writeTypedList comes back as null, which callers check for.
        appUsers = in.createTypedArrayList(AccountNumberResponse.CREATOR);
        isBusinessOrganization = in.readByte() != 0;
        storedValue = in.readDouble();
        storedValueUpdated = in.readByte() != 0;
        storedRidesUpdated = in.readByte() != 0;
        periodPassUpdated = in.readByte() != 0;
    }

    /**
     * Android rebuilds the object from this public static field, which must be named CREATOR.
     * newArray serves code that unparcels arrays of this type.
     */
    public static final Creator<AccountDataResponse> CREATOR = new Creator<AccountDataResponse>() {
        @Override
        public AccountDataResponse createFromParcel(Parcel in) {
            return new AccountDataResponse(in);
        }

        @Override
        public AccountDataResponse[] newArray(int size) {
            return new AccountDataResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNumber);
        dest.writeString(afcShortId);
        // writeParcelable writes the class name before the content, which is what readParcelable
        // in the constructor expects to find at this position.
        dest.writeParcelable(accountType, flags);
        dest.writeString(personTitle);
        dest.writeString(fullName);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(country);
        dest.writeString(address);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (hasPhoneNumber ? 1 : 0));
        dest.writeString(profileImageUuid);
        dest.writeString(profileImageOid);
        dest.writeString(registrationStatus);
        // Writes the list size and then each element through its own writeToParcel, or -1 for a
        // null list; createTypedArrayList reads the same layout back.
        dest.writeTypedList(appUsers);
        dest.writeByte((byte) (isBusinessOrganization ? 1 : 0));
        dest.writeDouble(storedValue);
        dest.writeByte((byte) (storedValueUpdated ? 1 : 0));
        dest.writeByte((byte) (storedRidesUpdated ? 1 : 0));
        dest.writeByte((byte) (periodPassUpdated ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAfcShortId() {
        return afcShortId;
    }

    public AccountTypeResponse getAccountType() {
        return accountType;
    }

    public String getPersonTitle() {
        return personTitle;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isHasPhoneNumber() {
        return hasPhoneNumber;
    }

    public String getProfileImageUuid() {
        return profileImageUuid;
    }

    public String getProfileImageOid() {
        return profileImageOid;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object.
     */
    public ArrayList<AccountNumberResponse> getAppUsers() {
        return appUsers;
    }

    public boolean isBusinessOrganization() {
        return isBusinessOrganization;
    }

    public double getStoredValue() {
        return storedValue;
    }

    /**
     * storedValue and the three Updated flags are returned exactly as received from JSON or a
     * parcel; this class never recomputes or combines them.
     */
    public boolean isStoredValueUpdated() {
        return storedValueUpdated;
    }

    public boolean isStoredRidesUpdated() {
        return storedRidesUpdated;
    }

    public boolean isPeriodPassUpdated() {
        return periodPassUpdated;
    }
}
