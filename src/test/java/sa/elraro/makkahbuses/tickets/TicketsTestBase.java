package sa.elraro.makkahbuses.tickets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import stubs.backend.BackendStandIn;

/**
 * What the tickets tests share: the stand-in, the host, and the demo user logged in as the login
 * screen leaves him (token, account number and account data in SharePrefDefault).
 */
public abstract class TicketsTestBase {
    protected Context mContext;
    protected BackendStandIn mBackend;
    protected AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    /** What the splash screen loads before any screen: the system preferences. */
    protected void loadSystemPreferences() {
        EventRecorder events = new EventRecorder();
        NetworkUtil.getInstance(mContext).getSystemPreferences();
        events.await(SystemPreferencesReceivedEvent.class);
        events.stop();
    }

    protected void logIn() {
        loadSystemPreferences();
        TestSupport.signIn("demo@example.com", "Demo1234", "1000100");
    }

    /** The main screen on its tickets tab, as the app opens it after a purchase. */
    protected MainActivity openTicketsTab() {
        Intent intent = new Intent(mContext, MainActivity.class).putExtra("openFragment", "tickets");
        mHost.launch(intent, 2000);
        return mHost.runUntil(MainActivity.class);
    }

    /** Clicks the view showing this text, or the first clickable view around it (a list row). */
    protected static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    protected static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("no view shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    /** A finger's tap on a list row, for lists whose clicks come from their touch listener. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether some view of the screen holds this text, shown or on its way in (a snackbar). */
    protected static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected void show(Activity activity, String name) {
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + AppHost.describe(activity));
        try {
            AppHost.screenshot(activity, new File("target/screens/tickets-" + name + ".png"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
