package sa.elraro.makkahbuses.network.data;

/**
 * One item handed in to lost and found. dateFound is a millisecond timestamp sent as a string.
 * The JSON keys are the plain field names.
 */
public class FoundItem {
    private String name;
    private CategoryLostAndFound category;
    private String locationName;
    private String dateFound;

    public String getName() {
        return name;
    }

    public CategoryLostAndFound getCategory() {
        return category;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDateFound() {
        return dateFound;
    }
}
