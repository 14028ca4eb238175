package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Purchase filter response smart card info DTO.
 */
public class PurchaseFilterResponseSmartCardInfo implements Parcelable
{
    /**
     * Android finds this public static field by the name CREATOR when unparcelling. Renaming it or
     * reducing its visibility breaks reading.
     */
    public static final Creator<PurchaseFilterResponseSmartCardInfo> CREATOR = new Creator<PurchaseFilterResponseSmartCardInfo>()
    {
        @Override
        public PurchaseFilterResponseSmartCardInfo createFromParcel(Parcel in)
        {
            return new PurchaseFilterResponseSmartCardInfo(in);
        }

        @Override
        public PurchaseFilterResponseSmartCardInfo[] newArray(int size)
        {
            return new PurchaseFilterResponseSmartCardInfo[size];
        }
    };

    /**
     * These fields are not final, but there are no setters, so only the constructors assign them.
     */
    private String printedId;
    private String uid;
    private String alias;

    /**
     * Construct a new PurchaseFilterResponseSmartCardInfo.
     *
     * @param printedId {@link String} containing the printed ID.
     * @param uid       {@link String} containing the UID.
     * @param alias     {@link String} containing the smart card's alias.
     */
    public PurchaseFilterResponseSmartCardInfo(String printedId, String uid, String alias)
    {
        this.printedId = printedId;
        this.uid = uid;
        this.alias = alias;
    }

    /**
     * Reads printedId, uid and alias in the same order writeToParcel writes them. All three are
     * strings, so reordering either side swaps values between fields without any error.
     */
    protected PurchaseFilterResponseSmartCardInfo(Parcel in)
    {
        printedId = in.readString();
        uid = in.readString();
        alias = in.readString();
    }

    /**
     * Returns the printed ID.
     *
     * @return Printed ID.
     */
    public String getPrintedId()
    {
        return printedId;
    }

    /**
     * Returns the UID.
     *
     * @return UID.
     */
    public String getUid()
    {
        return uid;
    }

    /**
     * Returns the alias.
     *
     * @return Smart card's alias.
     */
    public String getAlias()
    {
        return alias;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(printedId);
        dest.writeString(uid);
        dest.writeString(alias);
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
