package sa.elraro.makkahbuses.eventbus.reminders;

import sa.elraro.makkahbuses.network.data.reminders.Reminder;

/**
 * Carries the reminder the user tapped. Several screens subscribe and each opens the reminder's
 * trip in its own way.
 */
public class ViewReminderEvent {
    private Reminder reminder;

    public ViewReminderEvent(Reminder reminder) {
        this.reminder = reminder;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
