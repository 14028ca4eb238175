/*
 * Same layout and parcel handling as Destination, for the start of a shared plan: writeToParcel
 * writes title, latitude and longitude, and CREATOR reads them back in that order.
 */
package sa.elraro.makkahbuses.data.sharing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The origin of a shared journey plan: its title and where it lies.
 */
public class Origin implements Parcelable {

    /**
     * Looked up by this exact public static name when an Origin is unparceled; without it, reading
     * one back fails.
     */
    public static final Creator<Origin> CREATOR = new Creator<Origin>() {
        @Override
        public Origin createFromParcel(Parcel in) {
            return new Origin(in);
        }

        @Override
        public Origin[] newArray(int size) {
            return new Origin[size];
        }
    };
    private String title;
    private double latitude;
    private double longitude;

    public Origin(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Same order as writeToParcel: title, latitude, longitude.
     */
    protected Origin(Parcel in) {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeping this order equal to the Parcel constructor's is what makes the round trip return
        // the same coordinates.
        dest.writeString(title);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
