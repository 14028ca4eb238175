/*
 * Robolectric tests of reminders in the journey planner on MainActivity. Both tests plan a journey
 * from Ajyad to Mina - Jamarat, open an itinerary's details and tap its reminder button. A
 * logged-in user picks an alert time and gets a JOURNEY reminder on the backend, shown by a banner
 * until it is unsubscribed. A guest gets a dialog asking them to log in and no time picker. setUp
 * does not log in: only the first test calls logInDemo, so the second runs as a guest.
 */
package sa.elraro.makkahbuses.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import stubs.backend.BackendStandIn;

/** Journey reminders in the journey planner: set one on an itinerary, see its banner, remove it. */
@RunWith(RobolectricTestRunner.class)
public class JourneyRemindersTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    /**
     * Unlike the arrival tests, no login happens here, so each test decides whether it runs logged
     * in.
     */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        ReminderTestSupport.loadTransitData();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aReminderIsSetOnAnItineraryShownByItsBannerAndRemoved() {
        ReminderTestSupport.logInDemo();
        MainActivity main = planJourney();
        RecyclerView results = main.findViewById(R.id.journey_results_list);
        // The details button of the last result row opens that itinerary; the guest test uses the
        // first row instead.
        results.getChildAt(results.getChildCount() - 1).findViewById(R.id.otpRouteDetailsButton).performClick();
        mHost.run(500);
        main.findViewById(R.id.journey_reminder_btn).performClick();
        mHost.run(500);
        RecyclerView times = main.findViewById(R.id.reminderTimePickerRecycler);
        // Child 0 is the first alert time the picker offers; the test checks only the reminder
        // type, not which alert was chosen.
        times.getChildAt(0).performClick();
        View banner = main.findViewById(R.id.journey_reminder_notification_container);
        TestSupport.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        List<Reminder> held = ReminderTestSupport.heldReminders();
        assertEquals(1, held.size());
        assertEquals("JOURNEY", held.get(0).getReminderType());

        // After unsubscribing, the banner must go, the backend must hold nothing, and the reminder
        // button must be offered again.
        main.findViewById(R.id.journey_unsubscribe_reminder_btn).performClick();
        TestSupport.waitUntil(() -> banner.getVisibility() == View.GONE);
        assertTrue(ReminderTestSupport.heldReminders().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.journey_reminder_btn).getVisibility());
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        MainActivity main = planJourney();
        RecyclerView results = main.findViewById(R.id.journey_results_list);
        results.getChildAt(0).findViewById(R.id.otpRouteDetailsButton).performClick();
        mHost.run(500);
        main.findViewById(R.id.journey_reminder_btn).performClick();
        mHost.run(300);
        // Robolectric's ShadowDialog gives the most recently shown dialog; its message view holds
        // the text to compare.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.fragment_journey_reminder_not_logged_in),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A null picker shows that no time selection was opened for the guest.
        assertNull(main.findViewById(R.id.reminderTimePickerRecycler));
    }

    // From Ajyad to Mina, each picked from the places the fields offer, leaving now.
    private MainActivity planJourney() {
        mHost.launch(new Intent(mContext, MainActivity.class), 0);
        MainActivity main = mHost.runUntil(MainActivity.class);
        mHost.run(1000);
        choosePlace(main, R.id.journey_from_field, "Ajyad");
        choosePlace(main, R.id.journey_to_field, "Mina - Jamarat");
        main.findViewById(R.id.journey_plan_btn).performClick();
        RecyclerView results = main.findViewById(R.id.journey_results_list);
        // The wait ends once the results list has at least one row. The extra 500 ms lets the
        // remaining rows lay out before a test picks one.
        TestSupport.waitUntil(() -> results.getChildCount() > 0);
        mHost.run(500);
        return main;
    }

    /**
     * Focuses the field, types the text and lets the host run so the adapter can filter its
     * suggestions. The first suggestion's view is then built straight from the adapter, and
     * clicking its container picks the place as a tap in the dropdown would.
     */
    private void choosePlace(MainActivity main, int fieldId, String text) {
        AutoCompleteTextView field = main.findViewById(fieldId);
        field.requestFocus();
        field.setText(text);
        mHost.run(300);
        View item = field.getAdapter().getView(0, null, (ViewGroup) field.getParent());
        item.findViewById(R.id.autocomplete_item_container).performClick();
        mHost.run(300);
    }
}
