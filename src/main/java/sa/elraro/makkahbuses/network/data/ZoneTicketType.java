/*
 * A zone ticket option with a string id, a name and a price. It is Parcelable, and the Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: id, then name,
 * then price. toString prints all three fields for diagnostics.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneTicketType implements Parcelable {
    private String typeId;
    private String name;
    private double price;


    public ZoneTicketType(String typeId, String name, double price) {
        this.typeId = typeId;
        this.name = name;
        this.price = price;
    }


    protected ZoneTicketType(Parcel in) {
        // The order must stay typeId, name, price to match writeToParcel.
        typeId = in.readString();
        name = in.readString();
        price = in.readDouble();
    }


    public static final Creator<ZoneTicketType> CREATOR = new Creator<ZoneTicketType>() {
        @Override
        public ZoneTicketType createFromParcel(Parcel in) {
            return new ZoneTicketType(in);
        }


        @Override
        public ZoneTicketType[] newArray(int size) {
            return new ZoneTicketType[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(name);
        dest.writeDouble(price);
    }


    public String getTypeId() {
        return typeId;
    }


    public String getName() {
        return name;
    }


    public double getPrice() {
        return price;
    }


    @Override
    public String toString() {
        // Example: typeId "A", name "Day" and price 5.0 give ZoneTicketType{typeId='A',
        // name='Day', price=5.0}.
        return "ZoneTicketType{" +
                "typeId='" + typeId + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                '}';
    }
}
