/*
 * Opens a stop's departure board from the nearby list and checks its name, distance and
 * departures, and the routes drawn on its map. It then checks filtering to one route and asking
 * for departures at a date and time picked for tomorrow. A tap on the map opens it full screen.
 * departures() reads the board's rows from the text dump of the screen, polylines() counts the
 * route lines on a map, and find() walks a view tree to reach the pickers inside the date and time
 * dialog.
 */
package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.MapActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.eventbus.SingleStopArrivalsResponseEvent;
import stubs.backend.BackendStandIn;

/** A stop's departure board, opened from the nearby list. */
@RunWith(RobolectricTestRunner.class)
public class StopBoardTest {
    private BackendStandIn mBackend;
    private AppHost mHost;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TransitScreens.newProcess();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        TransitScreens.appHasRunBefore(mEvents);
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
    public void theBoardShowsTheStopsDeparturesFilteredAndAtAPickedTime() {
        TransitScreens.locationAllowed();
        TransitScreens.positionAt(21.4225, 39.8262);
        MainActivity main = TransitScreens.openArrivals(mHost);
        RecyclerView list = main.findViewById(R.id.data_list);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.nearby_list_bus_stop_container).performClick();
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        // Waits until departures for both routes show, so the filter step below has something to
        // remove.
        TestSupport.waitUntil(() -> departures(stop).contains("Mina") && departures(stop).contains("Al-Shisha"));
        assertEquals("Ajyad (Al-Haram)", text(stop, R.id.single_stop_bus_station_name));
        assertEquals("430m", text(stop, R.id.single_stop_station_distance));
        // the routes through the stop are drawn on its map
        TransitScreens.runUntil(mHost, () -> polylines(stop.findViewById(R.id.single_stop_map)) > 0);

        // only route 1
        routeButton(stop, "1").performClick();
        mHost.run(500);
        assertTrue(departures(stop).contains("Mina"));
        assertFalse(departures(stop).contains("Al-Shisha"));

        // tomorrow at 07:00: the board asks for that time and shows all routes again
        mEvents.events.clear();
        stop.findViewById(R.id.change_time_and_date_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar rolls over month and year ends, so tomorrow stays correct on the last day of a
        // month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(7);
        time.setMinute(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SingleStopArrivalsResponseEvent answer = mEvents.await(SingleStopArrivalsResponseEvent.class);
        // The expected start is tomorrow at 07:00:00.000 local time; dividing by 1000 turns
        // milliseconds into the seconds that the event carries.
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis() / 1000, answer.getStartTime());
        mHost.run(500);
        // With a chosen time in effect, the reset button is shown and the route filter no longer
        // applies.
        assertTrue(stop.findViewById(R.id.reset_time_and_date_btn).isShown());
        assertTrue(departures(stop).contains("Al-Shisha"));
        // The label shows the date as day/month/year with two-digit day and month.
        assertEquals(String.format("%1$td/%1$tm/%1$tY", tomorrow), text(stop, R.id.single_stop_date_label));

        // a tap on the map opens it full screen with the stop's routes
        TransitScreens.tapMap(stop.findViewById(R.id.single_stop_map));
        MapActivity map = mHost.runUntil(MapActivity.class);
        // The full-screen map is told it came from a single stop.
        assertEquals("singleStop", map.getIntent().getStringExtra("from"));
        TransitScreens.runUntil(mHost, () -> polylines(map.findViewById(R.id.map)) > 0);
    }

    // the board's rows: what follows the time selector's "Change"
    private static String departures(SingleStopActivity stop) {
        String shown = AppHost.describe(stop);
        int change = shown.indexOf("  Change\n");
        return change < 0 ? "" : shown.substring(change);
    }

    /**
     * Finds the route button whose text equals the number exactly. A child that is not a TextView
     * throws ClassCastException, and no match fails with an AssertionError naming the button.
     */
    private static View routeButton(SingleStopActivity stop, String number) {
        ViewGroup buttons = stop.findViewById(R.id.single_stop_routes_selector);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(number))
                return buttons.getChildAt(i);
        }
        throw new AssertionError("no button " + number);
    }

    /**
     * Counts only Polyline overlays, so markers and other overlays on the map are not counted.
     */
    static int polylines(MapView map) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline)
                count++;
        }
        return count;
    }

    private static String text(SingleStopActivity stop, int id) {
        return ((TextView) stop.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
