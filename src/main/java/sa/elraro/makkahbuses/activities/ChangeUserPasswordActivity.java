/*
 * Lets a user set a new account password in one of three flows chosen by intent extras: a regular
 * change, a change opened from the additional-actions screen, or a first change of a temporary
 * password. onCreate reads the flow flags, wires the views, then takes the account identity either
 * from plain string extras or from a parcelled account object. Tapping confirm validates the
 * fields locally, shows the loading indicator and sends the map from createPasswordData through
 * UserLoggedInNetworkUtil. The result comes back as an EventBus event and is routed by flow. In
 * the temporary-password flow a success starts a login with the new password, and the login event
 * stores the session in shared preferences and opens the main screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.TermsAndConditionsResponse;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.Tools;

/**
 * Implements OnClickListener so one onClick handles both the close and confirm buttons wired in
 * setupUI.
 */
public class ChangeUserPasswordActivity extends BaseActivity implements View.OnClickListener {

    //Constants
    private static final int EXISTING_PASSWORD = 1;
    private static final int NEW_PASSWORD = 2;

    //Variables
    private ImageView mCloseBtn;
    private LinearLayout mChangePasswordBtn;

    private boolean mIsExistingPasswordVisible = false;
    private boolean mIsNewPasswordVisible = false;

    //Views
    private ImageView mExistingPasswordValidatedIcon;
    private ImageView mNewPasswordValidatedIcon;
    private TextView mExistingPasswordNotValidInfoLabel, mNewPasswordNotValidInfoLabel;

    private EditText mExistingPasswordField;
    private EditText mNewPasswordField;

    //User Data
    private String mUserPhoneNumber, mUserEmail;
    /**
     * Filled only as a side effect of the validation methods; createPasswordData and loginUser
     * read them, so validation must run before either is called.
     */
    private String mExistingUserPass, mNewUserPass;
    /**
     * An access type equal to "phone" (any case) makes the access data the phone number; any other
     * value makes it the email.
     */
    private String mAccountAccessType, mAccountAccessData;
    private String mAccountNumber;

    /**
     * Set only in the additional-actions and temporary-password flows; onEvent and loginUser
     * dereference it, so they rely on one of those flows being active.
     */
    private AccountDataResponse mUserData;
    //ProgressBar
    private LinearLayout mLoadingIndicator;

