/*
 * Decides which screen follows the splash and gathers the data that screen needs first. A launch
 * with a "calledFrom" extra just forwards to onboarding or the welcome screen after one second.
 * Any other launch asks the server for system preferences. On the first run it also schedules a
 * periodic background sync; on later runs it loads all stops and routes from the local database.
 * The query and preference handlers set flags and call openMainScreen, which waits until the
 * needed data is in and then goes to a deep-link target, onboarding, the welcome screen or the
 * main screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.eventbus.CreateAccountActivationCodeSentEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkConnectionMonitor;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.service.SyncDataWithServerWorker;
import sa.elraro.makkahbuses.utility.AppLinkingUrlHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds, used only for the "calledFrom" forwarding; the normal path waits for
     * data instead of a timer.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private SharedPreferences mSharedPref;
    /**
     * Set by the two query handlers; on later runs openMainScreen returns early until both are
     * true.
     */
    private boolean mAllStopsDatabaseQueryCompleted = false;
    private boolean mAllRoutesDatabaseQueryCompleted = false;
    /**
     * Set by insert events for "allRoutes" and "allStops"; on the first run both must be true
     * before the database is queried.
     */
    private boolean mRoutesInsertedInDatabase = false;
    private boolean mBusStopsInsertedInDatabase = false;
    private boolean mSystemPreferencesReceived = false;
    /**
     * Read once in onCreate and kept for the activity's life, even though the stored flag is
     * cleared straight away; it selects onboarding in openMainScreen and the first-run query after
     * inserts.
     */
    private boolean mIsFirstTimeRunning;
    /**
     * Makes handleIntent act only once per activity, so a second call from onNewIntent or from a
     * repeated openMainScreen is ignored.
     */
    private boolean handlingIntentInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView mVersionNumberTextView = findViewById(R.id.splash_screen_version_number);
        mVersionNumberTextView.setText("Version: 2.0.65");

        // Requested on every launch path, before the "calledFrom" check.
        NetworkUtil.getInstance(this).getCustomerInfoContent();
        // Any "calledFrom" value skips the preference request and the database work.
        if (getIntent() != null && getIntent().getStringExtra("calledFrom") != null) {
            if (getIntent().getStringExtra("calledFrom").equalsIgnoreCase("onboarding")){
                // The no-argument Handler posts to the looper of the creating thread, here the
                // main thread; finish() then drops the splash from the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(SplashActivity.this, OnBoardingActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                }, SPLASH_DISPLAY_LENGTH);
            }else if (getIntent().getStringExtra("calledFrom").equalsIgnoreCase("langChangedWelcomeScreen")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(SplashActivity.this, WelcomeScreenActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                }, SPLASH_DISPLAY_LENGTH);
            }
        } else {
            NetworkUtil.getInstance(this).getSystemPreferences();
            mSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
            // Defaults to true, so a fresh install or cleared app data counts as the first run.
            mIsFirstTimeRunning = mSharedPref.getBoolean("firstTimeRunning", true);
            if (mIsFirstTimeRunning) {
                Log.d("InitialDataLoad", "FIRST TIME RUNNING");
                // No database query is made here on the first run; it waits for the insert events
                // instead.
                startWorkManagerBackgroundTask();
                SharedPreferences.Editor editor = mSharedPref.edit();
                // Cleared at once, so a first launch that is killed before its data arrives is
                // treated as a later run next time.
                editor.putBoolean("firstTimeRunning", false);
                editor.apply();
            } else {
                // Both queries go out; each of their handlers calls openMainScreen.
                getStopsAndRoutesFromDatabase();
            }
        }

        // Paired with stopMonitoring in onDestroy.
        NetworkConnectionMonitor.getInstance(getApplicationContext()).startMonitoring();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkConnectionMonitor.getInstance(getApplicationContext()).stopMonitoring();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in handleIntent and isActivityOpenedByDeepLink see this new
        // intent instead of the launch intent.
        setIntent(intent);
        handleIntent();
    }

    @Subscribe
    public void onDatabaseDataInsertEvent(DatabaseDataInsertEvent event) {
        // Each event reports one kind of data and the flags build up across events, so the order
        // of allRoutes and allStops does not matter.
        if (event.getDataInserted().equalsIgnoreCase("allRoutes")) {
            Log.d("SyncTest", "All routes inserted into database");
            mRoutesInsertedInDatabase = true;
        }
        if (event.getDataInserted().equalsIgnoreCase("allStops")) {
            Log.d("SyncTest", "All bus stops inserted into database");
            mBusStopsInsertedInDatabase = true;
        }
        if (mRoutesInsertedInDatabase && mBusStopsInsertedInDatabase) {
            // Only on the first run, because later runs already queried in onCreate.
            if (mIsFirstTimeRunning) {
                Log.d("SyncTest", "FIRST TIME: getting data from database");
                getStopsAndRoutesFromDatabase();
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("firstTimeRunning", false);
                editor.apply();
            }
        }
    }

    @Subscribe
    public void onDatabaseQueryAllStopsEvent(DatabaseQueryAllStopsEvent event) {
        mAllStopsDatabaseQueryCompleted = true;
        // The list goes to the shared DataManager before any screen is opened, so the next screen
        // can read it from there.
        DataManager.getInstance(this).setBusStopsWithRoutesList(event.getBusStopList());
        Log.d("InitialLoadingTest", "Completed bus stop list query");
        Log.d("InitialLoadingTest", "Bus stop list size: " + event.getBusStopList().size());
        openMainScreen();
    }

    @Subscribe
    public void onDatabaseQueryAllRoutesEvent(DatabaseQueryAllRoutesEvent event) {
        mAllRoutesDatabaseQueryCompleted = true;
        DataManager.getInstance(this).setBusRouteList(event.getBusRouteList());
        Log.d("InitialLoadingTest", "Completed route list query");
        Log.d("InitialLoadingTest", "Route list size: " + event.getBusRouteList().size());
        openMainScreen();
    }

    @Subscribe
    public void onSystemPreferencesReceivedEvent(SystemPreferencesReceivedEvent event) {
        // A failed reply is reported through Tools but still reaches openMainScreen, so it does
        // not block start-up.
        if (event.isSuccessful()) {
            mSystemPreferencesReceived = true;
            DataManager.getInstance(this).setSystemPreferences(event.getSystemPreferences());
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getResponseCode(), event.getErrorMessage());
        }
        openMainScreen();
    }

    @Subscribe
    public void onCreateAccountActivationCodeSentEvent(CreateAccountActivationCodeSentEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(getBaseContext(), getString(R.string.user_acc_activated_message), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        } else {
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SplashActivity.this, WelcomeScreenActivity.class));

        }
        // As on its other ways on, the splash screen is left behind.
        finish();
    }

    private boolean isActivityOpenedByDeepLink() {
        // True when the data URI holds either the email-confirmation path or the journey-share
        // path; the action is not checked here, but handleIntent acts only on ACTION_VIEW.
        return (getIntent() != null && getIntent().getData() != null &&
                getIntent().getData().toString().contains("registration/confirm/email/")) ||
                (getIntent() != null && getIntent().getData() != null &&
                        getIntent().getData().toString().contains("journey-planner/content/"));

    }

    private void handleIntent() {
        if (handlingIntentInProgress) {
            return;
        } else {
            handlingIntentInProgress = true;
            final Intent intent = getIntent();
            final String action = intent.getAction();
            // Intents with any other action fall through, and the in-progress flag stays set, so
            // later calls return at once.
            if (action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                String dataString = data.toString();
                if (dataString.contains("journey-planner/content/")) {
                    Intent mainActivityIntent = new Intent(this, MainActivity.class);
                    // The share URL is stored in the AppLinkingUrlHelper singleton instead of
                    // being put into the intent as an extra.
                    AppLinkingUrlHelper.getInstance().journeyShareUrl = dataString;
                    startActivity(mainActivityIntent);
                    finish();
                } else if (dataString.contains("registration/confirm")) {
                    // The activation code is the last path segment of the link
                    List<String> paths = data.getPathSegments();
                    // Example: for a path ending in confirm/email/abc123 the last segment "abc123"
                    // is sent; the splash then stays open until the activation event arrives.
                    String activationCode = paths.get(paths.size() - 1);
                    NetworkUtil.getInstance(getBaseContext()).sendActivationCode(activationCode);

                }

            }
        }

    }

    /**
     * Example on a later run: stops are done but routes are not, so !(true && false) is true and
     * the method returns; once the routes arrive both flags are true and it goes on. On the first
     * run the data condition is skipped.
     */
    private void openMainScreen() {
        // Each of the three start-up results calls this; the first one that opens a screen wins.
        // After the first run the screens need the stops and routes: both queries must be in.
        if (isFinishing() || !mIsFirstTimeRunning && !(mAllStopsDatabaseQueryCompleted && mAllRoutesDatabaseQueryCompleted)) {
            return;
        }
        // A deep link takes priority over every other target, even on the first run.
        if (isActivityOpenedByDeepLink()) {
            handleIntent();

        } else if (mIsFirstTimeRunning) {
            startActivity(new Intent(SplashActivity.this, OnBoardingActivity.class));
            finish();
        } else if (!UserData.getInstance(getBaseContext()).isUserLoggedIn()) {
            startActivity(new Intent(SplashActivity.this, WelcomeScreenActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }

    }

    private void startWorkManagerBackgroundTask() {
        // The worker runs only with a network connection, every 30 minutes; WorkManager allows
        // periodic intervals no shorter than 15 minutes.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest syncDataRequest = new PeriodicWorkRequest.Builder(
                SyncDataWithServerWorker.class,
                30,
                TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(this).enqueue(syncDataRequest);
    }

    /**
     * Stops are requested before routes, but either result may come back first; openMainScreen
     * waits for both.
     */
    private void getStopsAndRoutesFromDatabase() {
        Log.d("LangSwitchTest", "SplashActivity - getStopsAndRoutesFromDatabase");
        getAllStopsWithRoutesFromDatabase();
        getAllRoutesWithPatternFromDatabase();
    }

    private void getAllRoutesWithPatternFromDatabase() {
        // The return value is not used; the route list reaches this activity through
        // DatabaseQueryAllRoutesEvent.
        BusRouteDatabaseRepository mBusRouteDatabaseRepository = new BusRouteDatabaseRepository(this);
        mBusRouteDatabaseRepository.getAll();
    }

    private void getAllStopsWithRoutesFromDatabase() {
        BusStopDatabaseRepository mBusStopDatabaseRepository = new BusStopDatabaseRepository(this);
        mBusStopDatabaseRepository.getAll();
    }

}
