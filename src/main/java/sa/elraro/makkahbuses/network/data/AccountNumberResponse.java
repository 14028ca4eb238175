/*
 * Holds one account entry that Gson decodes from the JSON keys accountType, accountNumber,
 * phoneNumber, email and isPrimary, and lets it travel between Android components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. The
 * account type is nested as its own Parcelable, and the primary flag is stored as one byte.
 * CREATOR is the hook the platform calls to rebuild single instances and arrays.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountNumberResponse implements Parcelable {
    /**
     * The nested type is written with writeParcelable, so it keeps its own field layout inside
     * this object's parcel.
     */
    @SerializedName("accountType")
    private AccountTypeResponse accountType;

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    @SerializedName("isPrimary")
    private boolean isPrimary;

    public AccountNumberResponse(AccountTypeResponse accountType, String accountNumber, String phoneNumber,
                                 String email, boolean isPrimary) {
        this.accountType = accountType;
        this.accountNumber = accountNumber;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.isPrimary = isPrimary;
    }

    /**
     * Reads must mirror writeToParcel field by field. Reordering one side without the other shifts
     * every later value, so the phone number could land in accountNumber.
     */
    protected AccountNumberResponse(Parcel in) {
        // The class loader of AccountTypeResponse is passed so the nested object's class can be
        // resolved when the parcel is read back.
        accountType = in.readParcelable(AccountTypeResponse.class.getClassLoader());
        accountNumber = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0, so a round
        // trip keeps the flag.
        isPrimary = in.readByte() != 0;
    }

    public static final Creator<AccountNumberResponse> CREATOR = new Creator<AccountNumberResponse>() {
        @Override
        public AccountNumberResponse createFromParcel(Parcel in) {
            return new AccountNumberResponse(in);
        }

        @Override
        public AccountNumberResponse[] newArray(int size) {
            return new AccountNumberResponse[size];
        }
    };

    public AccountTypeResponse getAccountType() {
        return accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    @Override
    public String toString() {
        return "AccountNumberResponse{" +
                "accountType=" + accountType +
                ", accountNumber='" + accountNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                ", isPrimary=" + isPrimary +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accountType, flags);
        dest.writeString(accountNumber);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeByte((byte) (isPrimary ? 1 : 0));
    }
}
