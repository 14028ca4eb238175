package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable description of a payment gateway that can be passed between Android components in a
 * Parcel.
 */
public class PaymentGateway implements Parcelable
{
    /**
     * Android finds this public static field by the name CREATOR when unparcelling. Renaming it or
     * reducing its visibility breaks reading.
     */
    public static final Creator<PaymentGateway> CREATOR = new Creator<PaymentGateway>()
    {
        @Override
        public PaymentGateway createFromParcel(Parcel in)
        {
            return new PaymentGateway(in);
        }

        @Override
        public PaymentGateway[] newArray(int size)
        {
            return new PaymentGateway[size];
        }
    };

    private final int id;
    private final String name;
    private final boolean isTokenisationSupported;
    private final boolean isRecurringPaymentSupported;
    /**
     * All fields are final, so each constructor must assign every one of them exactly once.
     */
    private final boolean isProcessingEnabled;

    /**
     * Construct a new PaymentGateway.
     */
    public PaymentGateway(int id, String name, boolean isTokenisationSupported, boolean isRecurringPaymentSupported, boolean isProcessingEnabled)
    {
        this.id = id;
        this.name = name;
        this.isTokenisationSupported = isTokenisationSupported;
        this.isRecurringPaymentSupported = isRecurringPaymentSupported;
        this.isProcessingEnabled = isProcessingEnabled;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, one string, then three bytes. A
     * change on one side must be mirrored on the other, or later values are read from the wrong
     * place.
     */
    protected PaymentGateway(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
        // Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0.
        isTokenisationSupported = in.readByte() != 0;
        isRecurringPaymentSupported = in.readByte() != 0;
        isProcessingEnabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isTokenisationSupported ? 1 : 0));
        dest.writeByte((byte) (isRecurringPaymentSupported ? 1 : 0));
        dest.writeByte((byte) (isProcessingEnabled ? 1 : 0));
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Returns the ID.
     *
     * @return Payment gateway ID.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Returns the name.
     *
     * @return Payment gateway name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns if tokenisation is supported.
     *
     * @return {@code true} if tokenisation is supported, {@code false} otherwise.
     */
    public boolean isTokenisationSupported()
    {
        return isTokenisationSupported;
    }

    /**
     * Returns if recurring payment is supported.
     *
     * @return {@code true} if recurring payment is supported, {@code false} otherwise.
     */
    public boolean isRecurringPaymentSupported()
    {
        return isRecurringPaymentSupported;
    }

    /**
     * Returns if processing is enabled.
     *
     * @return {@code true} if processing is enabled, {@code false} otherwise.
     */
    public boolean isProcessingEnabled()
    {
        return isProcessingEnabled;
    }

    @Override
    public String toString()
    {
        return "PaymentGateway{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isTokenisationSupported=" + isTokenisationSupported +
                ", isRecurringPaymentSupported=" + isRecurringPaymentSupported +
                ", isProcessingEnabled=" + isProcessingEnabled +
                '}';
    }
}
