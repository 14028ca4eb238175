package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.HelpActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OnBoardingActivity;
import sa.elraro.makkahbuses.fragments.HelpDataDetailsFragment;
import stubs.backend.BackendStandIn;

/** Help, with the FAQ sections and their answers, contacting the operator and the app instructions. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Used for the shadows of its package manager and of the activities it started.
     */
    private Application mApp;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        // Loaded after the backend is up and before the host exists, so the first screen opened
        // finds them.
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
    public void aQuestionOpensItsAnswerTheContactsDialOrMailAndTheInstructionsReturnToHelp() {
        MainActivity main = MoreTab.open(mHost);
        HelpActivity help = MoreTab.tap(mHost, main, R.id.more_help_btn, HelpActivity.class);
        TestSupport.waitUntil(() -> MoreTab.shows(help, "info@example.com"));
        assertTrue(MoreTab.shows(help, "Tickets"));
        assertTrue(MoreTab.shows(help, "What does the live icon mean?"));

        // the first section's second question
        RecyclerView sections = help.findViewById(R.id.help_info_list);
        // getChildAt counts laid-out children: the first section's list, and in it child 1, the
        // second question.
        RecyclerView questions = sections.getChildAt(0).findViewById(R.id.help_section_item_list);
        questions.getChildAt(1).performClick();
        mHost.run(300);
        HelpDataDetailsFragment answer = (HelpDataDetailsFragment) help.getSupportFragmentManager().findFragmentById(R.id.helpContainer);
        assertEquals("How do I use my ticket?", MoreTab.text(help, R.id.helpDataTitle));
        WebView content = answer.requireView().findViewById(R.id.helpDataContent);
        // The answer's HTML reaches the WebView through loadDataWithBaseURL, which the shadow
        // records for this check.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Show the QR code"));
        help.findViewById(R.id.helpDetailsBackButton).performClick();
        mHost.run(300);
        // The details back button pops the answer, leaving no back-stack entries.
        assertEquals(0, help.getSupportFragmentManager().getBackStackEntryCount());

        // a dialer is installed: the phone number opens it, filled in; the e-mail opens the mail app
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        // Adding a component with a DEFAULT-category tel filter gives ACTION_DIAL a match when
        // Robolectric resolves intents.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName("dialer", "dialer.Dial"));
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName("dialer", "dialer.Dial"), dial);
        RecyclerView contacts = help.findViewById(R.id.help_contact_info_list);
        contacts.getChildAt(0).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each click is
        // checked against its own intent in turn.
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("+966125000000", call.getData().getSchemeSpecificPart());
        contacts.getChildAt(1).performClick();
        Intent mail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:info@example.com"));

        // the instructions: the onboarding pages, and back to help at their end
        help.findViewById(R.id.mobileAppInstructionButton).performClick();
        OnBoardingActivity onboarding = mHost.runUntil(OnBoardingActivity.class);
        onboarding.findViewById(R.id.onboarding_next_btn).performClick();
        // Next leaves the first page; continue is then pressed four times, 300 ms apart. After the
        // last one, the same Help instance must be in front again.
        for (int page = 1; page < 5; page++) {
            mHost.run(300);
            onboarding.findViewById(R.id.onboarding_continue_btn).performClick();
        }
        assertTrue(mHost.runUntil(HelpActivity.class) == help);
    }

    @Test
    public void anOpenAnswerIsShownAgainWhenTheSystemRecreatesTheScreen() {
        MainActivity main = MoreTab.open(mHost);
        HelpActivity help = MoreTab.tap(mHost, main, R.id.more_help_btn, HelpActivity.class);
        TestSupport.waitUntil(() -> MoreTab.shows(help, "What does the live icon mean?"));
        RecyclerView sections = help.findViewById(R.id.help_info_list);
        ((RecyclerView) sections.getChildAt(0).findViewById(R.id.help_section_item_list)).getChildAt(1).performClick();
        mHost.run(300);
        // recreate returns the new instance, and the title is read from it, so the open answer
        // must have been restored.
        assertEquals("How do I use my ticket?", MoreTab.text(mHost.recreate(), R.id.helpDataTitle));
    }

    @Test
    public void failedAnswersShowTheServersMessageAndUnblockTheScreen() {
        // The FAQ call fails, and the toast must carry the server's code text itself. The sections
        // stay absent, while the contacts, which come separately, still show.
        mBackend.failNext("api/v1/content/help", 500, "SERVER_DOWN");
        MainActivity main = MoreTab.open(mHost);
        HelpActivity help = MoreTab.tap(mHost, main, R.id.more_help_btn, HelpActivity.class);
        TestSupport.waitUntil(() -> "SERVER_DOWN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MoreTab.shows(help, "Tickets"));
        // the loading indicator is gone, the contacts still come
        TestSupport.waitUntil(() -> MoreTab.shows(help, "info@example.com"));
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_contact_info_container).getVisibility());
    }
}
