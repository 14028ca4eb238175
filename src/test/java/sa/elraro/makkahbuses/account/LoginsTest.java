/*
 * Tests the account's logins through the account screen: changing a password, adding an e-mail or
 * a phone, making a login primary and removing one. Screen steps go through AccountScreens and
 * mHost. Outcomes are checked against the backend by logging in directly (logInAs,
 * assertLoginRefused) or by reading account data through the login helper.
 * mBackend.activationCodeFor supplies the code the backend issued for an address or number, which
 * the phone tests type or send back.
 */
package sa.elraro.makkahbuses.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AddUserEmailActivity;
import sa.elraro.makkahbuses.activities.AddUserEmailLinkSentActivity;
import sa.elraro.makkahbuses.activities.AddUserPhoneNoActivity;
import sa.elraro.makkahbuses.activities.ChangeUserPasswordActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.VerifyPhoneNumberActivity;
import sa.elraro.makkahbuses.eventbus.CreateAccountActivationCodeSentEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountNumberResponse;

/** The account's logins: their passwords, adding an e-mail or a phone, primary and removal. */
public class LoginsTest extends AccountTestBase {

    @Test
    public void aLoginsPasswordIsChanged() {
        // Row 0 is the account's only login at the start, so its change-password button belongs to
        // it.
        ChangeUserPasswordActivity form = openChangePassword(AccountScreens.openManageAccount(mHost));
        typePasswords(form, "Demo1234", "Fresh2024");
        form.findViewById(R.id.change_password_confirm_btn).performClick();
        mHost.runUntil(ManageAccountActivity.class);
        assertEquals(form.getString(R.string.password_changed_successfully_message), AccountScreens.lastToast());
        // Both checks log in straight through NetworkUtil, not the screens, so they show the
        // backend's stored password.
        AccountScreens.logInAs("demo@example.com", "Fresh2024");
        AccountScreens.assertLoginRefused("demo@example.com", "Demo1234");
    }

    @Test
    public void thePasswordRulesAndAWrongExistingPassword() {
        ChangeUserPasswordActivity form = openChangePassword(AccountScreens.openManageAccount(mHost));
        // too short: the new one isn't checked yet
        typePasswords(form, "abc12", "nodigits");
        form.findViewById(R.id.change_password_confirm_btn).performClick();
        // The existing password is checked first; once it fails, the new one's label stays hidden
        // even though it also breaks a rule.
        assertEquals(form.getString(R.string.create_account_password_too_short_label),
                AccountScreens.text(form, R.id.change_password_existing_password_not_valid_label));
        assertFalse(AccountScreens.shown(form, R.id.change_password_new_password_not_valid_label));
        // a new password without a digit
        typePasswords(form, "Demo1234", "nodigits");
        form.findViewById(R.id.change_password_confirm_btn).performClick();
        // The existing password now passes, so the new one is checked and its missing-digit
        // message shows.
        assertEquals(form.getString(R.string.create_account_password_missing_number_label),
                AccountScreens.text(form, R.id.change_password_new_password_not_valid_label));
        // a well-formed but wrong existing password
        typePasswords(form, "Wrong1234", "Fresh2024");
        // Both values now pass the screen's rules, so the request reaches the backend, which
        // answers with the mismatch text shown as a toast.
        form.findViewById(R.id.change_password_confirm_btn).performClick();
        AccountScreens.runUntil(mHost, () -> AccountScreens.lastToast() != null);
        assertEquals("The existing password you entered does not match", AccountScreens.lastToast());
        // A refused change keeps the form in front instead of returning to the account screen.
        assertTrue(mHost.front() == form);
        // The password was not changed, so the old one still logs in.
        AccountScreens.logInAs("demo@example.com", "Demo1234");
    }

