package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Purchase filter response smart cards response DTO.
 */
public class PurchaseFilterResponseSmartCardsResponse
{
    /**
     * Only the implicit no-argument constructor exists, so both fields stay null unless they are
     * filled from outside this class's code.
     */
    private String accountNumber;
    private ArrayList<PurchaseFilterResponseSmartCardInfo> cards;

    /**
     * Returns account number.
     *
     * @return Account number.
     */
    public String getAccountNumber()
    {
        return accountNumber;
    }

    /**
     * {@link ArrayList} of {@link PurchaseFilterResponseSmartCardInfo}.
     *
     * @return {@link ArrayList} of {@link PurchaseFilterResponseSmartCardInfo}.
     */
    public ArrayList<PurchaseFilterResponseSmartCardInfo> getCards()
    {
        return cards;
    }
}
