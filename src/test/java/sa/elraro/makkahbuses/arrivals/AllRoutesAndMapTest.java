/*
 * Runs the arrivals area under Robolectric against a fresh backend for each test. setUp resets
 * singletons, starts the backend and fixes the app state (run before, location allowed, a set
 * position), and tearDown releases them in reverse. One test walks all routes, a route's variants,
 * and full-screen MapActivity and SingleRouteActivity, counting polylines and buses on osmdroid
 * MapViews; the other saves a favourite stop through UserLoggedInNetworkUtil, then opens the
 * nearby and favourites maps and checks their intent extras and markers. markersAt counts Marker
 * overlays at an exact coordinate.
 */
package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import sa.elraro.makkahbuses.adapters.RoutePatternsAdapter;
import sa.elraro.makkahbuses.adapters.RoutesGroupedAdapter;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import stubs.backend.BackendStandIn;

/** All routes and their variants, and the full-screen map in its modes. */
@RunWith(RobolectricTestRunner.class)
public class AllRoutesAndMapTest {
    /**
     * These three are rebuilt in setUp and released in tearDown, so no state carries from one test
     * to the next.
     */
    private BackendStandIn mBackend;
    private AppHost mHost;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        // Singletons are cleared before anything starts, so instances from a previous test cannot
        // leak in.
        TestSupport.resetSingletons();
        TransitScreens.newProcess();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        // The recorder is created first because this setup step receives it.
        TransitScreens.appHasRunBefore(mEvents);
        TransitScreens.locationAllowed();
        // A fixed position makes the nearby stops the same on every run.
        TransitScreens.positionAt(21.4225, 39.8262);
        // The host is created last, once backend, events and location are set.
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Shut down in reverse of setUp, the host before the recorder and backend it uses.
        mHost.close();
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void allRoutesListTheirVariantsAndDrawThemOnTheMap() {
        MainActivity main = TransitScreens.openArrivals(mHost);
        main.findViewById(R.id.all_routes_btn).performClick();
        RecyclerView list = main.findViewById(R.id.data_list);
        // The grouped adapter with three rows shows the routes have loaded.
        TestSupport.waitUntil(() -> list.getAdapter() instanceof RoutesGroupedAdapter && list.getChildCount() == 3);
        assertEquals("[1 | Al-Haram - Mina |, 2 | Al-Zahir - Al-Shisha |, 3 | Al-Ghazzah - Mina |]", TransitScreens.rows(list).toString());
        MapView arrivalsMap = main.findViewById(R.id.arrivals_main_screen_map);
        // every route's variants are drawn
        TestSupport.waitUntil(() -> StopBoardTest.polylines(arrivalsMap) == 6);

        // route 2: its two directions, each drawn
        list.getChildAt(1).findViewById(R.id.all_routes_list_item_container).performClick();
        // Tapping a route swaps the list to its two variants and redraws the map with only those
        // two lines.
        TestSupport.waitUntil(() -> list.getAdapter() instanceof RoutePatternsAdapter && list.getChildCount() == 2);
        mHost.run(500);
        List<String> variants = TransitScreens.rows(list);
        assertTrue(variants.toString(), variants.get(0).contains("Al-Zahir") && variants.get(0).contains("Al-Shisha"));
        TestSupport.waitUntil(() -> StopBoardTest.polylines(arrivalsMap) == 2);

        // full screen, the same routes
        TransitScreens.tapMap(arrivalsMap);
        MapActivity map = mHost.runUntil(MapActivity.class);
        // The "from" extra tells MapActivity which mode it was opened in.
        assertEquals("allRoutes", map.getIntent().getStringExtra("from"));
        MapView allRoutes = map.findViewById(R.id.map);
        TransitScreens.runUntil(mHost, () -> StopBoardTest.polylines(allRoutes) == 2);
        // Finishing and running returns to the main screen so its list can be tapped again.
        map.finish();
        mHost.run(500);

        // a variant opens its route
        list.getChildAt(0).findViewById(R.id.route_pattern_list_item_container).performClick();
        SingleRouteActivity route = mHost.runUntil(SingleRouteActivity.class);
        // The tapped variant passes its route as a parcelable extra.
        BusRouteModel shown = route.getIntent().getParcelableExtra("route");
        assertEquals("R2", shown.getRouteId());
        assertEquals("2", ((TextView) route.findViewById(R.id.single_route_number)).getText().toString());

        // its map full screen
        TestSupport.waitUntil(() -> TripAndRouteTest.buses(route.findViewById(R.id.single_route_map)) > 0);
        // Buses are awaited first, so the full-screen map opens after the route map has data.
        TransitScreens.tapMap(route.findViewById(R.id.single_route_map));
        map = mHost.runUntil(MapActivity.class);
        assertEquals("singleRoute", map.getIntent().getStringExtra("from"));
        MapView full = map.findViewById(R.id.map);
        // The single route map shows buses and exactly one line.
        TestSupport.waitUntil(() -> TripAndRouteTest.buses(full) > 0 && StopBoardTest.polylines(full) == 1);
    }

    @Test
    public void theNearbyAndFavouritesTabsOpenTheirStopsFullScreen() {
        // Logged in first, because saving a favourite is made for the account.
        TransitScreens.loggedIn(mEvents);
        java.util.Map<String, Object> favourite = new java.util.HashMap<>();
        favourite.put("name", "Kudai");
        favourite.put("latitude", 21.404);
        favourite.put("longitude", 39.8336);
        favourite.put("favoriteType", "STOP");
        favourite.put("iconCode", "GENERAL");
        UserLoggedInNetworkUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .saveLocationToFavorite(TransitScreens.ACCOUNT, favourite, "arrivals");
        // Waits for the event that follows the save before the arrivals screen opens.
        mEvents.await(sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteUpdatedEvent.class);

        MainActivity main = TransitScreens.openArrivals(mHost);
        RecyclerView list = main.findViewById(R.id.data_list);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        TransitScreens.tapMap(main.findViewById(R.id.arrivals_main_screen_map));
        MapActivity map = mHost.runUntil(MapActivity.class);
        assertEquals("nearby", map.getIntent().getStringExtra("from"));
        // The nearby map receives the three nearby stops as a parcelable list.
        assertEquals(3, ((List<?>) map.getIntent().getParcelableArrayListExtra("nearbyBusStops")).size());
        map.finish();
        mHost.run(500);

        main.findViewById(R.id.arrivals_favorites_btn).performClick();
        // Switching tabs is asynchronous; the favourite's name on screen shows the list has
        // loaded.
        TestSupport.waitUntil(() -> AppHost.describe(main).contains("Kudai"));
        TransitScreens.tapMap(main.findViewById(R.id.arrivals_main_screen_map));
        MapActivity favourites = mHost.runUntil(MapActivity.class);
        assertEquals("favorites", favourites.getIntent().getStringExtra("from"));
        TestSupport.waitUntil(() -> markersAt(favourites.findViewById(R.id.map), 21.404, 39.8336) == 1);
    }

    private static int markersAt(MapView map, double latitude, double longitude) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            // Coordinates are compared with ==, so only a marker at exactly the saved values
            // counts.
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().getLatitude() == latitude
                    && ((Marker) overlay).getPosition().getLongitude() == longitude)
                count++;
        }
        return count;
    }
}
