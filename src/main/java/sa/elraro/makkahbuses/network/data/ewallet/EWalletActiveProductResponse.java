/*
 * Holds one active e-wallet product as a plain mutable record. It carries route and rider type ids
 * with their names, the product's identity and type strings, three date values held as longs, a
 * price, and status strings. Each field is filled by the all-arguments constructor, can be
 * replaced by its setter, and is read back unchanged. The one exception is getRemainingRides,
 * which turns a null ride count into an empty string. Nothing here validates or converts values,
 * so callers must interpret the long dates and the string statuses themselves.
 */
package sa.elraro.makkahbuses.network.data.ewallet;

public class EWalletActiveProductResponse {

    private int routeTypeId;
    private String routeTypeName;
    private int riderTypeId;
    private String riderTypeName;
    private String productIssuedNumber;
    private String productName;
    private String productGroupType;
    private String fareProductType;
    private int productFareId;
    /**
     * The three date fields are raw longs copied as given. Nothing here converts their unit or
     * checks that purchase comes before expiry, so any such rule belongs to the caller.
     */
    private long purchaseDate;
    private long expireDate;
    private long validationDate;
    /**
     * Price is a double, so adding several prices can carry binary rounding error; round or format
     * before showing or comparing amounts.
     */
    private double price;
    private String status;
    /**
     * Remaining rides are kept as text rather than a number, so a count cannot be compared or
     * decremented here without parsing first. Null is allowed and is hidden by the getter.
     */
    private String remainingRides;
    private String activationType;


    /**
     * Arguments are assigned by position, and neighbours share types (two ints, three longs, many
     * Strings). Swapped arguments therefore compile without error and silently store wrong values.
     */
    public EWalletActiveProductResponse(int routeTypeId, String routeTypeName, int riderTypeId, String riderTypeName, String productIssuedNumber,
                                        String productName, String productGroupType, String fareProductType, int productFareId,
                                        long purchaseDate, long expireDate, long validationDate, double price, String status, String remainingRides, String activationType) {
        this.routeTypeId = routeTypeId;
        this.routeTypeName = routeTypeName;
        this.riderTypeId = riderTypeId;
        this.riderTypeName = riderTypeName;
        this.productIssuedNumber = productIssuedNumber;
        this.productName = productName;
        this.productGroupType = productGroupType;
        this.fareProductType = fareProductType;
        this.productFareId = productFareId;
        this.purchaseDate = purchaseDate;
        this.expireDate = expireDate;
        this.validationDate = validationDate;
        this.price = price;
        this.status = status;
        this.remainingRides = remainingRides;
        this.activationType = activationType;
    }


    public int getRouteTypeId() {
        return routeTypeId;
    }

    public String getRouteTypeName() {
        return routeTypeName;
    }

    public int getRiderTypeId() {
        return riderTypeId;
    }

    public String getRiderTypeName() {
        return riderTypeName;
    }

    public String getProductIssuedNumber() {
        return productIssuedNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductGroupType() {
        return productGroupType;
    }

    public String getFareProductType() {
        return fareProductType;
    }

    public int getProductFareId() {
        return productFareId;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public long getValidationDate() {
        return validationDate;
    }

    public double getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getRemainingRides() {
        // A null count is reported as an empty string so it can be shown as text directly, while
        // the field itself keeps null. Example: built with null this returns "", built with "5" it
        // returns "5".
        if(remainingRides == null) {
            return "";
        }
        return remainingRides;
    }

    public String getActivationType() {
        return activationType;
    }

    /*
     Setters
    */

    public void setRouteTypeId(int routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public void setRouteTypeName(String routeTypeName) {
        this.routeTypeName = routeTypeName;
    }

    public void setRiderTypeId(int riderTypeId) {
        this.riderTypeId = riderTypeId;
    }

    public void setRiderTypeName(String riderTypeName) {
        this.riderTypeName = riderTypeName;
    }

    public void setProductIssuedNumber(String productIssuedNumber) {
        this.productIssuedNumber = productIssuedNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductGroupType(String productGroupType) {
        this.productGroupType = productGroupType;
    }

    public void setFareProductType(String fareProductType) {
        this.fareProductType = fareProductType;
    }

    public void setProductFareId(int productFareId) {
        this.productFareId = productFareId;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setValidationDate(long validationDate) {
        this.validationDate = validationDate;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Accepts null, which the getter then reports as an empty string.
     */
    public void setRemainingRides(String remainingRides) {
        this.remainingRides = remainingRides;
    }

    public void setActivationType(String activationType) {
        this.activationType = activationType;
    }
}
