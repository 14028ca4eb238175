/*
 * Base class for the app's screens. It keeps each activity subscribed to EventBus from onStart to
 * onStop, reapplies the app language on every resume, and reacts to app-wide events. The
 * @Subscribe methods here are inherited, so every subclass also handles logout, OTP-version
 * errors, language changes and push-token errors while it is started. The language comes from the
 * logged-in user's stored choice, otherwise from the saved preference, otherwise from the device
 * language, and is applied through setLocale.
 */
package sa.elraro.makkahbuses.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.LogoutEvent;
import sa.elraro.makkahbuses.eventbus.OtpVersionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RegisterFirebaseTokenErrorEvent;
import sa.elraro.makkahbuses.eventbus.UserLanguagePreferenceReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class BaseActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call setContentView after super.onCreate replace this layout.
        setContentView(R.layout.activity_base);
        Log.d("BaseActivityTest", "onCreate");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop. EventBus throws if the same subscriber
        // registers twice, and handlers only receive events posted while the subscriber is
        // registered.
        EventBus.getDefault().register(this);
        Log.d("BaseActivityTest", "onStart");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaseActivityTest", "onResume");
        // Get language from resources.
        String currentLocale = getBaseContext().getResources().getConfiguration().locale.getLanguage();
        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        boolean userLoggedIn = sharedPreferences.getBoolean("userLoggedIn", false);
        if (userLoggedIn){
            Log.d("BaseActivityTest", "User logged in true");
            // Get user selected language.
            String currentLanguageSelection = UserData.getInstance(this).getSelectedLanguage();
            // Any stored selection other than "ar-sa", compared ignoring case, falls back to
            // English.
            if (currentLanguageSelection.equalsIgnoreCase("ar-sa")){
                currentLocale = "ar";
            }else {
                currentLocale = "en";
            }
            // Runs on every resume of any screen while the user is logged in.
            UserLoggedInNetworkUtil.getInstance(this).checkAutoLogout();
        } else {
            Log.d("BaseActivityTest", "User logged in false");
            // Check if SharePref has selected language.
            String sharedPrefSelectedLanguage = sharedPreferences.getString("selectedLanguage", "");
            // With no saved choice, the device language is kept only if it is Arabic; for example,
            // "fr" becomes "en".
            if (sharedPrefSelectedLanguage.equalsIgnoreCase("")){
                // No language found, set default.
                if (currentLocale.equalsIgnoreCase("ar")){
                    currentLocale = "ar";
                } else {
                    currentLocale = "en";
                }
            } else {
                if (sharedPrefSelectedLanguage.equalsIgnoreCase("ar-sa")){
                    currentLocale = "ar";
                }else {
                    currentLocale = "en";
                }
            }
        }
        // Applied on every resume, so a screen returning to the foreground picks up a language
        // changed elsewhere.
        setLocale(this, currentLocale);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Log.d("BaseActivityTest", "onStop");
    }
    
    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        // Only an automatic logout explains itself with a toast; both kinds pass the flag on to
        // the logout helper.
        if (event.isAutoLogout()){
            // Show toast.
            Toast.makeText(this, getResources().getString(R.string.logout_message_token_expired), Toast.LENGTH_LONG).show();
        }
        AccountFeatureTools.logoutToWelcomeScreen(this, event.isAutoLogout());
    }
    
    @Subscribe
    public void onOtpVersionReceivedEvent(OtpVersionReceivedEvent event) {
        if (!event.isSuccessful()){
            // Get error message to show to user.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }
    
    @Subscribe
    public void onUserLanguagePreferenceReceivedEvent(UserLanguagePreferenceReceivedEvent event) {
        Toast.makeText(this, getResources().getString(R.string.language_change_message), Toast.LENGTH_LONG).show();
        // Clearing the task restarts the app at the welcome screen, so every screen is rebuilt and
        // takes the new locale in onResume.
        Intent refreshIntent = new Intent(this, WelcomeScreenActivity.class);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        refreshIntent.putExtra("calledFrom", "defaultFragment");
        startActivity(refreshIntent);
    }
    
    @Subscribe
    public void onRegisterFirebaseTokenErrorEvent(RegisterFirebaseTokenErrorEvent event) {
        Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Switches the app locale using a language code, "ar" = Arabic, "en" = English, and sets it
     * as the default locale.
     */
    public static void setLocale(Activity activity, String languageCode) {
        Log.d("BaseActivityTest", "setLocale");
        Locale locale = new Locale(languageCode);
        // Locale.setDefault changes the process-wide default, which affects formatting everywhere
        // in the app, not just this activity.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Updates the resource configuration in place. Text already shown in views is not re-read,
        // so only later lookups use the new language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
    
}
