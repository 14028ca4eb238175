/*
 * Immutable bundle of the values needed to buy a product, passed between Android components as a
 * Parcelable. Either constructor fills every field. The second one first turns a ProductGroupItem
 * into a ProductGroupTypeResponse by copying eleven of its values, so the stored product is always
 * of that one type. writeToParcel and the Parcel constructor move the fields in one shared fixed
 * order, and CREATOR lets the platform rebuild an instance from that stream.
 */
package sa.elraro.makkahbuses.data;

import android.os.Parcel;
import android.os.Parcelable;

import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;

public class BuyProductData implements Parcelable {

    /**
     * The product description is kept as a whole object and written with writeParcelable, so it
     * travels as a nested Parcelable and may be null.
     */
    private final ProductGroupTypeResponse productGroupTypeResponse;
    private final String accountShortId;
    private final String ownerAccountShortId;
    private final String currency;
    private final String locale;
    /**
     * The amount for one product and the amount for the whole order are stored as given; the class
     * never derives one from the other or from numberOfProducts.
     */
    private final double amountForProduct;
    private final double amountForAllProduct;
    private final int numberOfProducts;
    private final String mediaType;
    private final int productId;
    private final String mstProductType;
    private final String storageMediaType;
    private final String identifierId;
    private final int routeType;

    public BuyProductData(ProductGroupTypeResponse productGroupTypeResponse, String accountShortId,
                          String ownerAccountShortId, String currency, String locale,
                          double amountForProduct, double amountForAllProduct, int numberOfProducts, String mediaType,
                          int productId, String mstProductType, String storageMediaType,
                          String identifierId, int routeType) {
        this.productGroupTypeResponse = productGroupTypeResponse;
        this.accountShortId = accountShortId;
        this.ownerAccountShortId = ownerAccountShortId;
        this.currency = currency;
        this.locale = locale;
        this.amountForProduct = amountForProduct;
        this.amountForAllProduct = amountForAllProduct;
        this.numberOfProducts = numberOfProducts;
        this.mediaType = mediaType;
        this.productId = productId;
        this.mstProductType = mstProductType;
        this.storageMediaType = storageMediaType;
        this.identifierId = identifierId;
        this.routeType = routeType;
    }

    /**
     * Both constructors store the same fields. This one reads every getter of productGroupItem, so
     * the argument must not be null; the other parameters are stored unchanged.
     */
    public BuyProductData(ProductGroupItem productGroupItem, String accountShortId,
                          String ownerAccountShortId, String currency, String locale,
                          double amountForProduct, double amountForAllProduct, int numberOfProducts, String mediaType,
                          int productId, String mstProductType, String storageMediaType,
                          String identifierId, int routeType) {
        // Values are passed by position, so this order must match the ProductGroupTypeResponse
        // constructor's parameter order, or values land in the wrong fields.
        this.productGroupTypeResponse = new ProductGroupTypeResponse(
                productGroupItem.getProductId(),
                productGroupItem.getName(),
                productGroupItem.getMediaType(),
                productGroupItem.getProductType(),
                productGroupItem.getRouteTypeIds(),
                productGroupItem.getPrice(),
                productGroupItem.getMinPrice(),
                productGroupItem.getMaxPrice(),
                productGroupItem.getDiscount(),
                productGroupItem.getActivateOn(),
                productGroupItem.getDuration()
        );
        this.accountShortId = accountShortId;
        this.ownerAccountShortId = ownerAccountShortId;
        this.currency = currency;
        this.locale = locale;
        this.amountForProduct = amountForProduct;
        this.amountForAllProduct = amountForAllProduct;
        this.numberOfProducts = numberOfProducts;
        this.mediaType = mediaType;
        this.productId = productId;
        this.mstProductType = mstProductType;
        this.storageMediaType = storageMediaType;
        this.identifierId = identifierId;
        this.routeType = routeType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel is read by
     * position. For example, swapping the two readDouble calls would silently exchange the
     * per-product and total amounts.
     */
    protected BuyProductData(Parcel in) {
        // readParcelable builds the nested object from the class name stored in the stream, so it
        // needs a class loader that can find ProductGroupTypeResponse.
        productGroupTypeResponse = in.readParcelable(ProductGroupTypeResponse.class.getClassLoader());
        accountShortId = in.readString();
        ownerAccountShortId = in.readString();
        currency = in.readString();
        locale = in.readString();
        amountForProduct = in.readDouble();
        amountForAllProduct = in.readDouble();
        numberOfProducts = in.readInt();
        mediaType = in.readString();
        productId = in.readInt();
        mstProductType = in.readString();
        storageMediaType = in.readString();
        identifierId = in.readString();
        routeType = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the platform calls it to recreate single instances and
     * arrays when the Parcel is unpacked.
     */
    public static final Creator<BuyProductData> CREATOR = new Creator<BuyProductData>() {
        @Override
        public BuyProductData createFromParcel(Parcel in) {
            return new BuyProductData(in);
        }

        @Override
        public BuyProductData[] newArray(int size) {
            return new BuyProductData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on so the nested object is written under the same conditions as this
        // one. It comes first, matching the first read in the Parcel constructor.
        dest.writeParcelable(productGroupTypeResponse, flags);
        dest.writeString(accountShortId);
        dest.writeString(ownerAccountShortId);
        dest.writeString(currency);
        dest.writeString(locale);
        dest.writeDouble(amountForProduct);
        dest.writeDouble(amountForAllProduct);
        dest.writeInt(numberOfProducts);
        dest.writeString(mediaType);
        dest.writeInt(productId);
        dest.writeString(mstProductType);
        dest.writeString(storageMediaType);
        dest.writeString(identifierId);
        dest.writeInt(routeType);
    }

    public ProductGroupTypeResponse getProductGroupTypeResponse() {
        return productGroupTypeResponse;
    }

    public String getAccountShortId() {
        return accountShortId;
    }

    public String getOwnerAccountShortId() {
        return ownerAccountShortId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocale() {
        return locale;
    }

    public double getAmountForProduct() {
        return amountForProduct;
    }

    public double getAmountForAllProduct() {
        return amountForAllProduct;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getProductId() {
        return productId;
    }

    public String getMstProductType() {
        return mstProductType;
    }

    public String getStorageMediaType() {
        return storageMediaType;
    }

    public String getIdentifierId() {
        return identifierId;
    }

    public int getRouteType() {
        return routeType;
    }
}
