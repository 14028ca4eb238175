/*
 * Drives the account type flows through the app's screens, using AccountScreens and mHost to
 * click, type and wait for each next activity. A test that begins past an earlier step sets it up
 * with the app's own network calls: givePicture for the profile picture, submitStudentRequest for
 * the type request. The operator's decision is simulated with mBackend.reviewChangeRequest.
 * Results are read back from the backend through requests() and AccountScreens.accountData. Each
 * of these starts a TestSupport.EventRecorder before the call, waits for the matching bus event
 * and then stops the recorder.
 */
package sa.elraro.makkahbuses.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.ChangeAccountTypeActivity;
import sa.elraro.makkahbuses.activities.ChangeAccountTypeSubmitDocumentsActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeActiveRequestReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeRequestSubmittedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfilePictureChangedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeRequest;

/**
 * Changing the account (rider) type with its documents, and what follows the operator's review:
 * a pending request cancelled, a rejected one updated, an active type cancelled.
 */
public class AccountTypeTest extends AccountTestBase {

    /**
     * Runs the whole request path in one flow: it is refused without a picture, then sent with its
     * documents, then cancelled while still pending.
     */
    @Test
    public void aTypeChangeIsRequestedWithItsDocumentsAndCancelled() {
        // without a profile picture the change is refused
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        // The account has no profile picture yet, so the click only shows a toast and opens no new
        // screen.
        account.findViewById(R.id.manage_account_change_account_type_btn).performClick();
        assertEquals(account.getString(R.string.manage_account_no_profile_picture_message), AccountScreens.lastToast());
        // with one, back on More the account is opened again
        givePicture();
        // Leaving and reopening from More gives a new ManageAccountActivity, which runUntil
        // returns; the old reference in account is replaced by it.
        account.findViewById(R.id.manage_account_screen_back_btn).performClick();
        MainActivity main = mHost.runUntil(MainActivity.class);
        mHost.run(1000);
        main.findViewById(R.id.more_manage_account_btn).performClick();
        account = mHost.runUntil(ManageAccountActivity.class);
        mHost.run(1000);
        account.findViewById(R.id.manage_account_change_account_type_btn).performClick();
        ChangeAccountTypeActivity types = mHost.runUntil(ChangeAccountTypeActivity.class);
        mHost.run(500);
        RecyclerView list = types.findViewById(R.id.change_account_type_list_rv);
        // The backend offers two types here, and row 0 is Student, the one the documents below are
        // for.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Student", AccountScreens.text(AccountScreens.row(list, 0), R.id.list_item_change_account_type_title));
        // row() measures and lays out the list at 1080 px wide first, so that a view holder exists
        // for position 0 and can be clicked.
        AccountScreens.row(list, 0).performClick();
        ChangeAccountTypeSubmitDocumentsActivity documents = mHost.runUntil(ChangeAccountTypeSubmitDocumentsActivity.class);
        mHost.run(300);
        LinearLayout required = documents.findViewById(R.id.required_documents_container);

        // nothing filled in: the missing data are named and nothing is sent
        documents.findViewById(R.id.change_acc_type_submit_btn).performClick();
        // Checked before any field is filled, so the screen stops at the toast and stays open for
        // the steps below.
        assertEquals(documents.getString(R.string.manage_account_submit_change_account_request_missing_data_message), AccountScreens.lastToast());

        ((EditText) required.findViewById(R.id.layout_document_number_field)).setText("S-20431");
        // The expiry field opens a DatePickerDialog instead of taking typed text, so the test
        // takes it as the latest dialog and sets the date there.
        required.findViewById(R.id.layout_document_expire_date_field).performClick();
        DatePickerDialog picker = (DatePickerDialog) AccountScreens.lastDialog();
        // DatePicker months count from zero, so 5 is June; that is why the stored value is later
        // checked to start with 2030-06-30.
        picker.updateDate(2030, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picker's callback time to write the date into the field before the next step.
        mHost.run(100);
        // The add button opens a list dialog, and picking its first item starts an activity for a
        // result, captured just below.
        required.findViewById(R.id.layout_document_add_btn).performClick();
        ((AlertDialog) AccountScreens.lastDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric does not run the started activity, so its result is sent back by hand with
        // the bitmap from photo() in the "data" extra.
        ShadowActivity.IntentForResult camera = shadowOf(documents).getNextStartedActivityForResult();
        shadowOf(documents).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        // A visible preview shows the picture was accepted, so the next submit carries all three
        // values.
        assertTrue(AccountScreens.shown(required, R.id.layout_preview_container));
        documents.findViewById(R.id.change_acc_type_submit_btn).performClick();

        // A successful submit leads back to the account screen.
        ManageAccountActivity updated = mHost.runUntil(ManageAccountActivity.class);
        // The active request reaches the screen asynchronously, so the test polls for up to 15 s
        // instead of asserting at once.
        AccountScreens.runUntil(mHost, () -> AccountScreens.shown(updated, R.id.manage_account_active_change_account_type_container));
        // describe() also takes in the posted notification, whose text must announce the created
        // request.
        assertTrue(AppHost.describe(updated).contains(updated.getString(R.string.notification_message_change_account_type_request_created)));
        assertEquals("Student", AccountScreens.text(updated, R.id.manage_account_requested_account_type_change_name));
        // Read from the backend, not the screen. Property 0 is the document number and property 1
        // the expiry date, whose stored value has a time part after the date, hence startsWith.
        ChangeAccountTypeRequest request = requests().get(0);
        assertEquals("PENDING", request.getChangeStatus());
        assertEquals("S-20431", request.getDocuments().get(0).getDocumentPropertiesDataList().get(0).getPropertyValue());
        assertTrue(request.getDocuments().get(0).getDocumentPropertiesDataList().get(1).getPropertyValue().startsWith("2030-06-30"));

        // Cancelling asks for confirmation in the "infoDialog" fragment first; confirmInfoDialog
        // presses its confirm button.
        updated.findViewById(R.id.manage_account_active_request_cancel_btn).performClick();
        confirmInfoDialog(updated);
        AccountScreens.runUntil(mHost, () -> !AccountScreens.shown(updated, R.id.manage_account_active_change_account_type_container));
        // After cancellation the backend lists no request at all.
        assertTrue(requests().isEmpty());
    }

    @Test
    public void aRejectedRequestIsUpdatedAndSubmittedAgain() {
        givePicture();
        submitStudentRequest();
        mBackend.reviewChangeRequest("1000100", false, "The photo is unreadable");
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        AccountScreens.runUntil(mHost, () -> AccountScreens.shown(account, R.id.manage_account_active_request_renew_btn_container));
        // For a rejected request, the rejection reason shows in the view whose id names the change
        // date.
        assertEquals("The photo is unreadable", AccountScreens.text(account, R.id.manage_account_requested_account_type_change_date));
        account.findViewById(R.id.manage_account_active_request_renew_btn).performClick();
        ChangeAccountTypeSubmitDocumentsActivity documents = mHost.runUntil(ChangeAccountTypeSubmitDocumentsActivity.class);
        LinearLayout required = documents.findViewById(R.id.required_documents_container);
        // the submitted values and picture come back
        assertEquals("S-1", AccountScreens.text(required, R.id.layout_document_number_field));
        // The stored picture comes back asynchronously, so its preview is polled for instead of
        // being checked at once.
        AccountScreens.runUntil(mHost, () -> AccountScreens.shown(required, R.id.layout_preview_container));
        ((EditText) required.findViewById(R.id.layout_document_number_field)).setText("S-2");
        documents.findViewById(R.id.change_acc_type_submit_btn).performClick();
        mHost.runUntil(ManageAccountActivity.class);
        // The first request now carries the new number and is PENDING again after the
        // resubmission.
        ChangeAccountTypeRequest request = requests().get(0);
        assertEquals("PENDING", request.getChangeStatus());
        assertEquals("S-2", request.getDocuments().get(0).getDocumentPropertiesDataList().get(0).getPropertyValue());
    }

    @Test
    public void anActiveTypeShowsItsEndAndIsCancelled() {
        givePicture();
        submitStudentRequest();
        // Approved with no reason, so the type becomes active with the 2030-06-30 end set in
        // submitStudentRequest.
        mBackend.reviewChangeRequest("1000100", true, null);
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        assertEquals("Student", AccountScreens.text(account, R.id.manage_account_account_type));
        assertTrue(AccountScreens.shown(account, R.id.manage_account_active_change_account_type_container));
        // An active type shows the valid-until label in place of the request details.
        assertEquals(account.getString(R.string.manage_account_change_account_valid_until),
                AccountScreens.text(account, R.id.manage_account_requested_account_type_change_info));
        // a year left: too early to renew
        assertFalse(AccountScreens.shown(account, R.id.manage_account_active_request_renew_btn_container));
        account.findViewById(R.id.manage_account_active_request_cancel_btn).performClick();
        confirmInfoDialog(account);
        // The type falls back to Adult only after the refreshed account data arrive, hence the
        // polling.
        AccountScreens.runUntil(mHost, () -> "Adult".equals(AccountScreens.text(account, R.id.manage_account_account_type)));
        // After cancellation the backend keeps no end time for the account type.
        assertEquals(0, AccountScreens.accountData("1000100").getAccountType().getToTime());
    }

    @Test
    public void aTypeEndingWithinAMonthIsRenewedWithNewDocuments() {
        givePicture();
        // the student card runs out in 20 days
        String until = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(20)));
        // The 'Z' in the pattern is literal text, and the date is taken in the JVM's default zone,
        // giving a midnight string such as the default 2030-06-30T00:00:00.000Z.
        submitStudentRequest(until);
        mBackend.reviewChangeRequest("1000100", true, null);
        ManageAccountActivity account = AccountScreens.openManageAccount(mHost);
        // With the end 20 days away the renew button shows; with the 2030 end in the previous test
        // it stays hidden.
        assertTrue(AccountScreens.shown(account, R.id.manage_account_active_request_renew_btn_container));
        account.findViewById(R.id.manage_account_active_request_renew_btn).performClick();
        ChangeAccountTypeSubmitDocumentsActivity documents = mHost.runUntil(ChangeAccountTypeSubmitDocumentsActivity.class);
        LinearLayout required = documents.findViewById(R.id.required_documents_container);
        ((EditText) required.findViewById(R.id.layout_document_number_field)).setText("S-3");
        required.findViewById(R.id.layout_document_expire_date_field).performClick();
        DatePickerDialog picker = (DatePickerDialog) AccountScreens.lastDialog();
        // Month 0 is January, so the new card ends on 2031-01-31.
        picker.updateDate(2031, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.run(100);
        required.findViewById(R.id.layout_document_add_btn).performClick();
        ((AlertDialog) AccountScreens.lastDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(documents).getNextStartedActivityForResult();
        shadowOf(documents).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        documents.findViewById(R.id.change_acc_type_submit_btn).performClick();
        mHost.runUntil(ManageAccountActivity.class);
        // The renewal is read as the last entry, since the approved request may still be listed
        // ahead of it.
        ChangeAccountTypeRequest renewal = requests().get(requests().size() - 1);
        assertEquals("PENDING", renewal.getChangeStatus());
        assertEquals("S-3", renewal.getDocuments().get(0).getDocumentPropertiesDataList().get(0).getPropertyValue());
    }

    /**
     * Waits 300 ms so the dialog fragment is attached. findFragmentByTag returns null if it is
     * not, and requireView throws if its view was never created.
     */
    private void confirmInfoDialog(ManageAccountActivity account) {
        mHost.run(300);
        DialogFragment dialog = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("infoDialog");
        dialog.requireView().findViewById(R.id.info_dialog_confirm_btn).performClick();
        mHost.run(100);
    }

    private static Bitmap photo() {
        // A small solid bitmap keeps the PNG in picturePart short while still passing as a photo.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        return photo;
    }

    /**
     * Builds a form-data part whose field name is the given name and whose file name is that name
     * plus .png, holding photo() as PNG bytes.
     */
    private static MultipartBody.Part picturePart(String name) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        return MultipartBody.Part.createFormData(name, name + ".png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
    }

    // The account gets a profile picture through the app's own call, as the profile screen sends it.
    private void givePicture() {
        // TestSupport.logIn runs first so the logged-in network instance has a session for the
        // picture call.
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        TestSupport.logIn(events, "demo@example.com", "Demo1234");
        // The name is passed both as the part's field name and as the call's own argument, spelled
        // exactly as the call receives it.
        UserLoggedInNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).setUserProfileImage("1000100", picturePart("profil-pic"), "profil-pic");
        assertTrue(events.await(UserProfilePictureChangedEvent.class).isSuccessful());
        events.stop();
    }

    // A student request as the documents screen builds it, sent with the app's own call.
    private void submitStudentRequest() {
        // The default end matches the date picked on screen in the first test.
        submitStudentRequest("2030-06-30T00:00:00.000Z");
    }

    private void submitStudentRequest(String validUntil) {
        // Each property is keyed by its definition id: 1 the number, 2 the end date, 3 the image.
        // This is the same order the first test reads back as indexes 0 and 1.
        Map<String, Object> number = new HashMap<>();
        number.put("documentPropertyDefinitionId", 1);
        number.put("value", "S-1");
        Map<String, Object> until = new HashMap<>();
        until.put("documentPropertyDefinitionId", 2);
        until.put("value", validUntil);
        Map<String, Object> image = new HashMap<>();
        image.put("documentPropertyDefinitionId", 3);
        // The image property names its multipart part instead of carrying bytes, so this name must
        // equal the part built below.
        image.put("documentImageMultipartName", "cardPhoto_1_3");
        Map<String, Object> document = new HashMap<>();
        document.put("documentDefinitionId", 1);
        document.put("documentProperties", Arrays.asList(number, until, image));
        Map<String, Object> data = new HashMap<>();
        data.put("riderTypeId", 2);
        data.put("documents", Collections.singletonList(document));
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(picturePart("cardPhoto_1_3"));
        // The recorder is started before the call so the submitted event cannot arrive before
        // anything listens for it.
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        UserLoggedInNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).submitChangeAccountTypeRequest("1000100", parts, data);
        assertTrue(events.await(ChangeAccountTypeRequestSubmittedEvent.class).isSuccessful());
        events.stop();
    }

    private static ArrayList<ChangeAccountTypeRequest> requests() {
        TestSupport.EventRecorder events = new TestSupport.EventRecorder();
        UserLoggedInNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).getChangeAccountTypeRequest("1000100");
        // Holds every change request the backend has for the account; the tests read entry 0 or
        // the last one.
        ArrayList<ChangeAccountTypeRequest> requests = events.await(ChangeAccountTypeActiveRequestReceivedEvent.class).getChangeAccountTypeRequests();
        events.stop();
        return requests;
    }
}