    @Test
    public void anEmailLoginIsAddedAndTheLinkSentScreenShowsIt() {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        account.findViewById(R.id.manage_account_add_email_btn).performClick();
        AddUserEmailActivity form = mHost.runUntil(AddUserEmailActivity.class);
        // the e-mail is checked once the password passes
        AccountScreens.type(form, R.id.enter_password_et, "Second123");
        // An address with no dot after the at sign fails the screen's e-mail check.
        AccountScreens.type(form, R.id.change_email_enter_email_et, "huda@example");
        form.findViewById(R.id.change_email_confirm_btn).performClick();
        assertTrue(AccountScreens.shown(form, R.id.change_email_new_email_not_valid_label));
        AccountScreens.type(form, R.id.change_email_enter_email_et, "huda@example.com");
        form.findViewById(R.id.change_email_confirm_btn).performClick();
        AddUserEmailLinkSentActivity sent = mHost.runUntil(AddUserEmailLinkSentActivity.class);
        assertEquals("huda@example.com", AccountScreens.text(sent, R.id.change_email_confirmation_screen_email_address_tv));
        // A recorded activation code shows the backend received the add request for that address.
        assertNotNull(mBackend.activationCodeFor("huda@example.com"));
        sent.findViewById(R.id.change_email_confirmation_screen_confirm_btn).performClick();
        mHost.runUntil(ManageAccountActivity.class);
    }

    @Test
    public void aPhoneLoginIsAddedOnceTheSmsCodeIsTyped() {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        account.findViewById(R.id.manage_account_add_phone_btn).performClick();
        AddUserPhoneNoActivity form = mHost.runUntil(AddUserPhoneNoActivity.class);
        AccountScreens.type(form, R.id.enter_password_et, "Phone1234");
        // Two digits fail the screen's number check, so nothing is sent.
        AccountScreens.type(form, R.id.change_phone_no_enter_phone_number_et, "50");
        form.findViewById(R.id.change_phone_no_confirm_btn).performClick();
        assertTrue(AccountScreens.shown(form, R.id.change_phone_no_phone_number_not_valid_label));
        AccountScreens.type(form, R.id.change_phone_no_enter_phone_number_et, "501112233");
        form.findViewById(R.id.change_phone_no_confirm_btn).performClick();
        VerifyPhoneNumberActivity verify = mHost.runUntil(VerifyPhoneNumberActivity.class);
        // The backend keys the code by the number with +966 in front, so the app adds that prefix
        // to the nine digits typed.
        String code = mBackend.activationCodeFor("+966501112233");
        assertNotNull(code);

        // a wrong code is refused and adds nothing
        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        AccountScreens.runUntil(mHost, () -> AccountScreens.lastToast() != null);
        assertEquals(verify.getString(R.string.error_invalid_or_expired_code), AccountScreens.lastToast());
        // The refused code leaves the account with its single original login.
        assertEquals(1, AccountScreens.accountData("1000100").getAppUsers().size());

        typeCode(verify, code);
        ManageAccountActivity refreshed = mHost.runUntil(ManageAccountActivity.class);
        // The refreshed list is polled until the new phone login appears as its second row.
        AccountScreens.runUntil(mHost, () -> ((RecyclerView) refreshed.findViewById(R.id.manage_account_access_account_list)).getAdapter().getItemCount() == 2);
        // The new login uses the password typed on the add form.
        AccountScreens.logInAs("+966501112233", "Phone1234");
    }

