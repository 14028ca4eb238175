/*
 * Pairs a route type id with its name and fare type name. All three fields are final and are set
 * once by one of the two constructors. writeToParcel writes the int and then the two strings, and
 * the Parcel constructor reads them back in that same order.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteTypeFare implements Parcelable
{
    private final int routeTypeId;
    private final String name, fareTypeName;

    public RouteTypeFare(int routeTypeId, String name, String fareTypeName)
    {
        this.routeTypeId = routeTypeId;
        this.name = name;
        this.fareTypeName = fareTypeName;
    }

    /**
     * The read order must mirror writeToParcel: the int first, then name, then fareTypeName.
     * Reading a string where the int was written would shift every later value.
     */
    protected RouteTypeFare(Parcel in)
    {
        routeTypeId = in.readInt();
        name = in.readString();
        fareTypeName = in.readString();
    }

    public static final Creator<RouteTypeFare> CREATOR = new Creator<RouteTypeFare>()
    {
        @Override
        public RouteTypeFare createFromParcel(Parcel in)
        {
            return new RouteTypeFare(in);
        }

        @Override
        public RouteTypeFare[] newArray(int size)
        {
            return new RouteTypeFare[size];
        }
    };

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public String getName() {
        return name;
    }

    public String getFareTypeName() {
        return fareTypeName;
    }

    /**
     * The flag parameter i is not consulted, since every value written here is a primitive or a
     * string.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(routeTypeId);
        parcel.writeString(name);
        parcel.writeString(fareTypeName);
    }

    @Override
    public String toString()
    {
        return "RouteType{" +
                "routeTypeId=" + routeTypeId +
                ", name='" + name + '\'' +
                ", fareTypeName='" + fareTypeName + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
