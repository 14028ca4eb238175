package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sa.elraro.makkahbuses.signin.SignInSupport.click;
import static sa.elraro.makkahbuses.signin.SignInSupport.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.MediaStoreStandIn;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AdditionalActionsActivity;
import sa.elraro.makkahbuses.activities.CompleteAccountActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.network.NetworkUtil;
import stubs.backend.BackendStandIn;

/**
 * Completing a new account after its first login (the login screen opens this screen
 * for an account whose registration is only confirmed), then the follow-up actions.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteAccountTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        // a new account, activated by its link, has logged in for the first time
        NetworkUtil.getInstance(SignInSupport.context()).createAccount("EMAIL", "new.rider@example.com", "Rider2024");
        TestSupport.waitUntil(() -> mBackend.activationCodeFor("new.rider@example.com") != null);
        NetworkUtil.getInstance(SignInSupport.context()).sendActivationCode(mBackend.activationCodeFor("new.rider@example.com"));
        // The backend clears the code once it has been used, so its disappearance shows that
        // activation finished before login.
        TestSupport.waitUntil(() -> mBackend.activationCodeFor("new.rider@example.com") == null);
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        // Logging in stores the token that SignInSupport.storedToken later reads for the direct
        // backend queries.
        TestSupport.logIn(events, "new.rider@example.com", "Rider2024");
        events.stop();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void thePersonalDataAndPictureCompleteTheAccountAndTheFollowUpActionsFollow() {
        CompleteAccountActivity complete = open();
        View root = complete.getWindow().getDecorView();
        // The account number is fetched from the backend with the stored token, so the assertion
        // below compares the screen with the server's value rather than a fixed one.
        String accountNumber = SignInSupport.get("api/v1/user-management/users/account-number", SignInSupport.storedToken())
                .get("accountNumber").getAsString();
        // The screen prefixes the number with "MB": an account number of 1000200 would be shown as
        // MB1000200.
        assertEquals("MB" + accountNumber, ((TextView) complete.findViewById(R.id.complete_account_account_num)).getText().toString());
        assertEquals("ADULT", ((TextView) complete.findViewById(R.id.complete_account_account_type)).getText().toString());

        // a picture from the camera
        click(root, R.id.complete_account_user_image);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's first option is the camera, as the ACTION_IMAGE_CAPTURE check below
        // confirms.
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent capture = shadowOf(complete).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // A 64×64 blue bitmap returned under the "data" extra stands for the camera's thumbnail
        // result.
        shadowOf(complete).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The toast appears only after the picture has been handled, so the form is filled only
        // after that point.
        TestSupport.waitUntil(() -> complete.getString(R.string.profile_picture_changed_message).equals(ShadowToast.getTextOfLatestToast()));

        click(root, R.id.complete_account_user_title_ms_btn);
        type(root, R.id.complete_account_user_full_name, "Noura Al-Shehri");
        click(root, R.id.complete_account_user_birth_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; the backend later stores this as
        // 1996-05-20T00:00:00.000Z.
        picker.updateDate(1996, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The host runs so the positive button's callback can write the picked date into the
        // field.
        mHost.run(300);
        type(root, R.id.complete_account_address, "Al-Shawqiyah 5, Makkah");
        click(root, R.id.complete_account_save_data_btn);

        AdditionalActionsActivity actions = mHost.runUntil(AdditionalActionsActivity.class);
        assertEquals(complete.getString(R.string.account_completed_message), ShadowToast.getTextOfLatestToast());
        // The extra tells the follow-up screen that a profile picture has already been set.
        assertTrue(actions.getIntent().getBooleanExtra("isProfilePictureSet", false));
        assertTrue(SignInSupport.isLoggedIn());
        JsonObject account = SignInSupport.get("api/v1/user-management/users/" + accountNumber + "/account", SignInSupport.storedToken());
        assertEquals("REGISTRATION_COMPLETED", account.get("registrationStatus").getAsString());
        assertEquals("Noura Al-Shehri", account.get("fullName").getAsString());
        assertEquals("MS", account.get("personTitle").getAsString());
        // No gender is entered on the form, so FEMALE here comes from choosing the MS title.
        assertEquals("FEMALE", account.get("gender").getAsString());
        assertEquals("1996-05-20T00:00:00.000Z", account.get("birthday").getAsString());
        assertTrue(account.has("profileImageUuid"));

        // Skipping the follow-up actions leads to Main.
        click(actions.getWindow().getDecorView(), R.id.additional_actions_skip_btn);
        mHost.runUntil(MainActivity.class);
    }

    @Test
    public void emptyFieldsAreRefusedAndClosingLogsOut() {
        CompleteAccountActivity complete = open();
        View root = complete.getWindow().getDecorView();
        // the name and address given, the birth date not picked
        type(root, R.id.complete_account_user_full_name, "Noura Al-Shehri");
        type(root, R.id.complete_account_address, "Al-Shawqiyah 5, Makkah");
        click(root, R.id.complete_account_save_data_btn);
        // The error label shows while the loading indicator stays hidden, so nothing was sent with
        // the birth date missing.
        assertTrue(SignInSupport.isVisible(complete, R.id.complete_account_fields_not_populated));
        assertFalse(SignInSupport.isVisible(complete, R.id.complete_account_data_loading_indicator));

        // Closing the screen also logs out, so the half-completed account is not left signed in.
        click(root, R.id.complete_account_close_btn);
        mHost.runUntil(WelcomeScreenActivity.class);
        assertFalse(SignInSupport.isLoggedIn());
    }

    private CompleteAccountActivity open() {
        MediaStoreStandIn.install();
        // the picture the screen saves there first
        shadowOf(SignInSupport.context().getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream());
        CompleteAccountActivity complete = (CompleteAccountActivity) mHost.launch(
                new Intent(SignInSupport.context(), CompleteAccountActivity.class), 0);
        // The account number loads asynchronously; waiting until it is shown means the screen has
        // its data before the tests act on it.
        TestSupport.waitUntil(() -> ((TextView) complete.findViewById(R.id.complete_account_account_num)).getText().length() > 0);
        return complete;
    }
}
