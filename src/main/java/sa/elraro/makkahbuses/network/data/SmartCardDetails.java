/*
 * Holds a smart card's printedId, uid and alias, each of which can be changed through a setter.
 * The object is Parcelable: it writes printedId, uid and alias in that order, and the Parcel
 * constructor reads them back in the same order. A parcel captures the values at write time, so
 * later setter calls on the original never reach a copy already unpacked elsewhere.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCardDetails implements Parcelable
{
    private String printedId, uid, alias;

    public SmartCardDetails(String printedId, String uid, String alias)
    {
        this.printedId = printedId;
        this.uid = uid;
        this.alias = alias;
    }

    protected SmartCardDetails(Parcel in)
    {
        printedId = in.readString();
        uid = in.readString();
        alias = in.readString();
    }

    public static final Creator<SmartCardDetails> CREATOR = new Creator<SmartCardDetails>()
    {
        @Override
        public SmartCardDetails createFromParcel(Parcel in)
        {
            return new SmartCardDetails(in);
        }

        @Override
        public SmartCardDetails[] newArray(int size)
        {
            return new SmartCardDetails[size];
        }
    };

    public String getPrintedId()
    {
        return printedId;
    }

    public String getUid() {
        return uid;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The setters change this instance in place. Any holder sharing the same reference sees the
     * new value, unlike a parcelled copy.
     */
    public void setPrintedId(String printedId)
    {
        this.printedId = printedId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Three strings in a fixed order. A null value is written as a marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(printedId);
        dest.writeString(uid);
        dest.writeString(alias);
    }
}
