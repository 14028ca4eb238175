/*
 * Describes one saved payment method: its gateway, keyId, token, maskedPan, card type and card
 * type name, state, timestamp, expiry month and year, phone number, and whether a recurring
 * subscription uses it. It appears nested inside recurring subscriptions and is passed between
 * components as a Parcel. The Parcel constructor reads exactly the sequence writeToParcel writes,
 * including the PaymentGateway as a nested Parcelable and the boolean as a single byte.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedPaymentMethodResponse implements Parcelable
{
    private final int id;
    private final PaymentGateway paymentGateway;
    /**
     * Every field here is final, whereas cardTypeName is not. Still, cardTypeName is assigned only
     * in the constructors.
     */
    private final String keyId, token, maskedPan, cardType, state, timeStamp;
    private final boolean isUsedInRecurringSubscription;
    private final String expirationMonth, expirationYear, phoneNumber;
    private String cardTypeName;

    /**
     * The parameter order differs from the field declarations: cardTypeName comes right after
     * cardType. Positional callers must follow this list, or two adjacent strings end up swapped
     * without any compile error.
     */
    public SavedPaymentMethodResponse(int id, PaymentGateway paymentGateway, String keyId, String token, String maskedPan, String cardType, String cardTypeName, String state, String timeStamp, boolean isUsedInRecurringSubscription, String expirationMonth, String expirationYear, String phoneNumber)
    {
        this.id = id;
        this.paymentGateway = paymentGateway;
        this.keyId = keyId;
        this.token = token;
        this.maskedPan = maskedPan;
        this.cardType = cardType;
        this.cardTypeName = cardTypeName;
        this.state = state;
        this.timeStamp = timeStamp;
        this.isUsedInRecurringSubscription = isUsedInRecurringSubscription;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads in the same sequence writeToParcel writes, including cardTypeName between cardType and
     * state. Any drift shifts every later string into the wrong field.
     */
    protected SavedPaymentMethodResponse(Parcel in)
    {
        id = in.readInt();
        // Loads the gateway with its own class's loader. If the gateway was written as null, it
        // reads back as null.
        paymentGateway = in.readParcelable(PaymentGateway.class.getClassLoader());
        keyId = in.readString();
        token = in.readString();
        maskedPan = in.readString();
        cardType = in.readString();
        cardTypeName = in.readString();
        state = in.readString();
        timeStamp = in.readString();
        // Parcel has no plain boolean read here, so the flag travels as a byte. Any nonzero byte
        // reads as true, and writeToParcel only ever writes 1 or 0.
        isUsedInRecurringSubscription = in.readByte() != 0;
        expirationMonth = in.readString();
        expirationYear = in.readString();
        phoneNumber = in.readString();
    }

    public static final Creator<SavedPaymentMethodResponse> CREATOR = new Creator<SavedPaymentMethodResponse>()
    {
        @Override
        public SavedPaymentMethodResponse createFromParcel(Parcel in)
        {
            return new SavedPaymentMethodResponse(in);
        }

        @Override
        public SavedPaymentMethodResponse[] newArray(int size)
        {
            return new SavedPaymentMethodResponse[size];
        }
    };

    public int getId()
    {
        return id;
    }

    public PaymentGateway getPaymentGateway()
    {
        return paymentGateway;
    }

    public String getKeyId()
    {
        return keyId;
    }

    public String getToken()
    {
        return token;
    }

    public String getMaskedPan()
    {
        return maskedPan;
    }

    public String getCardType()
    {
        return cardType;
    }

    public String getState()
    {
        return state;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public boolean isUsedInRecurringSubscription()
    {
        return isUsedInRecurringSubscription;
    }

    public String getExpirationMonth()
    {
        return expirationMonth;
    }

    public String getExpirationYear()
    {
        return expirationYear;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getCardTypeName()
    {
        return cardTypeName;
    }

    /**
     * Prints every field except cardTypeName.
     */
    @Override
    public String toString()
    {
        return "SavedPaymentMethodResponse{" +
                "id=" + id +
                ", paymentGateway=" + paymentGateway +
                ", keyId='" + keyId + '\'' +
                ", token='" + token + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                ", cardType='" + cardType + '\'' +
                ", state='" + state + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", isUsedInRecurringSubscription=" + isUsedInRecurringSubscription +
                ", expirationMonth='" + expirationMonth + '\'' +
                ", expirationYear='" + expirationYear + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This order is the wire format, with cardTypeName between cardType and state just as in the
     * Parcel constructor. A new field must be inserted at the same spot in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeParcelable(paymentGateway, flags);
        dest.writeString(keyId);
        dest.writeString(token);
        dest.writeString(maskedPan);
        dest.writeString(cardType);
        dest.writeString(cardTypeName);
        dest.writeString(state);
        dest.writeString(timeStamp);
        // Writes 1 for true and 0 for false; the Parcel constructor turns the byte back into a
        // boolean.
        dest.writeByte((byte) (isUsedInRecurringSubscription ? 1 : 0));
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeString(phoneNumber);
    }
}
