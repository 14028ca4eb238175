/*
 * Announces a calendar choice on the welcome screen, carrying the selected calendar as a final
 * string.
 */
package sa.elraro.makkahbuses.eventbus;

public class WelcomeScreenCalendarSwitchEvent {

    private final String selectedCalendar;

    public WelcomeScreenCalendarSwitchEvent(final String selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    public String getSelectedCalendar() {
        return selectedCalendar;
    }
}
