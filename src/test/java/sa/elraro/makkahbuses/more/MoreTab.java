package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;

/**
 * The way into the More tab's screens for their tests: what the splash screen and the login
 * screen leave behind, and the main screen opened on the More tab as the welcome screen opens it.
 */
final class MoreTab {

    private MoreTab() {
    }

    /** The system preferences, as the splash screen fetches and keeps them at each start. */
    static void loadSystemPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        NetworkUtil.getInstance(context).getSystemPreferences();
        SystemPreferencesReceivedEvent event = events.await(SystemPreferencesReceivedEvent.class);
        events.stop();
        assertTrue(event.isSuccessful());
        DataManager.getInstance(context).setSystemPreferences(event.getSystemPreferences());
    }

    /** Logs the demo account in and stores what the login screen stores for it. */
    static AccountDataResponse logIn() {
        return TestSupport.signIn("demo@example.com", "Demo1234", "1000100");
    }

    /** The main screen on the More tab, as the welcome screen opens it; its first answers in. */
    static MainActivity open(AppHost host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("openFragment", "more");
        host.launch(intent, 500);
        return host.runUntil(MainActivity.class);
    }

    /** Taps an entry of the More tab and runs the app until the screen it opens is in front. */
    static <T extends Activity> T tap(AppHost host, Activity main, int entryId, Class<T> screen) {
        main.findViewById(entryId).performClick();
        T shown = host.runUntil(screen);
        // its first answers
        host.run(500);
        return shown;
    }

    /**
     * Runs the app until the condition holds, for 15 s at most: lists are laid out only as frames
     * pass.
     */
    static void until(AppHost host, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            host.run(100);
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.describe(activity).contains(text);
    }
}
