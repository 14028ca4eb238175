package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.adapters.NearbyBusStopsAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.NearbyBusStopModel;
import sa.elraro.makkahbuses.data.NearbyRoutesModel;
import sa.elraro.makkahbuses.eventbus.NearbyRoutesResponseEvent;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import stubs.backend.BackendStandIn;

/** The stops around the user on the Arrivals tab. */
@RunWith(RobolectricTestRunner.class)
public class NearbyStopsTest {
    /**
     * Unlike the other tests in this package, setUp here does not log the user in, so the
     * favourites tab shows its logged-out state.
     */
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
    public void theStopsAroundThePositionShowNearestFirstAndWidenAndRefresh() throws Exception {
        TransitScreens.locationAllowed();
        // west of Jabal Omar: it lies within the 1000 m radius, Ajyad just beyond
        TransitScreens.positionAt(21.4201, 39.8160);
        MainActivity main = TransitScreens.openArrivals(mHost);
        RecyclerView list = main.findViewById(R.id.data_list);
        // The adapter type is checked as well as the row count, so that rows from any other
        // adapter set on the same list are not counted.
        TestSupport.waitUntil(() -> list.getAdapter() instanceof NearbyBusStopsAdapter && list.getChildCount() == 1);
        String shown = AppHost.describe(main);
        assertTrue(shown, shown.contains("Jabal Omar"));
        assertFalse(shown.contains("Ajyad"));

        // a wider area: 200 m more
        main.findViewById(R.id.arrivals_increase_nearby_radius_btn).performClick();
        TestSupport.waitUntil(() -> list.getAdapter() instanceof NearbyBusStopsAdapter && list.getChildCount() == 2);
        List<String> rows = TransitScreens.rows(list);
        // Rows are ordered nearest first; the nearer distance is shown in metres, the farther one
        // in kilometres.
        assertTrue(rows.get(0), rows.get(0).startsWith("Jabal Omar | 460m"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Ajyad (Al-Haram) | 1.2km"));

        // pulled down: asked again at the widened radius, from where the user now is
        TransitScreens.positionAt(21.4225, 39.8262);
        // Older responses are dropped, so the await below returns the answer to this refresh and
        // not an earlier one.
        mEvents.events.clear();
        refreshListener(main.findViewById(R.id.arrivals_data_list_swipe_refresh)).onRefresh();
        mEvents.await(NearbyRoutesResponseEvent.class);
        // The event arrives before the rows redraw, so the list is still polled until Ajyad comes
        // first.
        TestSupport.waitUntil(() -> TransitScreens.rows(list).size() >= 2 && TransitScreens.rows(list).get(0).startsWith("Ajyad"));
        assertTrue(TransitScreens.rows(list).get(1).startsWith("Al-Ghazzah | 570m"));
    }

    @Test
    public void farFromEveryStopTheMessageOffersTheDefaultPoint() {
        TransitScreens.locationAllowed();
        TransitScreens.positionAt(24.4672, 39.6112);
        MainActivity main = TransitScreens.openArrivals(mHost);
        TestSupport.waitUntil(() -> main.findViewById(R.id.no_nearby_stops_info).isShown());
        assertTrue(AppHost.describe(main).contains(main.getString(R.string.no_nearby_stops_info_message)));
        // With no stops in reach, the button that widens the radius is hidden.
        assertFalse(main.findViewById(R.id.arrivals_increase_nearby_radius_btn).isShown());

        // the snackbar's action searches around the default point instead
        View action = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(AppHost.describe(main).contains(main.getString(R.string.user_location_too_far)));
        action.performClick();
        RecyclerView list = main.findViewById(R.id.data_list);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        // After the action, the stops are searched around the default point, where Ajyad
        // (Al-Haram) comes first.
        assertTrue(TransitScreens.rows(list).get(0).startsWith("Ajyad (Al-Haram)"));
    }

    @Test
    public void aServerErrorShowsItsMessageAndAPullTriesAgain() throws Exception {
        TransitScreens.locationAllowed();
        TransitScreens.positionAt(21.4225, 39.8262);
        // Makes the first stops request fail with HTTP 500, so the tab opens on the error.
        mBackend.failNext("api/v1/otp/stops/", 500, "INTERNAL_ERROR");
        MainActivity main = TransitScreens.openArrivals(mHost);
        TestSupport.waitUntil(() -> main.findViewById(R.id.no_nearby_stops_info).isShown());
        assertTrue(AppHost.describe(main).contains(main.getString(R.string.server_error)));

        // The retry gets stops; it clears the message only once the list has rows.
        refreshListener(main.findViewById(R.id.arrivals_data_list_swipe_refresh)).onRefresh();
        RecyclerView list = main.findViewById(R.id.data_list);
        TransitScreens.runUntil(mHost, () -> list.getAdapter() instanceof NearbyBusStopsAdapter && list.getChildCount() > 0);
        assertFalse(main.findViewById(R.id.no_nearby_stops_info).isShown());
    }

    @Test
    public void withoutPermissionOrGpsTheFavouritesTabOpensInstead() {
        // permission refused
        MainActivity main = TransitScreens.openArrivals(mHost);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, so this replays a refused
        // location request on the activity.
        main.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        mHost.run(500);
        assertFalse(main.findViewById(R.id.nearby_btn).isShown());
        assertTrue(main.findViewById(R.id.gps_not_enabled_container).isShown());
        // The favourites container shows in its logged-out state, because setUp never logs in.
        assertTrue(main.findViewById(R.id.arrivals_favorites_not_logged_in_container).isShown());
        // Closed so that the permission and GPS state set next are in place before a new
        // MainActivity starts.
        mHost.close();

        // allowed, but GPS off: the button leads to the settings
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The permission is granted but the GPS provider is switched off, which shows the
        // enable-GPS button in place of the nearby button.
        shadowOf(application.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mHost = new AppHost();
        main = TransitScreens.openArrivals(mHost);
        assertFalse(main.findViewById(R.id.nearby_btn).isShown());
        assertTrue(main.findViewById(R.id.enable_gps_btn).isShown());
    }

    @Test
    public void showMoreAddsThreeRoutesAtATime() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<NearbyRoutesModel> routes = new ArrayList<>();
        // Five routes, so the first bind shows three of them and expanding reveals two more.
        for (int i = 1; i <= 5; i++) {
            NearbyRoutesModel route = new NearbyRoutesModel();
            route.setRouteNumber(String.valueOf(i));
            route.setRouteName("Route " + i);
            route.setFirstArrival("2026-12-17T09:00:00+0300");
            routes.add(route);
        }
        NearbyBusStopModel stop = new NearbyBusStopModel();
        stop.setBusStopName("Ajyad (Al-Haram)");
        stop.setBusStopId("ST01");
        stop.setDistance(430);
        stop.setRouteList(routes);
        ArrayList<NearbyBusStopModel> stops = new ArrayList<>();
        stops.add(stop);

        // A bare Activity holds the list, so the adapter is tested with no fragment or
        // MainActivity around it.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NearbyBusStopsAdapter adapter = new NearbyBusStopsAdapter(activity, stops, DataManager.getInstance(context).getEta(), new DateHelper(activity));
        list.setAdapter(adapter);
        // Waits until the adapter has bound its one stop row.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        ViewGroup routeRows = list.getChildAt(0).findViewById(R.id.nearby_routes_list_container);
        // Only three of the five routes show before the list is expanded.
        assertEquals(3, routeRows.getChildCount());

        // the fragment's answer to the button's event
        adapter.positionToUpdate = 0;
        // Rebinding the row with positionToUpdate set shows all routes.
        adapter.notifyItemChanged(0);
        TestSupport.waitUntil(() -> ((ViewGroup) list.getChildAt(0).findViewById(R.id.nearby_routes_list_container)).getChildCount() == 5);
        // With every route shown, the show-more button is hidden.
        assertFalse(list.getChildAt(0).findViewById(R.id.nearby_show_more_routes_btn).isShown());
    }

    /**
     * The listener sits in a private field, so this reads mListener by reflection; if the library
     * renames the field, a ReflectiveOperationException fails the test. Calling onRefresh runs the
     * app's refresh code with no touch gesture.
     */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // a pull-down gesture ends in this listener
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }
}
