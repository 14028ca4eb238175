/*
 * Keeps one shared instance holding a single public identifier string that callers set and read
 * directly.
 */
package sa.elraro.makkahbuses.utility;

public class ReminderNotificationHelper {
    private static ReminderNotificationHelper instance;
    public String identifierId;

    public static ReminderNotificationHelper getInstance() {
        if (instance == null) {
            instance = new ReminderNotificationHelper();
        }

        return instance;
    }

}
