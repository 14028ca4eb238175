/*
 * Holds one related purchase as four immutable values (name, fare item issued number, purchase
 * date text and a float amount) and lets it pass between Android components as a Parcelable. Only
 * the public constructor and the Parcel constructor assign fields, and writeToParcel and the
 * Parcel constructor must agree on field order.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentRelatedPurchase implements Parcelable
{
    /**
     * Android's Parcelable machinery finds this static CREATOR field by name to rebuild instances;
     * it delegates to the Parcel constructor, and newArray returns an array whose slots all start
     * as null.
     */
    public static final Creator<PaymentRelatedPurchase> CREATOR = new Creator<PaymentRelatedPurchase>()
    {
        @Override
        public PaymentRelatedPurchase createFromParcel(Parcel in)
        {
            return new PaymentRelatedPurchase(in);
        }

        @Override
        public PaymentRelatedPurchase[] newArray(int size)
        {
            return new PaymentRelatedPurchase[size];
        }
    };

    private final String name;
    private final String fareItemIssuedNumber;
    private final String purchaseDate;
    private final float amount;

    /**
     * Construct a new PaymentRelatedPurchase.
     */
    public PaymentRelatedPurchase(String name, String fareItemIssuedNumber, String purchaseDate, float amount)
    {
        this.name = name;
        this.fareItemIssuedNumber = fareItemIssuedNumber;
        this.purchaseDate = purchaseDate;
        this.amount = amount;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, three strings then one float;
     * reordering either side would shift values into the wrong fields, for example the name
     * landing in the issued number.
     */
    protected PaymentRelatedPurchase(Parcel in)
    {
        name = in.readString();
        fareItemIssuedNumber = in.readString();
        purchaseDate = in.readString();
        amount = in.readFloat();
    }

    /**
     * Returns the name of the related purchase.
     *
     * @return Name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the fare item issued number for the related purchase.
     *
     * @return Fare item issued number.
     */
    public String getFareItemIssuedNumber()
    {
        return fareItemIssuedNumber;
    }

    /**
     * Returns the purchase date for the related purchase.
     *
     * @return Purchase date.
     */
    public String getPurchaseDate()
    {
        return purchaseDate;
    }

    /**
     * Returns the amount for the related purchase.
     *
     * @return Amount.
     */
    public float getAmount()
    {
        return amount;
    }

    @Override
    public String toString()
    {
        return "PaymentRelatedPurchase{" +
                "name='" + name + '\'' +
                ", fareItemIssuedNumber='" + fareItemIssuedNumber + '\'' +
                ", purchaseDate='" + purchaseDate + '\'' +
                ", amount=" + amount +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here defines the layout the Parcel constructor reads back; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(fareItemIssuedNumber);
        dest.writeString(purchaseDate);
        dest.writeFloat(amount);
    }

}
