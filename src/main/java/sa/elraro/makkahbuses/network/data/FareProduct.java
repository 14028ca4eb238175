/*
 * Describes one fare product with an ID, a name, a type, a list of route type IDs and a price, and
 * makes it Parcelable so it can move between Android components. writeToParcel and the Parcel
 * constructor share one fixed layout, and the constructor is reached at read time through CREATOR;
 * the notes on those two methods give that layout.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FareProduct implements Parcelable {
    private long productId;
    private String name;
    private String productType;
    /**
     * Holds boxed Long values, so the list goes through writeList and readArrayList rather than a
     * typed-list call.
     */
    private ArrayList<Long> routeTypeIds;
    private double price;

    public FareProduct(long productId, String name, String productType, ArrayList<Long> routeTypeIds,
            double price) {
        this.productId = productId;
        this.name = name;
        this.productType = productType;
        this.routeTypeIds = routeTypeIds;
        this.price = price;
    }

    /**
     * The fields are read as productId, name, productType, price, routeTypeIds. This must stay the same sequence
     * and the same types that writeToParcel uses.
     */
    protected FareProduct(Parcel in) {
        productId = in.readLong();
        name = in.readString();
        productType = in.readString();
        price = in.readDouble();
        // readArrayList is given Long's class loader to rebuild the boxed elements, and its
        // untyped result is assigned to the ArrayList<Long> field.
        routeTypeIds = in.readArrayList(Long.class.getClassLoader());
    }

    /**
     * CREATOR lets the platform, and any parent that reads FareProduct objects from a parcel, call
     * the Parcel constructor.
     */
    public static final Creator<FareProduct> CREATOR = new Creator<FareProduct>() {
        @Override
        public FareProduct createFromParcel(Parcel in) {
            return new FareProduct(in);
        }

        @Override
        public FareProduct[] newArray(int size) {
            return new FareProduct[size];
        }
    };

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getProductType() {
        return productType;
    }

    public ArrayList<Long> getRouteTypeIds() {
        return routeTypeIds;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "FareProduct{" +
                "productId=" + productId +
                ", name='" + name + '\'' +
                ", productType='" + productType + '\'' +
                ", routeTypeIds=" + routeTypeIds +
                ", price=" + price +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long, two strings, double and list written here are read back in the same order by the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(productId);
        parcel.writeString(name);
        parcel.writeString(productType);
        parcel.writeDouble(price);
        parcel.writeList(routeTypeIds);
    }
}
