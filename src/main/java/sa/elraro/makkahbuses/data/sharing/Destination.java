/*
 * Lets a destination travel inside an Intent or Bundle: writeToParcel flattens the three fields,
 * and CREATOR rebuilds an instance from them through the Parcel constructor.
 */
package sa.elraro.makkahbuses.data.sharing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The destination of a shared journey plan: its title and where it lies.
 */
public class Destination implements Parcelable {

    /**
     * Android finds this by its exact name and its public static modifiers when unparceling, so
     * renaming it breaks reading a Destination back.
     */
    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
    private String title;
    private double latitude;
    private double longitude;

    public Destination(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Same order as writeToParcel: title, latitude, longitude.
     */
    protected Destination(Parcel in) {
        title = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptor is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; writing longitude before latitude here
        // alone would swap the two coordinates on the receiving side.
        dest.writeString(title);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
