/*
 * Keeps the signed-in user's calendar type, language tag and account preference id in the private
 * SharedPreferences file "AccountNumberPrefs", reached through one lazily created instance. Writes
 * use apply(), so the value is visible in memory at once and written to disk in the background.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.content.SharedPreferences;

import sa.elraro.makkahbuses.data.DataManager;

public class LoggedUserPrefs {

    private static final String ACCOUNT_PREFS = "AccountNumberPrefs";
    private SharedPreferences sharedPref = null;
    private Context appContext;
    private static LoggedUserPrefs instance = null;

    /**
     * The first caller's context builds the instance; later calls ignore their argument.
     */
    public static LoggedUserPrefs getInstance(Context applicationContext) {
        if (instance == null)
            instance = new LoggedUserPrefs(applicationContext);

        return instance;
    }

    /**
     * Keeping the application context rather than the caller's means the long-lived instance holds
     * no activity.
     */
    public LoggedUserPrefs(Context context){

        // Save the pointer to the application context
        appContext = context.getApplicationContext();

        // Open the shared preferences
        sharedPref = appContext.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
    }

    public void selectCalendar(String calendarLabel) {

        sharedPref.edit().putString("calendarType", calendarLabel).apply();
    }

    /**
     * Falls back to DataManager's default calendar type until selectCalendar has stored one.
     */
    public String getSelectedCalendar() {

        DataManager dataManager = DataManager.getInstance(appContext);

        String defaultCalendar = dataManager.getDefaultCalendarType();

        return sharedPref.getString("calendarType", defaultCalendar);
    }

    public String getSelectedLang() {
        // Returns "en-gb" until selectLanguage has stored a tag.
        return sharedPref.getString("selectedLanguage", "en-gb");
    }

    public void selectLanguage(String langTag) {
        sharedPref.edit().putString("selectedLanguage", langTag).apply();
    }

    public Integer getUserAccountPreferenceId() {

        // Returns 0 when no id has been stored.
        return sharedPref.getInt("userAccountPreferenceId", 0);
    }

    /**
     * A null argument is unboxed for putInt and throws NullPointerException.
     */
    public void setUserAccountPreferenceId(Integer userAccountPreferenceId) {

        sharedPref.edit().putInt("userAccountPreferenceId", userAccountPreferenceId).apply();
    }


}
