/*
 * Robolectric tests of UserLocationService, with FusedLocationStandIn shadowing the fused location
 * provider so the test decides when a fix arrives and what it is. One test follows the planner's
 * my-location button: the origin field stays empty until the first fix, then shows the stop
 * nearest to it, and the service exposes the fix's latitude. The other starts the service before
 * and after granting the fine-location permission and checks that no GPS updates are requested and
 * no position is held.
 */
package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.reminders.ReminderTestSupport;
import stubs.backend.BackendStandIn;
import stubs.device.FusedLocationStandIn;

/**
 * The user's position: the service asks the fused location provider, here its stand-in, which
 * passes on the fixes the test gives the device's GPS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FusedLocationStandIn.class)
public class UserLocationTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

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

    @Test
    public void thePlannerWaitsForTheServicesFirstFixAndStartsFromTheStopNearestToIt() {
        ReminderTestSupport.loadTransitData();
        ReminderTestSupport.logInDemo();
        // The flag is written with commit, so it is stored before the relaunch below reads the
        // preferences.
        mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimeRunning", false).commit();
        // Permission is granted before the relaunch so that it is already in place when the app
        // starts its location service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = (MainActivity) TestSupport.relaunch(mHost);
        main.findViewById(R.id.journey_my_location_btn).performClick();
        mHost.run(300);
        TextView from = main.findViewById(R.id.journey_from_field);
        // Before any fix the origin field stays empty, with no default place filled in.
        assertEquals("", from.getText().toString());

        // a fix next to Kudai
        FusedLocationStandIn.giveFix(21.4041, 39.8337);
        mHost.run(500);
        assertEquals("Kudai", from.getText().toString());
        // A delta of 0 checks that the fix's latitude reaches the service unchanged.
        assertEquals(21.4041, UserLocationService.getLatitude(), 0);
    }

    @Test
    public void withoutPermissionNoUpdatesAreAskedForAndALaterStartDoesNotAskAgain() {
        // The first start happens without the permission, so this call must request nothing.
        UserLocationService.start(mContext);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserLocationService.start(mContext);

        FusedLocationStandIn.giveFix(21.4041, 39.8337);
        // Idling the main looper runs any delivery the fix has posted, so a request made by either
        // start would have received it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mContext.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The latitude stays at 0.0, its value when no fix has been received.
        assertEquals(0.0, UserLocationService.getLatitude(), 0);
    }
}
