/*
 * Holds one route's display data at a stop: pattern id, number, name, colour string and up to
 * three upcoming arrival times, each flagged as realtime or not. It is filled through setters
 * after the no-arg constructor. Instances are parcelled field by field, so NearbyBusStopModel can
 * carry a list of them through writeTypedList and createTypedArrayList. The Parcel constructor
 * must read in exactly the order writeToParcel writes: four strings, then three pairs of an
 * arrival string and a realtime byte.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NearbyRoutesModel implements Parcelable {
    private String routePatternId;
    private String routeNumber;
    private String routeName;

    private String routeColor;
    private String firstArrival;
    /**
     * The three arrival slots are fixed fields rather than a list, so each slot has its own time
     * string and realtime flag, and they travel together as a pair.
     */
    private boolean isFirstArrivalRealtime;
    private String secondArrival;
    private boolean isSecondArrivalRealtime;
    private String thirdArrival;
    private boolean isThirdArrivalRealtime;

    /**
     * Leaves every field null or false until the setters run; parcelling such an instance still
     * works because writeString accepts null and readString returns it.
     */
    public NearbyRoutesModel(){}

    protected NearbyRoutesModel(Parcel in) {
        routePatternId = in.readString();
        routeNumber = in.readString();
        routeName = in.readString();
        routeColor = in.readString();

        // Each arrival string is followed by its flag, for example firstArrival and then its byte;
        // reading all three strings before the flags would shift the stream and read the wrong
        // bytes.
        firstArrival = in.readString();
        isFirstArrivalRealtime = in.readByte() != 0; // Read boolean as byte
        secondArrival = in.readString();
        isSecondArrivalRealtime = in.readByte() != 0; // Read boolean as byte
        thirdArrival = in.readString();
        isThirdArrivalRealtime = in.readByte() != 0; // Read boolean as byte
    }

    /**
     * Lets the framework, and createTypedArrayList in NearbyBusStopModel, rebuild instances from a
     * Parcel.
     */
    public static final Creator<NearbyRoutesModel> CREATOR = new Creator<NearbyRoutesModel>() {
        @Override
        public NearbyRoutesModel createFromParcel(Parcel in) {
            return new NearbyRoutesModel(in);
        }

        @Override
        public NearbyRoutesModel[] newArray(int size) {
            return new NearbyRoutesModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here has to be mirrored in the Parcel constructor, since both directions
        // share one layout, and that layout is also used inside NearbyBusStopModel's nested route
        // lists.
        dest.writeString(routePatternId);
        dest.writeString(routeNumber);
        dest.writeString(routeName);
        dest.writeString(routeColor);

        dest.writeString(firstArrival);
        dest.writeByte((byte) (isFirstArrivalRealtime ? 1 : 0)); // Write boolean as byte
        dest.writeString(secondArrival);
        dest.writeByte((byte) (isSecondArrivalRealtime ? 1 : 0)); // Write boolean as byte
        dest.writeString(thirdArrival);
        dest.writeByte((byte) (isThirdArrivalRealtime ? 1 : 0)); // Write boolean as byte
    }

    public String getRoutePatternId() {
        return routePatternId;
    }

    public void setRoutePatternId(String routePatternId) {
        this.routePatternId = routePatternId;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public String getFirstArrival() {
        return firstArrival;
    }

    public void setFirstArrival(String firstArrival) {
        this.firstArrival = firstArrival;
    }

    public boolean isFirstArrivalRealtime() {
        return isFirstArrivalRealtime;
    }

    public void setFirstArrivalRealtime(boolean firstArrivalRealtime) {
        isFirstArrivalRealtime = firstArrivalRealtime;
    }

    public String getSecondArrival() {
        return secondArrival;
    }

    public void setSecondArrival(String secondArrival) {
        this.secondArrival = secondArrival;
    }

    public boolean isSecondArrivalRealtime() {
        return isSecondArrivalRealtime;
    }

    public void setSecondArrivalRealtime(boolean secondArrivalRealtime) {
        isSecondArrivalRealtime = secondArrivalRealtime;
    }

    public String getThirdArrival() {
        return thirdArrival;
    }

    public void setThirdArrival(String thirdArrival) {
        this.thirdArrival = thirdArrival;
    }

    public boolean isThirdArrivalRealtime() {
        return isThirdArrivalRealtime;
    }

    public void setThirdArrivalRealtime(boolean thirdArrivalRealtime) {
        isThirdArrivalRealtime = thirdArrivalRealtime;
    }

    @Override
    public String toString() {
        // Prints all ten fields, with strings quoted and booleans unquoted.
        return "NearbyRoutesModel{" +
                "routePatternId='" + routePatternId + '\'' +
                ", routeNumber='" + routeNumber + '\'' +
                ", routeName='" + routeName + '\'' +
                ", routeColor='" + routeColor + '\'' +
                ", firstArrival='" + firstArrival + '\'' +
                ", isFirstArrivalRealtime=" + isFirstArrivalRealtime +
                ", secondArrival='" + secondArrival + '\'' +
                ", isSecondArrivalRealtime=" + isSecondArrivalRealtime +
                ", thirdArrival='" + thirdArrival + '\'' +
                ", isThirdArrivalRealtime=" + isThirdArrivalRealtime +
                '}';
    }
}
