package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;
import static sa.elraro.makkahbuses.signin.SignInSupport.type;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.ChangeUserPasswordActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.utility.LoggedUserPrefs;
import sa.elraro.makkahbuses.utility.UserData;
import stubs.backend.BackendStandIn;

/** Logging in, a first login with a temporary password, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        // Without this the launcher would show the onboarding pages instead of the welcome screen
        // that openLogin clicks through.
        SignInSupport.context().getSharedPreferences("SharePrefDefault", 0).edit().putBoolean("firstTimeRunning", false).commit();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aLoginWithEmailAndPasswordEndsOnTheMainScreenWithTheAccountAndItsLanguage() {
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.email_login_field, "demo@example.com");
        type(login.getWindow().getDecorView(), R.id.enter_password_et, "Demo1234");
        click(login.getWindow().getDecorView(), R.id.login_confirm_btn);

        MainActivity main = mHost.runUntil(MainActivity.class);
        // The account number and full name come from the login and are read back through UserData.
        assertTrue(SignInSupport.isLoggedIn());
        assertEquals("1000100", UserData.getInstance(main).getUserAccountNumber());
        assertEquals("Ahmed Al-Harbi", UserData.getInstance(main).getUserData().getFullName());
        // the account's preferences, as the server keeps them, are the logged-in user's now
        TestSupport.waitUntil(() -> LoggedUserPrefs.getInstance(main).getUserAccountPreferenceId() != 0);
        assertEquals("en-gb", UserData.getInstance(main).getSelectedLanguage());
        // the stored token is the server's session of this account
        assertEquals("1000100", SignInSupport.get("api/v1/user-management/users/account-number", SignInSupport.storedToken())
                .get("accountNumber").getAsString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() {
        LoginActivity login = openLogin();
        View form = login.getWindow().getDecorView();
        type(form, R.id.email_login_field, "demo@example.com");
        // With only the e-mail typed, the empty password field gets its not-valid label, the
        // e-mail label stays hidden, and the login screen stays in front.
        click(form, R.id.login_confirm_btn);
        mHost.run(500);
        assertTrue(SignInSupport.isVisible(login, R.id.login_screen_password_field_not_valid_label));
        assertFalse(SignInSupport.isVisible(login, R.id.login_screen_email_field_not_valid_label));
        assertTrue(mHost.front() == login);

        type(form, R.id.enter_password_et, "Wrong1234");
        click(form, R.id.login_confirm_btn);
        TestSupport.waitUntil(() -> SignInSupport.dialogText().contains(login.getString(R.string.error_invalid_credentials)));
        assertFalse(SignInSupport.isLoggedIn());
        assertTrue(mHost.run(300) == login);
    }

    @Test
    public void aFirstLoginWithATemporaryPasswordChangesItAndGoesOnLoggedIn() {
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.email_login_field, "temp@example.com");
        type(login.getWindow().getDecorView(), R.id.enter_password_et, "Temp1234");
        click(login.getWindow().getDecorView(), R.id.login_confirm_btn);

        // The temporary account is sent to the change-password screen instead of main, with the
        // existing-password container hidden.
        ChangeUserPasswordActivity change = mHost.runUntil(ChangeUserPasswordActivity.class);
        assertFalse(SignInSupport.isVisible(change, R.id.enterExistingPassContainer));
        // The field is looked up inside the new-password wrapper, so the text goes to that
        // wrapper's enter_password_et.
        View newPassword = change.findViewById(R.id.change_password_new_password_wrapper);
        type(newPassword, R.id.enter_password_et, "Fresh5678");
        ((android.widget.CheckBox) change.findViewById(R.id.CUPcheckBox)).setChecked(true);
        click(change.getWindow().getDecorView(), R.id.change_password_confirm_btn);

        MainActivity main = mHost.runUntil(MainActivity.class);
        assertEquals(change.getString(R.string.password_changed_successfully_message), ShadowToast.getTextOfLatestToast());
        assertTrue(SignInSupport.isLoggedIn());
        assertEquals("1000110", UserData.getInstance(main).getUserAccountNumber());
        JsonObject account = SignInSupport.get("api/v1/user-management/users/1000110/account", SignInSupport.storedToken());
        assertEquals("REGISTRATION_CONFIRMED", account.get("registrationStatus").getAsString());
    }

    @Test
    public void logOutFromTheMoreTabOpensTheWelcomeScreenAsAGuest() {
        MainActivity main = loggedInMain();
        // Logging out from More lands on welcome and removes both the logged-in flag and the
        // stored token.
        click(main.getWindow().getDecorView(), R.id.more_nav_btn);
        mHost.run(1000);
        click(main.getWindow().getDecorView(), R.id.more_logout_btn);
        mHost.runUntil(WelcomeScreenActivity.class);
        assertFalse(SignInSupport.isLoggedIn());
        assertNull(SignInSupport.storedToken());
    }

    @Test
    public void anExpiredSessionLogsOutByItselfWithItsMessage() {
        MainActivity main = loggedInMain();
        // the server forgets the session; the next screen resumed finds out
        mBackend.reset();
        // Opening a screen, here Help, makes the app meet the rejected token. It then logs out
        // with the token-expired toast and returns to welcome.
        mHost.launch(new Intent(main, sa.elraro.makkahbuses.activities.HelpActivity.class), 0);
        mHost.runUntil(WelcomeScreenActivity.class);
        assertEquals(main.getString(R.string.logout_message_token_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(SignInSupport.isLoggedIn());
    }

    private LoginActivity openLogin() {
        mHost.launch(SignInSupport.launcher(), 0);
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        click(welcome.getWindow().getDecorView(), R.id.welcome_screen_login_btn);
        return mHost.runUntil(LoginActivity.class);
    }

    // The demo account logged in by code, as the login screen leaves it; the app then starts.
    private MainActivity loggedInMain() {
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        events.stop();
        SignInSupport.context().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", "1000100").commit();
        mHost.launch(SignInSupport.launcher(), 0);
        return mHost.runUntil(MainActivity.class);
    }
}
