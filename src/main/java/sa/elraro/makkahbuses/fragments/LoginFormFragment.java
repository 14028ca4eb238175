/*
 * Shows a login form in phone or email mode, chosen once from the "LoginFormType" argument. It
 * posts the checked credentials as a LoginBtnClickedEvent on the default EventBus and does not
 * sign in itself. onCreateView first binds the views and the navigation listeners. The chosen
 * setup method then shows one input container, hides the other, and attaches that mode's login
 * click handler. On each tap the matching validation method marks each bad field with the
 * not-valid background and message and stores each good value in a field; the event is posted only
 * if every check passed.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.ForgotPasswordActivity;
import sa.elraro.makkahbuses.eventbus.LoginBtnClickedEvent;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class LoginFormFragment extends Fragment {
    // UI Components

    private LinearLayout mPhoneLoginDataContainer;
    private LinearLayout mEmailLoginDataContainer;
    private EditText mEnterPhoneNumberField;
    private EditText mEnterEmailField;
    private EditText mEnterPasswordField;
    private LinearLayout mLoginBtn;
    private TextView mForgotPasswordBtn;

    private CountryCodePicker mCountryCodePicker;
    private TextView mEmailFieldNotValidMessage;
    private TextView mPasswordFieldNotValidMessage;
    private TextView mPhoneNumberFieldNotValidMessage;
    private TextView mCreateNewAccountBtn;

    // Data Values

    private boolean mIsPasswordVisible = false;

    /**
     * Set only by areEmailLoginFieldsValid when the email matches. A later failed check does not
     * clear it.
     */
    private String mUserEmail;
    /**
     * Shared by both modes; holds the trimmed password from the most recent non-empty entry.
     */
    private String mUserPassword;

    /**
     * Full number with a plus sign from the country code picker. It is set only when the typed
     * length is within range.
     */
    private String mUserPhoneNumber;
    private String mUserPhoneNumberFormatted;

    // Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_form, container, false);
        this.setupUI(view);

        if (getArguments() != null) {
            // The comparison ignores case, so "Phone" also selects phone mode. Any other value
            // leaves the login button without a click listener and both containers as the layout
            // defines them.
            if(getArguments().getString("LoginFormType").equalsIgnoreCase("phone"))
                this.setupPhoneNumLoginForm();
            else if(getArguments().getString("LoginFormType").equalsIgnoreCase("email"))
                this.setupEmailLoginForm();
        }

        return view;
    }

    // UI /////////////////////////////////////////////

    private void setupUI(View view) {
        this.findViews(view);
        this.setupListeners();

        // Linking the picker to the edit text lets the picker join the selected country code with
        // the typed digits. arePhoneLoginFieldsValid later reads that combination as the full
        // number.
        this.mCountryCodePicker.registerCarrierNumberEditText(this.mEnterPhoneNumberField);
    }

    private void setupPhoneNumLoginForm() {
        this.mPhoneLoginDataContainer.setVisibility(View.VISIBLE);
        this.mEmailLoginDataContainer.setVisibility(View.GONE);

        // The phone event sends null for the email; the email handler below sends null for both
        // phone values.
        this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted only after validation has stored the number and password in
                // the fields it reads.
                if(arePhoneLoginFieldsValid())
                    EventBus.getDefault().post(new LoginBtnClickedEvent("phone", null, mUserPhoneNumber, mUserPhoneNumberFormatted, mUserPassword));
            }
        });
    }

    private void setupEmailLoginForm() {
        this.mEmailLoginDataContainer.setVisibility(View.VISIBLE);
        this.mPhoneLoginDataContainer.setVisibility(View.GONE);

        this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(areEmailLoginFieldsValid())
                    EventBus.getDefault().post(new LoginBtnClickedEvent("email", mUserEmail, null, null, mUserPassword));
            }
        });
    }

    private boolean areEmailLoginFieldsValid() {
        // Both checks run even after the first one fails, so every invalid field is flagged in a
        // single tap.
        boolean isValid = true;

        String enteredEmail = this.mEnterEmailField.getText().toString().trim();
        String enteredPassword = this.mEnterPasswordField.getText().toString().trim();

        if (Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches()) {
            // Valid Email address
            this.mEnterEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            this.mEmailFieldNotValidMessage.setVisibility(View.GONE);
            this.mUserEmail = this.mEnterEmailField.getText().toString().trim();
        } else {
            isValid = false;
            this.mEnterEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            this.mEmailFieldNotValidMessage.setVisibility(View.VISIBLE);
        }

        // Valid Password

        if (enteredPassword.equalsIgnoreCase("")) {
            isValid = false;
            this.mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            this.mPasswordFieldNotValidMessage.setVisibility(View.VISIBLE);
        } else {
            this.mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            this.mPasswordFieldNotValidMessage.setVisibility(View.GONE);
            this.mUserPassword = this.mEnterPasswordField.getText().toString().trim();
        }

        return isValid;
    }

    private boolean arePhoneLoginFieldsValid() {
        boolean isValid = true;
        String enteredPassword = this.mEnterPasswordField.getText().toString().trim();
        String enteredPhone = this.mEnterPhoneNumberField.getText().toString().trim();

        // Both bounds are inclusive and are taken from Constants. The length is counted on the
        // trimmed text in the edit field, not on the picker's full number with its country code.
        if((enteredPhone.length() >= Constants.PHONE_NUM_MIN_LENGTH) && (enteredPhone.length() <= Constants.PHONE_NUM_MAX_LENGTH)) {
            this.mEnterPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            this.mPhoneNumberFieldNotValidMessage.setVisibility(View.GONE);
            // Both stored numbers come from the picker rather than the edit field, so they include
            // the selected country code.
            this.mUserPhoneNumber = this.mCountryCodePicker.getFullNumberWithPlus();
            this.mUserPhoneNumberFormatted = this.mCountryCodePicker.getFormattedFullNumber();
        } else {
            this.mEnterPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            this.mPhoneNumberFieldNotValidMessage.setVisibility(View.VISIBLE);
            isValid = false;
        }

        // Valid Password
        if (enteredPassword.equalsIgnoreCase("")) {
            isValid = false;
            this.mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            this.mPasswordFieldNotValidMessage.setVisibility(View.VISIBLE);
        } else {
            this.mEnterPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            this.mPasswordFieldNotValidMessage.setVisibility(View.GONE);
            this.mUserPassword = this.mEnterPasswordField.getText().toString().trim();
        }

        return isValid;
    }

    private void findViews(View view) {
        this.mPhoneLoginDataContainer = view.findViewById(R.id.phone_login_data_container);
        this.mEmailLoginDataContainer = view.findViewById(R.id.email_login_data_container);

        this.mCountryCodePicker = view.findViewById(R.id.phone_login_country_code_picker);
        this.mEnterPhoneNumberField = view.findViewById(R.id.phone_login_enter_phone_number_et);

        this.mEnterEmailField = view.findViewById(R.id.email_login_field);
        this.mEmailFieldNotValidMessage = view.findViewById(R.id.login_screen_email_field_not_valid_label);
        this.mPasswordFieldNotValidMessage = view.findViewById(R.id.login_screen_password_field_not_valid_label);
        this.mPhoneNumberFieldNotValidMessage = view.findViewById(R.id.login_screen_phone_num_field_not_valid_label);
        this.mEnterPasswordField = view.findViewById(R.id.enter_password_et);
        this.mForgotPasswordBtn = view.findViewById(R.id.login_screen_forgot_password_btn);
        this.mCreateNewAccountBtn = view.findViewById(R.id.login_screen_create_new_account_btn);

        this.mLoginBtn = view.findViewById(R.id.login_confirm_btn);
    }

    private void setupListeners() {
        this.mForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        this.mCreateNewAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
                startActivity(intent);
                // Finishing the host activity means pressing back on the account screen does not
                // return here. The forgot-password button does not finish it, so back returns to
                // this form.
                getActivity().finish();
            }
        });
    }
}
