/*
 * Carries one bus route decoded by Gson: its id, short and long names, color, agency, group code
 * and a list of route patterns. It is flattened into a Parcel so it can pass between Android
 * components. writeToParcel writes six strings and then the typed pattern list, and the Parcel
 * constructor reads them back in that same order. BusStopResponse nests lists of this type and
 * rebuilds them through CREATOR.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusRouteResponse implements Parcelable {
    /**
     * The JSON key id fills the field routeId. Renaming the field keeps decoding working, but
     * changing the annotation value stops it from being filled.
     */
    @SerializedName("id")
    private String routeId;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("longName")
    private String longName;

    @SerializedName("color")
    private String color;

    @SerializedName("agency")
    private String agency;

    @SerializedName("routeGroupCode")
    private String routeGroupCode;

    /**
     * The JSON key is patternList, and the getter that exposes this singular-named field is
     * getRoutePatternList.
     */
    @SerializedName("patternList")
    private ArrayList<RoutePattern> routePattern;

    public BusRouteResponse(String routeId, String shortName, String longName, String color,
                            String agency, String routeGroupCode, ArrayList<RoutePattern> routePattern) {
        this.routeId = routeId;
        this.shortName = shortName;
        this.longName = longName;
        this.color = color;
        this.agency = agency;
        this.routeGroupCode = routeGroupCode;
        this.routePattern = routePattern;
    }

    protected BusRouteResponse(Parcel in) {
        routeId = in.readString();
        shortName = in.readString();
        longName = in.readString();
        color = in.readString();
        agency = in.readString();
        routeGroupCode = in.readString();
        // createTypedArrayList rebuilds each element with RoutePattern.CREATOR, so RoutePattern
        // must be Parcelable with a public CREATOR. A list written as null by writeTypedList comes
        // back as null, not as an empty list.
        routePattern = in.createTypedArrayList(RoutePattern.CREATOR);
    }

    public static final Creator<BusRouteResponse> CREATOR = new Creator<BusRouteResponse>() {
        @Override
        public BusRouteResponse createFromParcel(Parcel in) {
            return new BusRouteResponse(in);
        }

        @Override
        public BusRouteResponse[] newArray(int size) {
            return new BusRouteResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(color);
        dest.writeString(agency);
        dest.writeString(routeGroupCode);
        // The list goes last, matching the constructor, which reads it after the six strings.
        dest.writeTypedList(routePattern);
    }

    public String getRouteId() {
        return routeId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getColor() {
        return color;
    }

    public String getAgency() {
        return agency;
    }

    public String getRouteGroupCode() {
        return routeGroupCode;
    }

    public ArrayList<RoutePattern> getRoutePatternList() {
        return routePattern;
    }

    @Override
    public String toString() {
        return "BusRouteResponse{" +
                "routeId='" + routeId + '\'' +
                ", shortName='" + shortName + '\'' +
                ", longName='" + longName + '\'' +
                ", color='" + color + '\'' +
                ", agency='" + agency + '\'' +
                ", routeGroupCode='" + routeGroupCode + '\'' +
                ", routePatternList=" + routePattern +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
