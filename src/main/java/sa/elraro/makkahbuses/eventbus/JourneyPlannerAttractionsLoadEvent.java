/*
 * Carries the attractions loaded for one category, or a message instead. The list constructor sets
 * the POIs and the category they came from and leaves message null. The message constructor leaves
 * both pois and category null, so getCategory returns null on events built that way.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.AttractionCategory;
import sa.elraro.makkahbuses.network.data.POI;

public class JourneyPlannerAttractionsLoadEvent {
    private boolean isSuccessful;
    private String message;
    private ArrayList<POI> pois;
    private AttractionCategory category;

    public JourneyPlannerAttractionsLoadEvent(boolean isSuccessful, ArrayList<POI> pois, AttractionCategory category){
        this.isSuccessful = isSuccessful;
        this.pois = pois;
        this.category = category;
    }

    public JourneyPlannerAttractionsLoadEvent(boolean isSuccessful, String message){
        this.isSuccessful = isSuccessful;
        this.message = message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<POI> getPOIs() {
        return pois;
    }

    public String getMessage() {
        return message;
    }

    public AttractionCategory getCategory() {
        return category;
    }
}
