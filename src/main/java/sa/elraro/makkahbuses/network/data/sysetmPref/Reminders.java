/*
 * Holds reminder settings: an account-wide reminder limit, the list of alert option strings and an
 * enabled flag. Values pass through unchanged. The limit is not enforced here, and the list is
 * shared by reference with callers.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

public class Reminders {

    private int accountMaxRemindersLimit;
    private ArrayList<String> alertOptions;
    /**
     * Nothing here links this flag to the limit or the options, so a disabled setting can still
     * carry both.
     */
    private boolean isEnabled;

    public Reminders(int accountMaxRemindersLimit, ArrayList<String> alertOptions, boolean isEnabled) {
        this.accountMaxRemindersLimit = accountMaxRemindersLimit;
        this.alertOptions = alertOptions;
        this.isEnabled = isEnabled;
    }

    //getters

    public int getAccountMaxRemindersLimit() {
        return accountMaxRemindersLimit;
    }

    public ArrayList<String> getAlertOptions() {
        return alertOptions;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    //setters

    public void setAccountMaxRemindersLimit(int accountMaxRemindersLimit) {
        this.accountMaxRemindersLimit = accountMaxRemindersLimit;
    }

    public void setAlertOptions(ArrayList<String> alertOptions) {
        this.alertOptions = alertOptions;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Prints the three fields on one line; the alert options use ArrayList's bracketed form, or
     * null when absent.
     */
    @Override
    public String toString() {
        return "Reminders{" +
                "accountMaxRemindersLimit=" + accountMaxRemindersLimit +
                ", alertOptions=" + alertOptions +
                ", isEnabled=" + isEnabled +
                '}';
    }
}
