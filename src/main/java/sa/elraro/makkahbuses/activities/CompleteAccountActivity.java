/*
 * Drives the last step of sign-up, where a new account's personal details are filled in and saved.
 * onCreate requests the account number, and the replies come back as event-bus events: the number
 * triggers the account data and user preference requests, and the account data fills the header
 * labels. A profile picture from the camera or gallery is uploaded as soon as it is chosen, and a
 * later event confirms it. Save checks the required fields, sends the personal data, and on
 * success stores the session in shared preferences, registers the Firebase token and opens
 * AdditionalActionsActivity. Back and close both leave through the logout helper.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountNumberForCompleteAccountReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.UserProfilePictureChangedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.StorageHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.date.CalendarHelper;
import sa.elraro.makkahbuses.utility.date.DateHelper;

/**
 * Acts as the single click listener for its own views and tells them apart by id in onClick. State
 * is filled in stages by the network events, so most fields stay null until their reply has
 * arrived.
 */
public class CompleteAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes only need to differ, so that onActivityResult can tell a camera result
     * from a gallery result.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 11;

    private ImageView mCloseBtn;
    private CircleImageView mUserProfilePictureIv;
    private ProgressBar mSavingUserPictureIndicator;
    private TextView mAccountNumTv;
    private TextView mAccountTypeTv;
    private TextView mAddPictureInfoLabel;
    private TextView mFieldsNotPopulatedLabel;
    private TextView mUserTitleMaleBtn;
    private TextView mUserTitleFemaleBtn;
    private EditText mUserFullNameField;
    private MaterialButton mUserBirthDateField;
    private CountryCodePicker mCountryCodePicker;
    private EditText mUserAddressField;
    private FrameLayout mSaveDataBtn;
    private LinearLayout mSavingUserDataIndicator;
    private CalendarHelper calendarHelper;
    /**
     * Stays null until a successful AccountDataReceivedEvent carries data. setupData and the save
     * success path read it, and saveUserData refuses to send while it is null.
     */
    private AccountDataResponse mUserAccountData;
    /**
     * Filled by the account number reply and used as the target account for profile picture
     * uploads. It is null before that reply arrives.
     */
    private String mUserAccountNumber;
    private DateHelper dateHelper;
    /**
     * A new dialog is built on each save in showLoadingIndicator and dismissed by
     * hideLoadingIndicator.
     */
    private AlertDialog mLoadingIndicator;

    /**
     * URI of the last picked or captured image. The picture-changed handler decodes the bitmap it
     * shows from this URI, not from the event.
     */
    private Uri mSelectedImageUri;
    /**
     * Becomes true only after the server confirms an upload and the image decodes again. It is
     * passed on to the next screen as an extra.
     */
    private boolean mIsProfilePictureSet;

    // Variables for user data
    private String mUserTitle;
    private String mUserFullName;
    private String mUserFirstName;
    private String mUserLastName;
    private String mUserBirthDate;
    private String mUserCountry;
    private String mUserAddress;
    /**
     * Always set together with mUserTitle by the title selectors: MR goes with MALE and MS with
     * FEMALE.
     */
    private String mUserGender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_account);

        dateHelper = new DateHelper(this);

        // setupUI must run before CalendarHelper is built, because findViews is what fills
        // mUserBirthDateField, which the helper is given.
        setupUI();
        calendarHelper = new CalendarHelper(this, mUserBirthDateField);
        // Preselects MR/MALE, so title and gender are never null when saving, even if the user
        // never taps a title button.
        selectMrUserTitleBtn();

        // Starts the request chain. The reply arrives as
        // AccountNumberForCompleteAccountReceivedEvent, which then requests the account data.
        UserLoggedInNetworkUtil.getInstance(this).getAccountNumber(true);

        // Check if new account created flag is true and show a message
        if (getIntent().getBooleanExtra("newAccountCreated", false)) {
            showAccountCreatedNotification();
        }
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the same logout helper used by the close button
        // takes over, with the flag set to false.
        super.onBackPressed();
        AccountFeatureTools.logoutToWelcomeScreen(this, false);
    }


    @Override
    public void onClick(View v) {

        // The five ids here are the views setupListeners registers this activity on. The birth
        // date button has its own lambda instead.
        switch (v.getId()) {

            case R.id.complete_account_close_btn:
                AccountFeatureTools.logoutToWelcomeScreen(this, false);
                break;

            case R.id.complete_account_user_image:
                selectImage(CompleteAccountActivity.this);
                break;

            case R.id.complete_account_user_title_mr_btn:
                selectMrUserTitleBtn();
                break;

            case R.id.complete_account_user_title_ms_btn:
                selectMsUserTitleBtn();
                break;

            case R.id.complete_account_save_data_btn:
                // areFieldsPopulated also repaints each required field, so the highlighted fields
                // and the label below update together. Data is sent only when name, birth date and
                // address are all non-empty.
                if (areFieldsPopulated()) {
                    mFieldsNotPopulatedLabel.setVisibility(View.GONE);
                    saveUserData();
                } else {
                    mFieldsNotPopulatedLabel.setVisibility(View.VISIBLE);
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without an Intent are ignored, so nothing is uploaded for
        // them.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case GALLERY_REQUEST:
                    // The MIME type is looked up through the content resolver before decoding.
                    // Unsupported types only produce a toast.
                    if (Tools.isSupportedMediaFormat(getContentResolver().getType(data.getData()))) {
                        parseGalleryProfilePicture(data.getData());
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.invalid_media_type), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CAMERA_REQUEST:
                    // ACTION_IMAGE_CAPTURE started without an output URI returns a small thumbnail
                    // Bitmap under the "data" extra. That thumbnail is all that gets uploaded.
                    Bitmap selectedImageCamera = (Bitmap) data.getExtras().get("data");
                    parseCameraProfilePicture(selectedImageCamera);
                    break;
            }
        }
    }


    /* EVENT BUS METHODS */

    @Subscribe
    public void onAccountNumberForCompleteAccountReceivedEvent(AccountNumberForCompleteAccountReceivedEvent event) {

        // Failure at either level, meaning an unsuccessful event or a successful one with no data,
        // goes to Tools.handleUnsuccessfulResponse. On success the number is stored, and two
        // follow-up requests are sent whose replies come back as separate events.
        if (event.isSuccessful()) {

            if (event.getAccountData() != null) {

                String userAccountNum = event.getAccountData().getAccountNumber();
                mUserAccountNumber = userAccountNum;

                // Get user account data
                UserLoggedInNetworkUtil.getInstance(this).getAccountData(userAccountNum, false);

                // Send get user preference network request
                UserLoggedInNetworkUtil.getInstance(this).getUserPreference(userAccountNum, false);

            } else {
                Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
            }

        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }

    }


    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event) {

        // A successful event with null data is silently ignored. mUserAccountData then stays null,
        // and saving keeps showing the error toast.
        if (event.isSuccessful()) {

            if (event.getAccountData() != null) {
                mUserAccountData = event.getAccountData();
                setupData();
            }

        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }

    }


    // When Profile picture has changed
    @Subscribe
    public void onUserProfilePictureChangedEvent(UserProfilePictureChangedEvent event) {

        // The spinner is hidden first, whatever the outcome.
        hideSavingUserPictureIndicator();

        if (event.isSuccessful()) {

            try {
                // The picture is reloaded from mSelectedImageUri. If that throws an IOException,
                // the flag stays false but the success toast below is still shown.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelectedImageUri);
                mUserProfilePictureIv.setImageBitmap(bitmap);
                mIsProfilePictureSet = true;
            } catch (IOException e) {
                Log.i("TAG", "Some exception " + e);
            }

            Toast.makeText(this, getResources().getString(R.string.profile_picture_changed_message), Toast.LENGTH_LONG).show();

        } else {
            // Only a failure message matching this fixed text, ignoring case, logs out with the
            // flag true. Any other failure shows the raw message and brings back the add-picture
            // label.
            if (event.getMessage().equalsIgnoreCase("Access token  is expired - sessiond is null.")) {
                Toast.makeText(this, getResources().getString(R.string.logout_message_token_expired), Toast.LENGTH_LONG).show();
                AccountFeatureTools.logoutToWelcomeScreen(this, true);
            } else {
                Toast.makeText(this, "Unable to change profile picture.. Error: " + event.getMessage(), Toast.LENGTH_SHORT).show();
                mAddPictureInfoLabel.setVisibility(View.VISIBLE);
            }
        }

    }


    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {

        // On success everything waits 3000 ms. Then the dialog closes, the toast shows, the
        // session is stored before the token request, and the next screen starts with the account
        // data and the picture flag. mUserAccountData is non-null here, because saveUserData
        // returns before sending when it is null.
        if (event.isSuccessful()) {
            // Continue after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingIndicator();
                    Toast.makeText(CompleteAccountActivity.this, getResources().getString(R.string.account_completed_message), Toast.LENGTH_LONG).show();

                    storeUserDataInSharedPref();
                    registerFirebaseToken();

                    // Go to Additional Actions activity
                    Intent intent = new Intent(CompleteAccountActivity.this, AdditionalActionsActivity.class);
                    intent.putExtra("userAccountData", mUserAccountData);
                    intent.putExtra("isProfilePictureSet", mIsProfilePictureSet);
                    startActivity(intent);
                }
            }, 3000);
        } else {
            // On failure the dialog is dismissed at once, with no delay.
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }


    private void storeUserDataInSharedPref() {
        // commit() writes synchronously, so the values are on disk before the caller goes on.
        SharedPreferences pref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The number and short id are stored as separate keys. The whole account response is also
        // serialised with Gson into one string under userAccountData.
        editor.putBoolean("userLoggedIn", true);
        editor.putString("userAccountNumber", mUserAccountData.getAccountNumber());
        editor.putString("afcShortId", mUserAccountData.getAfcShortId());
        editor.putString("userAccountData", new Gson().toJson(mUserAccountData));
        editor.commit();
    }


    /**
     * Fetching the token is asynchronous, so the listener may run after the next activity has
     * already started. A failure is only logged, and no retry is made here.
     */
    private void registerFirebaseToken() {

        // Obtain current Firebase device token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("registerFirebaseToken", "Error getting Firebase token: " + task.getException().getMessage());
                } else {
                    String newFirebToken = task.getResult();

                    // Send a register token request to the server
                    UserLoggedInNetworkUtil.getInstance(CompleteAccountActivity.this).registerFirebaseToken(newFirebToken);
                }
            }
        });
    }
    /* EVENT BUS METHODS END */


    private void setupUI() {
        // findViews must run first, because setupListeners attaches to the views it fills.
        findViews();
        setupListeners();

        // Set the CCP to Arabic if the user selected Arabic
        String lang = Tools.getLanguageFromSharedPref(this);
        // Only the "ar-sa" language value switches the country picker to Arabic. Every other value
        // keeps the library's default language.
        if (lang.equalsIgnoreCase("ar-sa")) {
            mCountryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }
    }


    private void setupData() {
        // The header shows the short id rather than the full account number. The type label comes
        // from account type, then rider type, then name, upper-cased.
        mAccountNumTv.setText(mUserAccountData.getAfcShortId());
        mAccountTypeTv.setText(mUserAccountData.getAccountType().getRiderType().getName().toUpperCase());
    }


    private void findViews() {
        mCloseBtn = findViewById(R.id.complete_account_close_btn);
        mUserProfilePictureIv = findViewById(R.id.complete_account_user_image);
        mSavingUserPictureIndicator = findViewById(R.id.complete_account_user_picture_loading_indicator);
        mAddPictureInfoLabel = findViewById(R.id.complete_account_user_image_label);
        mAccountNumTv = findViewById(R.id.complete_account_account_num);
        mAccountTypeTv = findViewById(R.id.complete_account_account_type);
        mFieldsNotPopulatedLabel = findViewById(R.id.complete_account_fields_not_populated);
        mUserTitleMaleBtn = findViewById(R.id.complete_account_user_title_mr_btn);
        mUserTitleFemaleBtn = findViewById(R.id.complete_account_user_title_ms_btn);
        mUserFullNameField = findViewById(R.id.complete_account_user_full_name);
        mUserBirthDateField = findViewById(R.id.complete_account_user_birth_date);
        mCountryCodePicker = (CountryCodePicker) findViewById(R.id.complete_account_ccp);
        mUserAddressField = findViewById(R.id.complete_account_address);
        mSaveDataBtn = findViewById(R.id.complete_account_save_data_btn);
        mSavingUserDataIndicator = findViewById(R.id.complete_account_data_loading_indicator);
    }


    /**
     * The tapped row is matched back by comparing its text to the three localized strings. If two
     * of them were equal, the earlier branch would win.
     */
    private void selectImage(Context context) {
        String camera = getResources().getString(R.string.select_image_camera);
        String gallery = getResources().getString(R.string.select_image_gallery);
        String cancel = getResources().getString(R.string.select_image_cancel);

        final CharSequence[] options = {camera, gallery, cancel};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.select_image_dialog_title));
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Each choice starts an activity for a result with its own request code, and the
                // image then arrives in onActivityResult.
                if (options[item].equals(camera)) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, CAMERA_REQUEST);
                } else if (options[item].equals(gallery)) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, GALLERY_REQUEST);
                } else if (options[item].equals(cancel)) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }


    /**
     * The image is decoded, resized if its stored length is over 307200 bytes (300 × 1024),
     * uploaded as the multipart field "profil-pic", and previewed. For example, a 500000-byte file
     * is resized and saved under a new URI, while a 200000-byte file is sent as is. An IOException
     * while decoding or resolving aborts before any upload.
     */
    private void parseGalleryProfilePicture(Uri uri) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            // Check the image size to resize it
            DocumentFile mediaFile = DocumentFile.fromSingleUri(this, uri);

            if (mediaFile.length() > 307200) {
                bitmap = Tools.resizeImage(bitmap);
                // The resized bitmap is written out to get a new URI, so the uploaded file and
                // mSelectedImageUri both point to the smaller copy.
                uri = Tools.getImageUri(this, bitmap);
            }

            // The picture is shown from here once the server has taken it.
            mSelectedImageUri = uri;
            String filePath = StorageHelper.getFilePath(this, uri);
            File img = new File(filePath);

            RequestBody imagefile = RequestBody.create(MediaType.parse("image/png"), img);
            MultipartBody.Part part = MultipartBody.Part.createFormData("profil-pic", img.getName(), imagefile);

            // Send request for saving user image
            UserLoggedInNetworkUtil.getInstance(this).setUserProfileImage(mUserAccountNumber, part, "profil-pic");
            // The preview is set right away, before the server's reply. The reply is handled in
            // onUserProfilePictureChangedEvent.
            mUserProfilePictureIv.setImageBitmap(bitmap);

        } catch (IOException e) {
            Log.d("ProfilePictureTest", "Gallery request exception " + e.getMessage());
        }

    }


    /**
     * The thumbnail is first written out through Tools.getImageUri, because the size check needs a
     * URI for DocumentFile. The bitmap is then encoded as PNG into a cache file, which is what
     * gets uploaded.
     */
    private void parseCameraProfilePicture(Bitmap bitmap) {

        Uri uri = Tools.getImageUri(this, bitmap);
        mSelectedImageUri = uri;

        final String CAPTURE_TEMP_PATH = "profil-pic";
        // The cache file name is fixed, so each capture replaces the previous file's contents.
        File img = new File(getCacheDir(), CAPTURE_TEMP_PATH);

        try {
            // Check the image size to resize it
            DocumentFile mediaFile = DocumentFile.fromSingleUri(this, uri);

            // Only the in-memory bitmap is resized here. The URI is not replaced, so
            // mSelectedImageUri still points to the image as written before the check.
            if (mediaFile.length() > 307200) {
                bitmap = Tools.resizeImage(bitmap);
            }

            // createNewFile returns false when the file already exists. FileOutputStream truncates
            // it anyway, so a second capture still writes fresh bytes.
            img.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(img);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ProfilePictureTest", "Camera request exception " + e.getMessage());
            // Returning here keeps a partly written or empty file from being uploaded.
            return;
        }

        RequestBody imageFile = RequestBody.create(MediaType.parse("image/png"), img);
        MultipartBody.Part part = MultipartBody.Part.createFormData("profil-pic", img.getName(), imageFile);

        // Send request for saving user image
        UserLoggedInNetworkUtil.getInstance(this).setUserProfileImage(mUserAccountNumber, part, "profil-pic");
        mUserProfilePictureIv.setImageBitmap(bitmap);
    }


    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }


    private void uploadUserPhoto(Uri uri) {
        mSelectedImageUri = uri;
        String filePath = StorageHelper.getFilePath(this, uri);

        File img = new File(filePath);

        RequestBody imagefile = RequestBody.create(MediaType.parse("image/png"), img);
        MultipartBody.Part part = MultipartBody.Part.createFormData("profil-pic", img.getName(), imagefile);

        // Show saving picture indicator
        showSavingUserPictureIndicator();
        // Send request for saving user image
        UserLoggedInNetworkUtil.getInstance(this).setUserProfileImage(mUserAccountNumber, part, "profil-pic");
    }


    private void setupListeners() {
        mCloseBtn.setOnClickListener(this);
        mUserProfilePictureIv.setOnClickListener(this);
        mUserTitleMaleBtn.setOnClickListener(this);
        mUserTitleFemaleBtn.setOnClickListener(this);
        mSaveDataBtn.setOnClickListener(this);

        mUserBirthDateField.setOnClickListener(view -> {
            // The picker opens in the calendar currently selected in UserData. CalendarHelper was
            // built around this button in onCreate.
            calendarHelper.showBirthDatePicker(UserData.getInstance(getBaseContext()).getSelectedCalendar());
        });
    }


    private void saveUserData() {
        // Fields are read fresh from the views on every save, so edits made after a failed save
        // are picked up.
        collectUserData();

        Map<String, String> userDataMap = new HashMap<>();
        userDataMap.put("personTitle", mUserTitle);
        userDataMap.put("fullName", mUserFullName);
        userDataMap.put("firstName", mUserFirstName);
        userDataMap.put("lastName", mUserLastName);

        userDataMap.put("address", mUserAddress);
        userDataMap.put("addressLine2", "");
        // Holds the picker's country name code, for example "SA", not the display name.
        userDataMap.put("countryCode", mUserCountry);

        userDataMap.put("gender", mUserGender);

        // The birthday is reparsed from the button text and not from mUserBirthDate. For example,
        // "05/03/1990" is read day first as 5 March 1990 and requested in the API's ISO-style
        // pattern with a literal Z.
        String dateStr = mUserBirthDateField.getText().toString();
        String inputDateFormat = "dd/MM/yyyy";
        String targetDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String birthDate = dateHelper.formatDateForApi(dateStr, inputDateFormat, targetDateFormat);
        userDataMap.put("birthday", birthDate);

        // The session stored after the save is built from the account data reply, so nothing is
        // sent before it has arrived.
        if (mUserAccountData == null) {
            Toast.makeText(this, getResources().getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only after the null check, so the early return above never leaves it
        // open.
        showLoadingIndicator();
        // The number is taken from the account data reply rather than from mUserAccountNumber.
        String userAccountNum = mUserAccountData.getAccountNumber();

        // Send request for saving user data
        UserLoggedInNetworkUtil.getInstance(this).setPersonalData(userAccountNum, userDataMap);
    }


    private void collectUserData() {
        // Split the full name into first and last name at the first space
        mUserFullName = mUserFullNameField.getText().toString().trim();
        // Trimming means the index can never be 0. A value of -1, a single word, goes to the else
        // branch with an empty last name. For "A B C" the first name is "A" and the last name is
        // "B C". For "A  B" the extra space is removed by trim().
        int splitIndex = mUserFullName.indexOf(" ");
        Log.d("CompleteAccountTest", "splitIndex: " + splitIndex);
        if (splitIndex > 0) {
            mUserFirstName = mUserFullName.substring(0, splitIndex);
            mUserLastName = mUserFullName.substring(splitIndex).trim();
        } else {
            mUserFirstName = mUserFullName;
            mUserLastName = "";
        }

        // Initialize data variables
        mUserBirthDate = mUserBirthDateField.getText().toString().trim();
        mUserCountry = mCountryCodePicker.getSelectedCountryNameCode();
        mUserAddress = mUserAddressField.getText().toString().trim();
    }


    private boolean areFieldsPopulated() {
        // All three fields are checked without short-circuiting, so every empty field is
        // highlighted in one pass.
        boolean areFieldsPopulated = false;

        String fullName = mUserFullNameField.getText().toString().trim();
        if (fullName.equalsIgnoreCase("")) {
            mUserFullNameField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            areFieldsPopulated = false;
        } else {
            mUserFullNameField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            // Only the name check can set the flag to true, and the later checks can only clear
            // it, so this check must stay first. For example, name "x", birth date "" and address
            // "y" give true, then false, and the result stays false.
            areFieldsPopulated = true;
        }

        String birthDate = mUserBirthDateField.getText().toString().trim();
        if (birthDate.equalsIgnoreCase("")) {
            mUserBirthDateField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            areFieldsPopulated = false;
        } else {
            mUserBirthDateField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
        }

        String address = mUserAddressField.getText().toString().trim();
        if (address.equalsIgnoreCase("")) {
            mUserAddressField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            areFieldsPopulated = false;
        } else {
            mUserAddressField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
        }

        return areFieldsPopulated;
    }


    private void showAccountCreatedNotification() {
        // The banner is anchored to the screen's root container and styled here in black 18-sized
        // text on the light green account colour.
        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.complete_account_container), R.string.account_created_message, -1);
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30);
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
     * Sets the title and gender pair and flips the selected state and text colour of both buttons,
     * so exactly one of them looks selected.
     */
    private void selectMrUserTitleBtn() {
        mUserTitle = "MR";
        mUserGender = "MALE";
        mUserTitleMaleBtn.setSelected(true);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.textColorWhite));

        // Unselect another buttons
        mUserTitleFemaleBtn.setSelected(false);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
    }

    /**
     * Mirrors selectMrUserTitleBtn for MS/FEMALE.
     */
    private void selectMsUserTitleBtn() {
        mUserTitle = "MS";
        mUserGender = "FEMALE";
        mUserTitleFemaleBtn.setSelected(true);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.textColorWhite));

        // Unselect another buttons
        mUserTitleMaleBtn.setSelected(false);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
    }

    private void selectMrsUserTitleBtn() {
        mUserTitle = "MRS";
        mUserTitleMaleBtn.setSelected(false);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
        mUserTitleFemaleBtn.setSelected(false);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
    }

    private void selectMissUserTitleBtn() {
        mUserTitle = "MISS";
        mUserTitleMaleBtn.setSelected(false);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
        mUserTitleFemaleBtn.setSelected(false);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
    }


    private void showSavingUserPictureIndicator() {
        // The add-picture label is hidden while uploading. hideSavingUserPictureIndicator does not
        // restore it, and only the failure branch shows it again.
        mAddPictureInfoLabel.setVisibility(View.GONE);
        mSavingUserPictureIndicator.setVisibility(View.VISIBLE);
    }


    private void hideSavingUserPictureIndicator() {
        mSavingUserPictureIndicator.setVisibility(View.GONE);
    }


    private void showLoadingIndicator() {
        // Not cancelable, so the user cannot dismiss it until the save reply arrives and closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // The message view is looked up after show(), because an AlertDialog only inflates its
        // content view once it is shown.
        TextView indicatorMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        indicatorMessage.setText(R.string.loading_indicator_processing_message);
    }


    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }


    private void showSavingUserDataIndicator() {
        mSavingUserDataIndicator.setVisibility(View.VISIBLE);
    }


    private void hideSavingUserDataIndicator() {
        mSavingUserDataIndicator.setVisibility(View.GONE);
    }

}
