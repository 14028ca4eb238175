package sa.elraro.makkahbuses.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.fragments.LoginFormFragment;
import sa.elraro.makkahbuses.reminders.ReminderTestSupport;
import stubs.backend.BackendStandIn;

/** The push token: registered with the backend after login, and whenever FCM issues a new one. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static final String DEVICE_TOKEN = "device-token-1";

    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        dropFirebase();
        mHost = new AppHost();
    }

    /**
     * Firebase keeps its app and FCM its token store, with the first test's application, in
     * static fields; the host's start makes them anew for this test.
     */
    private static void dropFirebase() {
        FirebaseApp.clearInstancesForTest();
        try {
            Field store = FirebaseMessaging.class.getDeclaredField("store");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theDevicesTokenIsRegisteredAfterLogin() throws PackageManager.NameNotFoundException, IOException {
        haveDeviceToken();
        logInOnTheScreen();
        TestSupport.waitUntil(() -> !mBackend.firebaseTokens("1000100").isEmpty());
        assertEquals(Collections.singletonList(DEVICE_TOKEN), mBackend.firebaseTokens("1000100"));
    }

    @Test
    public void aFailedFetchLeavesTheLoginAsItIs() {
        // without a token or a network to ask for one, the fetch fails: the login goes on to
        // the main screen all the same
        logInOnTheScreen();
        mHost.run(500);
        assertTrue(mBackend.firebaseTokens("1000100").isEmpty());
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

    // The login screen's email form, as the welcome screen opens it.
    private void logInOnTheScreen() {
        LoginActivity login = (LoginActivity) mHost.launch(new Intent(mContext, LoginActivity.class), 500);
        login.findViewById(R.id.login_email_btn).performClick();
        mHost.run(300);
        View form = emailForm(login).getView();
        ((EditText) form.findViewById(R.id.email_login_field)).setText("demo@example.com");
        ((EditText) form.findViewById(R.id.enter_password_et)).setText("Demo1234");
        form.findViewById(R.id.login_confirm_btn).performClick();
        // through the welcome screen, which forwards at once
        mHost.runUntil(MainActivity.class);
    }

    private static Fragment emailForm(LoginActivity login) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFormFragment && "email".equals(fragment.getArguments().getString("LoginFormType")))
                return fragment;
        }
        throw new AssertionError("no email form");
    }

    /**
     * A token FCM issued this device before, kept where FCM keeps it (its "appid" preferences,
     * with the marker file that tells it the preferences were not restored from a backup): then
     * the app's fetch needs no network.
     */
    private void haveDeviceToken() throws PackageManager.NameNotFoundException, IOException {
        new File(mContext.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        String appVersion = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        String token = "{\"token\":\"" + DEVICE_TOKEN + "\",\"appVersion\":\"" + appVersion
                + "\",\"timestamp\":" + System.currentTimeMillis() + "}";
        mContext.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + mContext.getString(R.string.gcm_defaultSenderId) + "|*", token).commit();
    }
}
