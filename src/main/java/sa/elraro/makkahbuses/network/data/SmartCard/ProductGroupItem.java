/*
 * Holds one purchasable smart-card product: its ids, its type strings, its prices and VAT split,
 * its discount, its route-type and zone id lists and its display text. ProductGroupType keeps
 * lists of these objects and filters them by routeTypeIds. isItemRelative and
 * shouldShowQuantitySelection classify a product by exact matches on productType. The Parcel
 * constructor and writeToParcel move every field through an Android Parcel in one shared sequence,
 * and CREATOR rebuilds items from that stream, also for ProductGroupType's typed lists.
 */
package sa.elraro.makkahbuses.network.data.SmartCard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductGroupItem implements Parcelable {

    /**
     * Fields without a modifier are package-private, so other classes in this package can read
     * them directly without the getters.
     */
    int productId;
    String name;
    String mediaType;
    String productType;
    /**
     * ProductGroupType.productsFor reads this field directly and calls contains on it, so a null
     * list makes that filter throw.
     */
    ArrayList<Integer> routeTypeIds;
    ArrayList<Integer> zoneIds;
    double price;
    double minPrice;
    double maxPrice;
    double discount;
    String activateOn;
    int duration;
    boolean canBePurchased;
    private String productGroupTypeName;
    private double priceWithoutVat;
    private double vatPercentage;
    private long sunsetDate;
    private String productText;
    /**
     * Only the relative and period constants below are compared against productType in this class.
     */
    private static final String fixedStoredValueString = "StoredValueFixed";
    private static final String storedRidesValueString = "StoredRides";
    private static final String periodDaysValueString = "PeriodPassXDays";
    private static final String relativeStoreValueString = "StoredValueRelative";

    /**
     * Lists are stored as passed, with no copy, so later changes the caller makes to them are
     * visible through this object.
     */
    public ProductGroupItem(int productId, String name, String mediaType, String productType, ArrayList<Integer> routeTypeIds, ArrayList<Integer> zoneIds, double price, double minPrice, double maxPrice, double discount, String activateOn, int duration, boolean canBePurchased, String productGroupTypeName, double priceWithoutVat, double vatPercentage, long sunsetDate, String productText) {
        this.productId = productId;
        this.name = name;
        this.mediaType = mediaType;
        this.productType = productType;
        this.routeTypeIds = routeTypeIds;
        this.zoneIds = zoneIds;
        this.price = price;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.discount = discount;
        this.activateOn = activateOn;
        this.duration = duration;
        this.canBePurchased = canBePurchased;
        this.productGroupTypeName = productGroupTypeName;
        this.priceWithoutVat = priceWithoutVat;
        this.vatPercentage = vatPercentage;
        this.sunsetDate = sunsetDate;
        this.productText = productText;
    }

    /**
     * The read order must mirror writeToParcel.
     */
    protected ProductGroupItem(Parcel in) {
        productId = in.readInt();
        name = in.readString();
        mediaType = in.readString();
        productType = in.readString();
        // Parcel.writeList writes a length of -1 for a null list, and readArrayList turns that
        // back into null, so a missing list stays null after the round trip.
        routeTypeIds = in.readArrayList(Integer.class.getClassLoader());
        zoneIds = in.readArrayList(Integer.class.getClassLoader());
        price = in.readDouble();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        discount = in.readDouble();
        activateOn = in.readString();
        duration = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        canBePurchased = in.readByte() != 0;
        productGroupTypeName = in.readString();
        priceWithoutVat = in.readDouble();
        vatPercentage = in.readDouble();
        sunsetDate = in.readLong();
        productText = in.readString();
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRouteTypeIds(ArrayList<Integer> routeTypeIds) {
        this.routeTypeIds = routeTypeIds;
    }

    public void setZoneIds(ArrayList<Integer> zoneIds) {
        this.zoneIds = zoneIds;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setActivateOn(String activateOn) {
        this.activateOn = activateOn;
    }

    public void setCanBePurchased(boolean canBePurchased) {
        this.canBePurchased = canBePurchased;
    }

    public String getProductGroupTypeName() {
        return productGroupTypeName;
    }

    public double getPriceWithoutVat() {
        return priceWithoutVat;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public long getSunsetDate() {
        return sunsetDate;
    }

    public String getProductText() {return productText;}

    public boolean isItemRelative() {
        // Throws NullPointerException when productType is null. The match is case-sensitive, so
        // "StoredValueRelative" is true but "storedvaluerelative" is false, unlike
        // ProductGroupType.isStoredValue, which ignores case.
        return productType.equals(relativeStoreValueString);
    }

    public boolean shouldShowQuantitySelection() {
        // True only when productType exactly equals the period-pass constant. Every other product
        // type, including both stored-value kinds, gets false.
        return productType.equals(periodDaysValueString);
    }



    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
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

    public ArrayList<Integer> getZoneIds() {
        return zoneIds;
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

    public boolean isCanBePurchased() {
        return canBePurchased;
    }

    public void setProductGroupTypeName(String productGroupTypeName) {
        this.productGroupTypeName = productGroupTypeName;
    }

    public void setPriceWithoutVat(double priceWithoutVat) {
        this.priceWithoutVat = priceWithoutVat;
    }

    public void setVatPercentage(double vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public void setSunsetDate(long sunsetDate) {
        this.sunsetDate = sunsetDate;
    }

    public void setProductText(String productText) {
        this.productText = productText;
    }

    /**
     * Parcel uses CREATOR to rebuild single items, and ProductGroupType passes it to
     * createTypedArrayList to rebuild whole product lists.
     */
    public static final Creator<ProductGroupItem> CREATOR = new Creator<ProductGroupItem>() {
        @Override
        public ProductGroupItem createFromParcel(Parcel in) {
            return new ProductGroupItem(in);
        }

        @Override
        public ProductGroupItem[] newArray(int size) {
            return new ProductGroupItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match, in type and position, the read in the Parcel constructor. If
        // a field is added to only one side, every value after it is read from the wrong bytes.
        dest.writeInt(productId);
        dest.writeString(name);
        dest.writeString(mediaType);
        dest.writeString(productType);
        dest.writeList(routeTypeIds);
        dest.writeList(zoneIds);
        dest.writeDouble(price);
        dest.writeDouble(minPrice);
        dest.writeDouble(maxPrice);
        dest.writeDouble(discount);
        dest.writeString(activateOn);
        dest.writeInt(duration);
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (canBePurchased ? 1 : 0));
        dest.writeString(productGroupTypeName);
        dest.writeDouble(priceWithoutVat);
        dest.writeDouble(vatPercentage);
        dest.writeLong(sunsetDate);
        dest.writeString(productText);
    }
}
