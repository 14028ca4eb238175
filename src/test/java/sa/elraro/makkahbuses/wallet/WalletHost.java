package sa.elraro.makkahbuses.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OnBoardingActivity;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;

/**
 * The start the wallet tests share: a first run stores the stops and routes, then the demo user
 * logs in and the app is started again from its launcher, which opens the main screen.
 */
final class WalletHost {

    private WalletHost() {
    }

    /** Returns the host with MainActivity in front, the demo account logged in. */
    static AppHost startLoggedIn(String identity, String accountNumber) {
        Context context = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        EventRecorder events = new EventRecorder();
        host.launch(launcher(context), 0);
        host.runUntil(OnBoardingActivity.class);
        TestSupport.waitUntil(() -> inserted(events).contains("allStops") && inserted(events).contains("allRoutes"));
        host.close();
        TestSupport.logIn(events, identity, "Demo1234");
        events.stop();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", accountNumber).commit();
        host = new AppHost();
        EventRecorder started = new EventRecorder();
        host.launch(launcher(context), 0);
        // the splash opens the main screen on each of these three answers: all of them are in
        TestSupport.waitUntil(() -> !started.all(DatabaseQueryAllStopsEvent.class).isEmpty()
                && !started.all(DatabaseQueryAllRoutesEvent.class).isEmpty()
                && !started.all(SystemPreferencesReceivedEvent.class).isEmpty());
        started.stop();
        host.runUntil(MainActivity.class);
        // each of those asked for a main screen: the host starts them all before the test goes on
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
            host.run(100);
        return host;
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.describe(activity).contains(text);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static List<String> inserted(EventRecorder events) {
        List<String> inserted = new ArrayList<>();
        for (DatabaseDataInsertEvent event : events.all(DatabaseDataInsertEvent.class))
            inserted.add(event.getDataInserted());
        return inserted;
    }

    private static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
