/*
 * Signals that the delete button was pressed on a recent journey-planner entry and carries that
 * entry's JpRecentModel. The model is fixed at construction, and toString prints it for logging.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.database.data.JpRecentModel;

public class JourneyPlannerDeleteRecentBtnClicked {
    private JpRecentModel jpRecentModel;

    public JourneyPlannerDeleteRecentBtnClicked(JpRecentModel jpRecentModel) {
        this.jpRecentModel = jpRecentModel;
    }

    public JpRecentModel getJpRecentModel() {
        return jpRecentModel;
    }

    @Override
    public String toString() {
        return "JourneyPlannerDeleteRecentBtnClicked{" +
                "jpRecentModel=" + jpRecentModel +
                '}';
    }
}