    private boolean mIsFromAdditionalActions;
    /**
     * Assigned only in the parcelled-account branch of onCreate and stays false in the plain flow.
     */
    private boolean isPhoneLogin;
    private boolean mIsFromTempPassChange;
    private ConstraintLayout termsContainer;
    private CheckBox termsCheckBox;
    private LinearLayout enterExistingPassContainer;
    private TextView termsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_user_password);

        // A missing extra defaults to false, so with neither flag present the plain change flow is
        // used.
        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions", false);
        mIsFromTempPassChange = getIntent().getBooleanExtra("isFromTempPassChange", false);
        // Runs after both flags are read because handleIfISTempPassChange decides which containers
        // to hide from mIsFromTempPassChange.
        setupUI();

        //Read either the account access data or the full user account data from the intent
        if (!mIsFromAdditionalActions && !mIsFromTempPassChange) {
            mAccountAccessType = getIntent().getStringExtra("accountAccessType");
            mAccountAccessData = getIntent().getStringExtra("accountAccessData");
            mAccountNumber = getIntent().getStringExtra("accountNumber");

            if (mAccountAccessType.equalsIgnoreCase("phone")) {
                mUserPhoneNumber = mAccountAccessData;
            } else {
                mUserEmail = mAccountAccessData;
            }
        } else {
            mUserData = getIntent().getParcelableExtra("userAccountData");
            mAccountNumber = mUserData.getAccountNumber();
            // When the account has a phone number it wins over the email, so an account with both
            // logs in by phone.
            if (mUserData.isHasPhoneNumber()) {
                mUserPhoneNumber = mUserData.getPhoneNumber();
                isPhoneLogin = true;
            } else {
                // A null or empty email leaves mUserEmail null and isPhoneLogin false, so the map
                // then carries neither identity key.
                if (mUserData.getEmailAddress() != null && !mUserData.getEmailAddress().equalsIgnoreCase("")) {
                    mUserEmail = mUserData.getEmailAddress();
                    isPhoneLogin = false;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.change_password_close_btn) {
            ChangeUserPasswordActivity.this.onBackPressed();
        } else if (id == R.id.change_password_confirm_btn) {
            // The temporary flow skips the existing-password check because its container is
            // hidden. With the short-circuit &&, the terms alert only appears once the new
            // password passes.
            if (mIsFromTempPassChange) {
                if (isNewPasswordValid() && isTermsAndConditionsCheckValid()) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    UserLoggedInNetworkUtil.getInstance(this).changeInitialPassword(mAccountNumber, createPasswordData());
                }
            } else {
                // Checks run in order: if the existing password fails, the new password is not
                // validated and its error label keeps its previous state.
                if (isExistingPasswordValid()) {
                    if (isNewPasswordValid()) {
                        mLoadingIndicator.setVisibility(View.VISIBLE);
                        UserLoggedInNetworkUtil.getInstance(this).changeUserPassword(mAccountNumber, createPasswordData());
                    }
                }
            }
        }
    }

    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent generalNetworkResponseEvent) {
        // Hidden on every response, success or failure, before any navigation or follow-up
        // request.
        mLoadingIndicator.setVisibility(View.GONE);
        if (generalNetworkResponseEvent.isSuccessful()) {
            Toast.makeText(ChangeUserPasswordActivity.this, getResources().getString(R.string.password_changed_successfully_message), Toast.LENGTH_LONG).show();

            // When both flags are set, the additional-actions route is checked first and wins over
            // the temporary-password login.
            if (mIsFromAdditionalActions) {
                openAdditionalActionsScreen();
            } else if (mIsFromTempPassChange) {
                // The indicator was just hidden, so the login request runs without it; its result
                // arrives in onEvent.
                loginUser();
            } else {
                openManageAccountScreen();
            }

        } else {
            // A server message of "INVALID_CREDENTIALS" in any case gets a fixed English toast;
            // every other failure goes to the shared handler with its code and message.
            if (generalNetworkResponseEvent.getErrorMessage().equalsIgnoreCase("INVALID_CREDENTIALS")) {
                Toast.makeText(this, "The existing password you entered does not match", Toast.LENGTH_SHORT).show();
            } else {
                Tools.handleUnsuccessfulResponse(this, generalNetworkResponseEvent.getErrorCode(), generalNetworkResponseEvent.getErrorMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(UserLoginResponseReceivedEvent userLoginResponseReceivedEvent) {
        if (userLoginResponseReceivedEvent.isSuccessful()) {

            if (userLoginResponseReceivedEvent.getUserLoginResponse() != null) {
                // The stored token already carries the "Bearer " scheme prefix, e.g. token abc
                // becomes "Bearer abc".
                String mUserAccessToken = "Bearer " + userLoginResponseReceivedEvent.getUserLoginResponse().getAccessToken();

                SharedPreferences.Editor editor = getSharedPreferences("SharePrefDefault", MODE_PRIVATE).edit();
                editor.putString("userAccessToken", mUserAccessToken);
                editor.putBoolean("isPhoneLogin", isPhoneLogin);
                // Stores the same identity that loginUser sent, chosen by the same isPhoneLogin
                // flag.
                if (isPhoneLogin) {
                    editor.putString("loginIdentity", mUserData.getPhoneNumber());
                } else {
                    editor.putString("loginIdentity", mUserData.getEmailAddress());
                }
                // The session starts here, as after a plain login.
                editor.putBoolean("userLoggedIn", true);
                editor.putString("userAccountNumber", mAccountNumber);
                editor.putString("afcShortId", mUserData.getAfcShortId());
                editor.putString("userAccountData", new Gson().toJson(mUserData));

                // commit writes synchronously, so the values are on disk before MainActivity
                // starts and reads them.
                editor.commit(); // commit data on the file

                Intent i = new Intent(this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it, including this
                // one, are cleared.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                mLoadingIndicator.setVisibility(View.GONE);
                Tools.handleUnsuccessfulResponseOnLogin(this, userLoginResponseReceivedEvent.getErrorCode(), userLoginResponseReceivedEvent.getErrorMessage());
            }
        } else {
            mLoadingIndicator.setVisibility(View.GONE);
            Tools.handleUnsuccessfulResponseOnLogin(this, userLoginResponseReceivedEvent.getErrorCode(), userLoginResponseReceivedEvent.getErrorMessage());
        }
    }

    /**
     * Logs in with the new password that was just accepted, using the phone number or email picked
     * in onCreate.
     */
    private void loginUser() {
        if (isPhoneLogin)
            NetworkUtil.getInstance(this).userLogin(mUserData.getPhoneNumber(), mNewUserPass);
        else
            NetworkUtil.getInstance(this).userLogin(mUserData.getEmailAddress(), mNewUserPass);
    }

    private void openManageAccountScreen() {
        Intent manageAccountIntent = new Intent(this, ManageAccountActivity.class);
        manageAccountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(manageAccountIntent);
    }

    private void openAdditionalActionsScreen() {
        Intent additionalActionsIntent = new Intent(this, AdditionalActionsActivity.class);
        additionalActionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(additionalActionsIntent);
    }

    /**
     * Builds the request body. For example, a phone-only account in the regular flow sends
     * phoneNumber, currentPassword, newPassword and newPasswordCheck. Both new-password keys get
     * the same value because the screen has a single new-password field.
     */
    private Map<String, String> createPasswordData() {
        Map<String, String> passwordData = new HashMap<>();

        // Either identity key is left out when its field is null, and both can be present only if
        // both were assigned in onCreate.
        if (mUserPhoneNumber != null) {
            passwordData.put("phoneNumber", mUserPhoneNumber);
        }

        if (mUserEmail != null) {
            passwordData.put("email", mUserEmail);
        }

        if (!mIsFromTempPassChange) {
            passwordData.put("currentPassword", mExistingUserPass);
        } else {
            // The agreement is sent only when consent is required, which onClick has already
            // enforced through isTermsAndConditionsCheckValid.
            if (DataManager.getInstance(this).isTermsConditionsConsentRequired())
                passwordData.put("termsConditionsAgreement", "true");
        }
        passwordData.put("newPassword", mNewUserPass);
        passwordData.put("newPasswordCheck", mNewUserPass);

        return passwordData;
    }

    private void setupUI() {
        findViews();
        mCloseBtn.setOnClickListener(this);
        mChangePasswordBtn.setOnClickListener(this);
        // Must follow findViews, since it changes the visibility of views that findViews looks up.
        handleIfISTempPassChange();
        termsButton.setOnClickListener(view -> termsAndConditionsButtonTapped());

    }

    private void termsAndConditionsButtonTapped() {
        // Fetches the terms text asynchronously on each tap. A successful response opens the terms
        // screen with the text in the "terms" extra; an HTTP error toasts the response message.
        NetworkUtil.getInstance(this).getTermsAndConditions(new Callback<TermsAndConditionsResponse>() {
            @Override
            public void onResponse(Call<TermsAndConditionsResponse> call, Response<TermsAndConditionsResponse> response) {
                if (response.isSuccessful()) {
                    Intent termsIntent = new Intent(ChangeUserPasswordActivity.this, TermsAndConditionsActivity.class);
                    termsIntent.putExtra("terms", response.body().getText());
                    startActivity(termsIntent);
                } else {
                    Toast.makeText(ChangeUserPasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TermsAndConditionsResponse> call, Throwable t) {
                // Network or conversion failures show a generic message instead of the server's
                // text.
                Toast.makeText(ChangeUserPasswordActivity.this, R.string.change_account_type_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleIfISTempPassChange() {
        if (mIsFromTempPassChange) {
            // The existing password is not asked for when a temporary password is replaced, and
            // terms are shown only if consent is required.
            enterExistingPassContainer.setVisibility(View.GONE);
            handleTermsAndConditionsVisibility();
        } else {
            // Outside the temporary flow the terms box is never shown, matching onClick, which
            // checks terms only in that flow.
            termsContainer.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        mCloseBtn = findViewById(R.id.change_password_close_btn);
        mChangePasswordBtn = findViewById(R.id.change_password_confirm_btn);
        mLoadingIndicator = findViewById(R.id.change_password_loading_indicator);

        ConstraintLayout existingPasswordContainer = findViewById(R.id.change_password_existing_password_wrapper);
        // Both wrappers contain fields with the same ids, so the lookups are scoped to each
        // container to tell the existing field from the new one.
        mExistingPasswordField = existingPasswordContainer.findViewById(R.id.enter_password_et);
        mExistingPasswordValidatedIcon = findViewById(R.id.password_valid_icon);

        ConstraintLayout newPasswordContainer = findViewById(R.id.change_password_new_password_wrapper);
        mNewPasswordField = newPasswordContainer.findViewById(R.id.enter_password_et);
        mNewPasswordValidatedIcon = newPasswordContainer.findViewById(R.id.password_valid_icon);

        mExistingPasswordNotValidInfoLabel = findViewById(R.id.change_password_existing_password_not_valid_label);
        mNewPasswordNotValidInfoLabel = findViewById(R.id.change_password_new_password_not_valid_label);

        enterExistingPassContainer = findViewById(R.id.enterExistingPassContainer);
        termsButton = findViewById(R.id.CUPTermsButton);
        termsContainer = findViewById(R.id.CUPTermsContainer);
        termsCheckBox = findViewById(R.id.CUPcheckBox);


    }

    /**
     * Reads and trims the field, stores it, and updates the field background, label and icon to
     * match. A value of "abc12" has length 5 and fails the length rule; "abcdef" passes the length
     * rule and then depends on the number check.
     */
    private boolean isExistingPasswordValid() {

        mExistingUserPass = mExistingPasswordField.getText().toString().trim();

        if (mExistingUserPass.length() > 5) {
            if (AccountFeatureTools.userPasswordContainsNumber(mExistingUserPass)) {
                mExistingPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mExistingPasswordNotValidInfoLabel.setVisibility(View.GONE);
                mExistingPasswordValidatedIcon.setVisibility(View.VISIBLE);
                return true;
            } else {
                //Password needs a number
                mExistingPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mExistingPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
                mExistingPasswordNotValidInfoLabel.setText(R.string.create_account_password_missing_number_label);
                mExistingPasswordValidatedIcon.setVisibility(View.GONE);
                return false;
            }
        } else {
            // Password is too short
            mExistingPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mExistingPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
            mExistingPasswordNotValidInfoLabel.setText(R.string.create_account_password_too_short_label);
            mExistingPasswordValidatedIcon.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Same rules and UI feedback as the existing-password check, but for the new field. It also
     * stores mNewUserPass, which createPasswordData and loginUser send.
     */
    private boolean isNewPasswordValid() {

        mNewUserPass = mNewPasswordField.getText().toString().trim();

        // Strictly greater than 5, so the minimum accepted trimmed length is 6 characters.
        if (mNewUserPass.length() > 5) {
            if (AccountFeatureTools.userPasswordContainsNumber(mNewUserPass)) {
                mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mNewPasswordNotValidInfoLabel.setVisibility(View.GONE);
                mNewPasswordValidatedIcon.setVisibility(View.VISIBLE);
                return true;
            } else {
                //Password needs a number
                mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mNewPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
                mNewPasswordNotValidInfoLabel.setText(R.string.create_account_password_missing_number_label);
                mNewPasswordValidatedIcon.setVisibility(View.GONE);
                return false;
            }
        } else {
            // Password is too short
            mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mNewPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
            mNewPasswordNotValidInfoLabel.setText(R.string.create_account_password_too_short_label);
            mNewPasswordValidatedIcon.setVisibility(View.GONE);
            return false;
        }
    }

    private void handleTermsAndConditionsVisibility() {
        // The requirement is read from DataManager each time. The same flag decides visibility,
        // validation and whether createPasswordData adds the agreement.
        if (DataManager.getInstance(this).isTermsConditionsConsentRequired()) {
            termsContainer.setVisibility(View.VISIBLE);
        } else {
            termsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true without looking at the checkbox when consent is not required; otherwise an
     * unchecked box shows the alert and blocks the request.
     */
    private boolean isTermsAndConditionsCheckValid() {
        if (DataManager.getInstance(this).isTermsConditionsConsentRequired()) {
            if (termsCheckBox.isChecked()) {
                return true;
            } else {

                showTermsNotCheckedAlert();
                return false;
            }
        } else {
            return true;
        }
    }

    private void showTermsNotCheckedAlert() {
        // The dialog only dismisses itself, leaving the user on this screen to tick the box and
        // confirm again.
        new AlertDialog.Builder(ChangeUserPasswordActivity.this).setMessage(R.string.termsNotCheckedMessage).setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss()).show();
    }
}
