package sa.elraro.makkahbuses.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * The language and calendar switch of the onboarding and More screens, as the welcome screen
 * makes it. A language change toggles between Arabic and English through UserData, which keeps
 * the choice where the current login state reads it, refetches the stops, routes and system
 * preferences in the new language behind a loading indicator, and once all three are in restarts
 * the app at the screen given. The screen registers it on EventBus while it is started, as it
 * does itself: the stops and routes written meanwhile (the first run's sync) are read back too.
 */
public class LanguageSwitch {

    private final Activity mActivity;
    private final String mCalledFrom;
    private final Intent mRestartIntent;
    private AlertDialog mLoadingIndicator;

    /**
     * Set while a language change refetches. A pick can be reported more than once, and a second
     * toggle would undo the first; it also makes the restart happen once, although each later
     * insert and query event calls refreshScreen again.
     */
    private boolean mLanguageSwitchInProgress = false;
    private boolean mSystemPreferencesReceived = false;
    private boolean mAllStopsDatabaseQueryCompleted = false;
    private boolean mAllRoutesDatabaseQueryCompleted = false;
    private boolean mRoutesInsertedInDatabase = false;
    private boolean mBusStopsInsertedInDatabase = false;

    // calledFrom names the screen in the network calls' log.
    public LanguageSwitch(Activity activity, String calledFrom, Intent restartIntent) {
        mActivity = activity;
        mCalledFrom = calledFrom;
        mRestartIntent = restartIntent;
    }

    /**
     * The calendar is stored locally, and for a logged-in user also sent to the server together
     * with the current language.
     */
    public static void switchCalendar(Context context, String calendar) {
        UserData userData = UserData.getInstance(context);
        userData.selectCalendar(calendar);
        if (userData.isUserLoggedIn()) {
            UserLoggedInNetworkUtil.getInstance(context).setUserPreference(userData.getUserAccountNumber(),
                    userData.getSelectedLanguage(), calendar);
        }
    }

    /**
     * The language is saved before the refetch so the requests ask for the new one; a logged-in
     * user's choice is also sent to the server.
     */
    public void switchLanguage() {
        if (mLanguageSwitchInProgress) {
            return;
        }
        mLanguageSwitchInProgress = true;
        mSystemPreferencesReceived = false;
        mAllStopsDatabaseQueryCompleted = false;
        mAllRoutesDatabaseQueryCompleted = false;
        mRoutesInsertedInDatabase = false;
        mBusStopsInsertedInDatabase = false;

        toggleLanguage();

        // Not cancelable; refreshScreen dismisses it once all three results are in, and a failed
        // system preferences request does too.
        showLoadingIndicator();

        NetworkUtil.getInstance(mActivity).getAllRoutesWithPatternFromNetwork(mActivity, mCalledFrom);
        NetworkUtil.getInstance(mActivity).getAllStopsWithRoutesFromNetwork(mActivity, mCalledFrom);
        NetworkUtil.getInstance(mActivity).getSystemPreferences();
    }

    // Stores the other language, and sends it to the server for a logged-in user.
    private void toggleLanguage() {
        UserData userData = UserData.getInstance(mActivity);
        String langCode = Constants.ENGLISH_LANG_TAG;
        if (!userData.getSelectedLanguage().equalsIgnoreCase(Constants.ARABIC_LANG_TAG)) {
            langCode = Constants.ARABIC_LANG_TAG;
        }
        userData.selectLanguage(langCode);
        Log.d("LangSwitchTest", "langCode: " + langCode);

        if (userData.isUserLoggedIn()) {
            UserLoggedInNetworkUtil.getInstance(mActivity).setUserPreference(userData.getUserAccountNumber(),
                    langCode, userData.getSelectedCalendar());
        }
    }

    @Subscribe
    public void onDatabaseDataInsertEvent(DatabaseDataInsertEvent event) {
        // The stops and routes are read back only once both have been written.
        if (event.getDataInserted().equalsIgnoreCase("allRoutes")) {
            mRoutesInsertedInDatabase = true;
        }
        if (event.getDataInserted().equalsIgnoreCase("allStops")) {
            mBusStopsInsertedInDatabase = true;
        }
        if (mRoutesInsertedInDatabase && mBusStopsInsertedInDatabase) {
            new BusStopDatabaseRepository(mActivity).getAll();
            new BusRouteDatabaseRepository(mActivity).getAll();
        }
    }

    @Subscribe
    public void onDatabaseQueryAllStopsEvent(DatabaseQueryAllStopsEvent event) {
        mAllStopsDatabaseQueryCompleted = true;
        DataManager.getInstance(mActivity).setBusStopsWithRoutesList(event.getBusStopList());
        refreshScreen();
    }

    @Subscribe
    public void onDatabaseQueryAllRoutesEvent(DatabaseQueryAllRoutesEvent event) {
        mAllRoutesDatabaseQueryCompleted = true;
        DataManager.getInstance(mActivity).setBusRouteList(event.getBusRouteList());
        refreshScreen();
    }

    @Subscribe
    public void onSystemPreferencesReceivedEvent(SystemPreferencesReceivedEvent event) {
        if (event.isSuccessful()) {
            mSystemPreferencesReceived = true;
            DataManager.getInstance(mActivity).setSystemPreferences(event.getSystemPreferences());
        } else {
            Tools.handleUnsuccessfulResponse(mActivity, event.getResponseCode(), event.getErrorMessage());
            if (mLanguageSwitchInProgress) {
                mLanguageSwitchInProgress = false;
                // Back to the language still shown, so a new pick switches from it again.
                toggleLanguage();
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.dismiss();
                }
            }
        }
        refreshScreen();
    }

    // Whichever result comes last restarts the app, clearing the task.
    private void refreshScreen() {
        if (mLanguageSwitchInProgress
                && mAllStopsDatabaseQueryCompleted
                && mAllRoutesDatabaseQueryCompleted
                && mSystemPreferencesReceived) {

            mLanguageSwitchInProgress = false;
            if (mLoadingIndicator != null) {
                mLoadingIndicator.dismiss();
            }
            mRestartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(mRestartIntent);
        }
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);

        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // Looked up after show(), when the dialog has inflated its layout; only the spinner shows.
        TextView loadingMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        if (loadingMessage != null) {
            loadingMessage.setVisibility(View.GONE);
        }
    }
}
