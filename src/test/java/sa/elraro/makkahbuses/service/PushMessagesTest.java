package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import sa.elraro.makkahbuses.data.reminders.ReminderJourney;
import sa.elraro.makkahbuses.data.sharing.Destination;
import sa.elraro.makkahbuses.data.sharing.JourneyPlanShareModel;
import sa.elraro.makkahbuses.data.sharing.Origin;
import sa.elraro.makkahbuses.data.sharing.Time;
import sa.elraro.makkahbuses.eventbus.RefreshTicketsFragmentEvent;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeArrivalReminder;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeJourneyReminderEvent;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.reminders.ReminderTestSupport;
import sa.elraro.makkahbuses.utility.constants.Constants;
import stubs.backend.BackendStandIn;

/** Push messages: each handled type becomes its notification or event; a reminder's opens Main. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Singletons are reset before anything else, so no state held from an earlier test class
        // affects the reminder subscription or login below.
        TestSupport.resetSingletons();
        ReminderTestSupport.clearReminderNotification();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        ReminderTestSupport.loadTransitData();
        ReminderTestSupport.logInDemo();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Teardown closes the host before stopping the backend, then resets singletons again so
        // the next test starts clean.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void anArrivalReminderNotificationOpensTheTripOfItsReminder() {
        String id = setArrivalReminder();
        // The notification value is spliced into the payload as raw JSON, so it is passed here as
        // an object literal and not as a quoted string.
        Notification notification = receive("REMINDER_ARRIVALS", id, "{\"title\":\"Your bus\",\"body\":\"Route 1 arrives soon\"}");
        assertEquals("Your bus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Route 1 arrives soon", notification.extras.getString(Notification.EXTRA_TEXT));

        // tapped: Main opens on the Arrivals tab, which opens the reminder's trip
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The saved intent is the one the notification's PendingIntent will fire, so reading its
        // extra checks the tap target without performing the tap.
        assertEquals(id, tapped.getStringExtra(Constants.REMINDER_ARRIVALS));
        // a later reminder's notification leaves this one on its own reminder
        mHost.run(100);
        // The identifierId "999" differs from the first reminder's, so the assertion that follows
        // catches a second notification's PendingIntent replacing the extras of the first one's
        // intent, which Android does for matching intents when extras are updated.
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"REMINDER_ARRIVALS\",\"identifierId\":\"999\","
                + "\"notification\":{\"title\":\"Another bus\",\"body\":\"Route 2 arrives soon\"}}");
        assertEquals(id, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(Constants.REMINDER_ARRIVALS));
        mHost.launch(tapped, 0);
        SingleTripActivity trip = mHost.runUntil(SingleTripActivity.class);
        // ST01 and R1-0 are the stopId and routePatternId given in setArrivalReminder, so the trip
        // screen is reached from the reminder's stored data and not from the notification text.
        assertEquals("ST01", trip.getIntent().getStringExtra("busStopId"));
        assertEquals("R1-0", trip.getIntent().getStringExtra("patternId"));
    }

    @Test
    public void aJourneyReminderNotificationOpensThePlannerOnItsItinerary() {
        String id = setJourneyReminder();
        Notification notification = receive("REMINDER_JOURNEY", id, "{\"title\":\"Your journey\",\"body\":\"Leave soon\"}");
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        mHost.launch(tapped, 0);
        MainActivity main = mHost.runUntil(MainActivity.class);
        View details = main.findViewById(R.id.journey_itinerary_details_container);
        // The itinerary details appear asynchronously after Main opens, so the test waits for the
        // container to become visible before it reads the screen's text.
        TestSupport.waitUntil(() -> details.getVisibility() == View.VISIBLE);
        // The names are the origin and destination of the plan set in setJourneyReminder.
        assertTrue(AppHost.describe(main).contains("Route 1 from Ajyad (Al-Haram) to Mina - Jamarat"));
    }

    @Test
    public void otherTypesRefreshTheirScreenAndAMessageWithoutItsKeysIsDropped() {
        // The recorder is created before any message is received, so none of the four refresh
        // events can be missed.
        EventRecorder events = new EventRecorder();
        // no notification text: nothing is shown, the tickets screen is refreshed
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"ACCOUNT_TICKET_PURCHASED\",\"notification\":\"\"}");
        assertEquals(Constants.SCREEN_TO_REFRESH.TicketsScreen, events.await(RefreshTicketsFragmentEvent.class).getScreenToRefresh());
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"ACCOUNT_TOP_UP\",\"notification\":\"null\"}");
        assertEquals(Constants.SCREEN_TO_REFRESH.WalletScreen, events.await(RefreshTicketsFragmentEvent.class).getScreenToRefresh());
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"ACCOUNT_SMART_CARD_TOP_UP\",\"notification\":\"\"}");
        assertEquals(Constants.SCREEN_TO_REFRESH.SmartCards, events.await(RefreshTicketsFragmentEvent.class).getScreenToRefresh());
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"ALERT\",\"notification\":{\"title\":\"Traffic\",\"body\":\"Route 1 diverted\"}}");
        assertEquals(Constants.SCREEN_TO_REFRESH.JourneyFragment, events.await(RefreshTicketsFragmentEvent.class).getScreenToRefresh());
        // After four messages only the ALERT, which had a title and body, produced a notification.
        List<Notification> shown = shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        // a notification with no reminder to open has no tap action
        assertNull(shown.get(0).contentIntent);

        // no eventType: neither a notification nor a refresh
        receiveData("{\"accountNumber\":\"1000100\",\"notification\":{\"title\":\"T\",\"body\":\"B\"}}");
        // The host runs for a while so that any late refresh or notification would have arrived
        // before the checks.
        mHost.run(300);
        // The list is empty although four refreshes were awaited above; the check relies on await
        // having taken those events, so only something posted by the last message would show here.
        assertTrue(events.all(RefreshTicketsFragmentEvent.class).isEmpty());
        assertEquals(1, shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications().size());
        events.stop();
    }

    // A reminder for route 1's trip at Ajyad in about 40 minutes, as the trip screen sets it.
    private String setArrivalReminder() {
        // The recorder starts before the subscribe call, because the result arrives as an event
        // and could otherwise be missed.
        EventRecorder events = new EventRecorder();
        Map<String, String> body = new HashMap<>();
        body.put("alert", "ALERT_10_MINUTES_BEFORE");
        body.put("dataJson", "{\"routePatternId\":\"R1-0\"}");
        // 40 × 60,000 ms = 2,400,000 ms, so the trip is 40 minutes ahead and the 10-minute alert
        // falls 30 minutes from now.
        body.put("arrivalScheduledAt", String.valueOf(System.currentTimeMillis() + 40 * 60_000L));
        body.put("tripId", "R1-0-trip");
        body.put("stopId", "ST01");
        body.put("routeId", "R1");
        ReminderNetworkUtil.getInstance(mContext).subscribeArrivalReminder(body);
        assertTrue(events.await(SubscribeArrivalReminder.class).isSuccessful());
        events.stop();
        // setUp started an empty backend and this test sets one reminder, so index 0 is that
        // reminder; its numeric id is returned as a string because the payload and the intent
        // extra carry it as text.
        return String.valueOf(ReminderTestSupport.heldReminders().get(0).getId());
    }

    // A reminder for the second itinerary from Ajyad to Mina leaving now, as the planner sets it.
    private String setJourneyReminder() {
        EventRecorder events = new EventRecorder();
        JourneyPlanShareModel plan = new JourneyPlanShareModel(new Origin("Ajyad (Al-Haram)", 21.4187, 39.8271),
                new Destination("Mina - Jamarat", 21.4215, 39.873), "QUICK",
                new Time("LEAVE_NOW", System.currentTimeMillis()), new ArrayList<>(Arrays.asList("BUS")));
        Map<String, String> body = new HashMap<>();
        body.put("alert", "ALERT_5_MINUTES_BEFORE");
        // The plan is serialised with Gson into dataJson, the same field the arrival reminder uses
        // for its route pattern.
        body.put("dataJson", new Gson().toJson(new ReminderJourney(plan, 1, "hash")));
        // 15 × 60,000 ms = 900,000 ms: the journey is 15 minutes ahead and its 5-minute alert
        // falls 10 minutes from now.
        body.put("journeyScheduledAt", String.valueOf(System.currentTimeMillis() + 15 * 60_000L));
        ReminderNetworkUtil.getInstance(mContext).subscribeJourneyReminder(body);
        assertTrue(events.await(SubscribeJourneyReminderEvent.class).isSuccessful());
        events.stop();
        return String.valueOf(ReminderTestSupport.heldReminders().get(0).getId());
    }

    private Notification receive(String eventType, String identifierId, String notification) {
        receiveData("{\"accountNumber\":\"1000100\",\"eventType\":\"" + eventType + "\",\"identifierId\":\""
                + identifierId + "\",\"notification\":" + notification + "}");
        List<Notification> shown = shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
        // The test asserts exactly one notification is shown, so receive suits only a test's first
        // notification; later messages go through receiveData directly.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    // As FCM hands a data message to the app's service: its data map holds the JSON under "data".
    private void receiveData(String data) {
        // Building the service through Robolectric runs its create step, as the system would
        // before delivering a message.
        MwasalatFirebaseMessagingService service = Robolectric.buildService(MwasalatFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        // RemoteMessage reads its data map from the bundle's string entries, so the service sees a
        // single "data" key holding the whole JSON text.
        service.onMessageReceived(new RemoteMessage(bundle));
    }
}
