/*
 * Reports the result of loading attraction categories through one of two constructors. The list
 * form sets categories and leaves message null; the message form sets message and leaves
 * categories null. Which getter returns data depends on the constructor the sender chose.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.AttractionCategory;

public class JourneyPlannerAttractionCategoriesLoadEvent {
    private boolean isSuccessful;
    private String message;
    private ArrayList<AttractionCategory> categories;

    public JourneyPlannerAttractionCategoriesLoadEvent(boolean isSuccessful, ArrayList<AttractionCategory> categories){
        this.isSuccessful = isSuccessful;
        this.categories = categories;
    }

    public JourneyPlannerAttractionCategoriesLoadEvent(boolean isSuccessful, String message){
        this.isSuccessful = isSuccessful;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<AttractionCategory> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }
}
