/*
 * Holds a mutable list of FoundItem entries; the getter hands back the stored list itself and the
 * setter replaces it.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class FoundItemList {
    private ArrayList<FoundItem> foundItems;

    public FoundItemList(ArrayList<FoundItem> foundItems) {
        this.foundItems = foundItems;
    }

    public ArrayList<FoundItem> getFoundItems() {
        return foundItems;
    }

    public void setFoundItems(ArrayList<FoundItem> foundItems) {
        this.foundItems = foundItems;
    }
}
