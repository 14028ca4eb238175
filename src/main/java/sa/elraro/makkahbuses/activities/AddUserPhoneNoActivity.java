/*
 * Adds a phone number to the signed-in account after the user re-enters a password. A country code
 * picker is tied to the number field, so the full international number can be read from the
 * picker. On confirm, the password and then the number are validated, and if both pass the request
 * goes out with the stored account number. A successful general network response opens the
 * verification screen with both number forms, the password, the account number and an add-phone
 * marker. Failures go to the shared error handler.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class AddUserPhoneNoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView               mCloseBtn;
    private ImageView               mPasswordValidIcon;
    private LinearLayout            mLoadingIndicator;
    private LinearLayout            mConfirmBtn;
    private TextView                mPasswordNotValidLabel;
    private TextView                mPhoneNumberNotValidLabel;
    private EditText                mUserPasswordField;
    private EditText                mUserNewPhoneNumberField;
    private CountryCodePicker       mCountryCodePicker;

    /**
     * Passed on to the verification screen only when true.
     */
    private boolean mIsFromAdditionalActions;
    /**
     * mUserNewPhoneNum and mUserNewPhoneNumFormatted are set only when isNewPhoneNoValid passes,
     * and that runs before the request, so the response handler forwards the numbers that were
     * validated.
     */
    private String  mUserPassword, mUserNewPhoneNum, mUserNewPhoneNumFormatted, mAccountNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user_phone_no);

        setupUI();

        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions" , false);

        // Empty string when no account number is stored.
        mAccountNumber = getUserAccountNumber();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.change_phone_no_close_btn:
                onBackPressed();
                break;
            case R.id.change_phone_no_confirm_btn:
                // Short-circuit: if the password fails, the number check is skipped and its error
                // styling stays unchanged.
                if (isPasswordValid() && isNewPhoneNoValid()) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    // Sends the full number with its plus sign, not the formatted form.
                    UserLoggedInNetworkUtil.getInstance(this).addUserAccessPhone(mAccountNumber ,mUserPassword, mUserNewPhoneNum);
                }
                break;
        }
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {
        mLoadingIndicator.setVisibility(View.GONE);
        if(event.isSuccessful()) {
            Intent verifyPhoneNumberIntent = new Intent(AddUserPhoneNoActivity.this, VerifyPhoneNumberActivity.class);
            verifyPhoneNumberIntent.putExtra("FormatedPhoneNumber", mUserNewPhoneNumFormatted);
            verifyPhoneNumberIntent.putExtra("PhoneNumber", mUserNewPhoneNum);
            verifyPhoneNumberIntent.putExtra("Password", mUserPassword);
            // Marks this launch as coming from the add-phone flow.
            verifyPhoneNumberIntent.putExtra("addUserPhoneNo", true);
            verifyPhoneNumberIntent.putExtra("accountNumber", mAccountNumber);

            if (mIsFromAdditionalActions){
                verifyPhoneNumberIntent.putExtra("isFromAdditionalActions", true);
            }

            startActivity(verifyPhoneNumberIntent);
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    private String getUserAccountNumber(){
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return prefs.getString("userAccountNumber", "");
    }


    private void setupUI() {
        findViews();

        // The picker switches to Arabic only when the stored language equals ar-sa, ignoring case;
        // otherwise it keeps its default language.
        if (Tools.getLanguageFromSharedPref(this).equalsIgnoreCase("ar-sa")) {
            mCountryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        }

        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        // Linking the field lets the picker combine the selected country code with the typed
        // digits in getFullNumberWithPlus and getFormattedFullNumber.
        mCountryCodePicker.registerCarrierNumberEditText(mUserNewPhoneNumberField);
    }

    private void findViews() {
        mCloseBtn = findViewById(R.id.change_phone_no_close_btn);
        mUserPasswordField = findViewById(R.id.enter_password_et);
        mUserNewPhoneNumberField = findViewById(R.id.change_phone_no_enter_phone_number_et);
        mPasswordNotValidLabel = findViewById(R.id.change_phone_no_password_not_valid_label);
        mPhoneNumberNotValidLabel = findViewById(R.id.change_phone_no_phone_number_not_valid_label);
        mPasswordValidIcon = findViewById(R.id.password_valid_icon);
        mCountryCodePicker = findViewById(R.id.change_phone_no_country_code_picker);
        mLoadingIndicator = findViewById(R.id.change_phone_no_loading_indicator);
        mConfirmBtn = findViewById(R.id.change_phone_no_confirm_btn);
    }

    private boolean isPasswordValid() {
        // The trimmed text is stored before the checks run, so the request sends exactly the value
        // that was validated.
        mUserPassword = mUserPasswordField.getText().toString().trim();

        // Check if password within valid length
        if (mUserPassword.length() >= Constants.MIN_PASSWORD_LENGTH) {
            //Valid length
            if (AccountFeatureTools.userPasswordContainsNumber(mUserPassword)) {
                // Valid state: normal background, error label hidden, tick icon shown. For
                // example, a password shorter than MIN_PASSWORD_LENGTH gets the too-short text,
                // and the number check is then skipped in onClick.
                mUserPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mPasswordNotValidLabel.setVisibility(View.GONE);
                mPasswordValidIcon.setVisibility(View.VISIBLE);
                return true;

            } else {
                // Missing number
                mUserPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mPasswordNotValidLabel.setVisibility(View.VISIBLE);
                mPasswordNotValidLabel.setText(R.string.create_account_password_missing_number_label);
                mPasswordValidIcon.setVisibility(View.GONE);
                return false;
            }
        } else {
            // Invalid length
            mUserPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPasswordNotValidLabel.setVisibility(View.VISIBLE);
            mPasswordNotValidLabel.setText(R.string.create_account_password_too_short_label);
            mPasswordValidIcon.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean isNewPhoneNoValid() {
        String phoneNumber = mUserNewPhoneNumberField.getText().toString().trim();

        // Only the trimmed field text is counted, with both bounds inclusive, and the country code
        // is not part of the count. For example, a number exactly PHONE_NUM_MAX_LENGTH characters
        // long passes, and one character more fails.
        if (phoneNumber.length() >= Constants.PHONE_NUM_MIN_LENGTH && phoneNumber.length() <= Constants.PHONE_NUM_MAX_LENGTH) {
            // Both forms come from the picker and include the selected country code.
            mUserNewPhoneNum = mCountryCodePicker.getFullNumberWithPlus();
            mUserNewPhoneNumFormatted = mCountryCodePicker.getFormattedFullNumber();
            // The picker and the field share the error styling, so the whole number row shows as
            // either valid or invalid.
            mCountryCodePicker.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mUserNewPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mPhoneNumberNotValidLabel.setVisibility(View.GONE);
            return true;
        } else {
            mCountryCodePicker.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mUserNewPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPhoneNumberNotValidLabel.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
