/*
 * Checks the trip and route screens against a synced database and a fixed device position. setUp
 * prepares the app's state through TransitScreens before any activity exists. openTrip then
 * launches the app as a guest, opens the Arrivals tab and taps the Al-Shisha row under a chosen
 * nearby stop. Each test follows the screens that open from there, and counts bus markers with
 * buses, which looks only at markers carrying a BusBubbleInfoWindow.
 */
package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.MapActivity;
import sa.elraro.makkahbuses.activities.SingleRouteActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import sa.elraro.makkahbuses.views.BusBubbleInfoWindow;
import stubs.backend.BackendStandIn;

/** One trip, and one route, reached from a nearby route row. */
@RunWith(RobolectricTestRunner.class)
public class TripAndRouteTest {
    private BackendStandIn mBackend;
    private AppHost mHost;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // newProcess clears the location service's static fix and instance and the Arrivals tab's
        // static fields, which would otherwise carry over from an earlier test in the same JVM.
        TransitScreens.newProcess();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        // Needs the backend already started, since its sync fetches stops and routes, and mEvents
        // already created, since it waits on it for both insert events; it also marks the first
        // run as done so the launch reads the database.
        TransitScreens.appHasRunBefore(mEvents);
        TransitScreens.locationAllowed();
        // Sets the static fix and posts the location event before the app launches, so the nearby
        // list is built around this point.
        TransitScreens.positionAt(21.4225, 39.8262);
        // Created last: openTrip relaunches the app through it, and by then the database, the
        // permission and the fix are all in place.
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Teardown runs in reverse of setUp: the screens close before the backend they call stops.
        mHost.close();
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    // The row of route 2 towards Al-Shisha under a stop of the nearby list (0 Ajyad, 1 Al-Ghazzah).
    private SingleTripActivity openTrip(int stop) {
        MainActivity main = TransitScreens.openArrivals(mHost);
        RecyclerView list = main.findViewById(R.id.data_list);
        // getChildAt only sees rows that are laid out, so this waits until the list has a row at
        // index stop.
        TestSupport.waitUntil(() -> list.getChildCount() > stop);
        ViewGroup routes = list.getChildAt(stop).findViewById(R.id.nearby_routes_list_container);
        // Every row whose destination reads Al-Shisha is clicked, because the loop does not stop
        // at the first match.
        for (int i = 0; i < routes.getChildCount(); i++) {
            if (((TextView) routes.getChildAt(i).findViewById(R.id.nearby_route_destination)).getText().toString().equals("Al-Shisha"))
                routes.getChildAt(i).performClick();
        }
        return mHost.runUntil(SingleTripActivity.class);
    }

    @Test
    public void aTripShowsItsStopTimesAndItsBus() {
        // Al-Ghazzah is 15 minutes into the route and a bus leaves every 15, so the next one
        // there has always set off
        SingleTripActivity trip = openTrip(1);
        RecyclerView stops = trip.findViewById(R.id.single_trip_arrivals_list);
        // Five items means the trip's stops have loaded; the adapter may still be null before the
        // screen sets it.
        TestSupport.waitUntil(() -> stops.getAdapter() != null && stops.getAdapter().getItemCount() == 5);
        assertEquals("2", ((TextView) trip.findViewById(R.id.single_trip_route_number)).getText().toString());
        // Moves the clock on so the new rows are laid out before rows reads the attached children.
        mHost.run(500);
        assertTrue(TransitScreens.rows(stops).toString().contains("Al-Ghazzah"));
        // its bus is on the map
        TestSupport.waitUntil(() -> buses(trip.findViewById(R.id.single_trip_map)) == 1);

        // full screen: the same trip and bus
        TransitScreens.tapMap(trip.findViewById(R.id.single_trip_map));
        MapActivity map = mHost.runUntil(MapActivity.class);
        // The full-screen map is told through the "from" extra which screen opened it.
        assertEquals("singleTrip", map.getIntent().getStringExtra("from"));
        TestSupport.waitUntil(() -> buses(map.findViewById(R.id.map)) == 1);
    }

    @Test
    public void aRouteShowsTheStopsOfItsPatternAndItsBuses() {
        SingleTripActivity trip = openTrip(0);
        // The route-details button is clicked only once it is shown.
        TestSupport.waitUntil(() -> trip.findViewById(R.id.single_trip_show_route_details).isShown());
        trip.findViewById(R.id.single_trip_show_route_details).performClick();
        SingleRouteActivity route = mHost.runUntil(SingleRouteActivity.class);
        RecyclerView stops = route.findViewById(R.id.single_route_arrival_list);
        TestSupport.waitUntil(() -> stops.getAdapter() != null && stops.getAdapter().getItemCount() == 5);
        mHost.run(500);
        List<String> rows = TransitScreens.rows(stops);
        // rows.toString() is the failure message, so a wrong order prints every row.
        assertTrue(rows.toString(), rows.get(0).contains("Al-Zahir"));
        assertTrue(rows.toString(), rows.get(1).contains("Jabal Omar"));
        assertEquals("Al-Shisha", ((TextView) route.findViewById(R.id.single_route_name)).getText().toString());
        TestSupport.waitUntil(() -> buses(route.findViewById(R.id.single_route_map)) > 0);

        // a stop of the route opens its board
        stops.getChildAt(1).performClick();
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        // Child 1 is the second row laid out, the Jabal Omar stop asserted above, and its board
        // opens with that stop's id in the intent.
        assertEquals("ST02", stop.getIntent().getStringExtra("busStopId"));
    }

    /**
     * A bus marker is an osmdroid Marker whose info window is a BusBubbleInfoWindow. The count is
     * 0 until buses are drawn, which is why callers wait on it rather than assert once.
     */
    static int buses(MapView map) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getInfoWindow() instanceof BusBubbleInfoWindow)
                count++;
        }
        return count;
    }
}
