/*
 * Holds one fare product's details and makes them Parcelable: product id, name, type strings,
 * price range, discount, activation string, duration and the route type ids it applies to. All
 * fields except routeTypeIds are final, so an instance is fixed once built, either through the
 * full constructor or from a Parcel. writeToParcel and the Parcel constructor share one field
 * order, with the list last.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductGroupTypeResponse implements Parcelable {
    private final int productId;
    private final String name;

    private final String mediaType;
    private final String productType;
    /**
     * The only non-final field, yet no setter assigns it; getRouteTypeIds returns this same list,
     * so callers can change its contents.
     */
    private ArrayList<Integer> routeTypeIds;
    private final double price;
    private final double minPrice;
    private final double maxPrice;

    private final double discount;
    private final String activateOn;
    private final int duration;

    public ProductGroupTypeResponse(int productId, String name, String mediaType, String productType, ArrayList<Integer> routeTypeIds,
                                    double price, double minPrice, double maxPrice, double discount, String activateOn, int duration) {
        this.productId = productId;
        this.name = name;
        this.mediaType = mediaType;
        this.productType = productType;
        this.routeTypeIds = routeTypeIds;
        this.price = price;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.discount = discount;
        this.activateOn = activateOn;
        this.duration = duration;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: productId, name, mediaType,
     * productType, price, minPrice, maxPrice, discount, activateOn, duration, routeTypeIds.
     */
    protected ProductGroupTypeResponse(Parcel in) {
        productId = in.readInt();
        name = in.readString();
        mediaType = in.readString();
        productType = in.readString();
        price = in.readDouble();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        discount = in.readDouble();
        activateOn = in.readString();
        duration = in.readInt();
        // readArrayList pairs with writeList, which tags each element with its type, so Integers
        // come back as Integers using Integer's class loader; a null list written by writeList is
        // read back as null.
        routeTypeIds = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<ProductGroupTypeResponse> CREATOR = new Creator<ProductGroupTypeResponse>() {
        @Override
        public ProductGroupTypeResponse createFromParcel(Parcel in) {
            return new ProductGroupTypeResponse(in);
        }

        @Override
        public ProductGroupTypeResponse[] newArray(int size) {
            return new ProductGroupTypeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from the constructor's parameter order: routeTypeIds is passed fifth
        // to the constructor but written last. Because price, minPrice, maxPrice and discount are
        // four consecutive doubles, reordering them on one side only would silently swap values
        // rather than throw.
        dest.writeInt(productId);
        dest.writeString(name);
        dest.writeString(mediaType);
        dest.writeString(productType);
        dest.writeDouble(price);
        dest.writeDouble(minPrice);
        dest.writeDouble(maxPrice);
        dest.writeDouble(discount);
        dest.writeString(activateOn);
        dest.writeInt(duration);
        dest.writeList(routeTypeIds);
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getProductType() {
        return productType;
    }

    public ArrayList<Integer> getRouteTypeIds() {
        return routeTypeIds;
    }

    public double getPrice() {
        return price;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public String getActivateOn() {
        return activateOn;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // Prints only productId, name, productType, routeTypeIds and price, under the label
        // FareProduct.
        return "FareProduct{" +
                "productId=" + productId +
                ", name='" + name + '\'' +
                ", productType='" + productType + '\'' +
                ", routeTypeIds=" + routeTypeIds +
                ", price=" + price +
                '}';
    }
}
