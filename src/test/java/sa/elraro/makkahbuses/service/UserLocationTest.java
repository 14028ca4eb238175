package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.eventbus.UserGpsLocationReceivedEvent;
import sa.elraro.makkahbuses.reminders.ReminderTestSupport;
import stubs.backend.BackendStandIn;

/**
 * The user's position. The service asks Google Play services' fused location provider for it,
 * which the host has not (no Play services app on a Robolectric device), so no fix ever comes from
 * there: the test hands the screen the fix as the service's callback posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLocationTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        ReminderTestSupport.loadTransitData();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void thePlannerWaitsForTheFirstFixAndStartsFromTheStopNearestToIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mHost.launch(new Intent(mContext, MainActivity.class), 0);
        MainActivity main = mHost.runUntil(MainActivity.class);
        mHost.run(500);
        main.findViewById(R.id.journey_my_location_btn).performClick();
        mHost.run(300);

        // a fix next to Kudai, as the service posts each one
        EventBus.getDefault().post(new UserGpsLocationReceivedEvent(21.4041, 39.8337));
        mHost.run(500);
        assertEquals("Kudai", ((TextView) main.findViewById(R.id.journey_from_field)).getText().toString());
    }
}
