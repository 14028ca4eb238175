package sa.elraro.makkahbuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OnBoardingActivity;
import sa.elraro.makkahbuses.activities.SplashActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.fragments.ArrivalsFragment;
import sa.elraro.makkahbuses.fragments.JourneyFragment;
import sa.elraro.makkahbuses.fragments.MoreFragment;
import sa.elraro.makkahbuses.fragments.TicketsFragment;
import sa.elraro.makkahbuses.fragments.eWallet.CreditFragment;
import stubs.backend.BackendStandIn;

/** The app's start: from the launcher through the first screens, as the app itself joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Dropped before the host is built, so the content providers the host sets up create new
        // singletons for this test's application.
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aFirstLaunchGoesThroughOnboardingAndWelcomeToTheJourneyTab() {
        MainActivity main = firstLaunch();
        assertTrue(shownFragment(main) instanceof JourneyFragment);

        // the first run's background sync stored the stops and routes
        EventRecorder events = new EventRecorder();
        // The stops come back as an event, not a return value, so the recorder must be registered
        // before getAll runs.
        new BusStopDatabaseRepository(mContext).getAll();
        assertEquals(8, events.await(DatabaseQueryAllStopsEvent.class).getBusStopList().size());
        events.stop();
        assertEquals(8, DataManager.getInstance(mContext).getBusStopsWithRoutesList().size());
    }

    // Splash, the onboarding pages, and the welcome screen's way on for a guest.
    private MainActivity firstLaunch() {
        mHost.launch(launcher(), 0);
        OnBoardingActivity onboarding = mHost.runUntil(OnBoardingActivity.class);
        onboarding.findViewById(R.id.onboarding_next_btn).performClick();
        // Together with the first next button, these four continue clicks step through the
        // onboarding pages; each run(300) lets the page change finish before the next button is
        // looked up.
        for (int page = 1; page < 5; page++) {
            mHost.run(300);
            onboarding.findViewById(R.id.onboarding_continue_btn).performClick();
        }
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        swipeUp(welcome);
        MainActivity main = mHost.runUntil(MainActivity.class);
        // The guest path does not wait for the sync; the list stays null until the background sync
        // fills DataManager.
        TestSupport.waitUntil(() -> DataManager.getInstance(mContext).getBusStopsWithRoutesList() != null);
        mHost.run(1000);
        return main;
    }

    @Test
    public void aSecondLaunchReadsTheDatabaseAndOpensWelcomeForAGuestAndMainWhenLoggedIn() {
        // Registered before launch, so the insert events of the first run's sync are caught.
        EventRecorder events = new EventRecorder();
        mHost.launch(launcher(), 0);
        mHost.runUntil(OnBoardingActivity.class);
        // the first run's background sync has stored both lists
        TestSupport.waitUntil(() -> TestSupport.inserted(events).contains("allStops") && TestSupport.inserted(events).contains("allRoutes"));
        events.stop();
        // Closing and dropping the singletons mimics a process restart: the database and shared
        // preferences stay, the statics go.
        mHost.close();

        TestSupport.resetSingletons();
        mHost = new AppHost();
        mHost.launch(launcher(), 0);
        // With the stops stored and no login flag, the splash skips onboarding and opens the
        // welcome screen.
        mHost.runUntil(WelcomeScreenActivity.class);
        assertEquals(8, DataManager.getInstance(mContext).getBusStopsWithRoutesList().size());
        mHost.close();

        // commit() writes synchronously, so the flag is in place before the next launch's splash
        // reads it.
        mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", "1000100").commit();
        mHost = new AppHost();
        mHost.launch(launcher(), 0);
        mHost.runUntil(MainActivity.class);
    }

    @Test
    public void eachOfMainsTabsOpensForAGuest() {
        MainActivity main = firstLaunch();
        // Tabs and fragments are paired by index; the last click returns to the Journey tab the
        // test started on.
        int[] tabs = {R.id.arrivals_nav_btn, R.id.e_wallet_nav_btn, R.id.tickets_nav_btn, R.id.more_nav_btn, R.id.journey_nav_btn};
        Class<?>[] fragments = {ArrivalsFragment.class, CreditFragment.class, TicketsFragment.class, MoreFragment.class, JourneyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The same MainActivity still in front means the tab switched fragments rather than
            // starting another activity.
            assertTrue(mHost.run(1000) == main);
            assertTrue(fragments[i].isInstance(shownFragment(main)));
            assertFalse(main.isFinishing());
        }
    }

    private Intent launcher() {
        return mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(fragment);
        return fragment;
    }

    // The welcome screen's way on for a guest: a fling upwards.
    private static void swipeUp(WelcomeScreenActivity welcome) {
        long now = SystemClock.uptimeMillis();
        // The finger moves from y=1200 to y=200 in 100 ms; the negative velocityY of -3000 marks
        // the fling as upwards, and onFling is called directly rather than through dispatched
        // touches.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0);
        welcome.onFling(down, up, 0, -3000);
    }
}
