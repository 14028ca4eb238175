package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;
import static sa.elraro.makkahbuses.signin.SignInSupport.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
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
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.SplashActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import stubs.backend.BackendStandIn;

/** Creating an account with e-mail and password, and activating it by its link. */
@RunWith(RobolectricTestRunner.class)
public class CreateAndActivateTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        // The flag is committed before any launch, so it is already stored when the app starts.
        SignInSupport.context().getSharedPreferences("SharePrefDefault", 0).edit().putBoolean("firstTimeRunning", false).commit();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void anAccountIsCreatedWithEmailPasswordAndTheTermsConsent() {
        CreateAccountActivity create = openCreateAccount();
        // the system preferences require the consent
        assertTrue(SignInSupport.isVisible(create, R.id.termsContainer));
        fill(create, "new.rider@example.com", "Rider2024");
        ((CheckBox) create.findViewById(R.id.CAFCheckBox)).setChecked(true);
        click(create.getWindow().getDecorView(), R.id.create_account_confirm_btn);

        // The success message is formatted with the address, so the expected text is built the
        // same way.
        String success = create.getString(R.string.create_account_success_message, "new.rider@example.com");
        TestSupport.waitUntil(() -> SignInSupport.shown(create).contains(success));
        // A held activation code is the backend's record that the account was created.
        assertNotNull(mBackend.activationCodeFor("new.rider@example.com"));
        assertNotNull(mHost.runUntil(WelcomeScreenActivity.class));
    }

    @Test
    public void thePasswordRulesTheEmailAndTheConsentAreCheckedBeforeAnythingIsSent() {
        CreateAccountActivity create = openCreateAccount();
        View root = create.getWindow().getDecorView();
        // The same label reports each password rule, so its text shows which rule failed.
        TextView passwordLabel = create.findViewById(R.id.create_account_mail_password_not_valid_label);

        // Seven characters are refused as too short, while the nine-character "Rider2024" used
        // elsewhere passes.
        fill(create, "new.rider@example.com", "Rider20");
        click(root, R.id.create_account_confirm_btn);
        assertEquals(create.getString(R.string.create_account_password_too_short_label), passwordLabel.getText().toString());

        // Ten letters pass the length rule but have no digit.
        fill(create, "new.rider@example.com", "RiderRider");
        click(root, R.id.create_account_confirm_btn);
        assertEquals(create.getString(R.string.create_account_password_missing_number_label), passwordLabel.getText().toString());

        // An address with no dot in its domain is refused, and the password label stays hidden
        // because the password is valid.
        fill(create, "new.rider@example", "Rider2024");
        click(root, R.id.create_account_confirm_btn);
        assertTrue(SignInSupport.isVisible(create, R.id.create_account_email_field_not_valid_label));
        assertFalse(SignInSupport.isVisible(create, R.id.create_account_mail_password_not_valid_label));

        // valid fields, but the terms not ticked
        fill(create, "new.rider@example.com", "Rider2024");
        click(root, R.id.create_account_confirm_btn);
        assertTrue(SignInSupport.dialogText().contains(create.getString(R.string.termsNotCheckedMessage)));
        // The host runs for a while so that a request sent by mistake would have reached the
        // backend before the null check.
        mHost.run(500);
        assertNull(mBackend.activationCodeFor("new.rider@example.com"));
    }

    @Test
    public void aTermsReplyThatComesAfterTheFormIsClosedOpensNothing() {
        CreateAccountActivity create = openCreateAccount();
        // The terms are fetched asynchronously; the host is closed before the reply arrives.
        click(create.getWindow().getDecorView(), R.id.termsButton);
        mHost.close();
        // run returns the activity in front, so null shows the late reply opened no screen.
        assertNull(mHost.run(1000));
    }

    @Test
    public void anAddressAlreadyInUseShowsTheServersMessage() {
        CreateAccountActivity create = openCreateAccount();
        fill(create, "demo@example.com", "Rider2024");
        ((CheckBox) create.findViewById(R.id.CAFCheckBox)).setChecked(true);
        click(create.getWindow().getDecorView(), R.id.create_account_confirm_btn);
        TestSupport.waitUntil(() -> create.getString(R.string.error_mail_exists).equals(ShadowToast.getTextOfLatestToast()));
        // The form stays in front after the refusal.
        assertTrue(mHost.run(300) == create);
    }

    @Test
    public void theEmailLinkActivatesTheAccountAndOpensLogIn() {
        CreateAccountActivity create = openCreateAccount();
        fill(create, "new.rider@example.com", "Rider2024");
        ((CheckBox) create.findViewById(R.id.CAFCheckBox)).setChecked(true);
        click(create.getWindow().getDecorView(), R.id.create_account_confirm_btn);
        TestSupport.waitUntil(() -> mBackend.activationCodeFor("new.rider@example.com") != null);
        String code = mBackend.activationCodeFor("new.rider@example.com");
        // The host is closed so the link starts the app afresh, as when it is opened from a mail
        // app.
        mHost.close();

        Activity splash = mHost.launch(link("https://portal.example/registration/confirm/email/" + code), 0);
        LoginActivity login = mHost.runUntil(LoginActivity.class);
        // The splash screen finishes itself after handling the link.
        assertTrue(splash.isFinishing());
        assertEquals(login.getString(R.string.user_acc_activated_message), ShadowToast.getTextOfLatestToast());
        // The code is gone because activation consumed it.
        assertNull(mBackend.activationCodeFor("new.rider@example.com"));
        // the new login now works: its first login leads on to completing the account
        type(login.getWindow().getDecorView(), R.id.email_login_field, "new.rider@example.com");
        type(login.getWindow().getDecorView(), R.id.enter_password_et, "Rider2024");
        click(login.getWindow().getDecorView(), R.id.login_confirm_btn);
        // Completion is still pending for the new account, so its first login leads to
        // CompleteAccountActivity.
        assertNotNull(mHost.runUntil(sa.elraro.makkahbuses.activities.CompleteAccountActivity.class));
    }

    @Test
    public void aLinkWithAnUnknownCodeShowsTheFailureAndOpensTheWelcomeScreen() {
        // The all-zero code was never issued by the backend.
        Activity splash = mHost.launch(link("https://portal.example/registration/confirm/email/000000"), 0);
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        assertTrue(splash.isFinishing());
        // The toast shows the server's error code as raw text.
        assertEquals("INVALID_OR_EXPIRED_ACTIVATION_CODE", ShadowToast.getTextOfLatestToast());
        assertFalse(SignInSupport.isLoggedIn());
        assertNotNull(welcome);
    }

    // The link as the system hands it to the app: a VIEW intent resolved to the splash screen.
    private static Intent link(String url) {
        // setClass resolves the link to the splash screen directly, as the system's handling of
        // the link would.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(SignInSupport.context(), SplashActivity.class);
    }

    private CreateAccountActivity openCreateAccount() {
        mHost.launch(SignInSupport.launcher(), 0);
        WelcomeScreenActivity welcome = mHost.runUntil(WelcomeScreenActivity.class);
        click(welcome.getWindow().getDecorView(), R.id.welcome_screen_create_account_btn);
        CreateAccountActivity create = mHost.runUntil(CreateAccountActivity.class);
        // The host runs a little longer so the form has finished loading before tests read it.
        mHost.run(300);
        return create;
    }

    private static void fill(CreateAccountActivity create, String email, String password) {
        type(create.getWindow().getDecorView(), R.id.create_account_enter_mail_et, email);
        // The login form uses the same enter_password_et id, so the search is limited to this
        // screen's password layout.
        type(create.findViewById(R.id.create_account_enter_password_email_et_layout), R.id.enter_password_et, password);
    }
}
