package sa.elraro.makkahbuses.journey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.fragments.JourneyFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;

/**
 * The journey planner as a user reaches it: a later launch of the app (the stops are synced)
 * opens the main screen on its default tab. The helpers type, tap list rows and dialog items and
 * run the app until what is asked for shows.
 */
final class Planner {
    static final String ACCOUNT = "1000100";

    final AppHost mHost;
    final MainActivity mMain;

    private Planner(AppHost host, MainActivity main) {
        mHost = host;
        mMain = main;
    }

    /**
     * Syncs the stops and routes as the first run does, logs the demo account in where asked,
     * then launches the app and waits for the planner's first answers.
     */
    static Planner open(AppHost host, boolean loggedIn) {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        NetworkUtil.getInstance(context).getAllStopsWithRoutesFromNetwork(context, "test");
        NetworkUtil.getInstance(context).getAllRoutesWithPatternFromNetwork(context, "test");
        events.await(DatabaseDataInsertEvent.class);
        events.await(DatabaseDataInsertEvent.class);
        if (loggedIn)
            TestSupport.logIn(events, "demo@example.com", "Demo1234");
        events.stop();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimeRunning", false).putBoolean("userLoggedIn", loggedIn)
                .putString("userAccountNumber", loggedIn ? ACCOUNT : "").commit();
        return launch(host, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    // Launches the intent and waits for the planner with its attraction categories in.
    static Planner launch(AppHost host, Intent intent) {
        // Once the splash screen has its stops, routes and system preferences, each welcome screen
        // in front is swiped away until the main screen stays in front.
        Activity main = TestSupport.relaunch(host, intent);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (main instanceof WelcomeScreenActivity)
                swipeUp((WelcomeScreenActivity) main);
            Activity next = host.run(1000);
            if (next == main && main instanceof MainActivity)
                break;
            main = next;
        }
        Planner planner = new Planner(host, (MainActivity) main);
        planner.until(() -> DataManager.getInstance(planner.mMain).getSystemPreferences() != null
                && planner.list(R.id.jpAttractionsCategoriesList).getChildCount() > 0);
        return planner;
    }

    // The welcome screen's way on for a guest: a fling upwards.
    private static void swipeUp(WelcomeScreenActivity welcome) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0);
        welcome.onFling(down, up, 0, -3000);
    }

    JourneyFragment fragment() {
        return (JourneyFragment) mMain.getSupportFragmentManager().findFragmentByTag("journey");
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        T view = (T) mMain.findViewById(id);
        assertNotNull(view);
        return view;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shows(int id) {
        return view(id).isShown();
    }

    RecyclerView list(int id) {
        return view(id);
    }

    // The row at the position, once the list has laid it out.
    View row(int listId, int position) {
        until(() -> list(listId).findViewHolderForAdapterPosition(position) != null);
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int id) {
        view(id).performClick();
        mHost.run(200);
    }

    /** Types into a field as the keyboard would, one change for the whole text. */
    void type(int fieldId, String text) {
        TextView field = view(fieldId);
        field.requestFocus();
        field.setText(text);
        mHost.run(200);
    }

    /** Types the query into the field and takes the first search result, once it is this query's. */
    void choose(int fieldId, String query) {
        type(fieldId, query);
        until(() -> shows(R.id.journey_search_results_list)
                && list(R.id.journey_search_results_list).getAdapter().getItemCount() > 0
                && AppHost.describe(row(R.id.journey_search_results_list, 0)).contains(query));
        row(R.id.journey_search_results_list, 0).performClick();
        mHost.run(200);
    }

    // Waits for the plan's itineraries in the results list.
    int itineraries() {
        until(() -> shows(R.id.journey_results_list) && list(R.id.journey_results_list).getAdapter().getItemCount() > 0);
        return list(R.id.journey_results_list).getAdapter().getItemCount();
    }

    void selectTab(int position) {
        ((TabLayout) view(R.id.journey_tabs)).getTabAt(position).select();
        mHost.run(300);
    }

    /** Taps the item at the position of the list dialog in front. */
    void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        mHost.run(200);
    }

    /** Runs the app until the condition holds, for 15 s at most. */
    void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean())
                return;
            mHost.run(100);
        }
        if (!condition.getAsBoolean())
            fail("timed out on\n" + AppHost.describe(mMain));
    }
}
