/*
 * Holds the calendar choice settings: whether the preference is shown, the list of calendar type
 * names and the default type. The list is stored and returned as the same object, so changes a
 * caller makes to it show through this object. Nothing checks that defaultCalendarType appears in
 * calendarTypes, or that either one is non-null.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

public class CalendarPreferences {
    private boolean showCalendarPreference;
    private ArrayList<String> calendarTypes;
    private String defaultCalendarType;

    public CalendarPreferences(boolean showCalendarPreference, ArrayList<String> calendarTypes, String defaultCalendarType) {
        this.showCalendarPreference = showCalendarPreference;
        this.calendarTypes = calendarTypes;
        this.defaultCalendarType = defaultCalendarType;
    }

    //Getters
    public boolean isShowCalendarPreference() {
        return showCalendarPreference;
    }

    public ArrayList<String> getCalendarTypes() {
        return calendarTypes;
    }

    public String getDefaultCalendarType() {
        return defaultCalendarType;
    }

    //setters
    public void setShowCalendarPreference(boolean showCalendarPreference) {
        this.showCalendarPreference = showCalendarPreference;
    }

    public void setCalendarTypes(ArrayList<String> calendarTypes) {
        this.calendarTypes = calendarTypes;
    }

    public void setDefaultCalendarType(String defaultCalendarType) {
        this.defaultCalendarType = defaultCalendarType;
    }
}
