/*
 * Carries the outcome of loading the user's reminders as an event object. It bundles a success
 * flag, the list of reminders and an error message, and does no checking between them.
 */
package sa.elraro.makkahbuses.eventbus.reminders;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.reminders.Reminder;

public class GetRemindersEvent {

    private boolean isSuccessful;
    /**
     * Returned by reference, so any change a receiver makes to this list is seen by every other
     * holder of the event.
     */
    private ArrayList<Reminder> reminders;
    private String errorMessage;

    public GetRemindersEvent(boolean isSuccessful, ArrayList<Reminder> reminders, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.reminders = reminders;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<Reminder> getReminders() {
        return reminders;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Like the other setters, this allows an already-built event to be changed.
     */
    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setReminders(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
