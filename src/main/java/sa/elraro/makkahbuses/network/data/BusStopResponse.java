/*
 * Describes a bus stop: its ids and codes, name, city, coordinates, the station it belongs to and
 * the routes serving it. It is passed between Android components as a Parcelable. Without
 * SerializedName annotations, any Gson decoding matches JSON keys to the field names directly.
 * writeToParcel writes four strings, two doubles, two strings and then the route list, and the
 * Parcel constructor reads the same sequence. Each route carries its own pattern list, so one stop
 * parcels a whole tree of routes and patterns.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BusStopResponse implements Parcelable {
    private String id;
    private String stopCode;
    private String stopName;
    private String stopCity;
    private double latitude;
    private double longitude;
    private String stationCode;
    private String stationName;
    private ArrayList<BusRouteResponse> routeList;

    public BusStopResponse(String id, String stopCode, String stopName, String stopCity,
                           double latitude, double longitude, String stationCode,
                           String stationName, ArrayList<BusRouteResponse> routeList) {
        this.id = id;
        this.stopCode = stopCode;
        this.stopName = stopName;
        this.stopCity = stopCity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stationCode = stationCode;
        this.stationName = stationName;
        this.routeList = routeList;
    }

    /**
     * The order must match writeToParcel exactly. Latitude and longitude are both doubles read
     * back to back, so swapping them on one side only would silently exchange the coordinates
     * instead of failing.
     */
    protected BusStopResponse(Parcel in) {
        id = in.readString();
        stopCode = in.readString();
        stopName = in.readString();
        stopCity = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        stationCode = in.readString();
        stationName = in.readString();
        // Each route is rebuilt through BusRouteResponse.CREATOR, which in turn reads its own
        // pattern list. A route list written as null comes back as null.
        routeList = in.createTypedArrayList(BusRouteResponse.CREATOR);
    }

    public static final Creator<BusStopResponse> CREATOR = new Creator<BusStopResponse>() {
        @Override
        public BusStopResponse createFromParcel(Parcel in) {
            return new BusStopResponse(in);
        }

        @Override
        public BusStopResponse[] newArray(int size) {
            return new BusStopResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stopCode);
        dest.writeString(stopName);
        dest.writeString(stopCity);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(stationCode);
        dest.writeString(stationName);
        // Writing the list last keeps it in step with the constructor, which reads it after
        // stationName.
        dest.writeTypedList(routeList);
    }

    public String getId() {
        return id;
    }

    public String getStopCode() {
        return stopCode;
    }

    public String getStopName() {
        return stopName;
    }

    public String getStopCity() {
        return stopCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public ArrayList<BusRouteResponse> getRouteList() {
        return routeList;
    }

    @Override
    public String toString() {
        return "BusStopResponse{" +
                "id='" + id + '\'' +
                ", stopCode='" + stopCode + '\'' +
                ", stopName='" + stopName + '\'' +
                ", stopCity='" + stopCity + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                ", routeList=" + routeList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
