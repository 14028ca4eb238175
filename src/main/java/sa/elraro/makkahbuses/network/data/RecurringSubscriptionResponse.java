/*
 * Holds one recurring subscription: its amounts, the saved payment method that pays it, the payer
 * and payee accounts, an identifierId and a mediaType. An instance comes either from the full
 * constructor or from a Parcel. The Parcel constructor and writeToParcel must agree field for
 * field so the object survives being passed between Android components. The nested payment method
 * and both accounts travel as their own Parcelables inside this one.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecurringSubscriptionResponse implements Parcelable
{
    /**
     * The two ints and two doubles are final. identifierId and mediaType are not final, but the
     * class assigns them only in its constructors.
     */
    private final int id, savedPaymentMethodId;
    private final double minCreditCondition, recurringAmount;
    private final SavedPaymentMethodResponse savedPaymentMethod;
    private final RecurringSubscriptionAccount payeeAccount, payerAccount;
    private String identifierId;

    private String mediaType;


    public RecurringSubscriptionResponse(int id, int savedPaymentMethodId, double minCreditCondition, double recurringAmount, SavedPaymentMethodResponse savedPaymentMethod, RecurringSubscriptionAccount payeeAccount, RecurringSubscriptionAccount payerAccount, String identifierId, String mediaType) {
        this.id = id;
        this.savedPaymentMethodId = savedPaymentMethodId;
        this.minCreditCondition = minCreditCondition;
        this.recurringAmount = recurringAmount;
        this.savedPaymentMethod = savedPaymentMethod;
        this.payeeAccount = payeeAccount;
        this.payerAccount = payerAccount;
        this.identifierId = identifierId;
        this.mediaType = mediaType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, two doubles, three nested
     * Parcelables, then two strings. Reading a value out of place shifts every later read. Each
     * nested object is loaded with its own class's loader, and readParcelable yields null where
     * null was written.
     */
    protected RecurringSubscriptionResponse(Parcel in)
    {
        id = in.readInt();
        savedPaymentMethodId = in.readInt();
        minCreditCondition = in.readDouble();
        recurringAmount = in.readDouble();
        savedPaymentMethod = in.readParcelable(SavedPaymentMethodResponse.class.getClassLoader());
        payeeAccount = in.readParcelable(RecurringSubscriptionAccount.class.getClassLoader());
        payerAccount = in.readParcelable(RecurringSubscriptionAccount.class.getClassLoader());
        identifierId = in.readString();
        mediaType = in.readString();
    }

    /**
     * Android calls createFromParcel when it unpacks the object, for example from an Intent extra,
     * and calls newArray when it needs a typed array. Both rely on the Parcel constructor.
     */
    public static final Creator<RecurringSubscriptionResponse> CREATOR = new Creator<RecurringSubscriptionResponse>()
    {
        @Override
        public RecurringSubscriptionResponse createFromParcel(Parcel in)
        {
            return new RecurringSubscriptionResponse(in);
        }

        @Override
        public RecurringSubscriptionResponse[] newArray(int size)
        {
            return new RecurringSubscriptionResponse[size];
        }
    };

    public int getId()
    {
        return id;
    }

    public int getSavedPaymentMethodId() {
        return savedPaymentMethodId;
    }

    public double getMinCreditCondition()
    {
        return minCreditCondition;
    }

    public double getRecurringAmount()
    {
        return recurringAmount;
    }

    public SavedPaymentMethodResponse getSavedPaymentMethod()
    {
        return savedPaymentMethod;
    }

    public RecurringSubscriptionAccount getPayeeAccount()
    {
        return payeeAccount;
    }

    public RecurringSubscriptionAccount getPayerAccount()
    {
        return payerAccount;
    }

    public String getIdentifierId() {
        return identifierId;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * The text covers the ids, amounts and nested objects; identifierId and mediaType do not
     * appear in it.
     */
    @Override
    public String toString()
    {
        return "RecurringSubscriptionResponse{" +
                "id=" + id +
                ", savedPaymentMethodId=" + savedPaymentMethodId +
                ", minCreditCondition=" + minCreditCondition +
                ", recurringAmount=" + recurringAmount +
                ", savedPaymentMethod=" + savedPaymentMethod +
                ", payeeAccount=" + payeeAccount +
                ", payerAccount=" + payerAccount +
                '}';
    }

    /**
     * Zero declares that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This order is the wire format. A new field has to go in at the same position in the Parcel
     * constructor, and the flags are passed unchanged to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(savedPaymentMethodId);
        dest.writeDouble(minCreditCondition);
        dest.writeDouble(recurringAmount);
        dest.writeParcelable(savedPaymentMethod, flags);
        dest.writeParcelable(payeeAccount, flags);
        dest.writeParcelable(payerAccount, flags);
        dest.writeString(identifierId);
        dest.writeString(mediaType);
    }
}
