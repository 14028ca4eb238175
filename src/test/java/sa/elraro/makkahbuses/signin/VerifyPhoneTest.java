/*
 * Drives the SMS code screen through four paths: adding a phone login from the add-phone form,
 * confirming a new account's phone, recovering a password by phone, and typing a wrong code before
 * the right one. setUp gives each test cleared singletons, a started backend and a new AppHost,
 * and tearDown closes the host, stops the backend and clears the singletons again. The tests never
 * choose a code. Each code is read back from mBackend after the request that issues it, then typed
 * by enter, whose sixth digit submits. The flows the app itself never opens are started by open,
 * which adds the phone extras their forms would pass.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AddUserPhoneNoActivity;
import sa.elraro.makkahbuses.activities.CompleteAccountActivity;
import sa.elraro.makkahbuses.activities.ForgotPasswordSelectNewPasswordActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.VerifyPhoneNumberActivity;
import sa.elraro.makkahbuses.network.NetworkUtil;
import stubs.backend.BackendStandIn;

/**
 * The SMS code screen in each of its flows. Adding a phone login reaches it from its form;
 * the phone sign-up and phone recovery forms it also serves are reached by no screen of the app
 * (README), so those flows start with the request their forms would send and the extras they
 * would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {
    /**
     * The six single-digit fields in typing order; enter walks them by index, so the order here is
     * the order of the code's characters.
     */
    private static final int[] DIGITS = {R.id.verification_code_first_num_et, R.id.verification_code_second_num_et,
            R.id.verification_code_third_num_et, R.id.verification_code_fourth_num_et,
            R.id.verification_code_fifth_num_et, R.id.verification_code_sixth_num_et};

    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Singletons are cleared before the backend starts, so calls such as
        // NetworkUtil.getInstance build fresh instances instead of reusing ones from an earlier
        // test.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // The teardown runs in the opposite order to setUp: the host closes first, then the
        // backend stops, and the singletons are cleared last.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aPhoneLoginAddedToTheAccountIsConfirmedByItsCode() {
        // The login goes through TestSupport with an event recorder, which is stopped as soon as
        // the login returns.
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        events.stop();
        // commit writes synchronously, unlike apply, so the add-phone screen launched next already
        // reads the logged-in flag and account 1000100, the same account fetched at the end.
        SignInSupport.context().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", true).putString("userAccountNumber", "1000100").commit();
        AddUserPhoneNoActivity add = (AddUserPhoneNoActivity) mHost.launch(new Intent(SignInSupport.context(), AddUserPhoneNoActivity.class), 300);
        // The form gets the nine-digit local number, while the backend is queried under
        // +966551112233, so the form's request carries it with +966 in front.
        type(add.getWindow().getDecorView(), R.id.enter_password_et, "Phone1234");
        type(add.getWindow().getDecorView(), R.id.change_phone_no_enter_phone_number_et, "551112233");
        click(add.getWindow().getDecorView(), R.id.change_phone_no_confirm_btn);

        // runUntil waits until the form has opened the code screen; only then is the code looked
        // up, by the full international number.
        VerifyPhoneNumberActivity verify = mHost.runUntil(VerifyPhoneNumberActivity.class);
        String code = mBackend.activationCodeFor("+966551112233");
        enter(verify, code);
        mHost.runUntil(ManageAccountActivity.class);
        // Once the right code is accepted, the backend holds no activation code for the number,
        // and the account fetched with the stored token shows it as phoneNumber.
        assertNull(mBackend.activationCodeFor("+966551112233"));
        assertEquals("+966551112233", SignInSupport.get("api/v1/user-management/users/1000100/account", SignInSupport.storedToken())
                .get("phoneNumber").getAsString());
    }

    @Test
    public void aNewAccountsPhoneIsConfirmedByItsCodeAndTheUserGoesOnToCompleteTheAccount() {
        // Sends the sign-up request the phone form would send; waitUntil polls until the backend
        // holds a code for the number, so the code is read only once it exists.
        NetworkUtil.getInstance(SignInSupport.context()).createAccount("SMS", "+966551112233", "Rider2024");
        TestSupport.waitUntil(() -> mBackend.activationCodeFor("+966551112233") != null);
        VerifyPhoneNumberActivity verify = open(new Intent().putExtra("Password", "Rider2024"));
        // The screen shows the FormatedPhoneNumber extra that open adds, which is +966 55 111 2233
        // when fromForgotPassword is absent.
        assertTrue(SignInSupport.shown(verify).contains("+966 55 111 2233"));

        enter(verify, mBackend.activationCodeFor("+966551112233"));
        CompleteAccountActivity complete = mHost.runUntil(CompleteAccountActivity.class);
        // The completion screen is told the account is new; of the new account number only its
        // first four characters, 1000, are checked.
        assertTrue(complete.getIntent().getBooleanExtra("newAccountCreated", false));
        assertEquals("1000", SignInSupport.get("api/v1/user-management/users/account-number", SignInSupport.storedToken())
                .get("accountNumber").getAsString().substring(0, 4));
    }

    @Test
    public void aPasswordRecoveryCodeLeadsToChoosingTheNewPassword() {
        // The recovery request takes the number twice, plain and formatted, and its code is read
        // with resetCodeFor rather than activationCodeFor.
        NetworkUtil.getInstance(SignInSupport.context()).getResetPasswordToken("SMS", "+966501234567", "+966 50 123 4567");
        TestSupport.waitUntil(() -> mBackend.resetCodeFor("+966501234567") != null);
        String code = mBackend.resetCodeFor("+966501234567");
        VerifyPhoneNumberActivity verify = open(new Intent().putExtra("fromForgotPassword", true));

        enter(verify, code);
        ForgotPasswordSelectNewPasswordActivity select = mHost.runUntil(ForgotPasswordSelectNewPasswordActivity.class);
        // The new-password screen receives the typed code as its token and the plain number, not
        // the formatted one, as phone.
        assertEquals(code, select.getIntent().getStringExtra("token"));
        assertEquals("+966501234567", select.getIntent().getStringExtra("phone"));
    }

    @Test
    public void aWrongCodeIsRejectedAndCanBeTypedAgain() {
        NetworkUtil.getInstance(SignInSupport.context()).createAccount("SMS", "+966551112233", "Rider2024");
        TestSupport.waitUntil(() -> mBackend.activationCodeFor("+966551112233") != null);
        String code = mBackend.activationCodeFor("+966551112233");
        VerifyPhoneNumberActivity verify = open(new Intent().putExtra("Password", "Rider2024"));

        // The wrong code is certain to differ from the real one: 654321 is typed only when the
        // real code is 123456, so a real code of 482910 gets 123456 typed.
        enter(verify, code.equals("123456") ? "654321" : "123456");
        // The rejection shows as the invalid-or-expired toast with the verified icon still
        // visible, and the backend keeps the same code, so a wrong try doesn't use it up.
        TestSupport.waitUntil(() -> verify.getString(R.string.error_invalid_or_expired_code).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SignInSupport.isVisible(verify, R.id.activation_code_verified_icon));
        assertEquals(code, mBackend.activationCodeFor("+966551112233"));

        // tapping the rejected mark clears the fields for another try
        click(verify.getWindow().getDecorView(), R.id.activation_code_verified_icon);
        // Only the first field is checked for clearing; typing the right code into all six fields
        // afterwards must lead on to the completion screen.
        assertEquals("", ((android.widget.EditText) verify.findViewById(R.id.verification_code_first_num_et)).getText().toString());
        enter(verify, code);
        mHost.runUntil(CompleteAccountActivity.class);
    }

    // The screen as the phone forms open it, with the number in both forms.
    private VerifyPhoneNumberActivity open(Intent extras) {
        // The caller's extras are copied first, so fromForgotPassword is read from them: true
        // gives the recovery number +966501234567, and absent gives +966551112233.
        Intent intent = new Intent(SignInSupport.context(), VerifyPhoneNumberActivity.class).putExtras(extras);
        boolean recovery = extras.getBooleanExtra("fromForgotPassword", false);
        intent.putExtra("PhoneNumber", recovery ? "+966501234567" : "+966551112233");
        intent.putExtra("FormatedPhoneNumber", recovery ? "+966 50 123 4567" : "+966 55 111 2233");
        return (VerifyPhoneNumberActivity) mHost.launch(intent, 300);
    }

    // One digit a field; the sixth sends the code.
    private void enter(VerifyPhoneNumberActivity verify, String code) {
        // Each digit is the one-character substring at its index, so a code shorter than six
        // characters throws, and any characters past the sixth are ignored.
        View root = verify.getWindow().getDecorView();
        for (int i = 0; i < DIGITS.length; i++)
            type(root, DIGITS[i], code.substring(i, i + 1));
        // The screen must not finish while the digits are typed; callers then wait for the next
        // screen themselves with runUntil or waitUntil.
        assertFalse(verify.isFinishing());
    }
}
