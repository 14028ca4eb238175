/*
 * Carries an int item type, a string item id and a RecentSearchModel. All are set by the
 * constructor and read through getters. The int type and the id travel together with the search
 * model.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.RecentSearchModel;

public class AutocompleteItemClickedEvent
{
    private int itemType;
    private String itemId;
    private RecentSearchModel itemSearched;


    /**
     * All three values are stored unchanged. Nothing restricts itemType to a range, and itemId or
     * itemSearched may be null.
     */
    public AutocompleteItemClickedEvent(int itemType, String itemId, RecentSearchModel itemSearched)
    {
        this.itemType = itemType;
        this.itemId = itemId;
        this.itemSearched = itemSearched;
    }


    public int getItemType()
    {
        return itemType;
    }


    public String getItemId()
    {
        return itemId;
    }


    public RecentSearchModel getItemSearched()
    {
        return itemSearched;
    }


    /**
     * Lists itemSearched first, then itemType and the quoted itemId, which differs from the
     * constructor's argument order.
     */
    @Override
    public String toString()
    {
        return "AutocompleteItemClickedEvent{" +
                "itemSearched=" + itemSearched +
                ", itemType=" + itemType +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
