/*
 * Runs the welcome screen: when launched with a "calledFrom" extra it hands straight over to
 * MainActivity, and otherwise it sets up the account buttons, the calendar and language spinners
 * and a swipe-up gesture. A language switch clears five progress flags, toggles and saves the
 * language code, shows a modal loading dialog and starts three network requests. EventBus handlers
 * then drive the rest: once both insert events have arrived the stop and route lists are read from
 * the database, and each query result or preferences result sets a flag that refreshScreen checks
 * before restarting at the splash screen. A calendar change is stored locally and sent to the
 * server only for a logged-in user.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.SelectCalendarSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.SelectLanguageSpinnerAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.WelcomeScreenCalendarSwitchEvent;
import sa.elraro.makkahbuses.eventbus.WelcomeScreenLanguageSwitchEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.views.MySpinner;

/**
 * Implements the gesture listener so the detector built in setupUI calls back into this activity;
 * of those callbacks only onFling acts.
 */
public class WelcomeScreenActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    /**
     * Set only by a successful system preferences response; it is one of the three conditions
     * refreshScreen waits for.
     */
    private boolean mSystemPreferencesReceived = false;
    /**
     * Together with the next flag, set when the matching database read posts its result.
     */
    private boolean mAllStopsDatabaseQueryCompleted = false;
    private boolean mAllRoutesDatabaseQueryCompleted = false;
    /**
     * Created by showLoadingIndicator, so it stays null until the first language switch;
     * hideLoadingIndicator checks for that.
     */
    private AlertDialog mLoadingIndicator;
    /**
     * Both insertion flags must be true before the database reads start.
     */
    private boolean mRoutesInsertedInDatabase = false;
    private boolean mBusStopsInsertedInDatabase = false;
    /**
     * Assigned only in switchLanguage, so it is null until the first switch, which is why the
     * preferences failure branch checks it.
     */
    private SharedPreferences mDefaultSharedPref;
    /**
     * Static, so the value is shared by every instance of this activity and outlives a single
     * screen.
     */
    private static String previousSelectedCalendar;
    private GestureDetector gestureDetector;
    /**
     * Holds a language code when read in setupSpinnerData and a display label once
     * setupLanguageSpinner has run.
     */
    private static String previousSelectedLanguage;
    /**
     * Lets the calendar listener ignore the first selection callback.
     */
    private boolean isCalSpinnerInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        // "more" reopens MainActivity on its "more" fragment and "defaultFragment" opens it with
        // no fragment extra; NEW_TASK with CLEAR_TASK clears the existing task, so Back does not
        // come back here. In this branch setupUI never runs.
        if(getIntent().getStringExtra("calledFrom") != null){
            if(getIntent().getStringExtra("calledFrom").equalsIgnoreCase("more")){
                Intent startMainActivity = new Intent(WelcomeScreenActivity.this, MainActivity.class);
                startMainActivity.putExtra("openFragment", "more");
                startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMainActivity);
            } else if(getIntent().getStringExtra("calledFrom").equalsIgnoreCase("defaultFragment")){
                Intent startMainActivity = new Intent(WelcomeScreenActivity.this, MainActivity.class);
                startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMainActivity);
            }

        } else {
            setupUI();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is null when the activity was launched with "calledFrom", because setupUI
        // was skipped.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // The detector's own return value is ignored; the superclass result is what is returned.
        return super.onTouchEvent(event);
    }

    @Subscribe
    public void onDatabaseDataInsertEvent(DatabaseDataInsertEvent event) {
        // Each event marks one kind of data. Once both flags are true, every further insert event
        // starts the database reads again until switchLanguage clears the flags.
        if (event.getDataInserted().equalsIgnoreCase("allRoutes")) {
            Log.d("PreferencesSyncTest", "All routes inserted into database");
            mRoutesInsertedInDatabase = true;
        }

        if (event.getDataInserted().equalsIgnoreCase("allStops")) {
            Log.d("PreferencesSyncTest", "All bus stops inserted into database");
            mBusStopsInsertedInDatabase = true;
        }

        // Check to see if all insertions are completed.
        if (mRoutesInsertedInDatabase && mBusStopsInsertedInDatabase) {
            Log.d("PreferencesSyncTest", "Database data insert completed");
            getStopsAndRoutesFromDatabase();
        }
    }


    @Subscribe
    public void onSystemPreferencesReceivedEvent(SystemPreferencesReceivedEvent event) {
        // On success the preferences go to DataManager, but refreshScreen still waits for both
        // database reads.
        if (event.isSuccessful()) {
            mSystemPreferencesReceived = true;
            DataManager.getInstance(this).setSystemPreferences(event.getSystemPreferences());
        } else {
            hideLoadingIndicator();
            // Back to the language still shown, so a new switch goes from it again.
            if (mDefaultSharedPref != null)
                saveLanguage(mDefaultSharedPref.getString("selectedLanguage", "en-gb").equalsIgnoreCase("ar-sa") ? "en-gb" : "ar-sa");
            Tools.handleUnsuccessfulResponse(WelcomeScreenActivity.this,
                    event.getResponseCode(), event.getErrorMessage());
        }

        // Called on both branches. After a failure the flag stays false, because switchLanguage
        // cleared it, so the splash screen is not started.
        refreshScreen();
    }

    @Subscribe
    public void onDatabaseQueryAllStopsEvent(DatabaseQueryAllStopsEvent event) {
        // Whichever of the three result handlers runs last is the one whose refreshScreen call
        // starts the splash screen.
        mAllStopsDatabaseQueryCompleted = true;
        DataManager.getInstance(this).setBusStopsWithRoutesList(event.getBusStopList());
        Log.d("PreferencesSyncTest", "Completed bus stop list query");
        Log.d("PreferencesSyncTest", "Bus stop list size: " + event.getBusStopList().size());

        refreshScreen();
    }

    @Subscribe
    public void onDatabaseQueryAllRoutesEvent(DatabaseQueryAllRoutesEvent event) {
        mAllRoutesDatabaseQueryCompleted = true;
        DataManager.getInstance(this).setBusRouteList(event.getBusRouteList());
        Log.d("PreferencesSyncTest", "Completed route list query");
        Log.d("PreferencesSyncTest", "Route list size: " + event.getBusRouteList().size());

        refreshScreen();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The start event can be null; such a fling is not handled.
        if (e1 == null) {return false;}

        // Screen y grows downward, so an upward swipe gives a negative diffY. Example: a fling
        // from y=1200 to y=700 with velocityY -800 gives |diffY| 500 > 400 and |velocityY| 800 >
        // 600, which opens MainActivity. A 300-pixel swipe fails at any speed.
        float diffY = e2.getY() - e1.getY();

        Log.d("SwipeUPTEST", "Math.abs(diffY): " + Math.abs(diffY));
        Log.d("SwipeUPTEST", "Math.abs(velocityY): " + Math.abs(velocityY));

        // Detect swipe up gesture.
        if (Math.abs(diffY) > 400 && Math.abs(velocityY) > 600 && diffY < 0) {

            // No clearing flags are set here, so this activity stays on the back stack beneath
            // MainActivity.
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
        }

        // True is returned for every fling with a start event, even one that is not a swipe up.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Subscribe
    public void onWelcomeScreenLanguageSwitchEvent(WelcomeScreenLanguageSwitchEvent event) {
        // The event carries no language; switchLanguage decides by toggling the stored code.
        switchLanguage();
    }

    @Subscribe
    public void onWelcomeScreenCalendarSwitchEvent(WelcomeScreenCalendarSwitchEvent event) {
        switchCalendar(event.getSelectedCalendar());
    }

    private void setupUI() {

        Button createAccountButton = findViewById(R.id.welcome_screen_create_account_btn);
        Button loginButton = findViewById(R.id.welcome_screen_login_btn);

        // The spinners read the stored calendar and language, so they are set up before any click
        // or gesture handling.
        setupSpinnerData();

        createAccountButton.setOnClickListener(view -> {
            Intent startCreateAccountScreen = new Intent(WelcomeScreenActivity.this, CreateAccountActivity.class);
            startActivity(startCreateAccountScreen);
        });

        loginButton.setOnClickListener(view -> {
            Intent startLoginScreen = new Intent(WelcomeScreenActivity.this, LoginActivity.class);
            startActivity(startLoginScreen);
        });

        // Until this line runs, onTouchEvent passes nothing to a detector.
        gestureDetector = new GestureDetector(this, this);
    }


    private void switchLanguage() {
        // Clearing all five flags keeps results from an earlier switch from counting toward this
        // one.
        mSystemPreferencesReceived = false;
        mAllStopsDatabaseQueryCompleted = false;
        mAllRoutesDatabaseQueryCompleted = false;
        mRoutesInsertedInDatabase = false;
        mBusStopsInsertedInDatabase = false;
        mDefaultSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        String langCode = "en-gb";

        // Toggle between Arabic and English.
        if (!mDefaultSharedPref.getString("selectedLanguage", "en-gb").equalsIgnoreCase("ar-sa")) {
            langCode = "ar-sa";
        }

        // Saved before the requests start; if the preferences request fails, its handler writes
        // the opposite code back.
        saveLanguage(langCode);
        Log.d("LangSwitchTest", "langCode: " + langCode);

        // This indicator cannot be cancelled. It is dismissed by refreshScreen once all three
        // results are in, or when the system preferences request fails.
        showLoadingIndicator();

        // The three requests run independently and their results can arrive in any order, which is
        // why each result sets its own flag.
        NetworkUtil.getInstance(this).getAllRoutesWithPatternFromNetwork(this, "Welcome screen");
        NetworkUtil.getInstance(this).getAllStopsWithRoutesFromNetwork(this, "Welcome screen");
        NetworkUtil.getInstance(this).getSystemPreferences();
    }

    private void saveLanguage(String language) {
        SharedPreferences.Editor editor = mDefaultSharedPref.edit();
        editor.putString("selectedLanguage", language);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getString in this process already sees the new code.
        editor.apply();
    }

    private void switchCalendar(String changedCalendar) {
        // The calendar is stored locally first. The server update is sent only for a logged-in
        // user, with the account number, the current language and the new calendar.
        UserData.getInstance(getBaseContext()).selectCalendar(changedCalendar);
        if (UserData.getInstance(getBaseContext()).isUserLoggedIn()) {
            UserLoggedInNetworkUtil.getInstance(getBaseContext()).setUserPreference(UserData.getInstance(getBaseContext()).getUserData().getAccountNumber(),
                    UserData.getInstance(getBaseContext()).getSelectedLanguage(), changedCalendar);
        }
    }


    private void getStopsAndRoutesFromDatabase() {
        // Each repository reports its result through its own query event, so the order of these
        // two calls does not decide which handler runs first.
        getAllStopsWithRoutesFromDatabase();
        getAllRoutesWithPatternFromDatabase();
    }

    private void getAllRoutesWithPatternFromDatabase() {
        BusRouteDatabaseRepository repository = new BusRouteDatabaseRepository(this);
        repository.getAll();
    }

    private void getAllStopsWithRoutesFromDatabase() {
        BusStopDatabaseRepository repository = new BusStopDatabaseRepository(this);
        repository.getAll();
    }

    private void refreshScreen() {
        // Any handler can call this; nothing happens until all three flags are set.
        if (mAllStopsDatabaseQueryCompleted
                && mAllRoutesDatabaseQueryCompleted
                && mSystemPreferencesReceived) {

            hideLoadingIndicator();
            Intent startSplash = new Intent(WelcomeScreenActivity.this, SplashActivity.class);
            // Clearing the task and then calling finish() restarts the app flow at the splash
            // screen, which is told it came from a language change here.
            startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startSplash.putExtra("calledFrom", "langChangedWelcomeScreen");
            startActivity(startSplash);
            finish();
        }


    }

    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);

        builder.setView(R.layout.layout_loading_indicator);
        // The dialog cannot be cancelled by the user, so only hideLoadingIndicator closes it.
        builder.setCancelable(false);

        // Create and show the dialog.
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // The message view is looked up after show(), once the dialog's layout exists; the null
        // check covers a layout without that view.
        TextView loadingMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);

        if (loadingMessage != null) {
            loadingMessage.setVisibility(View.GONE);
        }
    }

    private void hideLoadingIndicator() {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }


    private void setupSpinnerData() {
        // Both values are read before the spinners are built, because each spinner orders its list
        // and compares selections against them.
        previousSelectedCalendar = UserData.getInstance(getBaseContext()).getSelectedCalendar();
        previousSelectedLanguage = UserData.getInstance(getBaseContext()).getSelectedLanguage();

        setupCalendarSpinner();
        setupLanguageSpinner();
    }

    private void setupCalendarSpinner() {
        ArrayList<String> calendarsSpinnerList = new ArrayList<>();

        String englishLabel = getBaseContext().getResources().getString(R.string.preferences_screen_gregorian_calendar_label);
        String arabicLabel = getBaseContext().getResources().getString(R.string.preferences_screen_hijiri_calendar_label);

        // The current calendar goes first so position 0, shown at start, matches it. Example:
        // stored Gregorian label gives [Gregorian, Hijri]; any other stored value gives [Hijri,
        // Gregorian].
        if (previousSelectedCalendar.equalsIgnoreCase(englishLabel)) {
            calendarsSpinnerList.add(englishLabel);
            calendarsSpinnerList.add(arabicLabel);
        } else {
            calendarsSpinnerList.add(arabicLabel);
            calendarsSpinnerList.add(englishLabel);
        }

        SelectCalendarSpinnerAdapter spinnerAdapter = new SelectCalendarSpinnerAdapter(WelcomeScreenActivity.this,
                R.layout.list_item_chose_calendar_spinner, calendarsSpinnerList);

        Spinner calendarSpinner = findViewById(R.id.welcome_screen_switch_calendar_spinner);
        calendarSpinner.setAdapter(spinnerAdapter);
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skip the selection fired when the spinner is first populated.
                if (!isCalSpinnerInitialized) {
                    isCalSpinnerInitialized = true;
                } else {
                    // An event is posted only when the picked label differs from the last one; the
                    // label is then recorded either way.
                    if (!spinnerAdapter.getItem(position).equalsIgnoreCase(previousSelectedCalendar)) {
                        EventBus.getDefault().post(new WelcomeScreenCalendarSwitchEvent(spinnerAdapter.getItem(position)));
                    }
                    previousSelectedCalendar = spinnerAdapter.getItem(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupLanguageSpinner() {
        ArrayList<String> languageSpinnerList = new ArrayList<>();

        String englishLabel = getResources().getString(R.string.spinner_switch_language_english_label);
        String arabicLabel = getResources().getString(R.string.spinner_switch_language_arabic_label);

        // Any code other than "en-gb" is handled as Arabic. The other language is listed first and
        // the current one second.
        if (previousSelectedLanguage.equalsIgnoreCase("en-gb")) {
            languageSpinnerList.add(arabicLabel);
            languageSpinnerList.add(englishLabel);
            // A pick is compared with the current language's label, so picking it changes nothing.
            previousSelectedLanguage = englishLabel;
        } else {
            languageSpinnerList.add(englishLabel);
            languageSpinnerList.add(arabicLabel);
            previousSelectedLanguage = arabicLabel;
        }

        SelectLanguageSpinnerAdapter spinnerAdapter = new SelectLanguageSpinnerAdapter(WelcomeScreenActivity.this,
                R.layout.list_item_chose_language_spinner, languageSpinnerList);

        MySpinner languageSpinner = findViewById(R.id.welcome_screen_switch_language_spinner);
        languageSpinner.setAdapter(spinnerAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An event is posted only when the picked label differs from the recorded one; the
                // event carries no language, since switchLanguage toggles the stored code.
                if (!spinnerAdapter.getItem(position).equalsIgnoreCase(previousSelectedLanguage)) {
                    EventBus.getDefault().post(new WelcomeScreenLanguageSwitchEvent());
                }
                previousSelectedLanguage = spinnerAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
