/*
 * Describes one transit route by name, short and long names, mode, color, agency name and id, and
 * description, and moves it between Android components as a Parcel. All eight fields are final and
 * set in one of the two constructors, so an instance never changes. The Parcel constructor reads
 * the strings in exactly the order writeToParcel writes them.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OtpRoute implements Parcelable {
    private final String name;
    private final String shortName;
    private final String longName;
    private final String mode;
    private final String color;
    private final String agencyName;
    private final String agencyId;
    private final String description;

    public OtpRoute(String name, String shortName, String longName, String mode, String color, String agencyName,
                    String agencyId, String description) {
        this.name = name;
        this.shortName = shortName;
        this.longName = longName;
        this.mode = mode;
        this.color = color;
        this.agencyName = agencyName;
        this.agencyId = agencyId;
        this.description = description;
    }

    /**
     * Reads eight strings in the write order. Swapping two lines here would silently swap values
     * such as color and agencyName instead of throwing.
     */
    protected OtpRoute(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        longName = in.readString();
        mode = in.readString();
        color = in.readString();
        agencyName = in.readString();
        agencyId = in.readString();
        description = in.readString();
    }

    /**
     * The platform looks up this public static CREATOR field to rebuild routes and typed route
     * arrays.
     */
    public static final Creator<OtpRoute> CREATOR = new Creator<OtpRoute>() {
        @Override
        public OtpRoute createFromParcel(Parcel in) {
            return new OtpRoute(in);
        }

        @Override
        public OtpRoute[] newArray(int size) {
            return new OtpRoute[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getMode() {
        return mode;
    }

    public String getColor() {
        return color;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Prints every field in quotes for debugging, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "otpRoute{" +
                "name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", longName='" + longName + '\'' +
                ", mode='" + mode + '\'' +
                ", color='" + color + '\'' +
                ", agencyName='" + agencyName + '\'' +
                ", agencyId='" + agencyId + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null, so missing values pass through and come back as null. The
     * order here must stay the same as in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(mode);
        dest.writeString(color);
        dest.writeString(agencyName);
        dest.writeString(agencyId);
        dest.writeString(description);
    }
}
