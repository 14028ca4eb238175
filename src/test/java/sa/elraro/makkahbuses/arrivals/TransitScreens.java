package sa.elraro.makkahbuses.arrivals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.UserGpsLocationReceivedEvent;
import sa.elraro.makkahbuses.fragments.ArrivalsFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.service.UserLocationService;

/**
 * What the transit screens' tests share: an app that has run before (its stops and routes
 * synced into the database), opened from the launcher, and a device whose location the test
 * sets, since Play services' fused location provider does not run under Robolectric.
 */
final class TransitScreens {

    static final String ACCOUNT = "1000100";

    private TransitScreens() {
    }

    /** The first run's sync, done as the app does it, so the next start reads the database. */
    static void appHasRunBefore(EventRecorder events) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkUtil.getInstance(context).getAllStopsWithRoutesFromNetwork(context, "test");
        NetworkUtil.getInstance(context).getAllRoutesWithPatternFromNetwork(context, "test");
        List<String> inserted = new ArrayList<>();
        while (!(inserted.contains("allStops") && inserted.contains("allRoutes")))
            inserted.add(events.await(DatabaseDataInsertEvent.class).getDataInserted());
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimeRunning", false).commit();
    }

    /** The demo user logged in, as the login screen leaves the preferences. */
    static void loggedIn(EventRecorder events) {
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        RuntimeEnvironment.getApplication().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", ACCOUNT).commit();
    }

    /** Location permission granted and GPS on. */
    static void locationAllowed() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(application.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Does what UserLocationService's callback does with a fix. */
    static void positionAt(double latitude, double longitude) {
        setStatic("latitude", latitude);
        setStatic("longitude", longitude);
        EventBus.getDefault().post(new UserGpsLocationReceivedEvent(latitude, longitude));
    }

    /**
     * What a new process starts with: the location service without a fix, and the Arrivals tab's
     * static state (the last tab, the too-far message shown once).
     */
    static void newProcess() {
        setStatic(UserLocationService.class, "latitude", 0.0);
        setStatic(UserLocationService.class, "longitude", 0.0);
        setStatic(UserLocationService.class, "instance", null);
        setStatic(ArrivalsFragment.class, "mSelectedBtn", "");
        setStatic(ArrivalsFragment.class, "useDefaultLocationAlreadyClicked", false);
        ArrivalsFragment.mSelectedRouteTypeOverlayList = null;
        SingleStopActivity.mDrawnRoutesOverlayList = null;
    }

    private static void setStatic(String name, Object value) {
        setStatic(UserLocationService.class, name, value);
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the launcher and opens the Arrivals tab. */
    static MainActivity openArrivals(AppHost host) {
        Context context = RuntimeEnvironment.getApplication();
        boolean guest = !context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE)
                .getBoolean("userLoggedIn", false);
        TestSupport.relaunch(host);
        if (guest) {
            // a guest goes on from the welcome screen with a fling upwards
            long now = SystemClock.uptimeMillis();
            ((WelcomeScreenActivity) host.front()).onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1200, 0),
                    MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0), 0, -3000);
            host.runUntil(MainActivity.class);
        }
        MainActivity main = (MainActivity) host.front();
        main.findViewById(R.id.arrivals_nav_btn).performClick();
        host.run(300);
        return main;
    }

    /**
     * Runs the app until the condition holds, for 15 s at most: unlike TestSupport.waitUntil the
     * clock moves on, so the frames that lay out new list rows are drawn.
     */
    static void runUntil(AppHost host, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            host.run(100);
        }
    }

    /** A single tap in the middle of a map, as its tap overlay receives it. */
    static void tapMap(MapView map) {
        long now = SystemClock.uptimeMillis();
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0);
        for (Overlay overlay : new ArrayList<>(map.getOverlays())) {
            if (overlay instanceof MapEventsOverlay && overlay.onSingleTapConfirmed(tap, map))
                return;
        }
        throw new AssertionError("the map takes no taps");
    }

    /** The texts of a list's rows as shown. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
