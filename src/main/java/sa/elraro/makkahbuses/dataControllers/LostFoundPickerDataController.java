/*
 * Builds the two option lists for a lost-and-found filter picker: categories from the supplied
 * list, and a fixed set of location types. Each list starts with an "all" entry at index 0 whose
 * third argument is null. The remaining entries are numbered from 1 in list order.
 */
package sa.elraro.makkahbuses.dataControllers;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.LostFoundFilterItem;
import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;

public class LostFoundPickerDataController {

    /**
     * Display labels such as "Bus" are paired with upper-case codes such as "BUS", which are
     * passed as the filter item's third argument.
     */
    public static final String LOCATION_TYPE_ALL = "All locations";
    public static final String BUS = "Bus";
    public static final String LOCATION_TYPE_BUS = "BUS";
    public static final String BUS_STOP = "Bus stop";
    public static final String LOCATION_TYPE_BUS_STOP = "BUS_STOP";

    public static final String CATEGORY_TYPE_ALL = "All categories";

    public ArrayList<LostFoundFilterItem> categoryFilterItems;
    public ArrayList<LostFoundFilterItem> locationFilterItems;

    private final ArrayList<CategoryLostAndFound> categories;

    public LostFoundPickerDataController(ArrayList<CategoryLostAndFound> categoryLostAndFounds) {
        // A null category list is treated as empty, so the category list then holds only the "All
        // categories" entry.
        this.categories = categoryLostAndFounds == null ? new ArrayList<>() : categoryLostAndFounds;
        prepareCategoryFilterItems();
        prepareLocationFilterItems();
    }

    private void prepareLocationFilterItems() {
        locationFilterItems = new ArrayList<>();
        locationFilterItems.add(new LostFoundFilterItem(0, LOCATION_TYPE_ALL, null));
        locationFilterItems.add(new LostFoundFilterItem(1, BUS, LOCATION_TYPE_BUS));
        locationFilterItems.add(new LostFoundFilterItem(2, BUS_STOP, LOCATION_TYPE_BUS_STOP));
    }

    private void prepareCategoryFilterItems() {
        categoryFilterItems = new ArrayList<>();
        categoryFilterItems.add(new LostFoundFilterItem(0, CATEGORY_TYPE_ALL, null));
        for (int i = 0; i < categories.size(); i++) {
            // i + 1 leaves index 0 for the "all" entry; for example, the third category gets index
            // 3.
            categoryFilterItems.add(new LostFoundFilterItem(i + 1, categories.get(i)));
        }
    }
}
