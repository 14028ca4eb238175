/*
 * Carries the calendar chosen during onboarding as a final string fixed at construction.
 */
package sa.elraro.makkahbuses.eventbus;

public class OnBoardingCalendarSwitchEvent {
    private final String selectedCalendar;

    public OnBoardingCalendarSwitchEvent(String selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    public String getSelectedCalendar() {
        return selectedCalendar;
    }
}
