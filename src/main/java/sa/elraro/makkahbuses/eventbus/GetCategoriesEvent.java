/*
 * Wraps the result of loading lost-and-found categories: a success flag, the category list and an
 * error message. The constructor sets all three and each can be replaced by its setter. No check
 * links the flag to the list or the message, so a reader should test isSuccessful before trusting
 * either.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;

public class GetCategoriesEvent {

    private boolean isSuccessful;
    private ArrayList<CategoryLostAndFound> categories;
    private String errorMessage;

    public GetCategoriesEvent(boolean isSuccessful, ArrayList<CategoryLostAndFound> categories, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.categories = categories;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the stored list itself, so changes made by one caller are seen by every other holder
     * of this event.
     */
    public ArrayList<CategoryLostAndFound> getCategories() {
        return categories;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setCategories(ArrayList<CategoryLostAndFound> categories) {
        this.categories = categories;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
