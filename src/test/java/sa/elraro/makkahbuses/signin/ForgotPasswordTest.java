package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;
import static sa.elraro.makkahbuses.signin.SignInSupport.type;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.ForgotPasswordActivity;
import sa.elraro.makkahbuses.activities.ForgotPasswordRecoveryEmailSentActivity;
import sa.elraro.makkahbuses.activities.ForgotPasswordSelectNewPasswordActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import stubs.backend.BackendStandIn;

/**
 * Asking for a new password by e-mail from the login screen, and choosing it on the screen
 * the recovery code leads to (opened as the code screen opens it, see VerifyPhoneTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        // With firstTimeRunning false the launcher skips onboarding and opens the welcome screen,
        // which openForgotPassword expects to find first.
        SignInSupport.context().getSharedPreferences("SharePrefDefault", 0).edit().putBoolean("firstTimeRunning", false).commit();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aRecoveryAskedByEmailShowsTheSentScreenWhichLeadsBackToLogIn() {
        ForgotPasswordActivity forgot = openForgotPassword();
        type(forgot.getWindow().getDecorView(), R.id.password_recovery_email_field, "demo@example.com");
        click(forgot.getWindow().getDecorView(), R.id.password_recovery_confirm_btn);

        ForgotPasswordRecoveryEmailSentActivity sent = mHost.runUntil(ForgotPasswordRecoveryEmailSentActivity.class);
        assertEquals("demo@example.com", ((TextView) sent.findViewById(R.id.password_recovery_email_address_tv)).getText().toString());
        assertNotNull(mBackend.resetCodeFor("demo@example.com"));
        click(sent.getWindow().getDecorView(), R.id.password_recovery_email_close_btn);
        mHost.runUntil(LoginActivity.class);
    }

    @Test
    public void aMalformedAddressIsRefusedAndAnUnknownOneIsTold() {
        ForgotPasswordActivity forgot = openForgotPassword();
        View root = forgot.getWindow().getDecorView();
        // "demo@" has no domain, so the screen itself refuses it with the not-valid label and
        // nothing is sent.
        type(root, R.id.password_recovery_email_field, "demo@");
        click(root, R.id.password_recovery_confirm_btn);
        assertTrue(SignInSupport.isVisible(forgot, R.id.password_recovery_email_field_not_valid_label));

        type(root, R.id.password_recovery_email_field, "nobody@example.com");
        click(root, R.id.password_recovery_confirm_btn);
        TestSupport.waitUntil(() -> SignInSupport.dialogText().contains(forgot.getString(R.string.forgotPassUserDontExist)));
        assertTrue(mHost.run(300) == forgot);
    }

    @Test
    public void theNewPasswordIsCheckedSavedAndThenLogsIn() {
        NetworkUtil.getInstance(SignInSupport.context()).getResetPasswordToken("EMAIL", "demo@example.com", "demo@example.com");
        TestSupport.waitUntil(() -> mBackend.resetCodeFor("demo@example.com") != null);
        // The address travels in the "phone" extra and the code in "token", the two extras the
        // new-password screen is opened with.
        Intent intent = new Intent(SignInSupport.context(), ForgotPasswordSelectNewPasswordActivity.class)
                .putExtra("phone", "demo@example.com").putExtra("token", mBackend.resetCodeFor("demo@example.com"));
        ForgotPasswordSelectNewPasswordActivity select = (ForgotPasswordSelectNewPasswordActivity) mHost.launch(intent, 300);
        View root = select.getWindow().getDecorView();
        TextView label = select.findViewById(R.id.password_recovery_sms_password_field_not_valid_label);

        // The rules are checked in turn. "Short12" has seven characters and fails on length;
        // "NoDigitsHere" is long enough but has no digit; only "Renewed2024" passes both.
        type(root, R.id.enter_password_et, "Short12");
        click(root, R.id.password_recovery_sms_save_password_btn);
        assertEquals(select.getString(R.string.create_account_password_too_short_label), label.getText().toString());
        type(root, R.id.enter_password_et, "NoDigitsHere");
        click(root, R.id.password_recovery_sms_save_password_btn);
        assertEquals(select.getString(R.string.create_account_password_missing_number_label), label.getText().toString());

        type(root, R.id.enter_password_et, "Renewed2024");
        click(root, R.id.password_recovery_sms_save_password_btn);
        mHost.runUntil(LoginActivity.class);
        assertEquals(select.getString(R.string.password_changed_successfully_message), ShadowToast.getTextOfLatestToast());
        assertNull(mBackend.resetCodeFor("demo@example.com"));

        // The host is closed first, so the login by code below runs with no screen open. The
        // recorder is made before userLogin so the response event is recorded.
        mHost.close();
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        NetworkUtil.getInstance(SignInSupport.context()).userLogin("demo@example.com", "Renewed2024");
        assertTrue(events.await(UserLoginResponseReceivedEvent.class).isSuccessful());
        events.stop();
    }

    private ForgotPasswordActivity openForgotPassword() {
        mHost.launch(SignInSupport.launcher(), 0);
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        click(welcome.getWindow().getDecorView(), R.id.welcome_screen_login_btn);
        LoginActivity login = mHost.runUntil(LoginActivity.class);
        mHost.run(300);
        click(login.getWindow().getDecorView(), R.id.login_screen_forgot_password_btn);
        ForgotPasswordActivity forgot = mHost.runUntil(ForgotPasswordActivity.class);
        mHost.run(300);
        return forgot;
    }
}
