package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.GeneralInfoActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.TermsAndConditionsActivity;
import stubs.backend.BackendStandIn;

/** The terms and conditions, and the general information. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        // System preferences are loaded before the host opens any screen.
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
    public void theTermsAndTheGeneralInformationShowTheOperatorsTexts() {
        MainActivity main = MoreTab.open(mHost);
        TermsAndConditionsActivity terms = MoreTab.tap(mHost, main, R.id.more_terms_btn, TermsAndConditionsActivity.class);
        // The terms are read as the plain text of a TextView, so the checks are on its start and a
        // sentence inside it.
        String shown = MoreTab.text(terms, R.id.termsAndConditionText);
        assertTrue(shown.startsWith("Terms and conditions"));
        assertTrue(shown.contains("travel with a valid ticket"));
        terms.findViewById(R.id.TACBackButton).performClick();
        // Identity, not equality: back must return to the same MainActivity instance.
        assertTrue(mHost.runUntil(MainActivity.class) == main);

        GeneralInfoActivity info = MoreTab.tap(mHost, main, R.id.more_general_info_btn, GeneralInfoActivity.class);
        WebView page = info.findViewById(R.id.general_info_web_view);
        // The page arrives asynchronously; the shadow's last loadDataWithBaseURL stays null until
        // then, so it marks when to check.
        TestSupport.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>About the service</h2>"));
        assertEquals("text/html", shadowOf(page).getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void aFailedPageShowsTheServersMessage() {
        // Armed before opening, because the page is requested as the screen opens; the toast must
        // show the server's code text.
        mBackend.failNext("api/v1/content/general-info", 500, "SERVER_DOWN");
        MainActivity main = MoreTab.open(mHost);
        GeneralInfoActivity info = MoreTab.tap(mHost, main, R.id.more_general_info_btn, GeneralInfoActivity.class);
        TestSupport.waitUntil(() -> "SERVER_DOWN".equals(ShadowToast.getTextOfLatestToast()));
        // A null last load means the WebView was never given data after the failure.
        assertEquals(null, shadowOf((WebView) info.findViewById(R.id.general_info_web_view)).getLastLoadDataWithBaseURL());
    }
}
