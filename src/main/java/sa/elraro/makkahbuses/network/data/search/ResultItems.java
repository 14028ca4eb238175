/*
 * Holds one group of search hits: a count and the SearchItem list, both public and replaceable.
 * Nothing ties count to items.size(), so code that uses both must not assume they agree.
 */
package sa.elraro.makkahbuses.network.data.search;

import java.util.ArrayList;

public class ResultItems {
    public int count;
    public ArrayList<SearchItem> items;

    public ResultItems(int count, ArrayList<SearchItem> items) {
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
