/*
 * Lets the user choose a new password at the last step of password recovery. onCreate reads the
 * phone number and code from the launching Intent. Tapping save first runs isPasswordValid, which
 * stores the trimmed text in mNewPassword and marks the field, and only then sends a reset request
 * through NetworkUtil. The CreateAccountActivationCodeSentEvent handler shows the outcome as a
 * toast and, on success, returns to the login screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.CreateAccountActivationCodeSentEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class ForgotPasswordSelectNewPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mNewPasswordField;
    private TextView mPasswordNotValidInfoLabel;
    private LinearLayout mSavePasswordBtn;

    /**
     * Set only from the "phone" and "token" extras in onCreate; mNewPassword is set as a side
     * effect of isPasswordValid and holds the trimmed text of the latest save attempt.
     */
    private String mUserPhoneNumber;
    private String mActivationCode;
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_select_new_password);

        setupUI();

        // Both extras must be present: if either is missing, neither field is set and both stay
        // null for the later reset call.
        if(getIntent().getStringExtra("phone") != null && getIntent().getStringExtra("token") != null){
            this.mUserPhoneNumber = getIntent().getStringExtra("phone");
            this.mActivationCode = getIntent().getStringExtra("token");
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.password_recovery_sms_back_btn) {
            onBackPressed();
        } else if(view.getId() == R.id.password_recovery_sms_close_btn) {
            Intent login = new Intent(this, LoginActivity.class);
            // CLEAR_TOP brings back a LoginActivity already in the back stack and removes the
            // recovery screens above it, instead of stacking a new login on top.
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
        } else if(view.getId() == R.id.password_recovery_sms_save_password_btn) {
            // Validation must run first because it is what fills mNewPassword; the same trimmed
            // value goes into both password arguments.
            if(isPasswordValid()) {
                NetworkUtil.getInstance(this).resetPassword(mActivationCode,mNewPassword,mNewPassword,mUserPhoneNumber);
            }
        }
    }

    @Subscribe
    public void onCreateAccountActivationCodeSentEvent(CreateAccountActivationCodeSentEvent event) {
        // On failure the user stays on this screen and sees the message carried by the event.
        if(event.isSuccessful()) {
            Toast.makeText(this,getResources().getString(R.string.password_changed_successfully_message),Toast.LENGTH_LONG).show();
            Intent login = new Intent(this, LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
        } else {
            Toast.makeText(this, event.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private void setupUI() {
        mBackBtn = (ImageView) findViewById(R.id.password_recovery_sms_back_btn);
        mCloseBtn = (ImageView) findViewById(R.id.password_recovery_sms_close_btn);
        mPasswordNotValidInfoLabel = (TextView)findViewById(R.id.password_recovery_sms_password_field_not_valid_label);
        mNewPasswordField = (EditText)findViewById(R.id.enter_password_et);
        mSavePasswordBtn = (LinearLayout)findViewById(R.id.password_recovery_sms_save_password_btn);

        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mSavePasswordBtn.setOnClickListener(this);
    }

    /**
     * Length is checked before the digit rule, so a short value reports only the too-short label
     * even if it also lacks a digit. Whitespace is trimmed first, so "  ab1  " is measured as 3
     * characters. A value that passes both rules restores the normal background and hides the
     * label.
     */
    private boolean isPasswordValid() {
        mNewPassword = mNewPasswordField.getText().toString().trim();

        if(mNewPassword.length() >= Constants.MIN_PASSWORD_LENGTH) {
            if(passwordContainsNumber(mNewPassword)) {
                mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mPasswordNotValidInfoLabel.setVisibility(View.GONE);
                return true;
            } else {
                mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
                mPasswordNotValidInfoLabel.setText(R.string.create_account_password_missing_number_label);
                return false;
            }
        } else {
            mNewPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPasswordNotValidInfoLabel.setVisibility(View.VISIBLE);
            mPasswordNotValidInfoLabel.setText(R.string.create_account_password_too_short_label);
            return false;
        }
    }

    /**
     * find() succeeds on any single ASCII digit anywhere, so "abc7" gives true and "abcdef" false;
     * the pattern is compiled again on every call.
     */
    public boolean passwordContainsNumber(String password) {
        // String expression
        String regex = "[0-9]";
        // Compile the ReGex
        Pattern  p = Pattern.compile(regex);
        // Pattern class contains matcher() method to find matching between given password and regular expression.
        Matcher m = p.matcher(password);
        // Return if the password matched the ReGex
        return m.find();
    }

}
