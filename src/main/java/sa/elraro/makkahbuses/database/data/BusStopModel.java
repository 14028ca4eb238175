/*
 * Describes one bus stop, with its coordinates, station and the route ids and colours listed for
 * it, both as a Room row in stops_table and as a Parcelable. Room can only store the two ArrayList
 * fields through a TypeConverter registered on the database. The Parcel constructor and
 * writeToParcel must keep the same field order. getGeocodeData turns a stop into a GeocodeData
 * carrying its name, city and coordinates.
 */
package sa.elraro.makkahbuses.database.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.GeocodeData;

@Entity(tableName = "stops_table")
public class BusStopModel implements Parcelable {

    /**
     * Left at 0 by the public constructor, so that Room assigns the next row id on insert and sets
     * it through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "stop_id")
    private String stopId;

    @ColumnInfo(name = "stop_code")
    private String stopCode;

    @ColumnInfo(name = "stop_name")
    private String stopName;

    @ColumnInfo(name = "stop_city")
    private String stopCity;

    @ColumnInfo(name = "latitude")
    private double latitude;

    /**
     * Raw queries must use the column name lontitude exactly as written here, not the field name.
     */
    @ColumnInfo(name = "lontitude")
    private double longitude;

    @ColumnInfo(name = "station_code")
    private String stationCode;

    @ColumnInfo(name = "station_name")
    private String stationName;

    /**
     * Both lists are kept by reference: the constructor stores the caller's list and the getters
     * return it, so changes made through either side show up in this model.
     */
    @ColumnInfo(name = "routes_list")
    private ArrayList<String> routesOnStopList;

    @ColumnInfo(name = "routes_color_list")
    private ArrayList<String> routesColorList;

    public BusStopModel(String stopId, String stopCode, String stopName, String stopCity, double latitude, double longitude, String stationCode, String stationName, ArrayList<String> routesOnStopList, ArrayList<String> routesColorList) {
        this.stopId = stopId;
        this.stopCode = stopCode;
        this.stopName = stopName;
        this.stopCity = stopCity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stationCode = stationCode;
        this.stationName = stationName;
        this.routesOnStopList = routesOnStopList;
        this.routesColorList = routesColorList;
    }

    /**
     * Order must match writeToParcel: int id, four strings, two doubles, two strings, then two
     * string lists. A null list written by writeStringList is read back as null.
     */
    protected BusStopModel(Parcel in) {
        id = in.readInt();
        stopId = in.readString();
        stopCode = in.readString();
        stopName = in.readString();
        stopCity = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        stationCode = in.readString();
        stationName = in.readString();
        routesOnStopList = in.createStringArrayList();
        routesColorList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(stopId);
        dest.writeString(stopCode);
        dest.writeString(stopName);
        dest.writeString(stopCity);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(stationCode);
        dest.writeString(stationName);
        dest.writeStringList(routesOnStopList);
        dest.writeStringList(routesColorList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusStopModel> CREATOR = new Creator<BusStopModel>() {
        @Override
        public BusStopModel createFromParcel(Parcel in) {
            return new BusStopModel(in);
        }

        @Override
        public BusStopModel[] newArray(int size) {
            return new BusStopModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStopId() {
        return stopId;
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

    public ArrayList<String> getRoutesOnStopList() {
        return routesOnStopList;
    }

    public ArrayList<String> getRoutesColorList() {
        return routesColorList;
    }

    @Override
    public String toString() {
        return "BusStopModel{" +
                "id=" + id +
                ", stopId='" + stopId + '\'' +
                ", stopCode='" + stopCode + '\'' +
                ", stopName='" + stopName + '\'' +
                ", stopCity='" + stopCity + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                ", routesOnStopList=" + routesOnStopList +
                ", routesColorList=" + routesColorList +
                '}';
    }

    /**
     * Copies only stopName, stopCity and the coordinates into a new GeocodeData on each call, so
     * later changes to the result do not reach this stop.
     */
    public GeocodeData getGeocodeData() {
        GeocodeData geocodeData = new GeocodeData();
        geocodeData.setDisplayName(this.stopName);
        geocodeData.setCity(this.stopCity);
        geocodeData.setLatitude(this.latitude);
        geocodeData.setLongitude(this.longitude);
        return geocodeData;
    }
}
