package sa.elraro.makkahbuses.linkedaccounts;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.eventbus.SetLinkedAccountPermissionEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;

/**
 * The two demo accounts of the backend stand-in, and a session of one of them as the login
 * screen leaves it: the token and the account data stored where the app reads them.
 */
final class SignedIn {
    static final String AHMED = "1000100";
    static final String AHMED_LOGIN = "demo@example.com";
    static final String SARA = "1000101";
    static final String SARA_LOGIN = "+966501234567";
    static final String PASSWORD = "Demo1234";

    private SignedIn() {
    }

    /**
     * Logs in and stores what LoginActivity stores once the account data has come; the app has
     * run before (its onboarding is done).
     */
    static void as(String identity, String accountNumber) {
        TestSupport.signIn(identity, PASSWORD, accountNumber);
        RuntimeEnvironment.getApplication().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimeRunning", false).commit();
    }

    /** The granting account lets the other act on it, through the app's own call. */
    static void grant(String ownerLogin, String granteeAccountNumber, String permissionAfcUid) {
        Context context = RuntimeEnvironment.getApplication();
        EventRecorder events = new EventRecorder();
        TestSupport.logIn(events, ownerLogin, PASSWORD);
        UserLoggedInNetworkUtil.getInstance(context).setLinkedAccountPermissions(granteeAccountNumber, permissionAfcUid);
        if (!events.await(SetLinkedAccountPermissionEvent.class).isSuccessful())
            throw new AssertionError("grant refused");
        events.stop();
    }

    /** From the launcher to the main screen, as the splash screen opens it, and one of its tabs. */
    static MainActivity openTab(AppHost host, int tabButton) {
        TestSupport.relaunch(host);
        MainActivity main = host.runUntil(MainActivity.class);
        main.findViewById(tabButton).performClick();
        host.run(500);
        return main;
    }

    static MainActivity openMore(AppHost host) {
        return openTab(host, R.id.more_nav_btn);
    }
}
