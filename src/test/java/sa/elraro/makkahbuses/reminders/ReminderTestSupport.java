package sa.elraro.makkahbuses.reminders;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import sa.elraro.makkahbuses.utility.ReminderNotificationHelper;

/**
 * What the reminder tests share: the state the app is in after its start (stops, routes and
 * system preferences loaded) and a logged-in demo user.
 */
public final class ReminderTestSupport {

    private ReminderTestSupport() {
    }

    /** Stops, routes and system preferences as the splash screen leaves them. */
    public static void loadTransitData() {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        NetworkUtil.getInstance(context).getAllStopsWithRoutesFromNetwork(context, "test");
        NetworkUtil.getInstance(context).getAllRoutesWithPatternFromNetwork(context, "test");
        NetworkUtil.getInstance(context).getSystemPreferences();
        List<String> inserted = new ArrayList<>();
        while (!(inserted.contains("allStops") && inserted.contains("allRoutes")))
            inserted.add(events.await(DatabaseDataInsertEvent.class).getDataInserted());
        events.await(SystemPreferencesReceivedEvent.class);
        TestSupport.waitUntil(() -> DataManager.getInstance(context).getBusRouteList() != null);
        events.stop();
    }

    /** The demo account logged in as the login screen leaves it. */
    public static void logInDemo() {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        events.stop();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", "1000100").commit();
    }

    /** The reminders the stand-in holds for the logged-in user, as the app reads them. */
    public static List<Reminder> heldReminders() {
        EventRecorder events = new EventRecorder();
        ReminderNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).getReminders();
        GetRemindersEvent answer = events.await(GetRemindersEvent.class);
        events.stop();
        return answer.getReminders();
    }

    /** The id a tapped notification leaves lives as long as the process, past a test. */
    public static void clearReminderNotification() {
        ReminderNotificationHelper.getInstance().identifierId = null;
    }
}
