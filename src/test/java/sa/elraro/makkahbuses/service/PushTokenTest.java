package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.reminders.ReminderTestSupport;
import stubs.backend.BackendStandIn;

/**
 * The push token: registered with the backend whenever FCM issues a new one to a logged-in user.
 * (The login screen's own fetch can't be driven here: the screen stops on its phone number
 * picker, whose metadata the host lacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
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
    public void aNewTokenIsRegisteredWhileLoggedInOnly() {
        ReminderTestSupport.logInDemo();
        MwasalatFirebaseMessagingService service = Robolectric.buildService(MwasalatFirebaseMessagingService.class).create().get();
        service.onNewToken("new-token");
        TestSupport.waitUntil(() -> !mBackend.firebaseTokens("1000100").isEmpty());
        assertEquals(Collections.singletonList("new-token"), mBackend.firebaseTokens("1000100"));

        // logged out: the token is not sent
        mContext.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit().putBoolean("userLoggedIn", false).commit();
        service.onNewToken("logged-out-token");
        mHost.run(500);
        assertEquals(1, mBackend.firebaseTokens("1000100").size());
    }
}
