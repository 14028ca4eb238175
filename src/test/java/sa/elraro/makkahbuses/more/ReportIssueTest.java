/*
 * Fills in the report-issue screen opened from the More tab and checks what the backend records.
 * The tests check how the full name is split, the rule that at least one valid contact is needed,
 * the terms checkbox, a failed send, and the e-mail filled in for a logged-in user. The screen is
 * reached through MoreTab.open and MoreTab.tap. Fields are set directly with type(), and sends are
 * confirmed by polling the reports the backend holds.
 */
package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.ReportIssueActivity;
import stubs.backend.BackendStandIn;

/** Report an issue, its checks, and the report the backend then holds. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // The same reset runs in tearDown, so it brackets every test.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        // Needs the backend started on the line above, since it fetches the preferences from it.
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
    public void aSentReportIsHeldByTheBackendAndTheScreenCloses() {
        MainActivity main = MoreTab.open(mHost);
        ReportIssueActivity report = MoreTab.tap(mHost, main, R.id.more_report_issue_btn, ReportIssueActivity.class);
        // the operator asks for consent to its terms
        assertEquals(View.VISIBLE, report.findViewById(R.id.checkBoxContainer).getVisibility());
        // The full name is split at the first space: a three-word name is sent with the first word
        // as firstName and the other two as lastName.
        type(report, R.id.report_issue_first_name_edit, "Omar Bin Said");
        type(report, R.id.report_issue_email_edit, "omar@example.com");
        type(report, R.id.report_issue_text_edit, "The bus at Ajyad left early.");
        ((CheckBox) report.findViewById(R.id.agreeCheckBoxSendFeedBack)).setChecked(true);
        report.findViewById(R.id.login_confirm_btn).performClick();

        // The send is asynchronous, so the backend is polled until exactly one report is recorded.
        TestSupport.waitUntil(() -> mBackend.reports().size() == 1);
        Map<String, String> sent = mBackend.reports().get(0);
        assertEquals("Omar Bin Said", sent.get("fullName"));
        assertEquals("Omar", sent.get("firstName"));
        assertEquals("Bin Said", sent.get("lastName"));
        assertEquals("omar@example.com", sent.get("email"));
        // No phone was typed, so phoneNumber is sent as an empty string, not left out.
        assertEquals("", sent.get("phoneNumber"));
        assertEquals("The bus at Ajyad left early.", sent.get("issueText"));
        // a confirmation, then the screen closes by itself
        TestSupport.waitUntil(() -> MoreTab.shows(report, "Your report has been sent."));
        // After the confirmation, the screen closes by itself and the same main screen is back in
        // front.
        assertTrue(mHost.runUntil(MainActivity.class) == main);
    }

    @Test
    public void eitherContactWillDoButOneIsNeededAndEachMustBeValid() {
        MainActivity main = MoreTab.open(mHost);
        ReportIssueActivity report = MoreTab.tap(mHost, main, R.id.more_report_issue_btn, ReportIssueActivity.class);
        type(report, R.id.report_issue_first_name_edit, "Omar");
        type(report, R.id.report_issue_text_edit, "The bus at Ajyad left early.");
        ((CheckBox) report.findViewById(R.id.agreeCheckBoxSendFeedBack)).setChecked(true);

        // no contact at all
        report.findViewById(R.id.login_confirm_btn).performClick();
        // an e-mail that is none
        type(report, R.id.report_issue_email_edit, "omar@");
        // An e-mail with nothing after the @ shows the invalid label at once.
        report.findViewById(R.id.login_confirm_btn).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_issue_email_invalid_label).getVisibility());
        // Runs for half a second so that a send from either tap above would have been recorded.
        mHost.run(500);
        assertTrue(mBackend.reports().isEmpty());

        // a phone number alone, sent with its country code
        type(report, R.id.report_issue_email_edit, "");
        // With the e-mail cleared, the phone number alone has to meet the contact rule.
        type(report, R.id.report_issue_phone_edit, "501234567");
        report.findViewById(R.id.login_confirm_btn).performClick();
        TestSupport.waitUntil(() -> mBackend.reports().size() == 1);
        // The local number 501234567 is sent with the +966 prefix.
        assertEquals("+966501234567", mBackend.reports().get(0).get("phoneNumber"));
    }

    @Test
    public void theTermsMustBeAcceptedAndAFailedSendKeepsTheScreen() {
        MainActivity main = MoreTab.open(mHost);
        ReportIssueActivity report = MoreTab.tap(mHost, main, R.id.more_report_issue_btn, ReportIssueActivity.class);
        type(report, R.id.report_issue_first_name_edit, "Omar");
        type(report, R.id.report_issue_email_edit, "omar@example.com");
        type(report, R.id.report_issue_text_edit, "The bus at Ajyad left early.");
        // The terms checkbox is not ticked, so this send must be refused.
        report.findViewById(R.id.login_confirm_btn).performClick();
        mHost.run(500);
        assertTrue(mBackend.reports().isEmpty());

        // Only the next request to the issue-report endpoint fails, with status 500.
        mBackend.failNext("api/v1/issue-report", 500, "SERVER_DOWN");
        ((CheckBox) report.findViewById(R.id.agreeCheckBoxSendFeedBack)).setChecked(true);
        report.findViewById(R.id.login_confirm_btn).performClick();
        String serverError = report.getString(R.string.server_error);
        // A failed send shows the server_error string as a toast.
        TestSupport.waitUntil(() -> serverError.equals(ShadowToast.getTextOfLatestToast()));
        // The failed request left no report recorded.
        assertTrue(mBackend.reports().isEmpty());
        // The screen stays open after the failure, so the user can try again.
        assertFalse(report.isFinishing());
    }

    @Test
    public void aLoggedInUsersEmailIsFilledIn() {
        // Logged in before the tab opens, so the report screen starts with the account's e-mail.
        MoreTab.logIn();
        MainActivity main = MoreTab.open(mHost);
        ReportIssueActivity report = MoreTab.tap(mHost, main, R.id.more_report_issue_btn, ReportIssueActivity.class);
        assertEquals("demo@example.com", MoreTab.text(report, R.id.report_issue_email_edit));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(ReportIssueActivity report, int id, String text) {
        ((EditText) report.findViewById(id)).setText(text);
    }
}
