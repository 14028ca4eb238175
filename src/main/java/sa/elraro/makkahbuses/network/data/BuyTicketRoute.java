/*
 * Describes a route as offered for ticket purchase: its id, name, destination, numeric type id,
 * direction string and the stations on it. Each station carries the alighting stations reachable
 * from it. It is Parcelable so the whole nested tree can pass between Android components.
 * writeToParcel writes three strings, a long, a string and the typed station list, and the Parcel
 * constructor reads them in that same order. With no SerializedName annotations, any Gson mapping
 * uses the field names as keys.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BuyTicketRoute implements Parcelable {
    private String routeId;
    private String routeName;
    private String routeDestination;
    private long routeTypeId;
    private String direction;
    private ArrayList<BuyTicketRouteStation> routeStations;

    public BuyTicketRoute(String routeId, String routeName, String routeDestination, long routeTypeId, String direction, ArrayList<BuyTicketRouteStation> routeStations) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.routeDestination = routeDestination;
        this.routeTypeId = routeTypeId;
        this.direction = direction;
        this.routeStations = routeStations;
    }

    /**
     * routeTypeId is read with readLong between two strings. Changing its type on one side only
     * would misalign every value after it.
     */
    protected BuyTicketRoute(Parcel in) {
        routeId = in.readString();
        routeName = in.readString();
        routeDestination = in.readString();
        routeTypeId = in.readLong();
        direction = in.readString();
        // Stations are rebuilt through BuyTicketRouteStation.CREATOR, which reads each station's
        // alighting list in turn. A list written as null comes back as null.
        routeStations = in.createTypedArrayList(BuyTicketRouteStation.CREATOR);
    }

    public static final Creator<BuyTicketRoute> CREATOR = new Creator<BuyTicketRoute>() {
        @Override
        public BuyTicketRoute createFromParcel(Parcel in) {
            return new BuyTicketRoute(in);
        }

        @Override
        public BuyTicketRoute[] newArray(int size) {
            return new BuyTicketRoute[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(routeName);
        dest.writeString(routeDestination);
        dest.writeLong(routeTypeId);
        dest.writeString(direction);
        dest.writeTypedList(routeStations);
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteDestination() {
        return routeDestination;
    }

    public long getRouteTypeId() {
        return routeTypeId;
    }

    public String getDirection() {
        return direction;
    }

    public ArrayList<BuyTicketRouteStation> getRouteStations() {
        return routeStations;
    }

    @Override
    public String toString() {
        return "BuyTicketRoute{" +
                "routeId='" + routeId + '\'' +
                ", routeName='" + routeName + '\'' +
                ", routeDestination='" + routeDestination + '\'' +
                ", routeTypeId=" + routeTypeId +
                ", direction='" + direction + '\'' +
                ", routeStations=" + routeStations +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
