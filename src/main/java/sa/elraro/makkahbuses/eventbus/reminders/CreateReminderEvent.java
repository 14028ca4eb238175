/*
 * Event object that carries a single reminder lead-time value, held as an unparsed String.
 */
package sa.elraro.makkahbuses.eventbus.reminders;

public class CreateReminderEvent {
    /**
     * No unit or format is enforced here; the text is stored as given.
     */
    private String alertTimeBefore;

    public CreateReminderEvent(String alertTimeBefore) {
        this.alertTimeBefore = alertTimeBefore;
    }

    public String getAlertTimeBefore() {
        return alertTimeBefore;
    }

    public void setAlertTimeBefore(String alertTimeBefore) {
        this.alertTimeBefore = alertTimeBefore;
    }
}
