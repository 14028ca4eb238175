/*
 * Exercises the network singletons that return results as events, against a local BackendStandIn.
 * Each test starts a call and then blocks on EventRecorder.await for the event class that call
 * posts, so the assertions only see what the network layer delivered. The covered paths are
 * syncing stops and routes into the database, arrivals at a stop, system preferences, reminder
 * subscription and a one-off server error. TestSupport.resetSingletons runs both before and after
 * every test, with the backend started before any call and stopped after the recorder.
 */
package sa.elraro.makkahbuses.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopOnRoutePatternDatabaseRepository;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsWithPatternId;
import sa.elraro.makkahbuses.eventbus.GetCategoriesEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeArrivalReminder;
import sa.elraro.makkahbuses.eventbus.reminders.UnsubscribeReminderEvent;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import stubs.backend.BackendStandIn;

/** The network utils that need no login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    /**
     * The Robolectric application context, passed both to the getInstance calls and to the
     * database repositories.
     */
    private Context mContext;
    private BackendStandIn mBackend;
    private EventRecorder mEvents;

    /**
     * Resets first, so a getInstance call in the test builds on the state set up here rather than
     * on what an earlier test left behind.
     */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
    }

    /**
     * Stops the recorder before the backend, then resets the singletons again.
     */
    @After
    public void tearDown() {
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void stopsAndRoutesAreSyncedIntoTheDatabase() {
        // The two syncs are fired back to back, so their insert events can arrive in either order.
        NetworkUtil.getInstance(mContext).getAllStopsWithRoutesFromNetwork(mContext, "test");
        NetworkUtil.getInstance(mContext).getAllRoutesWithPatternFromNetwork(mContext, "test");
        List<String> inserted = new ArrayList<>();
        // Collects getDataInserted labels until both "allStops" and "allRoutes" have been seen.
        // Any other label is kept but does not end the loop.
        while (!(inserted.contains("allStops") && inserted.contains("allRoutes")))
            inserted.add(mEvents.await(DatabaseDataInsertEvent.class).getDataInserted());

        // getAll's return value is ignored because the rows come back as a
        // DatabaseQueryAllStopsEvent, which the next line awaits. The routes query below works the
        // same way.
        new BusStopDatabaseRepository(mContext).getAll();
        ArrayList<BusStopModel> stops = mEvents.await(DatabaseQueryAllStopsEvent.class).getBusStopList();
        new BusRouteDatabaseRepository(mContext).getAll();
        ArrayList<BusRouteModel> routes = mEvents.await(DatabaseQueryAllRoutesEvent.class).getBusRouteList();
        // The backend's data must yield 8 stops and 6 routes after the sync.
        assertEquals(8, stops.size());
        assertFalse(stops.get(0).getRoutesOnStopList().isEmpty());
        // A stop's route list and its colour list are parallel, so their sizes must match.
        assertEquals(stops.get(0).getRoutesOnStopList().size(), stops.get(0).getRoutesColorList().size());
        assertEquals(6, routes.size());

        BusRouteModel route = routes.get(0);
        // The first route's pattern must hold as many stop rows as the route's getNumOfStops says.
        new BusStopOnRoutePatternDatabaseRepository(mContext).getAllStopsWithPatternId(route.getPatternId());
        assertEquals(route.getNumOfStops(),
                mEvents.await(DatabaseQueryAllStopsWithPatternId.class).getBusStopOnRoutePatternModels().size());
        // The same 8 stops must also be readable from DataManager, not only from the database.
        assertEquals(8, DataManager.getInstance(mContext).getBusStopsWithRoutesList().size());
    }

    @Test
    public void arrivalsAtAStopComeBackForTheBoard() {
        // Uses seconds since the epoch, because the event must echo this exact value back as
        // getStartTime.
        long now = System.currentTimeMillis() / 1000;
        NetworkUtil.getInstance(mContext).getArrivalsForSingleBusStop("ST01", now, 3);
        SingleStopArrivalsResponseEvent event = mEvents.await(SingleStopArrivalsResponseEvent.class);
        assertTrue(event.isResponseSuccessful());
        assertEquals(now, event.getStartTime());
        assertFalse(event.getSingleStopArrivals().isEmpty());
        // Every arrival returned must carry a pattern id.
        for (NearbyRouteResponse arrival : event.getSingleStopArrivals())
            assertNotNull(arrival.getPatternId());
    }

    @Test
    public void systemPreferencesAreStoredForTheScreens() {
        NetworkUtil.getInstance(mContext).getSystemPreferences();
        assertTrue(mEvents.await(SystemPreferencesReceivedEvent.class).isSuccessful());
        // The tiles URL points at the loopback address the local backend serves on, which shows
        // that the stored value came from this response.
        assertTrue(DataManager.getInstance(mContext).getTilesUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aReminderIsSubscribedListedAndUnsubscribed() {
        // The reminder calls need a logged-in session, so the test logs in first.
        TestSupport.logIn(mEvents, "demo@example.com", "Demo1234");

        ReminderNetworkUtil reminders = ReminderNetworkUtil.getInstance(mContext);
        // Schedules the arrival one hour ahead (3,600,000 ms from now).
        reminders.subscribeArrivalReminder(reminderFor(System.currentTimeMillis() + 3600000));
        assertTrue(mEvents.await(SubscribeArrivalReminder.class).isSuccessful());
        reminders.getReminders();
        ArrayList<Reminder> list = mEvents.await(GetRemindersEvent.class).getReminders();
        // The list holds only the reminder just subscribed.
        assertEquals(1, list.size());
        assertEquals("ST01", list.get(0).getStopId());

        // Unsubscribes with the id the listing returned, so the listing that follows must come
        // back empty.
        reminders.unsubscribeReminder(list.get(0).getId());
        assertTrue(mEvents.await(UnsubscribeReminderEvent.class).isSuccessful());
        reminders.getReminders();
        assertTrue(mEvents.await(GetRemindersEvent.class).getReminders().isEmpty());
    }

    @Test
    public void aServerErrorReachesTheCallersEvent() {
        // Makes only the next categories request fail with status 500 and the message
        // "INTERNAL_ERROR". The second getCategories call below therefore succeeds with a
        // non-empty list.
        mBackend.failNext("api/v1/lost-found/categories", 500, "INTERNAL_ERROR");
        NetworkUtil.getInstance(mContext).getCategories();
        GetCategoriesEvent failed = mEvents.await(GetCategoriesEvent.class);
        assertFalse(failed.isSuccessful());
        assertEquals("INTERNAL_ERROR", failed.getErrorMessage());

        NetworkUtil.getInstance(mContext).getCategories();
        assertFalse(mEvents.await(GetCategoriesEvent.class).getCategories().isEmpty());
    }

    /**
     * Builds the reminder body with every value as a string: the arrival time as decimal
     * milliseconds and the pattern id as JSON text inside dataJson. The route id "R1" matches the
     * prefix of both the pattern id and the trip id.
     */
    private static Map<String, String> reminderFor(long arrivalMillis) {
        Map<String, String> body = new HashMap<>();
        body.put("alert", "ALERT_5_MINUTES_BEFORE");
        body.put("dataJson", "{\"routePatternId\":\"R1-0\"}");
        body.put("arrivalScheduledAt", String.valueOf(arrivalMillis));
        body.put("tripId", "R1-0-20261217-0820");
        body.put("stopId", "ST01");
        body.put("routeId", "R1");
        return body;
    }
}
