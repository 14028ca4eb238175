package sa.elraro.makkahbuses.arrivals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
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

    private void show(Activity a, String name) throws Exception {
        System.out.println(AppHost.describe(a));
        AppHost.screenshot(a, new File("target/screens/a2-" + name + ".png"));
    }

    @Test
    public void explore() throws Exception {
        TransitScreens.loggedIn(mEvents);
        TransitScreens.locationAllowed();
        TransitScreens.positionAt(21.4225, 39.8262);
        MainActivity main = TransitScreens.openArrivals(mHost);
        mHost.run(2000);
        RecyclerView list = main.findViewById(R.id.data_list);
        System.out.println("children " + list.getChildCount() + " " + list.getAdapter());
        System.out.println("click " + list.getChildAt(0).findViewById(R.id.nearby_list_bus_stop_container).performClick());
        mHost.run(300);
        System.out.println("front " + mHost.front() + " main " + main + " frag " + main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        mHost.run(2000);
        show(stop, "stop");
        stop.findViewById(R.id.single_stop_add_to_favorites_btn).performClick();
        mHost.run(1000);
        show(stop, "stopfav");
        stop.finish();
        mHost.run(500);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.nearby_routes_list_container)).getChildAt(0).performClick();
        SingleTripActivity trip = mHost.runUntil(SingleTripActivity.class);
        mHost.run(2000);
        show(trip, "trip");
        trip.finish();
        mHost.run(500);
        main.findViewById(R.id.all_routes_btn).performClick();
        mHost.run(2000);
        show(main, "allroutes");
        main.findViewById(R.id.arrivals_favorites_btn).performClick();
        mHost.run(2000);
        show(main, "favs");
        main.findViewById(R.id.search_field_container).performClick();
        mHost.run(2000);
        show(mHost.front(), "search");
    }
}
