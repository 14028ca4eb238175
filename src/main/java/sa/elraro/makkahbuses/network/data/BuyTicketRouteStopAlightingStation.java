/*
 * Names one station by its code, together with a flag saying whether the trip to it is only one
 * way. It is the innermost element of the BuyTicketRoute parcel tree.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyTicketRouteStopAlightingStation implements Parcelable {
    private String stationCode;
    /**
     * Parcelled as a single byte, after the station code.
     */
    private boolean isOnlyOneWay;

    public BuyTicketRouteStopAlightingStation(String stationCode, boolean isOnlyOneWay) {
        this.stationCode = stationCode;
        this.isOnlyOneWay = isOnlyOneWay;
    }

    protected BuyTicketRouteStopAlightingStation(Parcel in) {
        stationCode = in.readString();
        // Any nonzero byte reads as true. writeToParcel emits exactly 1 for true and 0 for false,
        // so a round trip keeps the value, and the byte must stay after the string on both sides.
        isOnlyOneWay = in.readByte() != 0;
    }

    public static final Creator<BuyTicketRouteStopAlightingStation> CREATOR = new Creator<BuyTicketRouteStopAlightingStation>() {
        @Override
        public BuyTicketRouteStopAlightingStation createFromParcel(Parcel in) {
            return new BuyTicketRouteStopAlightingStation(in);
        }

        @Override
        public BuyTicketRouteStopAlightingStation[] newArray(int size) {
            return new BuyTicketRouteStopAlightingStation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationCode);
        dest.writeByte((byte) (isOnlyOneWay ? 1 : 0));
    }

    public String getStationCode() {
        return stationCode;
    }

    public boolean isOnlyOneWay() {
        return isOnlyOneWay;
    }

    @Override
    public String toString() {
        return "BuyTicketRouteStopAlightingStation{" +
                "stationCode='" + stationCode + '\'' +
                ", isOnlyOneWay=" + isOnlyOneWay +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
