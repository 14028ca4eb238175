package sa.elraro.makkahbuses.data;

import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;

/**
 * One entry of the lost-and-found pickers: a location (title and the value sent to the server) or
 * a category. Id 0 is the "all" entry, which filters nothing.
 */
public class LostFoundFilterItem {
    private int id;
    private String title;
    private String value;
    private CategoryLostAndFound category;

    public LostFoundFilterItem(int id, String title, String value) {
        this.id = id;
        this.title = title;
        this.value = value;
    }

    public LostFoundFilterItem(int id, CategoryLostAndFound category) {
        this.id = id;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public CategoryLostAndFound getCategory() {
        return category;
    }
}
