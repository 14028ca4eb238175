package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved place of the user: a favourite or a recent journey-planner point. favoriteType is
 * "STOP", "ATTRACTION" or "CUSTOM" and iconCode "HOME", "WORK" or "GENERAL". It is Parcelable so
 * the favourite dialogs can get it through their arguments. The JSON keys are the plain field
 * names.
 */
public class JourneyPOI implements Parcelable {
    private long id;
    private String name;
    private double latitude;
    private double longitude;
    private String favoriteType;
    private String iconCode;

    public JourneyPOI() {
        // Gson builds instances through this constructor.
    }

    /**
     * Reads must follow exactly the order of writeToParcel.
     */
    protected JourneyPOI(Parcel in) {
        id = in.readLong();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        favoriteType = in.readString();
        iconCode = in.readString();
    }

    public static final Creator<JourneyPOI> CREATOR = new Creator<JourneyPOI>() {
        @Override
        public JourneyPOI createFromParcel(Parcel in) {
            return new JourneyPOI(in);
        }

        @Override
        public JourneyPOI[] newArray(int size) {
            return new JourneyPOI[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(favoriteType);
        dest.writeString(iconCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public String getIconCode() {
        return iconCode;
    }
}
