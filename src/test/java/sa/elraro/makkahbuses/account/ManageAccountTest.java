/*
 * Exercises the account screen end to end against the backend set up by AccountTestBase. Each test
 * opens the screen through AccountScreens with the inherited mHost, drives it with clicks, dialogs
 * and simulated activity results, then checks both the views and the account record read back with
 * AccountScreens.accountData. The picture tests share chooseInPictureDialog, which opens the
 * picture choice dialog and picks an item by position, and photo, which builds an in-memory bitmap
 * to return as a camera or gallery result. A result can only be delivered after the shadow reports
 * that the activity started the matching intent, so each result step follows the step that
 * launches it.
 */
package sa.elraro.makkahbuses.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.MediaStoreStandIn;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;

/** The account screen reached from More: the profile, its picture, and deleting the account. */
public class ManageAccountTest extends AccountTestBase {

    @Test
    public void theAccountShowsItsProfileTypeAndLogins() throws Exception {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        // Writes an image of the rendered screen under target; no assertion depends on it.
        AppHost.screenshot(account, new File("target/screens/manage-account.png"));
        assertEquals("Ahmed Al-Harbi", AccountScreens.text(account, R.id.manage_account_user_fullname));
        assertEquals("MB1000100", AccountScreens.text(account, R.id.manage_account_account_num));
        assertEquals("Adult", AccountScreens.text(account, R.id.manage_account_account_type));
        assertEquals("Male", AccountScreens.text(account, R.id.manage_account_user_title));
        assertEquals("31/01/1990", AccountScreens.text(account, R.id.manage_account_birth_date));
        assertEquals("Ibrahim Al-Khalil Street 12, Makkah", AccountScreens.text(account, R.id.manage_account_user_address));
        assertEquals("demo@example.com", AccountScreens.text(account, R.id.manage_account_user_email));
        // The logins list must hold exactly one row, the account's only login, and that row shows
        // the primary label.
        RecyclerView logins = account.findViewById(R.id.manage_account_access_account_list);
        assertEquals(1, logins.getAdapter().getItemCount());
        assertEquals("demo@example.com", AccountScreens.text(AccountScreens.row(logins, 0), R.id.account_access_data));
        assertTrue(AccountScreens.shown(AccountScreens.row(logins, 0), R.id.access_account_primary_label_tv));
    }

    @Test
    public void aPhotoTakenWithTheCameraBecomesTheProfilePicture() {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        // The record starts without a profile image id, so the non-null check at the end shows the
        // upload stored one.
        assertNull(AccountScreens.accountData("1000100").getProfileImageUuid());
        // Item 0 of the dialog is the camera, which first leads to a runtime permission request
        // instead of launching the camera.
        chooseInPictureDialog(account, 0);
        // the system asks for the camera and the user allows it
        ShadowActivity.PermissionsRequest request = shadowOf(account).getLastRequestedPermission();
        // Passing the same request code back to onRequestPermissionsResult routes the grant to the
        // branch that made the request.
        assertEquals(12, request.requestCode);
        // The grant is recorded on the shadow application as well as reported in the callback, so
        // both ways of checking the camera permission agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        account.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera intent is expected to be started only once the grant has been delivered.
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap is returned under the "data" extra, the key the image capture action uses for
        // its small result image.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        // The upload completes asynchronously, so the test waits for any toast before comparing
        // its text.
        AccountScreens.runUntil(mHost, () -> AccountScreens.lastToast() != null);
        assertEquals(account.getString(R.string.profile_picture_changed_message), AccountScreens.lastToast());
        assertNotNull(AccountScreens.accountData("1000100").getProfileImageUuid());
    }

    @Test
    public void aGalleryPictureIsUploadedOnlyWhenItIsAPngOrJpeg() {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        // Item 1 is the gallery, which starts a pick intent directly, with no permission step.
        chooseInPictureDialog(account, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // This result is labelled image/gif, a type the screen must reject.
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(MediaStoreStandIn.add(new byte[]{'G', 'I', 'F', '8'}, "image/gif")));
        // Checked with no waiting, so the rejection toast is expected as soon as the result is
        // delivered, before any upload starts.
        assertEquals(account.getString(R.string.invalid_media_type), AccountScreens.lastToast());

        // The dialog is opened again because the previous pick intent was consumed by
        // getNextStartedActivityForResult.
        chooseInPictureDialog(account, 1);
        gallery = shadowOf(account).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoding the blue bitmap as PNG at quality 100 yields real PNG bytes for the accepted
        // case.
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(MediaStoreStandIn.add(png.toByteArray(), "image/png")));
        // Waits for the success text itself, because the earlier rejection toast stays the last
        // toast until the upload ends.
        AccountScreens.runUntil(mHost, () -> account.getString(R.string.profile_picture_changed_message).equals(AccountScreens.lastToast()));
        assertNotNull(AccountScreens.accountData("1000100").getProfileImageUuid());
    }

    @Test
    public void deletingTheAccountNeedsTheTickAndEndsAtTheWelcomeScreen() {
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        account.findViewById(R.id.deleteAccountButton).performClick();
        // Gives the delete confirmation time to appear before its buttons are checked.
        mHost.run(300);
        assertTrue(account.findViewById(R.id.DFDeleteButton).isShown());
        // The delete button stays unclickable until the understand check box is ticked.
        assertTrue(!account.findViewById(R.id.DFDeleteButton).isClickable());
        account.findViewById(R.id.DFUnderstandCheckBox).performClick();
        assertTrue(account.findViewById(R.id.DFDeleteButton).isClickable());
        account.findViewById(R.id.DFDeleteButton).performClick();
        // Deleting ends on the welcome screen; runUntil returns once that activity is in front.
        mHost.runUntil(WelcomeScreenActivity.class);
        // The account screen must be finishing or already destroyed so it is not left behind the
        // welcome screen.
        assertTrue(account.isFinishing() || account.isDestroyed());
        // the stand-in no longer knows the account's login
        AccountScreens.assertLoginRefused("demo@example.com", "Demo1234");
    }

    // The picture dialog's items: camera, gallery, cancel.
    private void chooseInPictureDialog(ManageAccountActivity account, int item) {
        account.findViewById(R.id.manage_account_add_edit_user_picture_btn).performClick();
        AlertDialog choice = (AlertDialog) AccountScreens.lastDialog();
        // Position and id are both the item index; no row view is passed.
        choice.getListView().performItemClick(null, item, item);
        // Lets the chosen action, either the permission request or the started intent, be
        // processed before the caller inspects it.
        mHost.run(100);
    }

    private static Bitmap photo() {
        // A small 120 by 160 bitmap filled with one colour gives the same image on every run.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        return photo;
    }
}
