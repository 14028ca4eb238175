/*
 * Checks that a logged-in user's language change on the More tab reaches the server and restarts
 * the app in Arabic. setUp logs the demo account in by code and writes the shared preferences the
 * login screen would leave. It then fetches the account's preferences and waits until their id is
 * stored, so each test starts from a complete logged-in state.
 */
package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;

import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.fragments.MoreFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.LoggedUserPrefs;
import sa.elraro.makkahbuses.utility.UserData;
import stubs.backend.BackendStandIn;

/** A logged-in user changes the language from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        // the demo account logged in, with its preferences fetched, as the login screen leaves it
        Context context = SignInSupport.context();
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        events.stop();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit().putBoolean("firstTimeRunning", false)
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", "1000100").commit();
        UserLoggedInNetworkUtil.getInstance(context).getUserPreference("1000100", false);
        // A preference id of 0 means the fetch has not been stored yet.
        TestSupport.waitUntil(() -> LoggedUserPrefs.getInstance(context).getUserAccountPreferenceId() != 0);
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theChosenLanguageGoesToTheServerAndTheAppRestartsInItOnTheMoreTab() {
        mHost.launch(SignInSupport.launcher(), 0);
        MainActivity main = mHost.runUntil(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.more_nav_btn);
        mHost.run(1000);
        SignInSupport.pick(mHost, main, R.id.more_switch_language_spinner, "العربية");

        // The restart creates a new MainActivity, so the test waits for an instance other than
        // main rather than for any MainActivity.
        MainActivity restarted = SignInSupport.runUntilNew(mHost, MainActivity.class, main);
        mHost.run(1000);
        // After the restart the More tab is back in the fragment container. The change is kept
        // locally and also stored on the server as "ar-sa".
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoreFragment);
        assertEquals("ar-sa", UserData.getInstance(restarted).getSelectedLanguage());
        assertEquals("ar-sa", SignInSupport.get("api/v1/users/1000100/preferences", SignInSupport.storedToken())
                .get("locale").getAsString());
        // The Arabic "More" text and a right-to-left layout show that the new language is in force
        // on the restarted screen.
        assertTrue(SignInSupport.shown(restarted).contains("المزيد"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getWindow().getDecorView().getLayoutDirection());
    }
}
