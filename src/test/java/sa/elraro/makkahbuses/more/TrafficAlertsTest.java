/*
 * Opens the traffic alerts list from the More tab and checks its order, then one alert's details:
 * title, text, publish date and the back button. A second test makes the details request fail, to
 * check that the server's error code is shown and the title stays empty. Both tests wait for the
 * same listed alert before touching the list, since its rows are laid out only after the backend
 * answers.
 */
package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.TrafficAlertDetailsActivity;
import sa.elraro.makkahbuses.activities.TrafficAlertsActivity;
import stubs.backend.BackendStandIn;

/** The traffic alerts and one alert's details. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAlertsTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // The same reset runs in tearDown, so it brackets every test.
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
    public void theAlertsAreListedNewestFirstAndReadMoreOpensOne() {
        // Taken before opening, so that this time and the time after loading give the two dates
        // that may appear.
        long opened = System.currentTimeMillis();
        MainActivity main = MoreTab.open(mHost);
        TrafficAlertsActivity alerts = MoreTab.tap(mHost, main, R.id.more_traffic_alerts_btn, TrafficAlertsActivity.class);
        TestSupport.waitUntil(() -> MoreTab.shows(alerts, "New stop at Al-Zahir"));
        String listed = AppHost.describe(alerts);
        // Newest first: the first title must come before the second in the screen's text.
        assertTrue(listed.indexOf("Route 1 diverted") < listed.indexOf("More buses to Mina"));
        assertEquals(View.GONE, alerts.findViewById(R.id.traffic_alert_no_traffic_alert_message_tv).getVisibility());

        RecyclerView list = alerts.findViewById(R.id.traffic_alert_list);
        // getChildAt counts laid-out rows, so index 1 is the second alert shown.
        list.getChildAt(1).findViewById(R.id.traffic_alert_read_more_btn).performClick();
        TrafficAlertDetailsActivity details = mHost.runUntil(TrafficAlertDetailsActivity.class);
        TestSupport.waitUntil(() -> MoreTab.text(details, R.id.traffic_alert_details_title).equals("More buses to Mina"));
        assertEquals("Routes 1 and 3 run more often during the season.", MoreTab.text(details, R.id.traffic_alert_details_text));
        // published 20 hours before the stand-in answered
        String published = MoreTab.text(details, R.id.traffic_alert_details_publish_date);
        // Either date is accepted, because the day 20 hours back can change while the test is
        // running.
        assertTrue(published.contains(twentyHoursAgo(opened)) || published.contains(twentyHoursAgo(System.currentTimeMillis())));

        details.findViewById(R.id.traffic_alert_details_back_btn).performClick();
        // The back button returns to the same list instance.
        assertTrue(mHost.runUntil(TrafficAlertsActivity.class) == alerts);
    }

    private static String twentyHoursAgo(long now) {
        // 20 * 3600_000L is 72,000,000 ms; the date is formatted in the default time zone and
        // locale.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(now - 20 * 3600_000L));
    }

    @Test
    public void anAlertNoLongerThereShowsTheServersMessage() {
        MainActivity main = MoreTab.open(mHost);
        TrafficAlertsActivity alerts = MoreTab.tap(mHost, main, R.id.more_traffic_alerts_btn, TrafficAlertsActivity.class);
        TestSupport.waitUntil(() -> MoreTab.shows(alerts, "New stop at Al-Zahir"));
        // Only the next request to alert 1's details fails, with status 404, and only after the
        // list has loaded.
        mBackend.failNext("api/v1/traffic-alerts/1", 404, "TRAFFIC_ALERT_NOT_FOUND");
        RecyclerView list = alerts.findViewById(R.id.traffic_alert_list);
        // The first listed row is tapped; the test expects its details request to be the one set
        // to fail.
        list.getChildAt(0).findViewById(R.id.traffic_alert_read_more_btn).performClick();
        TrafficAlertDetailsActivity details = mHost.runUntil(TrafficAlertDetailsActivity.class);
        // The error code from the failed response is shown as the toast text.
        TestSupport.waitUntil(() -> "TRAFFIC_ALERT_NOT_FOUND".equals(ShadowToast.getTextOfLatestToast()));
        // No title is shown when the details could not be loaded.
        assertEquals("", MoreTab.text(details, R.id.traffic_alert_details_title));
    }
}
