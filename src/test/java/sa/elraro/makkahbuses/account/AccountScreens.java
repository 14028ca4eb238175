package sa.elraro.makkahbuses.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.UserDevicesActivity;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;

/**
 * How a user reaches the account screens from the app's start: the launcher (the app has run
 * before, so no onboarding), the welcome screen's log in, the main screen's More tab and its
 * account entries; and the small steps the account tests repeat on those screens.
 */
final class AccountScreens {

    private AccountScreens() {
    }

    /** Starts the app, logs in with the login screen and opens More; returns the main screen. */
    static MainActivity logInToMore(AppHost host, String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimeRunning", false).commit();
        TestSupport.relaunch(host).findViewById(R.id.welcome_screen_login_btn).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class);
        host.run(300);
        type(login, R.id.email_login_field, email);
        type(login, R.id.enter_password_et, password);
        login.findViewById(R.id.login_confirm_btn).performClick();
        MainActivity main = host.runUntil(MainActivity.class);
        main.findViewById(R.id.more_nav_btn).performClick();
        host.run(1000);
        return main;
    }

    /** The account screen, reached from More once the account is shown there. */
    static ManageAccountActivity openManageAccount(AppHost host) {
        MainActivity main = logInToMore(host, "demo@example.com", "Demo1234");
        main.findViewById(R.id.more_manage_account_btn).performClick();
        ManageAccountActivity manageAccount = host.runUntil(ManageAccountActivity.class);
        host.run(1000);
        return manageAccount;
    }

    static UserDevicesActivity openDevices(AppHost host, String email, String password) {
        MainActivity main = logInToMore(host, email, password);
        main.findViewById(R.id.more_devices_btn).performClick();
        UserDevicesActivity devices = host.runUntil(UserDevicesActivity.class);
        host.run(1000);
        return devices;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row of a list at that position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the last toast, or null. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The account as the stand-in now holds it, fetched with the logged-in user's token. */
    static AccountDataResponse accountData(String accountNumber) {
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        UserLoggedInNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).getAccountData(accountNumber, false);
        AccountDataReceivedEvent event = events.await(AccountDataReceivedEvent.class);
        events.stop();
        return event.getAccountData();
    }

    /** The stand-in refuses this login (the login screen would say so). */
    static void assertLoginRefused(String identity, String password) {
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        NetworkUtil.getInstance(RuntimeEnvironment.getApplication()).userLogin(identity, password);
        UserLoginResponseReceivedEvent event = events.await(UserLoginResponseReceivedEvent.class);
        events.stop();
        if (event.isSuccessful())
            throw new AssertionError("the stand-in let " + identity + " log in");
    }

    /** The stand-in lets this login in; returns its token. */
    static String logInAs(String identity, String password) {
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        NetworkUtil.getInstance(RuntimeEnvironment.getApplication()).userLogin(identity, password);
        UserLoginResponseReceivedEvent event = events.await(UserLoginResponseReceivedEvent.class);
        events.stop();
        if (!event.isSuccessful())
            throw new AssertionError("the stand-in refused " + identity + ": " + event.getErrorMessage());
        return event.getUserLoginResponse().getAccessToken();
    }

    /** Runs the app until the condition holds, for 15 s at most. */
    static void runUntil(AppHost host, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out on " + host.front());
            host.run(100);
        }
    }
}
