/*
 * Lets a user edit their title, full name, address, country and birth date, and sends the changes
 * to the account service. onCreate finds the views and, when the launching intent carries account
 * data, fills the form from it. Tapping save checks the fields; that check also copies the trimmed
 * inputs into the activity's fields, which sendData then turns into the request map. The result
 * arrives as a GeneralNetworkResponseEvent: a failure hides the loading dialog and reports the
 * error, and a success returns to the manage-account screen after a delay.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.date.CalendarHelper;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class ChangeUserPersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mCloseBtn;

    private TextView mUserTitleMaleBtn;
    private TextView mUserTitleFemaleBtn;
    private EditText mUserFullNameField;
    private EditText mUserAddressField;
    private MaterialButton mUserBirthDateField;
    private LinearLayout mSaveChangesBtn;

    private CountryCodePicker mCountryCodePicker;

    /**
     * Form state that sendData reads. areFieldsPopulated refreshes name, address, birth date and
     * country. Title and gender change only through the two title buttons or the pre-fill.
     */
    private String mUserTitle;
    private String mUserGender;
    private String mUserFullName;
    private String mUserFirstName;
    private String mUserLastName;
    private String mUserCountry;
    private String mUserAddress;
    /**
     * After pre-fill this holds the server's date string, but validation overwrites it with the
     * field text. Since sendData runs only after validation, it always sends the dd/MM/yyyy field
     * text.
     */
    private String mUserBirthDate;

    /**
     * Account data passed in the intent. It stays null when the intent has none, and sendData then
     * takes the account number from UserData instead.
     */
    private AccountDataResponse mUserData;

    private AlertDialog mLoadingIndicator;

    private TextView mFieldsNotValidLabel;

    private CalendarHelper calendarHelper;

    private DateHelper dateHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_user_personal_data);

        dateHelper = new DateHelper(this);

        // setupUI must run before setupCurrentUserData, which writes into the views it looks up.
        // The birth date click handler reads calendarHelper only when tapped, so building the
        // helper after setupUI is fine.
        setupUI();

        calendarHelper = new CalendarHelper(ChangeUserPersonalDataActivity.this, mUserBirthDateField);


        // Without this extra the form stays empty and the title buttons start unselected.
        if (getIntent().getParcelableExtra("userAccountData") != null) {
            mUserData = getIntent().getParcelableExtra("userAccountData");
            setupCurrentUserData();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_personal_data_close_btn) {
            onBackPressed();
        } else if (id == R.id.change_personal_data_user_title_mr_btn) {
            selectMrUserTitleBtn();
        } else if (id == R.id.change_personal_data_user_title_ms_btn) {
            selectMsUserTitleBtn();
        } else if (id == R.id.change_personal_data_save_btn) {
            // The loading dialog is shown before the request, and only the response event
            // dismisses it. An invalid form just reveals the warning label and sends nothing.
            if (areFieldsPopulated()){
                showLoadingIndicator();
                mFieldsNotValidLabel.setVisibility(View.GONE);
                sendData();
            }else {
                mFieldsNotValidLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success the dialog stays up through openManageAccountScreenWithDelay's wait, so the user
     * cannot act during the delay.
     */
    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {

        if (event.isSuccessful()) {
            //open manage account activity
            openManageAccountScreenWithDelay();
        } else {
            //handle un successful response and show error dialog
            hideLoadingIndicator();

            Tools.handleUnsuccessfulResponse(ChangeUserPersonalDataActivity.this, event.getErrorCode(), event.getErrorMessage());
        }

    }


    private void openManageAccountScreenWithDelay(){
        // The no-argument Handler posts to the calling thread's looper, so the runnable runs on
        // that same thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingIndicator();

                Intent openManageAccountScreen = new Intent(ChangeUserPersonalDataActivity.this, ManageAccountActivity.class);
                // CLEAR_TOP closes the activities stacked above ManageAccountActivity, this one
                // included, when it is already in the task. The extra tells that screen the data
                // changed.
                openManageAccountScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openManageAccountScreen.putExtra("arePersonalDataChanged",true);
                startActivity(openManageAccountScreen);
            }
        },3000);
    }

    private void setupUI(){
        mCloseBtn = findViewById(R.id.change_personal_data_close_btn);

        mFieldsNotValidLabel = findViewById(R.id.change_personal_data_fields_not_populated);

        mUserTitleMaleBtn = findViewById(R.id.change_personal_data_user_title_mr_btn);
        mUserTitleFemaleBtn = findViewById(R.id.change_personal_data_user_title_ms_btn);
        mUserFullNameField = findViewById(R.id.change_personal_data_user_full_name);
        mUserAddressField = findViewById(R.id.change_personal_data_address);
        mUserBirthDateField = findViewById(R.id.change_personal_data_user_birth_date);
        mCountryCodePicker = findViewById(R.id.ccp);
        mSaveChangesBtn = findViewById(R.id.change_personal_data_save_btn);

        mCloseBtn.setOnClickListener(this);
        mUserTitleMaleBtn.setOnClickListener(this);
        mUserTitleFemaleBtn.setOnClickListener(this);
        mSaveChangesBtn.setOnClickListener(this);

        // The language preference is compared case-insensitively, so "AR-SA" also switches the
        // picker to Arabic.
        if (Tools.getLanguageFromSharedPref(this).equalsIgnoreCase("ar-sa")) {
            mCountryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }

        mCountryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

            }
        });

        // The picker starts from the calendar choice stored in UserData. calendarHelper was given
        // mUserBirthDateField in onCreate.
        mUserBirthDateField.setOnClickListener(view -> {
            calendarHelper.showBirthDatePicker(UserData.getInstance(getBaseContext()).getSelectedCalendar());

        });
    }

    private void setupCurrentUserData(){
        mUserTitle = mUserData.getPersonTitle();
        mUserFullName = mUserData.getFullName();
        mUserCountry = mUserData.getCountry();
        mUserAddress = mUserData.getAddress();
        mUserGender = mUserData.getGender();
        mUserBirthDate = mUserData.getBirthday();

        mCountryCodePicker.setCountryForNameCode(mUserCountry);

        // Any title other than "MR", null included, selects Ms. Both select methods also set
        // mUserGender, replacing the gender just read from the account, so gender always follows
        // the title.
        if (mUserTitle != null && mUserTitle.equalsIgnoreCase("MR"))
            selectMrUserTitleBtn();
        else
            selectMsUserTitleBtn();

        mUserFullNameField.setText(mUserFullName);
        mUserAddressField.setText(mUserAddress);

        // The date goes from the server's ISO-style pattern to dd/MM/yyyy. sendData applies the
        // reverse patterns, so the field must keep that format.
        if (mUserBirthDate != null)
            mUserBirthDateField.setText(dateHelper.formatDate(mUserBirthDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy"));
        else
            mUserBirthDateField.setText("");
    }

    /**
     * All three checks always run, with no early return, so every empty field gets the invalid
     * background at once. Text that is only spaces counts as empty.
     */
    private boolean areFieldsPopulated(){
        boolean isFullNamePopulated = false;
        boolean isUserAddressPopulated = false;
        boolean isUserBirthDatePopulated = false;

        if (!mUserFullNameField.getText().toString().trim().equalsIgnoreCase("")){
            isFullNamePopulated = true;
            mUserFullNameField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mUserFullName = mUserFullNameField.getText().toString().trim();
            // The text is already trimmed, so a space found here is never at index 0. For example,
            // "AAA BB C" gives first "AAA" and last "BB C", without a leading space. A name
            // with no space gets an empty last name.
            int firstSpaceIndex =  mUserFullName.indexOf(" ");
            if (firstSpaceIndex > 0) {
                mUserFirstName = mUserFullName.substring(0, firstSpaceIndex);
                mUserLastName = mUserFullName.substring(firstSpaceIndex).trim();
            } else {
                mUserFirstName = mUserFullName;
                mUserLastName = "";
            }
        }else{
            isFullNamePopulated = false;
            mUserFullNameField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
        }
        if (!mUserAddressField.getText().toString().trim().equalsIgnoreCase("")){
            isUserAddressPopulated = true;
            mUserAddressField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mUserAddress = mUserAddressField.getText().toString().trim();
        }else{
            isUserAddressPopulated = false;
            mUserAddressField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
        }
        // The text is kept as entered. sendData parses it as dd/MM/yyyy, so it relies on the field
        // holding that format.
        if (!mUserBirthDateField.getText().toString().trim().equalsIgnoreCase("")){
            isUserBirthDatePopulated = true;
            mUserBirthDateField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mUserBirthDate = mUserBirthDateField.getText().toString().trim();
        }else{
            isUserBirthDatePopulated = false;
            mUserBirthDateField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
        }

        // The country is read from the picker on every check, whether or not the fields pass.
        mUserCountry = mCountryCodePicker.getSelectedCountryNameCode();

        return isFullNamePopulated && isUserAddressPopulated && isUserBirthDatePopulated;
    }

    private void sendData(){
        Map<String, String> userPersonalData = new HashMap<>();
        userPersonalData.put("personTitle", mUserTitle);
        userPersonalData.put("fullName", mUserFullName);
        userPersonalData.put("firstName", mUserFirstName);
        userPersonalData.put("lastName", mUserLastName);
        userPersonalData.put("address", mUserAddress);
        // The map always sends an empty second address line, since the form has no field for it.
        userPersonalData.put("addressLine2", "");
        userPersonalData.put("countryCode", mUserCountry);
        userPersonalData.put("gender", mUserGender);
        userPersonalData.put("birthday", dateHelper.formatDateForApi(mUserBirthDate,"dd/MM/yyyy","yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));

        // The account number comes from the account passed in the intent when there is one, and
        // otherwise from the user data UserData holds.
        AccountDataResponse accountDataResponse = (mUserData == null)? UserData.getInstance(ChangeUserPersonalDataActivity.this).getUserData() : mUserData;

        String accountNumber = accountDataResponse.getAccountNumber();

        UserLoggedInNetworkUtil.getInstance(ChangeUserPersonalDataActivity.this).setPersonalData(accountNumber,userPersonalData);
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        dialogBuilder.setView(R.layout.layout_loading_indicator);
        dialogBuilder.setCancelable(false);

        // Each call builds a new dialog and replaces the stored one, so hideLoadingIndicator
        // dismisses only the latest.
        mLoadingIndicator = dialogBuilder.create();
        mLoadingIndicator.show();

        // The message view is looked up after show(), since the dialog's views are set up when it
        // is shown.
        TextView message = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        message.setText(R.string.loading_indicator_processing_message);
    }

    private void hideLoadingIndicator() {
        // The null check covers a failure response that arrives before any dialog was shown.
        if (mLoadingIndicator != null)
            mLoadingIndicator.dismiss();
    }

    /**
     * Each select method sets a matching title and gender together. It marks one button selected
     * with white text and resets the other, so only one button looks selected at a time.
     */
    private void selectMrUserTitleBtn(){
        mUserTitle = "MR";
        mUserGender = "MALE";

        mUserTitleMaleBtn.setSelected(true);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.textColorWhite));
        mUserTitleFemaleBtn.setSelected(false);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));
    }

    private void selectMsUserTitleBtn(){
        mUserTitle = "MS";
        mUserGender = "FEMALE";

        mUserTitleFemaleBtn.setSelected(true);
        mUserTitleFemaleBtn.setTextColor(getResources().getColor(R.color.textColorWhite));
        mUserTitleMaleBtn.setSelected(false);
        mUserTitleMaleBtn.setTextColor(getResources().getColor(R.color.create_account_text_color));

    }
}
