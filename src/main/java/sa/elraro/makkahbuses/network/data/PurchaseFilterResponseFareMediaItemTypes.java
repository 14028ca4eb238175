package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Purchase filter response fare item media types DTO.
 */
public class PurchaseFilterResponseFareMediaItemTypes
{
    private String fareMediaItemType;
    /**
     * The list is held by reference. The setter replaces it without copying and accepts null.
     */
    private ArrayList<String> productGroupTypes;

    /**
     * Construct a new PurchaseFilterResponseFareMediaItemTypes.
     *
     * @param fareMediaItemType {@link String} containing the fare media item type.
     * @param productGroupTypes {@link ArrayList} of {@link String} containing product group types.
     */
    public PurchaseFilterResponseFareMediaItemTypes(String fareMediaItemType, ArrayList<String> productGroupTypes)
    {
        this.fareMediaItemType = fareMediaItemType;
        this.productGroupTypes = productGroupTypes;
    }

    /**
     * Returns the fare media item type.
     *
     * @return Fare media item type.
     */
    public String getFareMediaItemType()
    {
        return fareMediaItemType;
    }

    /**
     * Returns a {@link ArrayList} of Product Group Types.
     *
     * @return {@link ArrayList} of {@link String} products.
     */
    public ArrayList<String> getProductGroupTypes()
    {
        return productGroupTypes;
    }

    /**
     * Unlike PurchaseFilterResponse, this type has setters, so its values may change after
     * construction.
     */
    public void setFareMediaItemType(String fareMediaItemType)
    {
        this.fareMediaItemType = fareMediaItemType;
    }

    public void setProductGroupTypes(ArrayList<String> productGroupTypes)
    {
        this.productGroupTypes = productGroupTypes;
    }
}
