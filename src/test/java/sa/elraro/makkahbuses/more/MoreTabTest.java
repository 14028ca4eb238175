/*
 * Exercises the main screen's More tab as a guest and as a logged-in user. The tests check which
 * containers show, that each entry starts the expected activity, that the terms and manage-account
 * entries pass data on, logout, and the calendar and language spinners. Started activities are
 * read through nextStarted(), which takes the next intent off Robolectric's queue. Because of
 * this, every click that starts an activity must be matched by exactly one read, in the same
 * order. Logged-in tests call MoreTab.logIn before opening the tab, so the tab opens in its
 * account layout.
 */
package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.GeneralInfoActivity;
import sa.elraro.makkahbuses.activities.HelpActivity;
import sa.elraro.makkahbuses.activities.LinkedAccountsActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.LostAndFoundActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.PaymentSettingsActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.ReportIssueActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.TermsAndConditionsActivity;
import sa.elraro.makkahbuses.activities.TrafficAlertsActivity;
import sa.elraro.makkahbuses.activities.TripHistoryActivity;
import sa.elraro.makkahbuses.activities.UsedAndExpiredTicketsActivity;
import sa.elraro.makkahbuses.activities.UserDevicesActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.fragments.MoreFragment;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.views.MySpinner;
import stubs.backend.BackendStandIn;

/** The More tab for a guest and for a logged-in user, each entry opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * Used for the shadow's started-activity queue and for the UserData singleton.
     */
    private Application mApp;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Read once here, before the backend starts and the preferences are loaded.
        mApp = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        MoreTab.loadSystemPreferences();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aGuestSeesLogInAndTheInformationEntriesEachOpeningItsScreen() {
        MainActivity main = MoreTab.open(mHost);
        // With no login, only the guest container shows; the account container and the logout
        // button are GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_guest_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.more_account_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.more_logout_btn).getVisibility());
        // the operator's web site and media links come with its contact info
        RecyclerView mediaLinks = main.findViewById(R.id.more_media_links_list);
        // The media links come from the backend's answer, so frames run until exactly two rows are
        // laid out.
        MoreTab.until(mHost, () -> mediaLinks.getChildCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_media_links_container).getVisibility());
        assertEquals("www.example.com", MoreTab.text(main, R.id.more_website_btn));
        main.findViewById(R.id.more_website_btn).performClick();
        // The button shows only the host name, but the intent it starts carries the full https
        // URL.
        assertEquals("https://www.example.com", nextStarted().getDataString());
        mediaLinks.getChildAt(0).performClick();
        assertEquals("https://example.com/twitter", nextStarted().getDataString());

        // These arrays are kept in step: entries[i] must start screens[i], so both must change
        // together.
        int[] entries = {R.id.more_login_btn, R.id.more_create_account_btn, R.id.more_smart_cards_btn,
                R.id.more_help_btn, R.id.more_general_info_btn, R.id.more_traffic_alerts_btn,
                R.id.more_lost_and_found_btn, R.id.more_report_issue_btn};
        Class<?>[] screens = {LoginActivity.class, CreateAccountActivity.class, SmartCardActivity.class,
                HelpActivity.class, GeneralInfoActivity.class, TrafficAlertsActivity.class,
                LostAndFoundActivity.class, ReportIssueActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Each intent is taken off the queue right after its click, so the next loop pass
            // reads its own intent.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // the terms are fetched first and handed on
        main.findViewById(R.id.more_terms_btn).performClick();
        // The terms are fetched before the screen starts, so the queue is polled with peek, which
        // leaves the intent for nextStarted to take.
        TestSupport.waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent terms = nextStarted();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // The fetched terms text is passed in the "terms" extra.
        assertTrue(terms.getStringExtra("terms").contains("valid ticket"));
    }

    @Test
    public void aTermsReplyThatComesAfterTheScreenIsClosedOpensNothing() {
        MainActivity main = MoreTab.open(mHost);
        main.findViewById(R.id.more_terms_btn).performClick();
        // The host is closed while the terms request may still be running.
        mHost.close();
        // Running for a second afterwards must return null, meaning the late reply opened no
        // screen.
        assertNull(mHost.run(1000));
    }

    @Test
    public void aLoggedInUserSeesTheAccountWhoseEntriesOpenTheirScreensAndLogsOut() {
        // Logging in before the tab opens is what makes the account layout show.
        MoreTab.logIn();
        MainActivity main = MoreTab.open(mHost);
        // The user's name fills in asynchronously, so it is polled before the containers are
        // checked.
        TestSupport.waitUntil(() -> MoreTab.text(main, R.id.more_user_full_name).equals("Ahmed Al-Harbi"));
        assertEquals(View.GONE, main.findViewById(R.id.more_guest_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_account_container).getVisibility());

        int[] entries = {R.id.more_devices_btn, R.id.more_linked_accounts_btn, R.id.more_payment_settings_btn,
                R.id.more_purchase_history_btn, R.id.more_trip_history_btn, R.id.more_penalties_btn,
                R.id.more_used_tickets_btn};
        Class<?>[] screens = {UserDevicesActivity.class, LinkedAccountsActivity.class, PaymentSettingsActivity.class,
                PurchaseHistoryActivity.class, TripHistoryActivity.class, UserPenaltiesActivity.class,
                UsedAndExpiredTicketsActivity.class};
        // Same pattern as the guest loop: each click is matched by one read from the queue.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // the account is handed on once loaded
        main.findViewById(R.id.more_manage_account_btn).performClick();
        Intent manageAccount = nextStarted();
        assertEquals(ManageAccountActivity.class.getName(), manageAccount.getComponent().getClassName());
        // The account loaded by the tab is passed under USER_ACCOUNT_DATA.
        assertNotNull(manageAccount.getParcelableExtra(Constants.USER_ACCOUNT_DATA));

        main.findViewById(R.id.more_logout_btn).performClick();
        // Logout leads to the welcome screen, and the stored login state is cleared.
        mHost.runUntil(WelcomeScreenActivity.class);
        assertFalse(UserData.getInstance(mApp).isUserLoggedIn());
    }

    @Test
    public void theCalendarPickedIsKeptAndArabicRestartsTheAppOnTheMoreTab() {
        MainActivity main = MoreTab.open(mHost);
        // the other calendar is listed second
        ((Spinner) main.findViewById(R.id.more_switch_calendar_spinner)).setSelection(1);
        // The stored calendar is compared with the label string, which is the value the selection
        // is saved as.
        String hijri = main.getString(R.string.preferences_screen_hijiri_calendar_label);
        MoreTab.until(mHost, () -> hijri.equals(UserData.getInstance(mApp).getSelectedCalendar()));

        // the other language is listed first
        ((MySpinner) main.findViewById(R.id.more_switch_language_spinner)).setSelection(0);
        // Changing the language recreates the main screen, so the wait is for a MainActivity in
        // front that is not the original instance.
        MoreTab.until(mHost, () -> mHost.front() instanceof MainActivity && mHost.front() != main);
        assertEquals(Constants.ARABIC_LANG_TAG, UserData.getInstance(mApp).getSelectedLanguage());
        MainActivity restarted = (MainActivity) mHost.front();
        // The fragment container holds MoreFragment, so the restart lands on the More tab.
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoreFragment);
    }

    private Intent nextStarted() {
        // Takes the intent off the queue, so calling this twice reads two different intents.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Fails at once if the click started nothing, instead of failing later with a null intent.
        assertNotNull(intent);
        return intent;
    }
}
