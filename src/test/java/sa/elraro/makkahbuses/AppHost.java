package sa.elraro.makkahbuses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's host under Robolectric, for the tests and the start: it launches an activity and then
 * does what the system would, starting each activity the app asks for, finishing those it
 * finishes and resuming the one below.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> mTask = new ArrayList<>();

    /**
     * The system creates the manifest's content providers when the app's process starts;
     * Robolectric doesn't, so the host does (Firebase and WorkManager are initialised by them).
     */
    @SuppressWarnings("unchecked")
    public AppHost() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo provider : providers)
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // The device is online: WorkManager waits for a validated network before it syncs.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Launches the intent's activity, then runs the app for the given time. */
    public Activity launch(Intent intent, long millis) {
        start(intent);
        return run(millis);
    }

    /**
     * Runs the main looper for the given time (the app's own delays and network answers), starting
     * the activities the app asks for; returns the activity in front.
     */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                start(next);
            dropFinished();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return front();
    }

    /** Runs the app until the activity in front is of this class, for 15 s at most. */
    public <T extends Activity> T runUntil(Class<T> type) {
        long end = System.currentTimeMillis() + 15000;
        while (!type.isInstance(front()) && System.currentTimeMillis() < end)
            run(100);
        if (!type.isInstance(front()))
            throw new AssertionError("expected " + type.getSimpleName() + ", front is " + front());
        return type.cast(front());
    }

    /** The system recreates the activity in front, as on a rotation: its state is saved and restored. */
    public Activity recreate() {
        mTask.get(mTask.size() - 1).recreate();
        return run(300);
    }

    public Activity front() {
        return mTask.isEmpty() ? null : mTask.get(mTask.size() - 1).get();
    }

    /** Leaves the app: every activity is destroyed. */
    public void close() {
        while (!mTask.isEmpty())
            mTask.remove(mTask.size() - 1).pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // an implicit intent opens another app's screen (settings, browser, dialer): none here
        if (intent.getComponent() == null)
            return;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            close();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(type, intent))
            return;
        ActivityController<? extends Activity> below = mTask.isEmpty() ? null : mTask.get(mTask.size() - 1);
        if (below != null)
            below.pause();
        mTask.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null && !below.get().isFinishing())
            below.stop();
    }

    /**
     * CLEAR_TOP: the activities above the last one of this class are finished; with SINGLE_TOP
     * that one takes the intent and comes to the front (true), otherwise it goes too and a new
     * one is started (false). No such activity: false.
     */
    private boolean clearTop(Class<? extends Activity> type, Intent intent) {
        int index = mTask.size() - 1;
        while (index >= 0 && mTask.get(index).get().getClass() != type)
            index--;
        if (index < 0)
            return false;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        while (mTask.size() > (singleTop ? index + 1 : index))
            mTask.remove(mTask.size() - 1).pause().stop().destroy();
        if (singleTop)
            mTask.get(index).restart().newIntent(intent).resume();
        return singleTop;
    }

    // Activities that called finish() go; the one then in front is resumed.
    private void dropFinished() {
        boolean frontGone = false;
        for (int i = mTask.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mTask.get(i);
            if (controller.get().isFinishing()) {
                frontGone |= i == mTask.size() - 1;
                mTask.remove(i);
                controller.pause().stop().destroy();
            }
        }
        if (frontGone && !mTask.isEmpty())
            mTask.get(mTask.size() - 1).restart().resume();
    }

    /** The texts the screen shows, one a line, as a person would read them top to bottom. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The texts a view and those inside it show, one a line. */
    public static String describe(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() == 0 && textView instanceof EditText
                    ? textView.getHint() : textView.getText();
            if (shown != null && shown.toString().trim().length() > 0)
                text.append("  ").append(shown.toString().trim().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), text);
        }
    }

    /** Saves what the screen shows as a PNG (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
