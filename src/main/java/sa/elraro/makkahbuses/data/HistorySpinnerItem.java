/*
 * Pairs a display label with a Date; toString returns only the label, so an adapter that renders
 * items through toString shows the label while the Date stays reachable through getDate.
 */
package sa.elraro.makkahbuses.data;

import java.util.Date;

public class HistorySpinnerItem {
    private String displayName;
    private Date date;

    public HistorySpinnerItem(String displayName, Date date) {
        this.displayName = displayName;
        this.date = date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Date getDate() {
        return date;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return displayName; // Display the title in the Spinner
    }
}
