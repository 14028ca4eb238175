/*
 * Holds a list of lost-and-found help items by reference behind a getter and setter; the list
 * passed in is stored as given and can be replaced later.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class HelpItemsLostAndFind {

    private ArrayList<HelpItemLostAndFound> helpItems;

    public HelpItemsLostAndFind(ArrayList<HelpItemLostAndFound> helpItems) {
        this.helpItems = helpItems;
    }

    public ArrayList<HelpItemLostAndFound> getHelpItems() {
        return helpItems;
    }

    public void setHelpItems(ArrayList<HelpItemLostAndFound> helpItems) {
        this.helpItems = helpItems;
    }
}
