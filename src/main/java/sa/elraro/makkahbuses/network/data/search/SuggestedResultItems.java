/*
 * Same shape as ResultItems, a count plus a SearchItem list, and serves as the suggested group in
 * ApiSearch. The count is stored apart from the list and is never checked against items.size().
 */
package sa.elraro.makkahbuses.network.data.search;

import java.util.ArrayList;

public class SuggestedResultItems {
    public int count;
    public ArrayList<SearchItem> items;

    public SuggestedResultItems(int count, ArrayList<SearchItem> items) {
        this.count = count;
        this.items = items;
    }

    //getters
    public int getCount() {
        return count;
    }

    public ArrayList<SearchItem> getItems() {
        return items;
    }

    //setters

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ArrayList<SearchItem> items) {
        this.items = items;
    }
}
