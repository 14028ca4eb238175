/*
 * Carries the calendar chosen on the more screen as a final string fixed at construction.
 */
package sa.elraro.makkahbuses.eventbus;

public class MoreFragmentCalendarSwitchEvent {
    private final String selectedCalendar;

    public MoreFragmentCalendarSwitchEvent(String selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    public String getSelectedCalendar() {
        return selectedCalendar;
    }
}
