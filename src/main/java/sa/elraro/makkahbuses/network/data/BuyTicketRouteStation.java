/*
 * Describes one station on a ticket-purchase route, with its code, name and city name, along with
 * the alighting stations listed for it. writeToParcel writes the three strings and then the typed
 * alighting list, and the Parcel constructor reads them back in that order. BuyTicketRoute nests a
 * list of these and rebuilds it through CREATOR.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BuyTicketRouteStation implements Parcelable {
    private String stationCode;
    private String stationName;
    private String stationCityName;
    private ArrayList<BuyTicketRouteStopAlightingStation> alightingStations;

    public BuyTicketRouteStation(String stationCode, String stationName, String stationCityName, ArrayList<BuyTicketRouteStopAlightingStation> alightingStations) {
        this.stationCode = stationCode;
        this.stationName = stationName;
        this.stationCityName = stationCityName;
        this.alightingStations = alightingStations;
    }

    /**
     * The order must mirror writeToParcel: three strings, then the list. A new field needs its
     * read and its write inserted at the same position on both sides.
     */
    protected BuyTicketRouteStation(Parcel in) {
        stationCode = in.readString();
        stationName = in.readString();
        stationCityName = in.readString();
        // Each element is rebuilt by BuyTicketRouteStopAlightingStation.CREATOR. A list written as
        // null comes back as null rather than empty, so getAlightingStations may return either.
        alightingStations = in.createTypedArrayList(BuyTicketRouteStopAlightingStation.CREATOR);
    }

    public static final Creator<BuyTicketRouteStation> CREATOR = new Creator<BuyTicketRouteStation>() {
        @Override
        public BuyTicketRouteStation createFromParcel(Parcel in) {
            return new BuyTicketRouteStation(in);
        }

        @Override
        public BuyTicketRouteStation[] newArray(int size) {
            return new BuyTicketRouteStation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationCode);
        dest.writeString(stationName);
        dest.writeString(stationCityName);
        dest.writeTypedList(alightingStations);
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationCityName() {
        return stationCityName;
    }

    public ArrayList<BuyTicketRouteStopAlightingStation> getAlightingStations() {
        return alightingStations;
    }

    @Override
    public String toString() {
        return "BuyTicketRouteStation{" +
                "stationCode='" + stationCode + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stationCityName='" + stationCityName + '\'' +
                ", alightingStations=" + alightingStations +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
