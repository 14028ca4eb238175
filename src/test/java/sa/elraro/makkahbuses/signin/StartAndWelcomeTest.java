/*
 * Exercises the first-run onboarding pages, their reuse from Help, and the welcome screen a guest
 * sees. setUp leaves firstTimeRunning unset, so a launch shows onboarding; welcome() sets it false
 * first to reach the welcome screen instead. Language picks are followed with runUntilNew, because
 * the app restarts the screen as a new instance, and assertArabic then checks the restarted text.
 * Calendar picks show up in UserData with no restart.
 */
package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;
import static sa.elraro.makkahbuses.signin.SignInSupport.launcher;
import static sa.elraro.makkahbuses.signin.SignInSupport.pick;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.HelpActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OnBoardingActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.utility.UserData;
import stubs.backend.BackendStandIn;

/** The first run's onboarding pages and the welcome screen of a guest. */
@RunWith(RobolectricTestRunner.class)
public class StartAndWelcomeTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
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
    public void theFirstRunShowsTheOnboardingPagesWithTheCalendarChoiceThenWelcome() {
        mHost.launch(launcher(), 0);
        OnBoardingActivity onboarding = mHost.runUntil(OnBoardingActivity.class);
        assertTrue(onboarding.findViewById(R.id.onboarding_switch_language_spinner).isShown());
        // The Hijri entry is picked by its localized label, and UserData then holds "Hijri".
        pick(mHost, onboarding, R.id.onboarding_switch_calendar_spinner, onboarding.getString(R.string.preferences_screen_hijiri_calendar_label));
        assertEquals("Hijri", UserData.getInstance(onboarding).getSelectedCalendar());

        // The next button enters the pages. Pages 1 to 3 show the next label and page 4 shows the
        // done label, and the continue click on page 4 ends onboarding at the welcome screen.
        click(onboarding.getWindow().getDecorView(), R.id.onboarding_next_btn);
        for (int page = 1; page < 5; page++) {
            mHost.run(300);
            assertTrue(SignInSupport.shown(onboarding).contains(onboarding.getString(page == 4
                    ? R.string.activity_onboarding_done : R.string.layout_onboarding_first_screen_next)));
            click(onboarding.getWindow().getDecorView(), R.id.onboarding_continue_btn);
        }
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        // The welcome screen shows the calendar chosen during onboarding.
        assertTrue(SignInSupport.shown(welcome).contains("Hijri"));
    }

    @Test
    public void theOnboardingLanguageChoiceRestartsTheOnboardingInArabic() {
        mHost.launch(launcher(), 0);
        OnBoardingActivity onboarding = mHost.runUntil(OnBoardingActivity.class);
        pick(mHost, onboarding, R.id.onboarding_switch_language_spinner, "العربية");
        // Picking Arabic restarts onboarding as a new instance, whose next button must carry
        // Arabic text.
        OnBoardingActivity restarted = SignInSupport.runUntilNew(mHost, OnBoardingActivity.class, onboarding);
        assertEquals("ar-sa", UserData.getInstance(restarted).getSelectedLanguage());
        assertArabic(restarted.findViewById(R.id.onboarding_next_btn));
    }

    @Test
    public void appInstructionsFromHelpOpenTheSamePagesAndGoBackToHelp() {
        // Help is opened directly, and its instructions button opens the same onboarding pages.
        // After the last page, the same Help instance, not a new one, must be back in front.
        HelpActivity help = (HelpActivity) mHost.launch(new android.content.Intent(SignInSupport.context(), HelpActivity.class), 500);
        click(help.getWindow().getDecorView(), R.id.mobileAppInstructionButton);
        OnBoardingActivity onboarding = mHost.runUntil(OnBoardingActivity.class);
        click(onboarding.getWindow().getDecorView(), R.id.onboarding_next_btn);
        for (int page = 1; page < 5; page++) {
            mHost.run(300);
            click(onboarding.getWindow().getDecorView(), R.id.onboarding_continue_btn);
        }
        assertTrue(mHost.runUntil(HelpActivity.class) == help);
    }

    @Test
    public void theWelcomeScreenOpensCreateAccountLogInAndTheAppForAGuest() {
        WelcomeScreenActivity welcome = welcome();
        click(welcome.getWindow().getDecorView(), R.id.welcome_screen_create_account_btn);
        // Each finished screen returns to the one welcome instance, which is why the old welcome
        // reference can be clicked again.
        mHost.runUntil(CreateAccountActivity.class).finish();
        mHost.runUntil(WelcomeScreenActivity.class);
        click(welcome.getWindow().getDecorView(), R.id.welcome_screen_login_btn);
        mHost.runUntil(LoginActivity.class).finish();
        mHost.runUntil(WelcomeScreenActivity.class);

        // a fling upwards continues as a guest
        long now = SystemClock.uptimeMillis();
        // The fling runs from y 1200 up to y 200 within 100 ms at a velocity of -3000, an upward
        // swipe. It continues into main without logging in.
        welcome.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1200, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0), 0, -3000);
        mHost.runUntil(MainActivity.class);
        assertFalse(SignInSupport.isLoggedIn());
    }

    @Test
    public void theWelcomeLanguageChoiceRestartsTheAppInArabicRightToLeftAndPickingTheCurrentOneKeepsIt() {
        WelcomeScreenActivity welcome = welcome();
        // Picking English, the language already in use, must not restart the screen: after
        // run(1500) the same welcome is still in front.
        pick(mHost, welcome, R.id.welcome_screen_switch_language_spinner, "English");
        mHost.run(1500);
        assertTrue(mHost.front() == welcome);

        pick(mHost, welcome, R.id.welcome_screen_switch_language_spinner, "العربية");
        // Picking Arabic restarts welcome with "ar-sa" selected, Arabic text on the login button
        // and a right-to-left layout.
        WelcomeScreenActivity restarted = SignInSupport.runUntilNew(mHost, WelcomeScreenActivity.class, welcome);
        assertEquals("ar-sa", UserData.getInstance(restarted).getSelectedLanguage());
        Button login = restarted.findViewById(R.id.welcome_screen_login_btn);
        assertArabic(login);
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getWindow().getDecorView().getLayoutDirection());

        // the calendar choice is kept, for a guest on this device
        pick(mHost, restarted, R.id.welcome_screen_switch_calendar_spinner, "Hijri");
        assertEquals("Hijri", UserData.getInstance(restarted).getSelectedCalendar());
    }

    // A second run goes from the splash to the welcome screen.
    private WelcomeScreenActivity welcome() {
        // Writing false before the launch is what routes the launcher past onboarding to welcome.
        SignInSupport.context().getSharedPreferences("SharePrefDefault", 0).edit().putBoolean("firstTimeRunning", false).commit();
        mHost.launch(launcher(), 0);
        return mHost.runUntil(WelcomeScreenActivity.class);
    }

    /**
     * Takes a TextView's own text, or the described text of the view's screen for any other view.
     * It then requires at least one character in the Arabic block U+0600 to U+06FF, with (?s)
     * letting the match span line breaks.
     */
    private static void assertArabic(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof android.widget.TextView)
            text.append(((android.widget.TextView) view).getText());
        else
            text.append(SignInSupport.shown((android.app.Activity) view.getContext()));
        assertTrue(text.toString(), text.toString().matches("(?s).*[\\u0600-\\u06FF].*"));
    }
}
