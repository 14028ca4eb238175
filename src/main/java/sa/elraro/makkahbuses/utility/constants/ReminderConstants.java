/*
 * Reminder type names, plus a limit code whose value carries an ACTIVE_ prefix its field name
 * lacks.
 */
package sa.elraro.makkahbuses.utility.constants;

public class ReminderConstants {
    public static final String JOURNEY = "JOURNEY";
    public static final String ARRIVALS = "ARRIVALS";
    public static final String REMINDERS_LIMIT_REACHED = "ACTIVE_REMINDERS_LIMIT_REACHED";
}
