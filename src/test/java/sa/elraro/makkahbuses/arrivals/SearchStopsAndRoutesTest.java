/*
 * Tests the search screen opened from the Arrivals tab. With API search, a stop result opens its
 * board, and a route result hands the route back to MainActivity, which lists its variants. Both
 * kinds are kept as recent searches, which can reopen a stop and can be cleared. When system
 * preferences turn API search off, an autocomplete field opens a stop or a route instead.
 * returnResult delivers SearchActivity's result to MainActivity by hand, and tap sends a raw down
 * and up pair to the list, so the list's own touch handling receives it.
 */
package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SearchActivity;
import sa.elraro.makkahbuses.activities.SingleRouteActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.adapters.RoutePatternsAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import stubs.backend.BackendStandIn;

/** Searching stops and routes from the Arrivals tab, with the recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchStopsAndRoutesTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TransitScreens.newProcess();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        TransitScreens.appHasRunBefore(mEvents);
        // Location is allowed for every test in this class, before the host opens anything.
        TransitScreens.locationAllowed();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theApiSearchOpensAStopAndAPickedRouteIsDrawnAndBothAreKeptAsRecent() {
        MainActivity main = TransitScreens.openArrivals(mHost);
        main.findViewById(R.id.search_field_container).performClick();
        SearchActivity search = mHost.runUntil(SearchActivity.class);

        // a stop
        ((EditText) search.findViewById(R.id.searchEditText)).setText("Kud");
        RecyclerView results = search.findViewById(R.id.searchRecycler);
        TransitScreens.runUntil(mHost, () -> TransitScreens.rows(results).size() == 1);
        assertTrue(TransitScreens.rows(results).get(0).startsWith("Kudai"));
        // Results are clicked on their container1 view, not on the row itself.
        results.getChildAt(0).findViewById(R.id.autocomplete_item_container1).performClick();
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        assertEquals("ST03", stop.getIntent().getStringExtra("busStopId"));
        stop.finish();
        // Finishing the board brings the search screen back to the front.
        mHost.runUntil(SearchActivity.class);
        // the field emptied, the recent searches show
        search.findViewById(R.id.search_clear_btn).performClick();
        RecyclerView recent = search.findViewById(R.id.recent_search_list);
        TransitScreens.runUntil(mHost, () -> TransitScreens.rows(recent).size() == 1);
        assertTrue(TransitScreens.rows(recent).get(0).startsWith("Kudai"));

        // a route: back on the Arrivals tab with its variants
        ((EditText) search.findViewById(R.id.searchEditText)).setText("Al-Shisha");
        // Three results match; the loop below picks the one for route 2, whatever its position. If
        // none matches, nothing is clicked and the wait further on fails.
        TransitScreens.runUntil(mHost, () -> TransitScreens.rows(results).size() == 3);
        for (int i = 0; i < results.getChildCount(); i++) {
            if (TransitScreens.rows(results).get(i).startsWith("2 |")) {
                results.getChildAt(i).findViewById(R.id.autocomplete_item_container1).performClick();
                break;
            }
        }
        returnResult(search, main);
        RecyclerView list = main.findViewById(R.id.data_list);
        // Two rows for the picked route, drawn by RoutePatternsAdapter on the Arrivals list.
        TransitScreens.runUntil(mHost, () -> list.getAdapter() instanceof RoutePatternsAdapter && list.getChildCount() == 2);

        // both are kept; a recent stop opens again, and the list is cleared
        main.findViewById(R.id.search_field_container).performClick();
        SearchActivity again = mHost.runUntil(SearchActivity.class);
        RecyclerView recents = again.findViewById(R.id.recent_search_list);
        TransitScreens.runUntil(mHost, () -> TransitScreens.rows(recents).size() == 2);
        // The order of the two recent searches is not fixed, so the row is chosen by whether it
        // names Kudai.
        tap(recents, TransitScreens.rows(recents).get(0).contains("Kudai") ? 0 : 1);
        assertEquals("ST03", mHost.runUntil(SingleStopActivity.class).getIntent().getStringExtra("busStopId"));
        mHost.front().finish();
        mHost.runUntil(SearchActivity.class);
        // back on the search screen the recent searches are read again first
        TransitScreens.runUntil(mHost, () -> TransitScreens.rows(recents).size() == 2);
        // Clearing the recent searches leaves the empty-state view.
        again.findViewById(R.id.delete_recent_search).performClick();
        TransitScreens.runUntil(mHost, () -> again.findViewById(R.id.no_recent_search).isShown());
    }

    @Test
    public void theLocalAutocompleteOpensAStopOrARoute() {
        MainActivity main = TransitScreens.openArrivals(mHost);
        // the system preferences turn the API search off
        DataManager.getInstance(mContext).getSystemPreferences().getArrivals().setUseApiSearch(false);
        main.findViewById(R.id.search_field_container).performClick();
        SearchActivity search = mHost.runUntil(SearchActivity.class);
        AutoCompleteTextView field = search.findViewById(R.id.search_field);
        assertTrue(field.isShown());

        field.setText("Kud");
        ListAdapter suggestions = field.getAdapter();
        TransitScreens.runUntil(mHost, () -> suggestions.getCount() == 1);
        // The adapter's row is built with the content view as its parent, and its container is
        // clicked as a picked suggestion would be.
        suggestions.getView(0, null, field.getRootView().findViewById(android.R.id.content))
                .findViewById(R.id.autocomplete_item_container).performClick();
        assertEquals("ST03", mHost.runUntil(SingleStopActivity.class).getIntent().getStringExtra("busStopId"));
        mHost.front().finish();
        mHost.runUntil(SearchActivity.class);

        field.setText("Al-Shisha");
        TransitScreens.runUntil(mHost, () -> suggestions.getCount() == 2);
        // Of the two suggestions, the second is the route, passed to SingleRouteActivity as a
        // parcelable extra named route.
        suggestions.getView(1, null, field.getRootView().findViewById(android.R.id.content))
                .findViewById(R.id.autocomplete_item_container).performClick();
        BusRouteModel route = mHost.runUntil(SingleRouteActivity.class).getIntent().getParcelableExtra("route");
        assertEquals("R2", route.getRouteId());
    }

    // What the system does when the search screen finishes with a result: the caller gets it as
    // it comes back to the front, after its onStart.
    private void returnResult(SearchActivity search, MainActivity main) {
        // Runs until MainActivity is at the front again, so its onStart has already run when the
        // result arrives.
        mHost.runUntil(MainActivity.class);
        // The search screen's own intent stands for the request, together with the result code and
        // data it set when finishing.
        shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Row edges are in the list's coordinates, which is where the list receives the events;
        // the tap lands on the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the list treats them as a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
