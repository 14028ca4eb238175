/*
 * Shows a password recovery form for either phone or email, selected by the "passwordRecoveryType"
 * argument, and requests a reset token once the input passes a local check. setupUI first looks up
 * the views. One setup method then shows its container, hides the other and binds the confirm
 * button to its send method. Both send methods validate the trimmed input, toggle the field
 * background and error label, and call NetworkUtil.getResetPasswordToken with a channel name, the
 * value and a second form of that value.
 */
package sa.elraro.makkahbuses.fragments;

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

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class PasswordRecoveryFragment extends Fragment {

    private LinearLayout mPhoneRecoveryDataContainer, mEmailRecoveryDataContainer, mConfirmBtn;
    private CountryCodePicker mCountryCodePicker;
    private EditText mEnterPhoneNumberField, mEnterEmailField;
    /**
     * Hold the last values submitted; they are written only after validation passes.
     */
    private String mUserPhoneNumber, mUserFormattedPhoneNumber, mUserEmail;
    private TextView mConfirmBtnLabel, mPhoneNumberFieldNotValidMessage, mEmailFieldNotValidMessage;

    public PasswordRecoveryFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_password_recovery, container, false);

        setupUI(view);

        // A value other than "phone" or "email" (in any letter case) leaves both containers as the
        // layout defines them and the confirm button without a listener.
        if(getArguments() != null){
            String passwordRecoveryType = getArguments().getString("passwordRecoveryType");

            if(passwordRecoveryType.equalsIgnoreCase("phone")){
                setupPhoneRecoveryForm();
            }else if(passwordRecoveryType.equalsIgnoreCase("email")){
                setupEmailRecoveryForm();
            }
        }

        return view;
    }

    private void setupUI(View rootView){
        mPhoneRecoveryDataContainer = rootView.findViewById(R.id.password_recovery_phone_data_container);
        mEmailRecoveryDataContainer = rootView.findViewById(R.id.password_recovery_email_data_container);
        mCountryCodePicker = rootView.findViewById(R.id.password_recovery_phone_country_code_picker);
        mEnterPhoneNumberField = rootView.findViewById(R.id.password_recovery_enter_phone_number_et);
        mEnterEmailField = rootView.findViewById(R.id.password_recovery_email_field);
        mEmailFieldNotValidMessage = rootView.findViewById(R.id.password_recovery_email_field_not_valid_label);
        mPhoneNumberFieldNotValidMessage = rootView.findViewById(R.id.password_recovery_phone_num_field_not_valid_label);
        mConfirmBtn = rootView.findViewById(R.id.password_recovery_confirm_btn);
        mConfirmBtnLabel = rootView.findViewById(R.id.password_recovery_confirm_btn_label);

    }

    private void setupPhoneRecoveryForm(){
        mPhoneRecoveryDataContainer.setVisibility(View.VISIBLE);
        mEmailRecoveryDataContainer.setVisibility(View.GONE);

        // Links the picker to the number field so the full number can be built from the chosen
        // country code and the typed digits.
        mCountryCodePicker.registerCarrierNumberEditText(mEnterPhoneNumberField);
        mConfirmBtnLabel.setText(R.string.forgot_password_phone_recovery_confirm_btn_label);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecoverySMS();
            }
        });
    }

    private void setupEmailRecoveryForm(){
        mPhoneRecoveryDataContainer.setVisibility(View.GONE);
        mEmailRecoveryDataContainer.setVisibility(View.VISIBLE);

        mConfirmBtnLabel.setText(R.string.forgot_password_email_recovery_confirm_btn_label);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecoveryEmail();
            }
        });
    }

    private void sendRecoverySMS(){
        String enteredPhoneNumber = mEnterPhoneNumberField.getText().toString().trim();

        // Only the length of the typed text is checked, inclusive at both ends of the Constants
        // range. The country code is not counted in that length.
        if(enteredPhoneNumber.length() >= Constants.PHONE_NUM_MIN_LENGTH && enteredPhoneNumber.length() <= Constants.PHONE_NUM_MAX_LENGTH){
            mEnterPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mPhoneNumberFieldNotValidMessage.setVisibility(View.GONE);
            // The plus-prefixed full number is sent as the value, and the picker's formatted
            // version goes as the third argument.
            mUserPhoneNumber = mCountryCodePicker.getFullNumberWithPlus();
            mUserFormattedPhoneNumber = mCountryCodePicker.getFormattedFullNumber();

            NetworkUtil.getInstance(getActivity()).getResetPasswordToken("SMS", mUserPhoneNumber, mUserFormattedPhoneNumber);

        }else{
            mEnterPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPhoneNumberFieldNotValidMessage.setVisibility(View.VISIBLE);
        }
    }

    private void sendRecoveryEmail(){
        String enteredEmail = mEnterEmailField.getText().toString().trim();

        // Uses Android's built-in email pattern. An empty field fails the match and shows the
        // error label.
        if(Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches()){
            mEnterEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mEmailFieldNotValidMessage.setVisibility(View.GONE);
            mUserEmail = mEnterEmailField.getText().toString().trim();

            // Email has no separate formatted form, so the same address fills both value
            // arguments.
            NetworkUtil.getInstance(getActivity()).getResetPasswordToken("EMAIL", mUserEmail, mUserEmail);
        }else{
            mEnterEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mEmailFieldNotValidMessage.setVisibility(View.VISIBLE);
        }
    }
}
