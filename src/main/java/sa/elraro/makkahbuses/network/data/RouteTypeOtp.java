/*
 * Holds a route type's name and code and parcels them in the order name, then code. The Parcel
 * constructor reads them in the same order.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteTypeOtp implements Parcelable {

    /**
     * These fields are not final, but only the constructors assign them.
     */
    private String name, code;

    public RouteTypeOtp(String name, String code) {
        this.name = name;
        this.code = code;
    }

    protected RouteTypeOtp(Parcel in) {
        name = in.readString();
        code = in.readString();
    }



    public static final Parcelable.Creator<RouteTypeOtp> CREATOR = new Parcelable.Creator<RouteTypeOtp>()
    {
        @Override
        public RouteTypeOtp createFromParcel(Parcel in)
        {
            return new RouteTypeOtp(in);
        }

        @Override
        public RouteTypeOtp[] newArray(int size)
        {
            return new RouteTypeOtp[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two strings, name before code. A null string is written as a marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(code);

    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RouteTypeOtp{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }
}
