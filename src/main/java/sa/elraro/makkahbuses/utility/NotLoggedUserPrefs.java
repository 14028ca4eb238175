/*
 * Stores the calendar type and language tag of a user who is not signed in. It mirrors
 * LoggedUserPrefs, using the private preferences file "SharePrefDefault" through one lazily
 * created instance with apply() writes. Because the file is separate, these choices stay apart
 * from a signed-in user's.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.content.SharedPreferences;

import sa.elraro.makkahbuses.data.DataManager;

public class NotLoggedUserPrefs {

    private SharedPreferences sharedPref = null;
    private Context appContext;
    private static NotLoggedUserPrefs instance = null;

    /**
     * The first caller's context builds the instance; later arguments are ignored.
     */
    public static NotLoggedUserPrefs getInstance(Context applicationContext) {
        if (instance == null)
            instance = new NotLoggedUserPrefs(applicationContext);

        return instance;
    }

    public NotLoggedUserPrefs(Context context){

        // Save the pointer to the application context
        appContext = context.getApplicationContext();

        // Open the shared preferences
        sharedPref = appContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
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
}
