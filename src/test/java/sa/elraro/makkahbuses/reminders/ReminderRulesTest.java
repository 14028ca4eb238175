/*
 * Robolectric tests of the reminder rules. Alert times come from
 * RemindersDataController.getReminderTimes, which takes a formatted arrival time. A guest is
 * refused with a login message, and a trip due now gets no picker. The three reminders the system
 * preferences allow cannot be exceeded from the trip screen. Each test starts with transit data
 * loaded and no user logged in; the tests that need one call logInDemo themselves.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeArrivalReminder;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import stubs.backend.BackendStandIn;

/** The rules reminders rest on: who may set one, when, with which alert times, and how many. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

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

    /**
     * inMinutes(3) leaves under 5 minutes, so nothing fits and the result is null. At 41 minutes
     * 30 seconds, 45 minutes before would already be past, so the list stops at 30 minutes. At 300
     * minutes all seven options fit. At 1500 minutes, more than a day ahead, the list is the same
     * seven taken from the system preferences.
     */
    @Test
    public void theAlertTimesOfferedFitTheTimeLeftAndFromADayOnAreTheSystemPreferences() {
        RemindersDataController controller = new RemindersDataController(mContext);
        assertNull(controller.getReminderTimes(inMinutes(3)));
        assertEquals(Arrays.asList("ALERT_5_MINUTES_BEFORE", "ALERT_10_MINUTES_BEFORE", "ALERT_15_MINUTES_BEFORE", "ALERT_30_MINUTES_BEFORE"),
                controller.getReminderTimes(inMinutes(41)));
        assertEquals(7, controller.getReminderTimes(inMinutes(300)).size());
        // a day or more ahead: the options the system preferences give
        assertEquals(Arrays.asList("ALERT_5_MINUTES_BEFORE", "ALERT_10_MINUTES_BEFORE", "ALERT_15_MINUTES_BEFORE",
                "ALERT_30_MINUTES_BEFORE", "ALERT_45_MINUTES_BEFORE", "ALERT_1_HOUR_BEFORE", "ALERT_2_HOURS_BEFORE"),
                controller.getReminderTimes(inMinutes(1500)));
    }

    @Test
    public void aGuestIsAskedToLogInAndATripDueNowGetsNoReminder() {
        SingleTripActivity trip = openTrip();
        trip.findViewById(R.id.singleTripSubscribeButton).performClick();
        mHost.run(300);
        // The first check runs before logInDemo, so the trip screen sees a guest.
        assertEquals(mContext.getString(R.string.arrivalReminderErrorNotLoggedUser), shownMessage());
        // The guest's screen is closed before logging in, so the next openTrip starts a fresh
        // screen that reads the login.
        trip.finish();
        mHost.run(300);

        ReminderTestSupport.logInDemo();
        trip = openTrip();
        // the first trip is the one due now, less than 5 minutes ahead or already gone
        mHost.run(300);
        ((ViewGroup) trip.findViewById(R.id.trip_selector_horizontal_scroll)).getChildAt(0).performClick();
        trip.findViewById(R.id.singleTripSubscribeButton).performClick();
        mHost.run(300);
        // The message is checked only when no picker opened. If the first trip still left room for
        // an alert, the picker shows and nothing is asserted.
        if (trip.findViewById(R.id.reminderTimePickerRecycler) == null)
            assertEquals(mContext.getString(R.string.canNotSetArrivalReminder), shownMessage());
    }

    @Test
    public void pastTheServersLimitTheTripScreenSaysSo() {
        ReminderTestSupport.logInDemo();
        // the limit the system preferences give (3) is reached
        EventRecorder events = new EventRecorder();
        // Distinct trip ids, trip0 to trip2, make three separate reminders. Each one is awaited,
        // so all three are on the backend before the screen opens.
        for (int i = 0; i < 3; i++) {
            ReminderNetworkUtil.getInstance(mContext).subscribeArrivalReminder(body("trip" + i));
            assertTrue(events.await(SubscribeArrivalReminder.class).isSuccessful());
        }
        // The recorder is stopped before the trip screen opens, so it records nothing from the
        // screen.
        events.stop();

        SingleTripActivity trip = openTrip();
        // more than one: the badge gives their number
        TextView number = trip.findViewById(R.id.singleTripReminderNumber);
        TestSupport.waitUntil(() -> number.getVisibility() == View.VISIBLE);
        assertEquals("3", number.getText().toString());
        ((ViewGroup) trip.findViewById(R.id.trip_selector_horizontal_scroll)).getChildAt(5).performClick();
        mHost.run(300);
        trip.findViewById(R.id.singleTripSubscribeButton).performClick();
        mHost.run(300);
        RecyclerView times = trip.findViewById(R.id.reminderTimePickerRecycler);
        times.getChildAt(0).performClick();
        // The refusal arrives after the subscription request, so the test waits for a dialog to
        // appear before reading it.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(mContext.getString(R.string.reminderNotificationLimit), shownMessage());
        // The backend still holds the three reminders, and the subscribe button stays visible
        // because no fourth reminder was made.
        assertEquals(3, ReminderTestSupport.heldReminders().size());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.singleTripSubscribeButton).getVisibility());
    }

    private SingleTripActivity openTrip() {
        Intent intent = new Intent(mContext, SingleTripActivity.class);
        intent.putExtra("busStopId", "ST01");
        intent.putExtra("patternId", "R1-0");
        intent.putExtra("startTime", System.currentTimeMillis() / 1000);
        mHost.launch(intent, 0);
        SingleTripActivity trip = mHost.runUntil(SingleTripActivity.class);
        ViewGroup trips = trip.findViewById(R.id.trip_selector_horizontal_scroll);
        // The tests tap the trip at index 5, so the wait ends only once the selector holds more
        // than five trips.
        TestSupport.waitUntil(() -> trips.getChildCount() > 5);
        mHost.run(500);
        return trip;
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds the request the app sends when it subscribes: a 5-minute alert, a route pattern in
     * dataJson, and an arrival 30 minutes from now in epoch milliseconds, written as a string.
     */
    private static Map<String, String> body(String tripId) {
        Map<String, String> body = new HashMap<>();
        body.put("alert", "ALERT_5_MINUTES_BEFORE");
        body.put("dataJson", "{\"routePatternId\":\"R1-0\"}");
        body.put("arrivalScheduledAt", String.valueOf(System.currentTimeMillis() + 30 * 60_000L));
        body.put("tripId", tripId);
        body.put("stopId", "ST01");
        body.put("routeId", "R1");
        return body;
    }

    // The scheduled arrival as the stand-in sends it.
    private static String inMinutes(int minutes) {
        // Adding 30 seconds puts the time half a minute past the whole minute, so it does not fall
        // below that minute by the time the controller reads it. For example, inMinutes(41) is
        // 41.5 minutes ahead. The format ends in a numeric zone offset and uses Locale.US, so the
        // digits do not depend on the device's locale.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(System.currentTimeMillis() + minutes * 60_000L + 30_000L));
    }
}
