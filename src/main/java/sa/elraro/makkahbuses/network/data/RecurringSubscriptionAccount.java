package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recurring subscription account data object.
 *
 * Provides methods to interact with a recurring subscription's account information.
 */
public class RecurringSubscriptionAccount implements Parcelable
{
    /**
     * Android finds this public static field by the name CREATOR when unparcelling. Renaming it or
     * reducing its visibility breaks reading.
     */
    public static final Creator<RecurringSubscriptionAccount> CREATOR = new Creator<RecurringSubscriptionAccount>()
    {
        @Override
        public RecurringSubscriptionAccount createFromParcel(Parcel in)
        {
            return new RecurringSubscriptionAccount(in);
        }

        @Override
        public RecurringSubscriptionAccount[] newArray(int size)
        {
            return new RecurringSubscriptionAccount[size];
        }
    };

    private String fullName;
    /**
     * There are no setters, so only the constructors assign these fields.
     */
    private String accountNumber;

    /**
     * Create a new recurring subscription account.
     *
     * @param fullName      Full name.
     * @param accountNumber Account number.
     */
    public RecurringSubscriptionAccount(String fullName, String accountNumber)
    {
        this.fullName = fullName;
        this.accountNumber = accountNumber;
    }

    /**
     * Create from parcel.
     *
     * @param in Parcel.
     */
    protected RecurringSubscriptionAccount(Parcel in)
    {
        // Order is fullName, then accountNumber, matching writeToParcel. Both are strings, so
        // changing the order on one side silently swaps the values.
        fullName = in.readString();
        accountNumber = in.readString();
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(fullName);
        dest.writeString(accountNumber);
    }

    /**
     * Gets full name.
     *
     * @return Full name.
     */
    public String getFullName()
    {
        return fullName;
    }

    /**
     * Gets account number.
     *
     * @return Account number.
     */
    public String getAccountNumber()
    {
        return accountNumber;
    }

    @Override
    public String toString()
    {
        // Prints both fullName and accountNumber in full.
        return "RecurringSubscriptionAccount{" +
                "fullName='" + fullName + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                '}';
    }
}
