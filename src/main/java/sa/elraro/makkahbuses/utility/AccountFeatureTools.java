package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.regex.Pattern;

import sa.elraro.makkahbuses.activities.BaseActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;

/**
 * Helpers of the account screens: logging out, and the password rule that a password holds a
 * digit.
 */
public class AccountFeatureTools {

    private static final String TAG = "AccountFeatureTools";

    private static final Pattern DIGIT = Pattern.compile("[0-9]");

    /**
     * Ends the session and opens the welcome screen as the only screen, so Back cannot return to
     * the account's screens. Callers of an automatic logout (an expired session) have already
     * told the user why.
     */
    public static void logoutToWelcomeScreen(BaseActivity activity, boolean isAutoLogout) {
        Log.d(TAG, isAutoLogout ? "Session expired, logging out" : "Logging out");
        UserData.getInstance(activity).clearUserData();
        // clearUserData leaves the rest of what the login stored; the account's own data must not
        // outlive the session.
        activity.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .remove("isPhoneLogin")
                .remove("afcShortId")
                .remove("userAccountData")
                .apply();

        Intent welcomeIntent = new Intent(activity, WelcomeScreenActivity.class);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(welcomeIntent);
    }

    /**
     * True when the password holds at least one digit 0-9, as the password rules ask.
     */
    public static boolean userPasswordContainsNumber(String password) {
        return DIGIT.matcher(password).find();
    }
}