    @Test
    public void aLoginIsMadePrimaryAndAnotherRemoved() {
        // the account has two more logins, added and confirmed by the app's own calls
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        // One recorder serves every call below, so each event is awaited before the next call to
        // keep them from mixing.
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        Context context = RuntimeEnvironment.getApplication();
        UserLoggedInNetworkUtil.getInstance(context).addUserAccessPhone("1000100", "Phone1234", "+966501112233");
        // Only the add step's event is awaited here; whether the confirmation succeeded is checked
        // on the next step.
        events.await(GeneralNetworkResponseEvent.class);
        UserLoggedInNetworkUtil.getInstance(context).confirmAddUserAccessPhone("1000100", mBackend.activationCodeFor("+966501112233"));
        assertTrue(events.await(GeneralNetworkResponseEvent.class).isSuccessful());
        UserLoggedInNetworkUtil.getInstance(context).addUserAccessEmail("1000100", "Second123", "huda@example.com");
        events.await(GeneralNetworkResponseEvent.class);
        // The e-mail login is activated by sending back the code the backend issued for it.
        NetworkUtil.getInstance(context).sendActivationCode(mBackend.activationCodeFor("huda@example.com"));
        events.await(CreateAccountActivationCodeSentEvent.class);
        events.stop();

        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        RecyclerView logins = account.findViewById(R.id.manage_account_access_account_list);
        assertEquals(3, logins.getAdapter().getItemCount());
        // Row 1 is the phone login, as the assertions after the confirmation show.
        AccountScreens.row(logins, 1).findViewById(R.id.account_access_set_as_primary_btn).performClick();
        confirmInfoDialog(account);
        AccountScreens.runUntil(mHost, () -> account.getString(R.string.primary_access_changed_message).equals(AccountScreens.lastToast()));
        // login() reads the backend's account data, so primary status is checked there and not on
        // the screen.
        assertTrue(login("+966501112233").isPrimary());
        assertFalse(login("demo@example.com").isPrimary());

        // The list refreshes after the primary change, so it is awaited at three rows before row 2
        // is clicked.
        AccountScreens.runUntil(mHost, () -> logins.getAdapter().getItemCount() == 3);
        AccountScreens.row(logins, 2).findViewById(R.id.account_access_delete_btn).performClick();
        confirmInfoDialog(account);
        AccountScreens.runUntil(mHost, () -> account.getString(R.string.additional_access_removed_message).equals(AccountScreens.lastToast()));
        // null means no login of the account has that e-mail or phone number.
        assertNull(login("huda@example.com"));
        AccountScreens.runUntil(mHost, () -> logins.getAdapter().getItemCount() == 2);
    }

    private ChangeUserPasswordActivity openChangePassword(ManageAccountActivity account) {
        RecyclerView logins = account.findViewById(R.id.manage_account_access_account_list);
        AccountScreens.row(logins, 0).findViewById(R.id.account_access_change_pass_btn).performClick();
        ChangeUserPasswordActivity form = mHost.runUntil(ChangeUserPasswordActivity.class);
        // Gives the form time to finish drawing before fields are typed into.
        mHost.run(300);
        return form;
    }

    private static void typePasswords(ChangeUserPasswordActivity form, String existing, String fresh) {
        // Both password fields use the same view id, so each is looked up inside its own wrapper.
        AccountScreens.type(form.findViewById(R.id.change_password_existing_password_wrapper), R.id.enter_password_et, existing);
        AccountScreens.type(form.findViewById(R.id.change_password_new_password_wrapper), R.id.enter_password_et, fresh);
    }

    // One digit a field, as the user types them; the sixth sends the code.
    private void typeCode(VerifyPhoneNumberActivity verify, String code) {
        // Reads the code's first six characters, one per field; a shorter code makes substring
        // throw.
        int[] fields = {R.id.verification_code_first_num_et, R.id.verification_code_second_num_et,
                R.id.verification_code_third_num_et, R.id.verification_code_fourth_num_et,
                R.id.verification_code_fifth_num_et, R.id.verification_code_sixth_num_et};
        for (int i = 0; i < fields.length; i++)
            ((EditText) verify.findViewById(fields[i])).setText(code.substring(i, i + 1));
        // Lets the screen send the code, which setting the sixth field triggers.
        mHost.run(100);
    }

    private void confirmInfoDialog(ManageAccountActivity account) {
        // Waits so the "infoDialog" fragment is attached; a missing fragment or view throws
        // instead of being skipped.
        mHost.run(300);
        DialogFragment dialog = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("infoDialog");
        dialog.requireView().findViewById(R.id.info_dialog_confirm_btn).performClick();
        mHost.run(100);
    }

    private static AccountNumberResponse login(String identity) {
        // Each call fetches fresh account data and matches the identity against the e-mail or the
        // phone number, returning null if neither matches.
        for (AccountNumberResponse login : AccountScreens.accountData("1000100").getAppUsers()) {
            if (identity.equals(login.getEmail()) || identity.equals(login.getPhoneNumber()))
                return login;
        }
        return null;
    }
}
