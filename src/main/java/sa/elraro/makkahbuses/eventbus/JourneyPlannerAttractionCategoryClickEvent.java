/*
 * Carries the AttractionCategory that was clicked in the journey planner; it is set in the
 * constructor and only read.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.AttractionCategory;

public class JourneyPlannerAttractionCategoryClickEvent {

    private AttractionCategory category;

    public JourneyPlannerAttractionCategoryClickEvent(AttractionCategory category) {
        this.category = category;
    }

    public AttractionCategory getCategory() {
        return category;
    }
}
