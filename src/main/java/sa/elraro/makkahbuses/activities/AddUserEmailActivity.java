/*
 * Adds an email address to the signed-in account after the user re-enters a password. On confirm,
 * the password field and then the email field are validated, and each one updates its own error
 * styling. The request goes out with the stored account number only when both checks pass. A
 * general network response event then either opens the link-sent screen, passing the new email and
 * the additional-actions flag, or hands the error to the shared handler.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class AddUserEmailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView           mCloseBtn;
    private LinearLayout        mConfirmBtn, mLoadingIndicator;
    private ImageView           mPasswordAValidIcon;

    private TextView mPasswordNotValidInfoLabel;
    private TextView mEmailNotValidInfoLabel;

    private EditText            mEnterPasswordField, mEnterNewEmailField;

    /**
     * mUserPassword and mUserNewEmail are filled by the validators, so they hold the values from
     * the latest confirm press that reached them.
     */
    private String mAccountNumber, mUserPassword, mUserNewEmail;

    /**
     * Forwarded to the next screen so that it can return to the screen that started this flow.
     */
    private boolean mIsFromAdditionalActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_email);

        setupUI();

        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions" , false);

        // Empty string when no account number is stored.
        mAccountNumber = getUserAccountNumber();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.change_email_close_btn:
                onBackPressed();
                break;
            case R.id.change_email_confirm_btn:
                // Short-circuit: when the password check fails, the email is not checked and its
                // error label keeps its previous state.
                if(isPasswordValid() && isNewEmailValid()){
                    // The indicator stays visible until the response event hides it.
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    UserLoggedInNetworkUtil.getInstance(this).addUserAccessEmail(mAccountNumber, mUserPassword , mUserNewEmail);
                }
                break;
        }
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event){
        mLoadingIndicator.setVisibility(View.GONE);
        if(event.isSuccessful()){
            Intent addEmailOTPIntent = new Intent(AddUserEmailActivity.this, AddUserEmailLinkSentActivity.class);
            addEmailOTPIntent.putExtra("newEmail", mUserNewEmail);
            // Added only when true. The receiving screen reads it with a false default, so leaving
            // it out means false.
            if (mIsFromAdditionalActions){
                addEmailOTPIntent.putExtra("isFromAdditionalActions", true);
            }
            startActivity(addEmailOTPIntent);
        }else{
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }


    private String getUserAccountNumber(){
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return prefs.getString("userAccountNumber", "");
    }

    private void setupUI(){
        findViews();
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    private void findViews(){
        mCloseBtn = findViewById(R.id.change_email_close_btn);
        mConfirmBtn = findViewById(R.id.change_email_confirm_btn);
        mPasswordNotValidInfoLabel = findViewById(R.id.change_email_password_not_valid_label);
        mEmailNotValidInfoLabel = findViewById(R.id.change_email_new_email_not_valid_label);

        mEnterPasswordField = findViewById(R.id.enter_password_et);
        mEnterNewEmailField = findViewById(R.id.change_email_enter_email_et);

        mLoadingIndicator = findViewById(R.id.change_email_loading_indicator);
        mPasswordAValidIcon = findViewById(R.id.password_valid_icon);
    }

    private boolean isPasswordValid() {
        // The trimmed text is stored before the checks run, so the request sends exactly the value
        // that was validated.
        mUserPassword = mEnterPasswordField.getText().toString().trim();

        // Check if password within valid length
        if (mUserPassword.length() >= Constants.MIN_PASSWORD_LENGTH) {
            //Valid length
            if (AccountFeatureTools.userPasswordContainsNumber(mUserPassword)) {
                // Valid state: normal background, error label hidden, tick icon shown. For
                // example, a password at least MIN_PASSWORD_LENGTH long that contains a digit
                // returns true. A password of that length with no digit gets the missing-number
                // text instead.
                mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mPasswordNotValidInfoLabel.setVisibility(View.GONE);
                mPasswordAValidIcon.setVisibility(View.VISIBLE);
                return true;

            } else {
                // Missing number
                mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
                mPasswordNotValidInfoLabel.setText(R.string.create_account_password_missing_number_label);
                mPasswordAValidIcon.setVisibility(View.GONE);
                return false;
            }
        } else {
            // Invalid length
            mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
            mPasswordNotValidInfoLabel.setText(R.string.create_account_password_too_short_label);
            mPasswordAValidIcon.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean isNewEmailValid() {
        String userEmail = mEnterNewEmailField.getText().toString().trim();

        // Matches the trimmed text against Android's built-in email address pattern, so an empty
        // field fails.
        if (Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            mEnterNewEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mEmailNotValidInfoLabel.setVisibility(View.GONE);
            // Stored only on success, so a rejected address never replaces the last accepted one.
            mUserNewEmail = mEnterNewEmailField.getText().toString().trim();
            return true;
        } else {
            mEnterNewEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mEmailNotValidInfoLabel.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
