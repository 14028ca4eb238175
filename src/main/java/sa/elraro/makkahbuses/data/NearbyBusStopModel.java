/*
 * Describes one bus stop (name, id, distance, coordinates) together with the routes serving it as
 * NearbyRoutesModel entries, and parcels the whole tree so it can travel between components.
 * Instances are built empty through the no-arg constructor and filled by setters. writeToParcel
 * and the Parcel constructor must list fields in the same order. The nested routes are written and
 * rebuilt through NearbyRoutesModel.CREATOR.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class NearbyBusStopModel implements Parcelable {
    private String busStopName;

    public NearbyBusStopModel(){}
    private String  busStopId;
    private long distance;
    private GeoPoint busStopCoordinates;

    private ArrayList<NearbyRoutesModel> routeList;

    protected NearbyBusStopModel(Parcel in) {
        busStopName = in.readString();
        busStopId = in.readString();
        distance = in.readLong();
        // GeoPoint is parcelled as a Parcelable, so its class loader is passed to locate its
        // CREATOR; a null point is written as null and read back as null.
        busStopCoordinates = in.readParcelable(GeoPoint.class.getClassLoader());
        // Pairs with writeTypedList, which stores no class name per element, so the reader must
        // supply the element CREATOR; a null list comes back as null rather than empty.
        routeList = in.createTypedArrayList(NearbyRoutesModel.CREATOR);
    }

    public static final Creator<NearbyBusStopModel> CREATOR = new Creator<NearbyBusStopModel>() {
        @Override
        public NearbyBusStopModel createFromParcel(Parcel in) {
            return new NearbyBusStopModel(in);
        }

        @Override
        public NearbyBusStopModel[] newArray(int size) {
            return new NearbyBusStopModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStopName);
        dest.writeString(busStopId);
        dest.writeLong(distance);
        dest.writeParcelable(busStopCoordinates, flags);
        dest.writeTypedList(routeList);
    }


    public void setBusStopName(String busStopName) {
        this.busStopName = busStopName;
    }

    public void setBusStopId(String busStopId) {
        this.busStopId = busStopId;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setBusStopCoordinates(GeoPoint busStopCoordinates) {
        this.busStopCoordinates = busStopCoordinates;
    }

    public GeoPoint getBusStopCoordinates() {
        return busStopCoordinates;
    }

    public void setRouteList(ArrayList<NearbyRoutesModel> routeList) {
        this.routeList = routeList;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public String getBusStopId() {
        return busStopId;
    }

    public long getDistance() {
        return distance;
    }

    public ArrayList<NearbyRoutesModel> getRouteList() {
        return routeList;
    }

    @Override
    public String toString() {
        // Leaves out busStopCoordinates; routeList prints through each NearbyRoutesModel's own
        // toString.
        return "NearbyBusStopModel{" +
                "busStopName='" + busStopName + '\'' +
                ", busStopId='" + busStopId + '\'' +
                ", distance=" + distance +
                ", routeList=" + routeList +
                '}';
    }
}
