package sa.elraro.makkahbuses;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OnBoardingActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.AppDatabase;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.DataManagerPreferenceUtility;
import sa.elraro.makkahbuses.utility.LoggedUserPrefs;
import sa.elraro.makkahbuses.utility.NotLoggedUserPrefs;
import sa.elraro.makkahbuses.utility.UserData;

/**
 * What the tests share: Robolectric gives each test a new application, but the app keeps its
 * singletons in static fields, so they are dropped before each test; events are recorded as the
 * app's subscribers would receive them.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        finishCalls();
        // screens a test left open must not receive the next test's events
        clear(EventBus.class, "defaultInstance");
        AppDatabase database = (AppDatabase) clear(AppDatabase.class, "sInstance");
        if (database != null)
            database.close();
        clear(DataManager.class, "instance");
        clear(DataManagerPreferenceUtility.class, "instance");
        clear(UserData.class, "instance");
        clear(LoggedUserPrefs.class, "instance");
        clear(NotLoggedUserPrefs.class, "instance");
        clear(NetworkUtil.class, "instance");
        clear(NetworkUtil.class, "mwasalatApi");
        clear(ReminderNetworkUtil.class, "instance");
        clear(UserLoggedInNetworkUtil.class, "instance");
        clear(TopUpNetworkUtil.class, "instance");
        // a new process has no location fix yet
        clear(UserLocationService.class, "instance");
        set(UserLocationService.class, "latitude", 0.0);
        set(UserLocationService.class, "longitude", 0.0);
    }

    /**
     * A call still on its way (or retried by OkHttp against the next test's stand-in, on the same
     * port) would answer into the next test: the app's client cancels its calls, and their
     * callbacks run now.
     */
    private static void finishCalls() {
        Object api = get(NetworkUtil.class, "mwasalatApi");
        if (api == null)
            return;
        try {
            Object handler = Proxy.getInvocationHandler(api);
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
            dispatcher.cancelAll();
            long end = System.currentTimeMillis() + 5000;
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end)
                Thread.sleep(10);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the backend stand-in where the app's api_base_url setting points. */
    public static BackendStandIn startBackend() {
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        try {
            return BackendStandIn.start(base.getPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object clear(Class<?> owner, String name) {
        return set(owner, name, null);
    }

    private static Object set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            field.set(null, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds: AsyncTasks and network calls finish on
     * other threads and post back to it. Its clock moves on with the real one, so the frames
     * that lay out new list rows are drawn.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * A returning user: a first run has stored the stops and routes, the account has logged in as
     * the login screen leaves it, and the app is started again from its launcher: returns the
     * host with MainActivity in front.
     */
    public static AppHost startSignedIn(String identity, String accountNumber) {
        Context context = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        EventRecorder events = new EventRecorder();
        host.launch(launcher(context), 0);
        host.runUntil(OnBoardingActivity.class);
        waitUntil(() -> inserted(events).contains("allStops") && inserted(events).contains("allRoutes"));
        host.close();
        events.stop();
        signIn(identity, "Demo1234", accountNumber);
        host = new AppHost();
        relaunch(host);
        host.runUntil(MainActivity.class);
        return host;
    }

    /**
     * Starts the app from its launcher after its first run. The splash moves on with each of its
     * three answers (stops, routes, system preferences): returns the screen in front once all of
     * them are in and the host has started every screen they asked for.
     */
    public static Activity relaunch(AppHost host) {
        return relaunch(host, launcher(RuntimeEnvironment.getApplication()));
    }

    // The same for an intent the splash screen answers, such as a link.
    public static Activity relaunch(AppHost host, Intent intent) {
        EventRecorder started = new EventRecorder();
        host.launch(intent, 0);
        waitUntil(() -> !started.all(DatabaseQueryAllStopsEvent.class).isEmpty()
                && !started.all(DatabaseQueryAllRoutesEvent.class).isEmpty()
                && !started.all(SystemPreferencesReceivedEvent.class).isEmpty());
        started.stop();
        do {
            host.run(100);
        } while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return host.front();
    }

    /**
     * Logs in and stores what LoginActivity stores once the account data has come; a failed fetch
     * (a slow machine) is asked again.
     */
    public static AccountDataResponse signIn(String identity, String password, String accountNumber) {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        logIn(events, identity, password);
        AccountDataReceivedEvent answer = null;
        for (int attempt = 0; attempt < 3 && (answer == null || !answer.isSuccessful()); attempt++) {
            UserLoggedInNetworkUtil.getInstance(context).getAccountData(accountNumber, false);
            answer = events.await(AccountDataReceivedEvent.class);
        }
        events.stop();
        if (!answer.isSuccessful())
            fail("account data: " + answer.getMessage());
        AccountDataResponse account = answer.getAccountData();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true)
                .putString("userAccountNumber", accountNumber)
                .putString("afcShortId", account.getAfcShortId())
                .putString("userAccountData", new Gson().toJson(account))
                .commit();
        return account;
    }

    /**
     * Logs in through the app's own call and keeps the token where the login screen stores it, so
     * the logged-in utils send it.
     */
    public static void logIn(EventRecorder events, String identity, String password) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkUtil.getInstance(context).userLogin(identity, password);
        String token = events.await(UserLoginResponseReceivedEvent.class).getUserLoginResponse().getAccessToken();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putString("userAccessToken", "Bearer " + token).commit();
    }

    /** Every event posted on the default EventBus while registered. */
    public static class EventRecorder {
        public final List<Object> events = new ArrayList<>();

        public EventRecorder() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public synchronized void onEvent(Object event) {
            events.add(event);
        }

        public synchronized <T> List<T> all(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event))
                    found.add(type.cast(event));
            }
            return found;
        }

        /** Waits for the next event of this type after those already taken, and takes it. */
        public <T> T await(Class<T> type) {
            waitUntil(() -> !all(type).isEmpty());
            T event = all(type).get(0);
            synchronized (this) {
                events.remove(event);
            }
            return event;
        }

        public void stop() {
            EventBus.getDefault().unregister(this);
        }
    }

    /** What the app has written to its database so far ("allStops", "allRoutes"), in order. */
    public static List<String> inserted(EventRecorder events) {
        List<String> inserted = new ArrayList<>();
        for (DatabaseDataInsertEvent event : events.all(DatabaseDataInsertEvent.class))
            inserted.add(event.getDataInserted());
        return inserted;
    }

    private static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
