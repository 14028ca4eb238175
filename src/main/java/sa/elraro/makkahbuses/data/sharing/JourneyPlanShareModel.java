/*
 * Carries a journey plan request so it can be passed between Android components as a Parcelable:
 * origin, destination, a preference string, a Time and a list of mode strings. A Parcel holds no
 * field names, so writeToParcel and the Parcel constructor must handle the five fields in the same
 * order. The framework finds the static CREATOR field by name and rebuilds instances through the
 * Parcel constructor.
 */
package sa.elraro.makkahbuses.data.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JourneyPlanShareModel implements Parcelable {

    public static final Creator<JourneyPlanShareModel> CREATOR = new Creator<JourneyPlanShareModel>() {
        @Override
        public JourneyPlanShareModel createFromParcel(Parcel in) {
            return new JourneyPlanShareModel(in);
        }

        @Override
        public JourneyPlanShareModel[] newArray(int size) {
            return new JourneyPlanShareModel[size];
        }
    };
    private Origin origin;
    private Destination destination;
    private String preference;
    private Time time;
    private ArrayList<String> modes;

    public JourneyPlanShareModel(Origin origin, Destination destination, String preference, Time time, ArrayList<String> modes) {
        this.origin = origin;
        this.destination = destination;
        this.preference = preference;
        this.time = time;
        this.modes = modes;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: origin, destination, preference,
     * time, modes. Each nested Parcelable is read with its own class's loader so the framework can
     * create it.
     */
    protected JourneyPlanShareModel(Parcel in) {
        origin = in.readParcelable(Origin.class.getClassLoader());
        destination = in.readParcelable(Destination.class.getClassLoader());
        preference = in.readString();
        time = in.readParcelable(Time.class.getClassLoader());
        // createStringArrayList builds a new list, so the rebuilt model does not share a list with
        // the sender.
        modes = in.createStringArrayList();
    }

    public Origin getOrigin() {
        return origin;
    }

    public Destination getDestination() {
        return destination;
    }

    public String getPreference() {
        return preference;
    }

    public Time getTime() {
        return time;
    }

    /**
     * Returns the held list itself, so a caller's changes to it show up in this model.
     */
    public ArrayList<String> getModes() {
        return modes;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public void setModes(ArrayList<String> modes) {
        this.modes = modes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or values are read back
     * into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(destination, flags);
        dest.writeString(preference);
        dest.writeParcelable(time, flags);
        dest.writeStringList(modes);
    }
}
