package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Purchase filter response DTO.
 */
public class PurchaseFilterResponse
{
    /**
     * Both lists are held by reference, and the getters return those same lists, so edits by
     * callers change this response. There are no setters, so the references themselves are set
     * only in the constructor.
     */
    private ArrayList<PurchaseFilterResponseFareMediaItemTypes> fareMediaItemTypes;
    private ArrayList<PurchaseFilterResponseSmartCardsResponse> smartCards;

    /**
     * Construct a new PurchaseFilterResponse.
     *
     * @param fareMediaItemTypes {@link ArrayList} of {@link PurchaseFilterResponseFareMediaItemTypes}.
     * @param smartCards         {@link ArrayList} of {@link PurchaseFilterResponseSmartCardsResponse}.
     */
    public PurchaseFilterResponse(ArrayList<PurchaseFilterResponseFareMediaItemTypes> fareMediaItemTypes, ArrayList<PurchaseFilterResponseSmartCardsResponse> smartCards)
    {
        // A null argument is stored as null, and the getter then returns null rather than an empty
        // list.
        this.fareMediaItemTypes = fareMediaItemTypes;
        this.smartCards = smartCards;
    }

    /**
     * Returns a {@link ArrayList} of {@link PurchaseFilterResponseFareMediaItemTypes}.
     *
     * @return {@link ArrayList} of {@link PurchaseFilterResponseFareMediaItemTypes}.
     */
    public ArrayList<PurchaseFilterResponseFareMediaItemTypes> getFareMediaItemTypes()
    {
        return fareMediaItemTypes;
    }

    /**
     * Returns a {@link ArrayList} of {@link PurchaseFilterResponseSmartCardsResponse}.
     *
     * @return {@link ArrayList} of {@link PurchaseFilterResponseSmartCardsResponse}.
     */
    public ArrayList<PurchaseFilterResponseSmartCardsResponse> getSmartCards()
    {
        return smartCards;
    }
}
