/*
 * One route type: an id that may be null, a name and a fare type name. Its parcel form puts a
 * presence byte before the optional id, so a null id survives the round trip. The Parcel
 * constructor reads this layout back, and CREATOR uses that constructor to rebuild the typed lists
 * in ProductGroupType.
 */
package sa.elraro.makkahbuses.network.data.SmartCard;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteTypeList implements Parcelable {

    private Integer routeTypeId;
    private String name;
    private String fareTypeName;


    public RouteTypeList(Integer routeTypeId, String name, String fareTypeName) {
        this.routeTypeId = routeTypeId;
        this.name = name;
        this.fareTypeName = fareTypeName;
    }

    protected RouteTypeList(Parcel in) {
        // A leading byte flags whether routeTypeId was present
        if (in.readByte() == 0) {
            routeTypeId = null;
        } else {
            // The int read here is auto-boxed into the Integer field.
            routeTypeId = in.readInt();
        }
        name = in.readString();
        fareTypeName = in.readString();
    }

    public Integer getRouteTypeId() {
        return routeTypeId;
    }

    public String getName() {
        return name;
    }

    public String getFareTypeName() {
        return fareTypeName;
    }

    public void setRouteTypeId(Integer routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFareTypeName(String fareTypeName) {
        this.fareTypeName = fareTypeName;
    }

    public static final Creator<RouteTypeList> CREATOR = new Creator<RouteTypeList>() {
        @Override
        public RouteTypeList createFromParcel(Parcel in) {
            return new RouteTypeList(in);
        }

        @Override
        public RouteTypeList[] newArray(int size) {
            return new RouteTypeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling writeInt on a null Integer would unbox it and throw, so a flag byte comes first.
        // For example, id 7 is written as byte 1 followed by int 7, while null is written as a
        // single byte 0 with no int.
        if (routeTypeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(routeTypeId);
        }
        // The strings follow the optional id, and the constructor reads them only after it has
        // handled the flag.
        dest.writeString(name);
        dest.writeString(fareTypeName);
    }
}
