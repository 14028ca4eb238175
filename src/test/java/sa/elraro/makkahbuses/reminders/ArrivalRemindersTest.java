/*
 * An end-to-end Robolectric test of arrival reminders on SingleTripActivity for the demo user at
 * stop ST01 on pattern R1-0. The test sets a reminder through the time picker and checks what the
 * backend holds. It then reopens the trip screen to reach the reminder list through its badge,
 * views one reminder, and deletes it with a double tap. setUp prepares the shared state before the
 * AppHost exists, and tearDown undoes it in reverse.
 */
package sa.elraro.makkahbuses.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import stubs.backend.BackendStandIn;

/** Arrival reminders on the trip screen: set one, list them, view one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalRemindersTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    /**
     * Singletons are reset first, so the app's network and data instances are made afresh for this
     * test's application and backend. Transit data and the login come before the host is created,
     * so the first trip screen finds them in place.
     */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        ReminderTestSupport.loadTransitData();
        ReminderTestSupport.logInDemo();
        mHost = new AppHost();
    }

    /**
     * The host closes before the backend stops. The singletons are reset last, so the next test
     * does not inherit this one's instances.
     */
    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aReminderIsSetListedViewedAndDeleted() {
        SingleTripActivity trip = openTrip();
        // The trip at index 5 of the selector is one far enough ahead for the picker to offer five
        // alert times.
        pickTrip(trip, 5);
        trip.findViewById(R.id.singleTripSubscribeButton).performClick();
        mHost.run(500);
        // the picker offers what fits in the 50 minutes left; "10 minutes before" is picked
        RecyclerView times = trip.findViewById(R.id.reminderTimePickerRecycler);
        assertEquals(5, times.getAdapter().getItemCount());
        // Child 1 is the second option; the backend must then hold it as ALERT_10_MINUTES_BEFORE
        // for stop ST01.
        times.getChildAt(1).performClick();
        TestSupport.waitUntil(() -> trip.findViewById(R.id.singleTripReminderNotificationContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.singleTripUnsubscribeButton).getVisibility());
        List<Reminder> held = ReminderTestSupport.heldReminders();
        assertEquals(1, held.size());
        assertEquals("ALERT_10_MINUTES_BEFORE", held.get(0).getAlert());
        assertEquals("ST01", held.get(0).getStopId());
        // Finishing the activity and running the host lets the screen go before a new one is
        // launched on the same host.
        trip.finish();
        mHost.run(300);

        // opened again, the trip screen shows the badge; it opens the list
        SingleTripActivity again = openTrip();
        // The badge view is kept from this screen and clicked again later for the delete step.
        View badge = again.findViewById(R.id.singleTripReminderContainer);
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        mHost.run(500);
        String list = AppHost.describe(again);
        assertTrue(list.contains("Ajyad (Al-Haram)"));
        assertTrue(list.contains("10 minutes before"));

        // view: the list closes on the reminder's trip
        RecyclerView groups = again.findViewById(R.id.reminderGroupRecycler);
        mHost.run(300);
        // This is the first reminder row inside the first group of the list.
        View row = ((RecyclerView) groups.getChildAt(0).findViewById(R.id.reminderRecycler)).getChildAt(0);
        row.findViewById(R.id.viewReminderButton).performClick();
        mHost.run(500);
        // Viewing closes the list, so its recycler is no longer in the screen's views and the
        // lookup returns null.
        assertNull(again.findViewById(R.id.reminderGroupRecycler));

        // delete from the list
        badge.performClick();
        mHost.run(500);
        // The list is built anew when reopened, so the group recycler and the row are looked up
        // again.
        groups = again.findViewById(R.id.reminderGroupRecycler);
        row = ((RecyclerView) groups.getChildAt(0).findViewById(R.id.reminderRecycler)).getChildAt(0);
        row.findViewById(R.id.deleteReminderButton).performClick();
        // a second tap before the row has gone deletes nothing more
        row.findViewById(R.id.deleteReminderButton).performClick();
        // Each poll calls heldReminders, which asks the backend afresh, until the list comes back
        // empty.
        TestSupport.waitUntil(() -> ReminderTestSupport.heldReminders().isEmpty());
    }

    /**
     * Taps the trip at the given index in the horizontal trip selector, then gives the screen 500
     * ms to switch to that trip.
     */
    private void pickTrip(SingleTripActivity trip, int index) {
        ViewGroup trips = trip.findViewById(R.id.trip_selector_horizontal_scroll);
        trips.getChildAt(index).performClick();
        mHost.run(500);
    }

    // As the stop screen opens a trip from its arrivals list.
    private SingleTripActivity openTrip() {
        Intent intent = new Intent(mContext, SingleTripActivity.class);
        intent.putExtra("busStopId", "ST01");
        intent.putExtra("patternId", "R1-0");
        // The start time is passed in seconds, not milliseconds.
        intent.putExtra("startTime", System.currentTimeMillis() / 1000);
        mHost.launch(intent, 0);
        SingleTripActivity trip = mHost.runUntil(SingleTripActivity.class);
        // The subscribe button showing means the trip data has loaded; the extra second lets the
        // trip selector fill before pickTrip taps it.
        TestSupport.waitUntil(() -> trip.findViewById(R.id.singleTripSubscribeButton).getVisibility() == View.VISIBLE);
        mHost.run(1000);
        return trip;
    }
}
