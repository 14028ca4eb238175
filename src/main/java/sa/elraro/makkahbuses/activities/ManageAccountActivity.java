/*
 * Shows and edits the signed-in account: profile picture, personal data, account-type status,
 * change-account-type requests and additional access users. onCreate fills the screen from account
 * data in the launching intent, or requests it by the account number stored in shared preferences.
 * EventBus handlers store each reply in fields and call setupUserData, which fires the rider-type
 * and change-request lookups. Those replies can arrive in either order, so each handler checks
 * state left by the other before enabling the change-account-type control. Server-changing actions
 * show a loading dialog and, after a 3000 ms delay, refetch data to redraw the screen.
 */
package sa.elraro.makkahbuses.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.UserAccessAccountAdapter;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessChangePasswordBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessRemoveBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessSetAsPrimaryBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.AccountAdditionalAccessSetAsPrimaryConfirmedEvent;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeActiveRequestReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelRequestEvent;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeCancelStatusEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAccountEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAdditionalAccessEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.OpenCameraEvent;
import sa.elraro.makkahbuses.eventbus.RiderTypeListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfilePictureChangedEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.ChangeAccountTypeRequest;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.PermissionHelper;
import sa.elraro.makkahbuses.utility.StorageHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.PermissionConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class ManageAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root layout, used as the anchor view for every Tools.showNotification call in this class.
     */
    private ConstraintLayout mMainContainer;
    private DateHelper dateHelper;

    private CircleImageView mUserProfilePictureIv;
    private ImageView mChangeUserProfilePictureBtn;
    private ImageView mBackBtn;
    private TextView mUserFullNameTv;
    private CardView mAdditionalAccessBtnsContainer;
    private TextView mAccountNumTv;
    private TextView mAccountTypeTv;
    private LinearLayout mChangeAccountTypeContainer;
    private ImageView mChangeAccountTypeBtnIcon;
    private LinearLayout mPrimaryAccessEmailContainer;
    private TextView mUserEmailTv;
    private LinearLayout mInfoContainer;
    private TextView mBottomInfoMessage;
    private TextView mUserGenderTv;
    private TextView mBirthdayTv;
    private TextView mUserFullNameSecondTv;
    private CountryCodePicker mUserCountryCcp;
    private TextView mUserAddressTv;
    private TextView mPersonalDataTv;
    private LinearLayout mChangeUserDataBtn;
    private RecyclerView mAccessAccountUserList;
    private TextView mNoAccessAccountListMessage;
    private LinearLayout mChangeAccountTypeRequestInfoContainer;
    private TextView mActiveRequestAccountTypeName;
    private TextView mActiveRequestAccountTypeInfo;
    private TextView mActiveRequestDateSubmitted;
    private LinearLayout mActiveChangeRequesBtnContainer;
    private TextView mCancelActiveRequestBtn;
    private CardView mRenewActiveRequestBtnContainer;
    private TextView mRenewActiveRequestBtn;
    private TextView mAddEmailBtn;
    private Button deleteAccountButton;
    /**
     * Holds only the most recently built loading dialog; showLoadingIndicator replaces it on every
     * call, so hideLoadingIndicator dismisses just that one.
     */
    private AlertDialog mLoadingIndicator;

    /**
     * Latest account data, from the intent extra or the last successful AccountDataReceivedEvent;
     * setupUserData, the rider-type handler and the adjust methods all read it, so it must be set
     * before any of them runs.
     */
    private AccountDataResponse mUserAccountData;
    /**
     * Non-null only once a picture is known, from the intent bytes, a server download or a new
     * upload; onClick refuses to open the change-account-type screen while it is null.
     */
    private Bitmap mUserProfileImage;
    private UserAccessAccountAdapter mUserAccessAccountAdapter;

    /**
     * Tags stored in mNetworkRequestType so the shared GeneralNetworkResponseEvent handler can
     * tell which of the two access operations it is answering and pick the matching toast.
     */
    private static final String REMOVE_ACCESS = "removeAccess";
    private static final String SET_AS_PRIMARY = "setAsPrimary";
    private SharedPreferences mSharedPref;
    /**
     * Starts as the stored "userAccountNumber" preference (empty string if absent) and is replaced
     * by the number in each successful account data reply; the network calls made by the handlers
     * use it.
     */
    private String mAccountNumber;
    /**
     * Set right before a remove-access or set-as-primary call; read later inside the delayed
     * runnable of onGeneralNetworkResponseEvent.
     */
    private String mNetworkRequestType;
    /**
     * True only when the last rider-type reply had at least one supported type and the account is
     * not a business organization; re-enabling the change-account-type control after a request
     * clears or is rejected depends on it.
     */
    private boolean mHasAvailableRiderTypes;
    /**
     * Id of the first request in the latest active-request reply; a "cancelRequest" confirmation
     * sends it to the server.
     */
    private String mChangeAccountTypeRequestId;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * whether the result carries a gallery URI or a camera bitmap.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 11;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);

        // setupUI must run before the branches below, because both branches write to the views it
        // looks up.
        dateHelper = new DateHelper(this);
        permissionHelper = new PermissionHelper(this);
        setupUI();
        checkDataAccessPermission();

        // The preferences must be loaded before setupUserData runs, because it reads the
        // "loginIdentity" entry from mSharedPref.
        mSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        mAccountNumber = mSharedPref.getString("userAccountNumber", "");

        // Fast path: the caller passed ready account data, so the screen is drawn without waiting
        // on the network; the picture arrives as compressed bytes and is decompressed with
        // Tools.decompressImage.
        if (getIntent().getParcelableExtra("userAccountData") != null) {
            mUserAccountData = getIntent().getParcelableExtra("userAccountData");
            byte[] profileImage = getIntent().getByteArrayExtra("userProfileImage");
            if (profileImage != null) {
                mUserProfileImage = Tools.decompressImage(profileImage);
                mUserProfilePictureIv.setImageBitmap(mUserProfileImage);
                // The edit icon marks that a picture exists; the add icon in the else branch marks
                // that none does.
                mChangeUserProfilePictureBtn.setImageDrawable(getDrawable(R.drawable.ic_edit_image));
            }
            else {
                mUserProfileImage = null;
                mUserProfilePictureIv.setImageResource(R.drawable.rtl_menu_user_not_logged_in_background_icon);
                mChangeUserProfilePictureBtn.setImageDrawable(getDrawable(R.drawable.ic_add_image));
            }
            setupUserData();
        }
        else {
            // All three branches request fresh account data, which comes back in
            // onAccountDataReceivedEvent; they differ only in the notification shown first.
            if (getIntent().getBooleanExtra("isAccountTypeChangeSubmitted", false)) {
                UserLoggedInNetworkUtil.getInstance(this).getAccountData(mAccountNumber, false);
                Tools.showNotification(this, mMainContainer, getResources().getString(R.string.notification_message_change_account_type_request_created));
            }
            else if (getIntent().getBooleanExtra("arePersonalDataChanged", false)) {
                Tools.showNotification(this, mMainContainer, getResources().getString(R.string.notification_message_user_data_updated));
                UserLoggedInNetworkUtil.getInstance(this).getAccountData(mAccountNumber, false);
            }
            else {
                UserLoggedInNetworkUtil.getInstance(this).getAccountData(mAccountNumber, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views registered in setupListeners reach this method, and an id matching none of
        // the branches does nothing.
        int id = v.getId();
        if (id == R.id.manage_account_screen_back_btn) {
            onBackPressed();
        }
        else if (id == R.id.manage_account_add_edit_user_picture_btn) {
            selectImage(ManageAccountActivity.this);
        }
        else if (id == R.id.manage_account_change_account_type_btn) {
            // Clicks on the change-account-type container arrive only while it is enabled, since
            // Android skips click listeners on disabled views; even then a profile picture is
            // required before the change screen opens.
            if (mUserProfileImage == null) {
                Toast.makeText(this, getResources().getString(R.string.manage_account_no_profile_picture_message), Toast.LENGTH_LONG).show();
            }
            else {
                Intent changeAccountType = new Intent(this, ChangeAccountTypeActivity.class);
                startActivity(changeAccountType);
            }
        }
        else if (id == R.id.manage_account_change_data_btn) {
            // The current account data is handed on so the edit screen starts from the values
            // shown here.
            Intent personalDataIntent = new Intent(this, ChangeUserPersonalDataActivity.class);
            personalDataIntent.putExtra("userAccountData", mUserAccountData);
            startActivity(personalDataIntent);
        }
        else if (id == R.id.manage_account_add_email_btn) {
            Intent addEmailIntent = new Intent(this, AddUserEmailActivity.class);
            startActivity(addEmailIntent);
        }
        else if (id == R.id.manage_account_add_phone_btn) {
            // Phone verification returns here once the number is confirmed.
            startActivity(new Intent(this, AddUserPhoneNoActivity.class));
        } else if(id == R.id.deleteAccountButton) {
            // The delete flow runs in a fragment placed in manageAccountFrameLayout and added to
            // the back stack, so pressing back removes it and returns to this screen.
            DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.manageAccountFrameLayout, deleteAccountFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, leaving the current picture
        // untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case GALLERY_REQUEST:
                    // The MIME type comes from the content resolver rather than the file name, and
                    // Tools.isSupportedMediaFormat decides whether the picture may be uploaded.
                    String mimeType = getContentResolver().getType(data.getData());
                    if (Tools.isSupportedMediaFormat(mimeType)) {
                        parseGalleryProfilePicture(data.getData());
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.invalid_media_type), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CAMERA_REQUEST:
                    // ACTION_IMAGE_CAPTURE started without an output URI returns its picture as a
                    // small Bitmap in the "data" extra, which is what this reads.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    parseCameraProfilePicture(bitmap);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request opens the camera. The storage requests sent in
        // checkDataAccessPermission are not handled here.
        if (requestCode == PermissionConstants.CAMERA_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted, so it falls to the
            // denial branch like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
            else {
                // shouldShowRequestPermissionRationale returns true after a plain denial, so a
                // warning is shown; it returns false once the user chose not to be asked again,
                // which leads to the permanently-denied alert.
                if (ActivityCompat.shouldShowRequestPermissionRationale(ManageAccountActivity.this,
                        Manifest.permission.CAMERA)) {
                    permissionHelper.buildAlertPermissionDenied(getResources()
                                    .getString(R.string.cameraPermissionDeniedWarning),
                            false);
                } else {
                    permissionHelper.buildAlertPermissionPermanentlyDenied();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from any child screen logs the event again.
        FirebaseAnalyticsService.getInstance(this).logEvent("Manage account");
    }

    @Subscribe
    public void onDeleteAccountEvent(DeleteAccountEvent deleteAccountEvent) {
        // On success the session is ended through logoutToWelcomeScreen and this screen is
        // finished so back cannot return to it; on failure the event's error message is shown.
        if(deleteAccountEvent.isSuccessful()) {
            AccountFeatureTools.logoutToWelcomeScreen(ManageAccountActivity.this, false);
            finish();
        } else {
            Toast.makeText(ManageAccountActivity.this, deleteAccountEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onRiderTypeListReceivedEvent(RiderTypeListReceivedEvent riderTypeListReceivedEvent) {
        if (riderTypeListReceivedEvent.isSuccessful()) {
            // Keeps only types flagged as supported; e.g. three returned types with one supported
            // leave a list of one, which still counts as available.
            List<RiderTypeResponse> filteredRiderTypes = new ArrayList<>();
            for (RiderTypeResponse riderType : riderTypeListReceivedEvent.getRiderTypesGeneralResponse().getRiderTypes()) {
                if (riderType.isRiderTypeSupported()) {
                    filteredRiderTypes.add(riderType);
                }
            }

            // The control is enabled only if the account type has no end time (getToTime() == 0)
            // and no active-request buttons are visible; if the active-request reply arrived first
            // with a request, its visible buttons keep the control disabled.
            if (!filteredRiderTypes.isEmpty() && !mUserAccountData.isBusinessOrganization()) {
                mHasAvailableRiderTypes = true;
                if(mUserAccountData.getAccountType().getToTime() == 0
                        && mActiveChangeRequesBtnContainer.getVisibility() != View.VISIBLE) {
                    mChangeAccountTypeBtnIcon.setVisibility(View.VISIBLE);
                    mChangeAccountTypeContainer.setEnabled(true);
                }
            } else {
                // No supported types, or a business account, disables the control whatever the
                // request state is.
                mHasAvailableRiderTypes = false;
                mChangeAccountTypeBtnIcon.setVisibility(View.GONE);
                mChangeAccountTypeContainer.setEnabled(false);
            }
        }
        else {
            // A failed reply leaves mHasAvailableRiderTypes and the control at their previous
            // state.
            Toast.makeText(this, riderTypeListReceivedEvent.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent accountDataReceivedEvent) {
        if (accountDataReceivedEvent.isSuccessful()) {
            // A successful reply carrying null data changes nothing on screen.
            if (accountDataReceivedEvent.getAccountData() != null) {
                mUserAccountData = accountDataReceivedEvent.getAccountData();
                // The account number from the reply replaces the stored one for all later calls
                // from this screen.
                mAccountNumber = mUserAccountData.getAccountNumber();
                String profileImageId = mUserAccountData.getProfileImageUuid();
                // The picture is fetched separately and lands in onUserProfileImageReceivedEvent;
                // setupUserData below does not wait for it.
                if (profileImageId != null) {
                    UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).
                            getUserProfileImage(profileImageId);
                }
                setupUserData();
            }
        }
        else {
            Tools.handleUnsuccessfulResponse(this, accountDataReceivedEvent.getErrorCode(), accountDataReceivedEvent.getMessage());
        }
    }

    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent userProfileImageReceivedEvent) {
        // A null picture shows the placeholder but leaves mUserProfileImage and the add/edit icon
        // as they were.
        if (userProfileImageReceivedEvent.getUserProfileImage() != null) {
            mUserProfileImage = userProfileImageReceivedEvent.getUserProfileImage();
            mUserProfilePictureIv.setImageBitmap(mUserProfileImage);
            mChangeUserProfilePictureBtn.setImageDrawable(getDrawable(R.drawable.ic_edit_image));
        }
        else {
            mUserProfilePictureIv.setImageResource(R.drawable.rtl_menu_user_not_logged_in_background_icon);
        }
    }

    @Subscribe
    public void onUserProfilePictureChangeEvent(UserProfilePictureChangedEvent userProfilePictureChangedEvent) {
        // The new picture is already on screen, set by the parse methods before the upload; this
        // only switches to the edit icon and confirms, or hands the error code to
        // Tools.handleUnsuccessfulResponse.
        if (userProfilePictureChangedEvent.isSuccessful()) {
            mChangeUserProfilePictureBtn.setImageDrawable(getDrawable(R.drawable.ic_edit_image));
            Toast.makeText(getBaseContext(), getResources().getString(R.string.profile_picture_changed_message), Toast.LENGTH_LONG).show();
        }
        else {
            Tools.handleUnsuccessfulResponse(this, userProfilePictureChangedEvent.getErrorCode(), userProfilePictureChangedEvent.getMessage());
        }
    }

    @Subscribe
    public void onChangeAccountTypeActiveRequestReceivedEvent(ChangeAccountTypeActiveRequestReceivedEvent changeAccountTypeRequestsEvent) {
        // Dismisses any loading dialog first, because this reply also closes the cancel-request
        // flow, whose success handler refetches the request list without hiding the indicator.
        hideLoadingIndicator();
        if (changeAccountTypeRequestsEvent.isSuccessful()) {
            // An empty list means no open request: request views are hidden and the change control
            // is re-enabled only if supported rider types are already known.
            if (changeAccountTypeRequestsEvent.getChangeAccountTypeRequests().size() == 0) {
                mChangeAccountTypeRequestInfoContainer.setVisibility(View.GONE);
                mActiveChangeRequesBtnContainer.setVisibility(View.GONE);
                if(mHasAvailableRiderTypes) {
                    mChangeAccountTypeBtnIcon.setVisibility(View.VISIBLE);
                    mChangeAccountTypeContainer.setEnabled(true);
                }
                Log.d("ChangeAccountTypeTest", "no active request");
            }
            else {
                // Any open request locks the change control; the status branches below may unlock
                // it again, as adjustUiForRejectedRequest does when the user cannot correct it.
                mChangeAccountTypeRequestInfoContainer.setVisibility(View.VISIBLE);
                mActiveChangeRequesBtnContainer.setVisibility(View.VISIBLE);
                mChangeAccountTypeBtnIcon.setVisibility(View.GONE);
                mChangeAccountTypeContainer.setEnabled(false);

                // Only the first request is shown and its id kept for a later cancel. Status
                // matching ignores case, and a status other than the three below leaves the texts
                // from the previous render.
                final ChangeAccountTypeRequest changeAccountTypeRequest = changeAccountTypeRequestsEvent.getChangeAccountTypeRequests().get(0);
                Log.d("ChangeAccountTypeTest", "Active request: " + changeAccountTypeRequest.toString());
                mChangeAccountTypeRequestId = changeAccountTypeRequest.getId();
                if (changeAccountTypeRequest.getChangeStatus().equalsIgnoreCase("PENDING")) {
                    adjustUiForPendingRequest(changeAccountTypeRequest);
                }
                else if (changeAccountTypeRequest.getChangeStatus().equalsIgnoreCase("VERIFIED")) {
                    adjustUiForVerifiedRequest(changeAccountTypeRequest);
                }
                else if (changeAccountTypeRequest.getChangeStatus().equalsIgnoreCase("REJECTED")) {
                    adjustUiForRejectedRequest(changeAccountTypeRequest);
                }
            }
        }
        else {
            Tools.handleUnsuccessfulResponse(this, changeAccountTypeRequestsEvent.getErrorCode(), changeAccountTypeRequestsEvent.getErrorMessage());
        }
    }

    @Subscribe
    public void onAccountAdditionalAccessChangePasswordBtnClickedEvent(AccountAdditionalAccessChangePasswordBtnClickedEvent accountAdditionalAccessChangePasswordBtnClickedEvent) {
        // Passes the account number with the access type and data so the password screen knows
        // which access entry to change.
        Intent changeUserPasswordIntent = new Intent(this, ChangeUserPasswordActivity.class);
        changeUserPasswordIntent.putExtra("accountNumber", mAccountNumber);
        changeUserPasswordIntent.putExtra("accountAccessType", accountAdditionalAccessChangePasswordBtnClickedEvent.getAccessType());
        changeUserPasswordIntent.putExtra("accountAccessData", accountAdditionalAccessChangePasswordBtnClickedEvent.getAccessData());
        startActivity(changeUserPasswordIntent);
    }

    @Subscribe
    public void onAccountAdditionalAccessRemoveBtnClickedEvent(AccountAdditionalAccessRemoveBtnClickedEvent accountAdditionalAccessRemoveBtnClickedEvent) {
        // Non-cancelable so only the dialog's own buttons close it; InfoDialogFragment reads
        // "infoDialogType" to pick its content, and this remove variant also receives the account
        // number.
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("infoDialogType", "removeAdditionalAccess");
        arguments.putString("accessType", accountAdditionalAccessRemoveBtnClickedEvent.getAccessType());
        arguments.putString("accessData", accountAdditionalAccessRemoveBtnClickedEvent.getAccessData());
        arguments.putString("accountNumber", mAccountNumber);
        infoDialogFragment.setArguments(arguments);
        infoDialogFragment.show(getSupportFragmentManager(), "infoDialog");
    }

    @Subscribe
    public void onAccountAdditionalAccessSetAsPrimaryBtnClickedEvent(AccountAdditionalAccessSetAsPrimaryBtnClickedEvent accountAdditionalAccessSetAsPrimaryBtnClickedEvent) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("infoDialogType", "setAsPrimary");
        arguments.putString("accessType", accountAdditionalAccessSetAsPrimaryBtnClickedEvent.getAccessType());
        // The username goes under the "accessData" key; unlike the remove dialog, no account
        // number is passed.
        arguments.putString("accessData", accountAdditionalAccessSetAsPrimaryBtnClickedEvent.getUsername());
        infoDialogFragment.setArguments(arguments);
        infoDialogFragment.show(getSupportFragmentManager(), "infoDialog");
    }

    @Subscribe
    public void onAccountAdditionalAccessSetAsPrimaryConfirmedEvent(AccountAdditionalAccessSetAsPrimaryConfirmedEvent accountAdditionalAccessSetAsPrimaryConfirmedEvent) {
        // The tag must be set before the request so the shared response handler can pick the right
        // toast.
        mNetworkRequestType = SET_AS_PRIMARY;
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).setAccountAsPrimary(mAccountNumber, accountAdditionalAccessSetAsPrimaryConfirmedEvent.getUsername());
    }

    @Subscribe
    public void onDeleteAdditionalAccessEvent(DeleteAdditionalAccessEvent deleteAdditionalAccessEvent) {
        mNetworkRequestType = REMOVE_ACCESS;
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).removeAppUser(mAccountNumber, deleteAdditionalAccessEvent.getAccessData());
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent generalNetworkResponseEvent) {
        if (generalNetworkResponseEvent.isSuccessful()) {
            // The 3000 ms delay runs before the indicator is hidden and the account data
            // refetched; the refetch redraws the access list through onAccountDataReceivedEvent. A
            // tag matching neither constant shows no toast but still refetches.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingIndicator();
                    if (mNetworkRequestType.equalsIgnoreCase(REMOVE_ACCESS)) {
                        Toast.makeText(ManageAccountActivity.this, getResources().getString(R.string.additional_access_removed_message), Toast.LENGTH_LONG).show();
                    }
                    else if (mNetworkRequestType.equalsIgnoreCase(SET_AS_PRIMARY)) {
                        Toast.makeText(ManageAccountActivity.this, getResources().getString(R.string.primary_access_changed_message), Toast.LENGTH_LONG).show();
                    }
                    UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).getAccountData(mAccountNumber, false);
                }
            }, 3000);
        }
        else {
            // A failure dismisses the indicator at once and refetches nothing.
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(this, generalNetworkResponseEvent.getErrorCode(), generalNetworkResponseEvent.getErrorMessage());
        }
    }

    @Subscribe
    public void onChangeAccountTypeCancelEvent(ChangeAccountTypeCancelEvent changeAccountTypeCancelEvent) {
        // The event type strings match the dialogType values the adjust methods pass to
        // openConfirmDialog: "cancelRequest" cancels the request stored in
        // mChangeAccountTypeRequestId, "cancelStatus" ends the current account type by account
        // number. Any other type is ignored.
        if (changeAccountTypeCancelEvent.getEventType().equalsIgnoreCase("cancelRequest")) {
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).cancelChangeAccountTypeRequest(mAccountNumber, mChangeAccountTypeRequestId);
        }
        else if (changeAccountTypeCancelEvent.getEventType().equalsIgnoreCase("cancelStatus")) {
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).cancelChangeAccountTypeStatus(mAccountNumber);
        }
    }

    @Subscribe
    public void onChangeAccountTypeCancelRequestEvent(ChangeAccountTypeCancelRequestEvent changeAccountTypeCancelRequestEvent) {
        if (changeAccountTypeCancelRequestEvent.isSuccessful()) {
            // On success the indicator stays up; after 3000 ms the request list is refetched, and
            // onChangeAccountTypeActiveRequestReceivedEvent hides the indicator when that reply
            // arrives.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tools.showNotification(ManageAccountActivity.this, mMainContainer, getResources().getString(R.string.notification_message_change_account_type_request_canceled));
                    UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).getChangeAccountTypeRequest(mAccountNumber);
                }
            }, 3000);
        }
        else {
            hideLoadingIndicator();
            Toast.makeText(this, changeAccountTypeCancelRequestEvent.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onChangeAccountTypeCancelStatusEvent(ChangeAccountTypeCancelStatusEvent changeAccountTypeCancelStatusEvent) {
        if (changeAccountTypeCancelStatusEvent.isSuccessful()) {
            // Success refetches account data after 3000 ms; the indicator is left for
            // onChangeAccountTypeActiveRequestReceivedEvent, reached when the refreshed account
            // type has no end time and setupUserData requests the change request.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tools.showNotification(ManageAccountActivity.this, mMainContainer, getResources().getString(R.string.notification_message_account_type_status_canceled));
                    UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).getAccountData(mAccountNumber, false);
                }
            }, 3000);
        }
        else {
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(this, changeAccountTypeCancelStatusEvent.getErrorCode(), changeAccountTypeCancelStatusEvent.getErrorMessage());
        }
    }

    @Subscribe
    public void onOpenCameraEvent(OpenCameraEvent event) {
        // Starts the same capture intent as a granted camera permission, so the picture comes back
        // through onActivityResult under CAMERA_REQUEST.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Adjust the UI depending if a pending status change order exist
     *
     * @param changeAccountTypeRequest the change account type request
     */
    private void adjustUiForPendingRequest(ChangeAccountTypeRequest changeAccountTypeRequest) {
        // Kept final so the click listener below can pass the name to the confirm dialog.
        final String accountTypeName = changeAccountTypeRequest.getTargetAccountType().getName();
        mActiveRequestAccountTypeName.setText(accountTypeName);
        mActiveRequestAccountTypeInfo.setText(getResources().getString(R.string.manage_account_change_account_requested_on));
        // getCreatedAt() returns a string, so it must hold a decimal number for Long.parseLong; a
        // non-numeric value throws NumberFormatException.
        mActiveRequestDateSubmitted.setText(dateHelper.getDate(Long.parseLong(changeAccountTypeRequest.getCreatedAt()), "dd/MM/yyyy"));
        mCancelActiveRequestBtn.setText(getResources().getString(R.string.manage_account_cancel_request_btn_label));
        // The listener is replaced on each render, so the cancel button always refers to the
        // latest request name.
        mCancelActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConfirmDialog("cancelRequest", accountTypeName);
            }
        });
    }

    /**
     * Adjust the UI if a change order status already exist
     *
     * @param changeAccountTypeRequest the change account type request
     */
    private void adjustUiForVerifiedRequest(ChangeAccountTypeRequest changeAccountTypeRequest) {
        final String accountTypeName = changeAccountTypeRequest.getTargetAccountType().getName();
        mActiveRequestAccountTypeName.setText(accountTypeName);
        String activeFrom;
        // A zero timestamp is treated as no date, so the literal "no data" follows the label; e.g.
        // activeFrom 0 with expireAt set gives the valid-from label plus "no data", and the until
        // label plus a dd/MM/yyyy date.
        if(changeAccountTypeRequest.getActiveFrom() != 0) {
            activeFrom = getResources().getString(R.string.manage_account_change_account_valid_from) + " " +
                    dateHelper.getDate(changeAccountTypeRequest.getActiveFrom(), "dd/MM/yyyy");
        } else {
            activeFrom = getResources().getString(R.string.manage_account_change_account_valid_from) + " " +
                    "no data";
        }
        String expireAt;
        if(changeAccountTypeRequest.getExpireAt() != 0) {
            expireAt = getResources().getString(R.string.manage_account_change_account_until) + " " +
                    dateHelper.getDate(changeAccountTypeRequest.getExpireAt(), "dd/MM/yyyy");
        } else {
            expireAt =  getResources().getString(R.string.manage_account_change_account_until) + " " +
                    "no data";
        }
        // In this state the info line holds the start date and the date line holds the end date
        // instead of the submission date.
        mActiveRequestAccountTypeInfo.setText(activeFrom);
        mActiveRequestDateSubmitted.setText(expireAt);
        mCancelActiveRequestBtn.setText(getResources().getString(R.string.manage_account_cancel_request_btn_label));
        mCancelActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConfirmDialog("cancelRequest", accountTypeName);
            }
        });
    }

    /**
     * Adjust the UI if a change order status has been rejected
     *
     * @param changeAccountTypeRequest the change account request
     */
    private void adjustUiForRejectedRequest(final ChangeAccountTypeRequest changeAccountTypeRequest) {
        final String accountTypeName = changeAccountTypeRequest.getTargetAccountType().getName();
        mActiveRequestAccountTypeName.setText(accountTypeName);
        mActiveRequestAccountTypeInfo.setText(getResources().getString(R.string.manage_account_change_account_request_rejected));
        // Both lines switch to the error color to mark the rejection, and the server comment takes
        // the place of the date.
        mActiveRequestAccountTypeInfo.setTextColor(getResources().getColor(R.color.create_account_error_color));
        mActiveRequestDateSubmitted.setText(changeAccountTypeRequest.getComment());
        mActiveRequestDateSubmitted.setTextColor(getResources().getColor(R.color.create_account_error_color));
        // When the user may correct the request, renew opens the document screen in update mode
        // with the rejected request and cancel stays available; otherwise the request buttons are
        // hidden and the change control reopens if supported rider types are known.
        if (changeAccountTypeRequest.isCanUserCorrect()) {
            mRenewActiveRequestBtnContainer.setVisibility(View.VISIBLE);
            mRenewActiveRequestBtn.setText(getResources().getString(R.string.manage_account_update_request_btn_label));
            mRenewActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent renewChangeAccountTypeIntent = new Intent(ManageAccountActivity.this, ChangeAccountTypeSubmitDocumentsActivity.class);
                    renewChangeAccountTypeIntent.putExtra("isUpdateRejectedRequest", true);
                    renewChangeAccountTypeIntent.putExtra("changeAccountTypeRequest", changeAccountTypeRequest);
                    startActivity(renewChangeAccountTypeIntent);
                }
            });
            mCancelActiveRequestBtn.setText(getResources().getString(R.string.manage_account_cancel_request_btn_label));
            mCancelActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openConfirmDialog("cancelRequest", accountTypeName);
                }
            });
        } else {
            mActiveChangeRequesBtnContainer.setVisibility(View.GONE);
            if(mHasAvailableRiderTypes) {
                mChangeAccountTypeBtnIcon.setVisibility(View.VISIBLE);
                mChangeAccountTypeContainer.setEnabled(true);
            }
        }
    }

    /**
     * Adjust the UI if user has an active account type
     */
    private void adjustUiForActiveRequest() {
        // Reached only from setupUserData when the account type has an end time; the change
        // control stays locked while a status is active.
        mChangeAccountTypeBtnIcon.setVisibility(View.GONE);
        mChangeAccountTypeContainer.setEnabled(false);

        mChangeAccountTypeRequestInfoContainer.setVisibility(View.VISIBLE);
        mActiveChangeRequesBtnContainer.setVisibility(View.VISIBLE);
        // The requested-name line and its divider are hidden; the info and date lines show when
        // the current status ends.
        mActiveRequestAccountTypeName.setVisibility(View.GONE);
        findViewById(R.id.manage_account_active_request_divider).setVisibility(View.GONE);
        mActiveRequestAccountTypeInfo.setText(getResources().getString(R.string.manage_account_change_account_valid_until));
        mActiveRequestAccountTypeInfo.setTypeface(ResourcesCompat.getFont(this, R.font.janna_lt_regular));
        mActiveRequestDateSubmitted.setText(dateHelper.getDate(mUserAccountData.getAccountType().getToTime(), "dd/MM/yyyy"));
        mActiveRequestDateSubmitted.setTypeface(ResourcesCompat.getFont(this, R.font.janna_lt_regular));
        mCancelActiveRequestBtn.setText(getResources().getString(R.string.manage_account_cancel_status_btn_label));
        mCancelActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the current rider type's name, and "cancelStatus" routes the
                // confirmation to cancelChangeAccountTypeStatus.
                openConfirmDialog("cancelStatus", mUserAccountData.getAccountType().getRiderType().getName());
            }
        });

        // The renew button shows only for renewable types within 30 days of expiry. toDays
        // truncates, so 10.5 days left gives 10 and shows it, while 20 hours left gives 0 and
        // hides it, as does an end time already past.
        boolean canStatusBeRenewed = mUserAccountData.getAccountType().getRiderType().isCanStatusBeRenewed();
        long daysDiff = mUserAccountData.getAccountType().getToTime() - System.currentTimeMillis();
        long diffInDays = TimeUnit.MILLISECONDS.toDays(daysDiff);
        if (canStatusBeRenewed && diffInDays <= 30 && diffInDays > 0) {
            mRenewActiveRequestBtnContainer.setVisibility(View.VISIBLE);
            mRenewActiveRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This renew flow gets the current rider type rather than a request, unlike
                    // the rejected-request update path.
                    Intent renewChangeAccountTypeIntent = new Intent(ManageAccountActivity.this, ChangeAccountTypeSubmitDocumentsActivity.class);
                    renewChangeAccountTypeIntent.putExtra("riderType", mUserAccountData.getAccountType().getRiderType());
                    startActivity(renewChangeAccountTypeIntent);
                }
            });
        }
    }

    /**
     * Called on every onCreate; each permission is requested only if not yet granted.
     */
    private void checkDataAccessPermission() {
        // Write and read storage are requested as two separate dialogs, each with its own code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionConstants.USER_MANAGEMENT_PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionConstants.USER_MANAGEMENT_PERMISSION_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Setup the main UI elements
     */
    private void setupUI() {
        // findViews must run first because setupListeners attaches listeners to the fields it
        // fills.
        findViews();
        setupListeners();

        mAccessAccountUserList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Draws the custom divider drawable between access rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.line_devider_account_access));
        mAccessAccountUserList.addItemDecoration(decoration);
        mUserAccessAccountAdapter = new UserAccessAccountAdapter(this);
        mAccessAccountUserList.setAdapter(mUserAccessAccountAdapter);

        // The country picker shows Arabic names only when the stored language is "ar-sa", compared
        // ignoring case.
        if (Tools.getLanguageFromSharedPref(this).equalsIgnoreCase("ar-sa")) {
            mUserCountryCcp.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }
    }

    /**
     * Get View element from the xml
     */
    private void findViews() {
        // The phone button is not kept in a field; setupListeners looks it up directly.
        mMainContainer = findViewById(R.id.manage_account_main_container);
        mUserProfilePictureIv = findViewById(R.id.manage_account_user_image);
        mChangeUserProfilePictureBtn = findViewById(R.id.manage_account_add_edit_user_picture_btn);
        mBackBtn = findViewById(R.id.manage_account_screen_back_btn);
        mUserFullNameTv = findViewById(R.id.manage_account_user_fullname);
        deleteAccountButton = findViewById(R.id.deleteAccountButton);
        mAccountNumTv = findViewById(R.id.manage_account_account_num);
        mAccountTypeTv = findViewById(R.id.manage_account_account_type);
        mChangeAccountTypeContainer = findViewById(R.id.manage_account_change_account_type_btn);
        mChangeAccountTypeBtnIcon = findViewById(R.id.manage_account_change_account_type_btn_icon);
        mPrimaryAccessEmailContainer = findViewById(R.id.manage_account_primary_access_email);
        mUserEmailTv = findViewById(R.id.manage_account_user_email);
        mUserGenderTv = findViewById(R.id.manage_account_user_title);
        mBirthdayTv = findViewById(R.id.manage_account_birth_date);
        mUserFullNameSecondTv = findViewById(R.id.manage_account_user_full_name_second);
        mUserCountryCcp = findViewById(R.id.manage_account_user_country);
        mUserAddressTv = findViewById(R.id.manage_account_user_address);
        mChangeUserDataBtn = findViewById(R.id.manage_account_change_data_btn);
        mPersonalDataTv = findViewById(R.id.manage_account_personal_data_tv);
        mAccessAccountUserList = findViewById(R.id.manage_account_access_account_list);
        mNoAccessAccountListMessage = findViewById(R.id.manage_account_no_access_account_list_label);
        mChangeAccountTypeRequestInfoContainer = findViewById(R.id.manage_account_active_change_account_type_container);
        mActiveRequestAccountTypeName = findViewById(R.id.manage_account_requested_account_type_change_name);
        mActiveRequestAccountTypeInfo = findViewById(R.id.manage_account_requested_account_type_change_info);
        mActiveRequestDateSubmitted = findViewById(R.id.manage_account_requested_account_type_change_date);
        mActiveChangeRequesBtnContainer = findViewById(R.id.manage_account_active_account_change_btn_container);
        mCancelActiveRequestBtn = findViewById(R.id.manage_account_active_request_cancel_btn);
        mRenewActiveRequestBtnContainer = findViewById(R.id.manage_account_active_request_renew_btn_container);
        mRenewActiveRequestBtn = findViewById(R.id.manage_account_active_request_renew_btn);
        mAdditionalAccessBtnsContainer = findViewById(R.id.manage_account_additional_access_btns_container);
        mAddEmailBtn = findViewById(R.id.manage_account_add_email_btn);
        mInfoContainer = findViewById(R.id.manage_account_info_container);
    }

    /**
     * Setup onClick listeners
     */
    private void setupListeners() {
        // Every listener is this activity, so onClick must carry a branch for each of these ids.
        mBackBtn.setOnClickListener(this);
        mChangeUserProfilePictureBtn.setOnClickListener(this);
        mChangeAccountTypeContainer.setOnClickListener(this);
        mChangeUserDataBtn.setOnClickListener(this);
        mAddEmailBtn.setOnClickListener(this);
        findViewById(R.id.manage_account_add_phone_btn).setOnClickListener(this);
        deleteAccountButton.setOnClickListener(this);
    }

    /**
     * Updates all the views with user data
     */
    private void setupUserData() {
        // Rider types are requested on every render so the change control is re-evaluated against
        // the data just drawn.
        UserLoggedInNetworkUtil.getInstance(this).getRiderTypes();

        String userFullName = mUserAccountData.getFullName();
        mUserFullNameTv.setText(userFullName);
        mAccountNumTv.setText(mUserAccountData.getAfcShortId());
        mAccountTypeTv.setText(mUserAccountData.getAccountType().getRiderType().getName());
        // The email shown is the stored "loginIdentity" preference, not a field of the account
        // data.
        String userEmail = mSharedPref.getString("loginIdentity", "");
        mPrimaryAccessEmailContainer.setVisibility(View.VISIBLE);
        mUserEmailTv.setText(userEmail);
        // Only these four spellings set the title; any other value leaves the previous text in
        // place.
        switch (mUserAccountData.getGender()) {
            case "male":
            case "MALE":
                mUserGenderTv.setText(getText(R.string.change_personal_data_title_male_label));
                break;
            case "FEMALE":
            case "female":
                mUserGenderTv.setText(getText(R.string.change_personal_data_title_female_label));
                break;
        }
        if (mUserAccountData.getBirthday() != null) {
            // Converts the ISO-style timestamp to day/month/year; e.g. "1990-05-17T00:00:00.000Z"
            // becomes "17/05/1990".
            mBirthdayTv.setText(dateHelper.formatDate(mUserAccountData.getBirthday(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy"));
        }
        else {
            mBirthdayTv.setText("");
        }
        mUserFullNameSecondTv.setText(mUserAccountData.getFullName());
        mUserCountryCcp.setCountryForNameCode(mUserAccountData.getCountry());
        mUserAddressTv.setText(mUserAccountData.getAddress());
        // Business organization accounts get a read-only view: picture editing, type change, data
        // editing, additional access buttons and the info block are all hidden.
        if (mUserAccountData.isBusinessOrganization()) {
            mChangeUserProfilePictureBtn.setVisibility(View.GONE);
            mChangeAccountTypeBtnIcon.setVisibility(View.GONE);
            mChangeAccountTypeContainer.setEnabled(false);
            mPersonalDataTv.setText(getResources().getString(R.string.manage_account_business_acc_personal_data_label));
            mChangeUserDataBtn.setVisibility(View.GONE);
            mAdditionalAccessBtnsContainer.setVisibility(View.GONE);
            mInfoContainer.setVisibility(View.GONE);
        }
        else {
            // A non-zero end time means a status is active, so its UI is built locally; otherwise
            // the open change request is fetched and drawn in
            // onChangeAccountTypeActiveRequestReceivedEvent.
            if (mUserAccountData.getAccountType().getToTime() != 0) {
                adjustUiForActiveRequest();
            }
            else {
                UserLoggedInNetworkUtil.getInstance(this).getChangeAccountTypeRequest(mUserAccountData.getAccountNumber());
            }

            // Only the default rider type may edit personal data and the picture.
            if (!mUserAccountData.getAccountType().getRiderType().isDefault()) {
                mChangeUserDataBtn.setVisibility(View.GONE);
                mChangeUserProfilePictureBtn.setVisibility(View.GONE);
            }
        }
        // A null list shows the empty message; an empty but non-null list still takes this branch
        // and shows the list view with no rows.
        if (mUserAccountData.getAppUsers() != null) {
            mUserAccessAccountAdapter.setAccountAccessList(mUserAccountData.getAppUsers(), mUserAccountData.isBusinessOrganization());
            mAccessAccountUserList.setVisibility(View.VISIBLE);
            mNoAccessAccountListMessage.setVisibility(View.GONE);
        }
        else {
            mNoAccessAccountListMessage.setVisibility(View.VISIBLE);
            mAccessAccountUserList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a top snackbar on the main container with a check icon, light green background, and
     * black text at size 18 in a view 350 pixels high.
     */
    private void showSuccessfulNotification() {
        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.manage_account_main_container),
                R.string.notification_message_change_account_type_request_created,
                TSnackbar.LENGTH_LONG);
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30f);
        snackbar.setIconPadding(30);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.manage_account_green_light_color));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setHeight(350);
        snackbar.show();
    }

    /**
     * Open custom dialog
     *
     * @param dialogType      the type of the dialog
     * @param accountTypeName the account type name for cancel order dialog
     */
    private void openConfirmDialog(String dialogType, String accountTypeName) {
        // Non-cancelable so only the dialog's own buttons close it; dialogType reaches the dialog
        // under "infoDialogType" and later comes back as the ChangeAccountTypeCancelEvent type.
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("infoDialogType", dialogType);
        arguments.putString("accountTypeName", accountTypeName);
        infoDialogFragment.setArguments(arguments);
        infoDialogFragment.show(getSupportFragmentManager(), "infoDialog");
    }

    /**
     * Shows loading Indicator
     */
    private void showLoadingIndicator() {
        // Built with the LoadingIndicator style and not cancelable, so the user cannot dismiss it;
        // only hideLoadingIndicator closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
        // The message view is looked up after show(), because an AlertDialog builds its content
        // view only when it is shown.
        TextView loadingMessageText = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingMessageText.setText(R.string.loading_indicator_processing_message);
    }

    /**
     * Hide the loading indicator
     */
    private void hideLoadingIndicator() {
        // Does nothing when no dialog has been built yet.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }

    /**
     * Shows a dialog to pick the profile image from the camera or the gallery
     *
     * @param mContext - the dialog context
     */
    private void selectImage(Context mContext){

        // Options are matched by label text rather than position, so the three labels must stay
        // distinct.
        final CharSequence[] selectImageOptions = {
                getResources().getString(R.string.select_image_camera),
                getResources().getString(R.string.select_image_gallery),
                getResources().getString(R.string.select_image_cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.select_image_dialog_title));
        builder.setItems(selectImageOptions, (dialog, item) -> {
            if (selectImageOptions[item].equals(getResources().getString(R.string.select_image_camera))) {
                // The camera goes through permissionHelper instead of starting directly; this
                // class starts the capture in onRequestPermissionsResult after a grant and in
                // onOpenCameraEvent.
                permissionHelper.handleCameraPermission();
            } else if (selectImageOptions[item].equals(getResources().getString(R.string.select_image_gallery))) {
                // The gallery picker returns its URI to onActivityResult under GALLERY_REQUEST.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
            } else if (selectImageOptions[item].equals(getResources().getString(R.string.select_image_cancel))) {
                    dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Convert Gallery chosen image to file and send it to server to change profile picture
     *
     * @param selectedImageUri - the uri to be converted to file
     */
    private void parseGalleryProfilePicture(Uri selectedImageUri) {
        try {
            // getBitmap reads the whole image and can throw IOException, in which case nothing is
            // uploaded and only a log line is written.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            DocumentFile file = DocumentFile.fromSingleUri(this, selectedImageUri);
            // A null DocumentFile gives a size of 0, which skips resizing.
            long fileSize = file != null ? file.length() : 0;
            //Resize images larger than 300 KB
            if (fileSize > 307200L) {
                // E.g. 450,000 bytes exceeds 307,200 (300 × 1024), so the bitmap is shrunk by
                // Tools.resizeImage and saved to a new URI from Tools.getImageUri; a 200,000-byte
                // file is uploaded from its original location.
                bitmap = Tools.resizeImage(bitmap);
                selectedImageUri = Tools.getImageUri(this, bitmap);
            }
            // StorageHelper turns the content URI into a file path, since the request body is
            // built from a File.
            String imagePath = StorageHelper.getFilePath(ManageAccountActivity.this, selectedImageUri);

            File userNewProfilePicture = new File(imagePath);

            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), userNewProfilePicture);

            // Both the form field and the part name are "profil-pic", and image/png is declared
            // whatever the source format.
            MultipartBody.Part body = MultipartBody.Part.createFormData("profil-pic", userNewProfilePicture.getName(), requestFile);
            UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).setUserProfileImage(mUserAccountData.getAccountNumber(), body, "profil-pic");
            // The preview and mUserProfileImage are updated right after the upload call, without
            // waiting for onUserProfilePictureChangeEvent.
            mUserProfilePictureIv.setImageBitmap(bitmap);
            mUserProfileImage = bitmap;
        } catch (IOException e) {
            Log.d("ProfilePictureTest", "Gallery request exception " + e.getMessage());
        }
    }

    /**
     * Save Profile image from camera to local storage and send it to server to change profile picture
     *
     * @param selectedImageCamera - profile image from camera
     */
    private void parseCameraProfilePicture(Bitmap selectedImageCamera) {
        // The bitmap is stored through Tools.getImageUri so its size can be measured for the
        // resize check.
        Uri selectedImageCameraUri = Tools.getImageUri(this, selectedImageCamera);
        String imageName = "profil-pic";
        // A fixed name in the cache directory, so each capture overwrites the previous file;
        // createNewFile leaves an existing file alone and the output stream then truncates it.
        File userNewProfilePicture = new File(getCacheDir(), imageName);
        //Save bitmap to file
        FileOutputStream fileOutputStream;
        try {
            DocumentFile file = DocumentFile.fromSingleUri(this, selectedImageCameraUri);
            //Resize images larger than 300 KB
            if (file.length() > 307200L) {
                selectedImageCamera = Tools.resizeImage(selectedImageCamera);
            }
            userNewProfilePicture.createNewFile();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the bytes.
            selectedImageCamera.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            fileOutputStream = new FileOutputStream(userNewProfilePicture);
            fileOutputStream.write(byteArray);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ProfilePictureTest", "Camera request exception " + e.getMessage());
        }

        // Same multipart shape as the gallery path: field "profil-pic" with image/png declared.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), userNewProfilePicture);

        MultipartBody.Part body = MultipartBody.Part.createFormData("profil-pic", userNewProfilePicture.getName(), requestFile);

        UserLoggedInNetworkUtil.getInstance(ManageAccountActivity.this).setUserProfileImage(mUserAccountData.getAccountNumber(), body, "profil-pic");
        // The preview and the field take the possibly resized bitmap, matching what was written to
        // the file.
        mUserProfilePictureIv.setImageBitmap(selectedImageCamera);
        mUserProfileImage = selectedImageCamera;
    }
}
