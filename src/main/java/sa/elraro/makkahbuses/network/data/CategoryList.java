/*
 * Wraps a list of CategoryLostAndFound entries in one mutable holder; the getter returns the
 * stored list itself, so changes made to it reach this object.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class CategoryList {
    private ArrayList<CategoryLostAndFound> categories;

    public CategoryList(ArrayList<CategoryLostAndFound> categories) {
        this.categories = categories;
    }

    public ArrayList<CategoryLostAndFound> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryLostAndFound> categories) {
        this.categories = categories;
    }
}
