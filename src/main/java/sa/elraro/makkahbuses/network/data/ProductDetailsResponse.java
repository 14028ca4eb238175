package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Product description with a setter for every field, so unlike the payment classes its values can
 * change after construction.
 */
public class ProductDetailsResponse
{
    private int productId;
    private String name;
    private String mediaType;
    private String productType;
    /**
     * Both lists are stored and returned by reference and never copied here. Changes a caller
     * makes to the list passed in, or to one obtained from a getter, show up in this object.
     */
    private ArrayList<Integer> routeTypeIds;
    private ArrayList<String> zoneIds;
    /**
     * price, priceWithoutVat and vatPercentage are independent fields. Nothing here derives one
     * from another; for example, setPrice leaves priceWithoutVat unchanged, so keeping them
     * consistent is the caller's job.
     */
    private double price;
    private double priceWithoutVat;
    private double vatPercentage;
    /**
     * Nothing checks that a min is below its max, for price or for value. Whatever pair is given
     * is stored as is.
     */
    private double minPrice;
    private double maxPrice;
    private double discount;
    /**
     * activateOn and sunsetDate are raw strings and are not parsed here.
     */
    private String activateOn;
    private int duration;
    private boolean canBePurchased;
    private String sunsetDate;
    private String productText;
    private double minValue;
    private double maxValue;

    /**
     * Construct a new ProductDetailsResponse.
     */
    public ProductDetailsResponse(int productId, String name, String mediaType, String productType, ArrayList<Integer> routeTypeIds, ArrayList<String> zoneIds, double price, double priceWithoutVat, double vatPercentage, double minPrice, double maxPrice, double discount, String activateOn, int duration, boolean canBePurchased, String sunsetDate, String productText, double minValue, double maxValue)
    {
        // The six consecutive double arguments from price to discount are positional. Swapping any
        // two compiles and stores the values in the wrong fields.
        this.productId = productId;
        this.name = name;
        this.mediaType = mediaType;
        this.productType = productType;
        this.routeTypeIds = routeTypeIds;
        this.zoneIds = zoneIds;
        this.price = price;
        this.priceWithoutVat = priceWithoutVat;
        this.vatPercentage = vatPercentage;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.discount = discount;
        this.activateOn = activateOn;
        this.duration = duration;
        this.canBePurchased = canBePurchased;
        this.sunsetDate = sunsetDate;
        this.productText = productText;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Gets product ID.
     *
     * @return Product ID.
     */
    public int getProductId()
    {
        return productId;
    }

    /**
     * Gets product name.
     *
     * @return Product name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets product's media type.
     *
     * @return Media type.
     */
    public String getMediaType()
    {
        return mediaType;
    }

    /**
     * Gets product type.
     *
     * @return Product type.
     */
    public String getProductType()
    {
        return productType;
    }

    /**
     * Gets product's route type IDs.
     *
     * @return {@link ArrayList} of route type IDs.
     */
    public ArrayList<Integer> getRouteTypeIds()
    {
        return routeTypeIds;
    }

    /**
     * Gets product's zone IDs.
     *
     * @return {@link ArrayList} of zone IDs.
     */
    public ArrayList<String> getZoneIds()
    {
        return zoneIds;
    }

    /**
     * Gets product's price.
     *
     * @return Price.
     */
    public double getPrice()
    {
        return price;
    }

    /**
     * Gets product's price without VAT.
     *
     * @return Price without VAT.
     */
    public double getPriceWithoutVat()
    {
        return priceWithoutVat;
    }

    /**
     * Gets product's VAT percentage.
     *
     * @return VAT percentage.
     */
    public double getVatPercentage()
    {
        return vatPercentage;
    }

    /**
     * Gets product's min price.
     *
     * @return Min price.
     */
    public double getMinPrice()
    {
        return minPrice;
    }

    /**
     * Gets product's max price.
     *
     * @return Max price.
     */
    public double getMaxPrice()
    {
        return maxPrice;
    }

    /**
     * Gets product's discount.
     *
     * @return Discount.
     */
    public double getDiscount()
    {
        return discount;
    }

    /**
     * Gets when the product is being activated.
     *
     * @return Activation info.
     */
    public String getActivateOn()
    {
        return activateOn;
    }

    /**
     * Gets product's duration.
     *
     * @return Product's duration.
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * Gets a {@code boolean} if the product can be purchased or not.
     *
     * @return {@code true} if can be purchased, {@code false} otherwise.
     */
    public boolean isCanBePurchased()
    {
        return canBePurchased;
    }

    /**
     * Gets product's sunset date.
     *
     * @return Sunset date.
     */
    public String getSunsetDate()
    {
        return sunsetDate;
    }

    /**
     * Gets {@link String} containing extra information about the product.
     *
     * @return Extra product info.
     */
    public String getProductText()
    {
        return productText;
    }

    /**
     * Gets minimum value of the product.
     *
     * @return Minimum value.
     */
    public double getMinValue()
    {
        return minValue;
    }

    /**
     * Gets maximum value of the product.
     *
     * @return Maximum value.
     */
    public double getMaxValue()
    {
        return maxValue;
    }

    /**
     * Setters store values exactly as given, with no validation, so a negative price or a null
     * list is accepted.
     */
    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    public void setRouteTypeIds(ArrayList<Integer> routeTypeIds)
    {
        this.routeTypeIds = routeTypeIds;
    }

    public void setZoneIds(ArrayList<String> zoneIds)
    {
        this.zoneIds = zoneIds;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setPriceWithoutVat(double priceWithoutVat)
    {
        this.priceWithoutVat = priceWithoutVat;
    }

    public void setVatPercentage(double vatPercentage)
    {
        this.vatPercentage = vatPercentage;
    }

    public void setMinPrice(double minPrice)
    {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(double maxPrice)
    {
        this.maxPrice = maxPrice;
    }

    public void setDiscount(double discount)
    {
        this.discount = discount;
    }

    public void setActivateOn(String activateOn)
    {
        this.activateOn = activateOn;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setCanBePurchased(boolean canBePurchased)
    {
        this.canBePurchased = canBePurchased;
    }

    public void setSunsetDate(String sunsetDate)
    {
        this.sunsetDate = sunsetDate;
    }

    public void setProductText(String productText)
    {
        this.productText = productText;
    }

    public void setMinValue(double minValue)
    {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
    public String toString()
    {
        // Lists print through ArrayList.toString, e.g. routeTypeIds=[1, 2].
        return "ProductDetailsResponse{" +
                "productId=" + productId +
                ", name='" + name + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", productType='" + productType + '\'' +
                ", routeTypeIds=" + routeTypeIds +
                ", zoneIds=" + zoneIds +
                ", price=" + price +
                ", priceWithoutVat=" + priceWithoutVat +
                ", vatPercentage=" + vatPercentage +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", discount=" + discount +
                ", activateOn='" + activateOn + '\'' +
                ", duration=" + duration +
                ", canBePurchased=" + canBePurchased +
                ", sunsetDate='" + sunsetDate + '\'' +
                ", productText='" + productText + '\'' +
                '}';
    }
}
