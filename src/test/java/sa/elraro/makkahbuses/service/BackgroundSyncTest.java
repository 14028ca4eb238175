package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.OtpVersionReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.constants.Constants;
import stubs.backend.BackendStandIn;

/** The periodic sync: scheduled on the first run, it fetches stops and routes when the data changed. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        dropWorkManager();
        mHost = new AppHost();
        // The work of earlier tests may still be finishing and make the app's singletons with its
        // own application: they are made anew with this one.
        TestSupport.resetSingletons();
        NetworkUtil.getInstance(mContext);
    }

    /**
     * WorkManager keeps its instance, with an earlier test's application, in a static field that
     * its initialiser only fills when empty: its work is cancelled, so that it posts nothing into
     * this test, and the host's start makes a new one.
     */
    private static void dropWorkManager() {
        try {
            Field field = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            field.setAccessible(true);
            WorkManagerImpl old = (WorkManagerImpl) field.get(null);
            if (old != null)
                old.cancelAllWork().getResult().get();
            field.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        mHost.close();
        dropWorkManager();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theFirstRunSchedulesTheSyncWhichStoresStopsAndRoutes() throws Exception {
        EventRecorder events = new EventRecorder();
        mHost.launch(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()), 0);
        // the worker stores the server's data version when it finds it new, then fetches both lists
        TestSupport.waitUntil(() -> prefs().getString(Constants.OTP_VERSION, null) != null);
        TestSupport.waitUntil(() -> TestSupport.inserted(events).contains("allStops") && TestSupport.inserted(events).contains("allRoutes"));
        List<WorkInfo> scheduled = WorkManager.getInstance(mContext).getWorkInfosByTag(SyncDataWithServerWorker.class.getName()).get();
        assertFalse(scheduled.isEmpty());
        // the data version it stored is the server's
        assertEquals("20240501/makkah-2024-05-01", prefs().getString(Constants.OTP_VERSION, null));
        events.stop();
    }

    @Test
    public void aSyncWithTheSameDataVersionFetchesNothing() {
        prefs().edit().putString(Constants.OTP_VERSION, "20240501/makkah-2024-05-01").commit();
        EventRecorder events = new EventRecorder();
        WorkManager.getInstance(mContext).enqueue(OneTimeWorkRequest.from(SyncDataWithServerWorker.class));
        assertTrue(events.await(OtpVersionReceivedEvent.class).isSuccessful());
        mHost.run(500);
        assertTrue(events.all(DatabaseDataInsertEvent.class).isEmpty());
        events.stop();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
    }
}
