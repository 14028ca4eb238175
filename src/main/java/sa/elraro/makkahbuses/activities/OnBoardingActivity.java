package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.OnboardingScreenPagerAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.OnBoardingCalendarSwitchEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingFirstScreenNextBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingLangSwitchEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * The five onboarding pages: language and calendar on the first, then what the app offers. It is
 * shown on the first run, where finishing it opens the welcome screen, and from the help screen
 * ("fromHelpActivity"), where finishing it goes back there. A language change refetches the
 * stops, routes and system preferences in the new language and then restarts the app.
 */
public class OnBoardingActivity extends BaseActivity {

    private ViewPager mViewPager;
    private Button mContinueBtn;
    private OnboardingScreenPagerAdapter mPagerAdapter;
    private AlertDialog mLoadingIndicator;

    private boolean mIsFromHelpActivity;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        mIsFromHelpActivity = getIntent().getBooleanExtra("fromHelpActivity", false);

        setupUI();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages before it leaves the screen.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onOnboardingFirstScreenNextBtnClickedEvent(OnboardingFirstScreenNextBtnClickedEvent event) {
        mViewPager.setCurrentItem(1);
    }

    @Subscribe
    public void onOnBoardingCalendarSwitchEvent(OnBoardingCalendarSwitchEvent event) {
        // Stored locally, and for a logged-in user (opened from help) also on the server, as the
        // welcome screen does.
        UserData.getInstance(getBaseContext()).selectCalendar(event.getSelectedCalendar());
        if (UserData.getInstance(getBaseContext()).isUserLoggedIn()) {
            UserLoggedInNetworkUtil.getInstance(getBaseContext()).setUserPreference(UserData.getInstance(getBaseContext()).getUserAccountNumber(),
                    UserData.getInstance(getBaseContext()).getSelectedLanguage(), event.getSelectedCalendar());
        }
    }

    @Subscribe
    public void onOnboardingLangSwitchEvent(OnboardingLangSwitchEvent event) {
        switchLanguage();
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
            new BusStopDatabaseRepository(this).getAll();
            new BusRouteDatabaseRepository(this).getAll();
        }
    }

    @Subscribe
    public void onDatabaseQueryAllStopsEvent(DatabaseQueryAllStopsEvent event) {
        mAllStopsDatabaseQueryCompleted = true;
        DataManager.getInstance(this).setBusStopsWithRoutesList(event.getBusStopList());
        refreshScreen();
    }

    @Subscribe
    public void onDatabaseQueryAllRoutesEvent(DatabaseQueryAllRoutesEvent event) {
        mAllRoutesDatabaseQueryCompleted = true;
        DataManager.getInstance(this).setBusRouteList(event.getBusRouteList());
        refreshScreen();
    }

    @Subscribe
    public void onSystemPreferencesReceivedEvent(SystemPreferencesReceivedEvent event) {
        if (event.isSuccessful()) {
            mSystemPreferencesReceived = true;
            DataManager.getInstance(this).setSystemPreferences(event.getSystemPreferences());
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getResponseCode(), event.getErrorMessage());
        }
        refreshScreen();
    }

    private void setupUI() {
        mViewPager = findViewById(R.id.onboarding_view_pager);
        mContinueBtn = findViewById(R.id.onboarding_continue_btn);

        // One title per page; the adapter makes as many pages as there are titles. The first page
        // has its own heading, so its title is not shown.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.layout_onboarding_first_screen_welcome));
        titles.add(getString(R.string.title_journey));
        titles.add(getString(R.string.title_arrivals));
        titles.add(getString(R.string.activity_smart_card_title));
        titles.add(getString(R.string.title_tickets));

        mPagerAdapter = new OnboardingScreenPagerAdapter(this, titles, mIsFromHelpActivity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adjustContinueButton(position);
            }
        });
        adjustContinueButton(mViewPager.getCurrentItem());

        mContinueBtn.setOnClickListener(view -> {
            if (mViewPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            } else {
                finishOnboarding();
            }
        });
    }

    /**
     * The first page has its own next button, so this one shows from the second page on, and
     * finishes the onboarding on the last page.
     */
    private void adjustContinueButton(int position) {
        mContinueBtn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position == mPagerAdapter.getCount() - 1) {
            mContinueBtn.setText(R.string.activity_onboarding_done);
        } else {
            mContinueBtn.setText(R.string.layout_onboarding_first_screen_next);
        }
    }

    /**
     * From help the screen just closes. On the first run the welcome screen follows.
     */
    private void finishOnboarding() {
        if (!mIsFromHelpActivity) {
            startActivity(new Intent(OnBoardingActivity.this, WelcomeScreenActivity.class));
        }
        finish();
    }

    /**
     * Toggles between Arabic and English, as the welcome screen does. UserData keeps the choice
     * where the current login state reads it, so it also works for a logged-in user who came from
     * help. It is saved before the refetch so the requests ask for the new language.
     */
    private void switchLanguage() {
        if (mLanguageSwitchInProgress) {
            return;
        }
        mLanguageSwitchInProgress = true;

        String langCode = Constants.ENGLISH_LANG_TAG;
        if (!UserData.getInstance(this).getSelectedLanguage().equalsIgnoreCase(Constants.ARABIC_LANG_TAG)) {
            langCode = Constants.ARABIC_LANG_TAG;
        }
        UserData.getInstance(this).selectLanguage(langCode);
        Log.d("LangSwitchTest", "langCode: " + langCode);

        if (UserData.getInstance(this).isUserLoggedIn()) {
            UserLoggedInNetworkUtil.getInstance(this).setUserPreference(UserData.getInstance(this).getUserAccountNumber(),
                    langCode, UserData.getInstance(this).getSelectedCalendar());
        }

        // Not cancelable; refreshScreen dismisses it once all three results are in.
        showLoadingIndicator();

        NetworkUtil.getInstance(this).getAllRoutesWithPatternFromNetwork(this, "Onboarding screen");
        NetworkUtil.getInstance(this).getAllStopsWithRoutesFromNetwork(this, "Onboarding screen");
        NetworkUtil.getInstance(this).getSystemPreferences();
    }

    /**
     * Restarts the app in the new language once the stops, routes and system preferences are in.
     * The first run comes back to this screen through the splash ("onboarding"); from help the
     * app returns to its main screen, as after a language change on the server.
     */
    private void refreshScreen() {
        if (mLanguageSwitchInProgress
                && mAllStopsDatabaseQueryCompleted
                && mAllRoutesDatabaseQueryCompleted
                && mSystemPreferencesReceived) {

            mLanguageSwitchInProgress = false;
            hideLoadingIndicator();
            Intent restartIntent;
            if (mIsFromHelpActivity) {
                restartIntent = new Intent(OnBoardingActivity.this, WelcomeScreenActivity.class);
                restartIntent.putExtra("calledFrom", Constants.DEFAULT_FRAGMENT_TAG);
            } else {
                restartIntent = new Intent(OnBoardingActivity.this, SplashActivity.class);
                restartIntent.putExtra("calledFrom", Constants.LANG_CHANGED_ONBOARDING);
            }
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restartIntent);
            finish();
        }
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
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

    private void hideLoadingIndicator() {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }
}
