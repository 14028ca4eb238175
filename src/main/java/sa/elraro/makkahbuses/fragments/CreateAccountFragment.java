/*
 * Collects sign-up details either as a phone number with a password or as an email with a
 * password, and sends the account creation request. The form type comes from the fragment
 * arguments and decides which form container is visible. The confirm button then picks the phone
 * or email flow by checking which container is visible. Each flow copies field text into static
 * fields, then validates; validation also repaints field backgrounds, error labels and the
 * password tick icon. When the fields pass, and the terms box is ticked if the data manager
 * requires consent, the login type and identity go into shared preferences and
 * NetworkUtil.createAccount is called.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.TermsAndConditionsActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.TermsAndConditionsResponse;
import sa.elraro.makkahbuses.utility.AccountFeatureTools;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class CreateAccountFragment extends Fragment {
    /**
     * Static, so these values are shared by every instance of this fragment and outlive each one;
     * the getters return whatever the last create attempt stored, or null before any attempt.
     */
    private static String mUserPhoneNumber;
    private static String mUserEmail;
    private static String mUserPassword;
    /**
     * Both come from the country code picker, which setupUI links to the phone field, so they join
     * the selected country code with the typed digits in two formats.
     */
    private static String mFormattedFullNumber;
    private static String mFullNumberWithPlus;

    // --------------------- UI elements declaration ---------------------
    private LinearLayout mPhoneCreateAccountContainer;
    private LinearLayout mEmailCreateAccountContainer;
    private CountryCodePicker mCountryCodePicker;
    private EditText mPhoneNumberField;
    private EditText mEmailField;

    private TextView mEmailPasswordNotValidLabel;
    private TextView mPhonePasswordNotValidLabel;
    private TextView mPhoneNumberNotValidLabel;
    private TextView mEmailNotValidLabel;

    private EditText mEmailPasswordField;
    private ImageView mEmailPasswordValidatedIcon;

    private EditText mPhonePasswordField;
    private ImageView mPhonePasswordValidatedIcon;

    private LinearLayout mConfirmBtn;
    private TextView mAccountExistBtn;

    private TextView termsButton;
    private ConstraintLayout termsContainer;
    private CheckBox termsCheckBox;

    // ------------------------------------ Class Variables ------------------------------------
    private boolean mIsPhonePasswordVisible = false;
    private boolean mIsEmailPasswordVisible = false;

    // ----------------------------------- Class Initialization ----------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account_form, container, false);

        // setupUI must run first, because handleCreateAccountType toggles the two form containers
        // that findViews assigns.
        setupUI(view);
        handleCreateAccountType();

        return view;
    }

    // ------------------------------------ User Actions -------------------------------------
    private void alreadyHaveAccountButtonTapped(){
        // Finishing the hosting activity takes the sign-up screen off the activity stack, so Back
        // from the login screen does not land here again.
        startActivity(new Intent(requireActivity(), LoginActivity.class));
        requireActivity().finish();
    }

    private void termsAndConditionsButtonTapped(){
        // The terms text is fetched on every tap. A 2xx reply opens TermsAndConditionsActivity
        // with the body's text under the "terms" extra, and any other reply shows Retrofit's HTTP
        // status message.
        NetworkUtil.getInstance(requireActivity()).getTermsAndConditions(new Callback<TermsAndConditionsResponse>() {
            @Override
            public void onResponse(Call<TermsAndConditionsResponse> call, Response<TermsAndConditionsResponse> response) {
                // The reply may come after the screen is left; a detached fragment has no activity.
                if (!isAdded()) return;
                if (response.isSuccessful()){
                    Intent intent = new Intent(requireActivity(), TermsAndConditionsActivity.class);
                    intent.putExtra("terms", response.body().getText());
                    startActivity(intent);
                    return;
                }
                Toast.makeText(requireActivity(), response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<TermsAndConditionsResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Reached when no HTTP reply could be read at all; a fixed string is shown instead
                // of the throwable's message.
                Toast.makeText(requireActivity(), R.string.change_account_type_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createAccountButtonTapped(){
        // The form chosen in handleCreateAccountType is read back from visibility; if neither
        // container is visible the tap does nothing.
        if (mPhoneCreateAccountContainer.getVisibility() == View.VISIBLE){
            createAccountWithPhone();
        } else if (mEmailCreateAccountContainer.getVisibility() == View.VISIBLE){
            createAccountWithEmail();
        }
    }

    // ------------------------------------ UI Methods -------------------------------------
    private void setupUI(View view){
        findViews(view);
        setupListeners();

        handleTermsAndConditionsVisibility();
        // Linking the field lets the picker combine its selected country code with the typed
        // digits, which getFullNumberWithPlus and getFormattedFullNumber read later.
        mCountryCodePicker.registerCarrierNumberEditText(mPhoneNumberField);
        mPhoneNumberField.requestFocus();
    }

    private void findViews(View view){
        mPhoneCreateAccountContainer = view.findViewById(R.id.create_account_with_phone_form);
        mEmailCreateAccountContainer = view.findViewById(R.id.create_account_with_mail_form);
        mCountryCodePicker = view.findViewById(R.id.create_account_country_code_picker);
        mPhoneNumberField = view.findViewById(R.id.create_account_enter_phone_number_et);
        mEmailField = view.findViewById(R.id.create_account_enter_mail_et);
        mPhonePasswordNotValidLabel = view.findViewById(R.id.create_account_phone_password_not_valid_label);
        mEmailPasswordNotValidLabel = view.findViewById(R.id.create_account_mail_password_not_valid_label);
        mPhoneNumberNotValidLabel = view.findViewById(R.id.create_account_phone_field_not_valid_label);
        mEmailNotValidLabel = view.findViewById(R.id.create_account_email_field_not_valid_label);
        ConstraintLayout emailPasswordContainer = view.findViewById(R.id.create_account_enter_password_email_et_layout);
        // Both password blocks use the same inner ids, so each lookup is scoped to its own
        // container; a lookup from the root view would find only one of them.
        mEmailPasswordField = emailPasswordContainer.findViewById(R.id.enter_password_et);
        mEmailPasswordValidatedIcon = emailPasswordContainer.findViewById(R.id.password_valid_icon);
        ConstraintLayout phonePasswordContainer = view.findViewById(R.id.create_account_enter_password_phone_et_layout);
        mPhonePasswordField = phonePasswordContainer.findViewById(R.id.enter_password_et);
        mPhonePasswordValidatedIcon = phonePasswordContainer.findViewById(R.id.password_valid_icon);
        mConfirmBtn = view.findViewById(R.id.create_account_confirm_btn);
        mAccountExistBtn = view.findViewById(R.id.create_account_account_exist_btn);
        termsButton = view.findViewById(R.id.termsButton);
        termsContainer = view.findViewById(R.id.termsContainer);
        termsCheckBox = view.findViewById(R.id.CAFCheckBox);
    }

    private void handleTermsAndConditionsVisibility() {
        // The same setting is checked again at submit time in isTermsAndConditionsCheckValid, so
        // the box is demanded only when it was shown, as long as the setting does not change in
        // between.
        if (DataManager.getInstance(requireActivity()).isTermsConditionsConsentRequired())
            termsContainer.setVisibility(View.VISIBLE);
        else
            termsContainer.setVisibility(View.GONE);
    }

    private void setupListeners(){
        mAccountExistBtn.setOnClickListener(v -> alreadyHaveAccountButtonTapped());
        termsButton.setOnClickListener(v -> termsAndConditionsButtonTapped());
        mConfirmBtn.setOnClickListener(v -> createAccountButtonTapped());
    }

    private void handleCreateAccountType(){
        // Without arguments, or with a type matching neither value, no form is switched and the
        // layout's own visibilities stay; the compare ignores case.
        if (getArguments() != null){
            if (getArguments().getString("CreateAccountFormType").equalsIgnoreCase("crete_account_PHONE"))
                setupPhoneNumLoginForm();
            else if (getArguments().getString("CreateAccountFormType").equalsIgnoreCase("crete_account_E-MAIL"))
                setupEmailLoginForm();
        }
    }

    private void setupPhoneNumLoginForm(){
        mPhoneCreateAccountContainer.setVisibility(View.VISIBLE);
        mEmailCreateAccountContainer.setVisibility(View.GONE);
    }

    private void setupEmailLoginForm(){
        mEmailCreateAccountContainer.setVisibility(View.VISIBLE);
        mPhoneCreateAccountContainer.setVisibility(View.GONE);
    }

    // ----------------------------------- Getter Methods ----------------------------------------
    public String getUserPhoneNumber() {
        // All five getters read the static fields, so they can be called after the view is gone
        // and still return the last attempt's values.
        return mUserPhoneNumber;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public String getFormattedFullNumber() { return mFormattedFullNumber; }

    public String getFullNumberWithPlus() { return mFullNumberWithPlus; }

    // ----------------------------------- Create Account Methods ---------------------------------
    private boolean areEmailFieldsValid(){
        boolean isValid = true;

        // Both checks run even when the password fails, so every invalid field shows its error on
        // the same tap instead of one per tap.
        if(isEmailPasswordValid())
            isValid = true;
        else {
            isValid = false;
        }

        if (Patterns.EMAIL_ADDRESS.matcher(mEmailField.getText().toString().trim()).matches()){
            mEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mEmailNotValidLabel.setVisibility(View.GONE);
            mUserEmail = mEmailField.getText().toString().trim();
        } else {
            mEmailField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mEmailNotValidLabel.setVisibility(View.VISIBLE);
            isValid = false;
        }

        return isValid;
    }

    private boolean arePhoneFieldsValid(){
        boolean isValid = true;

        if (isPhonePasswordValid())
            isValid = true;
        else
            isValid = false;

        // Only the length of the typed text is checked, and a length equal to either bound passes;
        // the digits and the chosen country code are not checked.
        String phoneNum = mPhoneNumberField.getText().toString().trim();
        if (phoneNum.length() < Constants.PHONE_NUM_MIN_LENGTH || phoneNum.length() > Constants.PHONE_NUM_MAX_LENGTH){
            mPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPhoneNumberNotValidLabel.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            mPhoneNumberField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
            mPhoneNumberNotValidLabel.setVisibility(View.GONE);
            // After a valid length, mUserPhoneNumber holds the picker's full number with a plus,
            // the same value as mFullNumberWithPlus, not the digits typed.
            mUserPhoneNumber = mCountryCodePicker.getFullNumberWithPlus();
            mFormattedFullNumber = mCountryCodePicker.getFormattedFullNumber();
        }

        return isValid;
    }

    private void showLoadingIndicator(){
        // The indicator appears only under CreateAccountActivity; in any other host the request
        // still goes out without it.
        if (requireActivity() instanceof CreateAccountActivity){
            ((CreateAccountActivity) requireActivity()).showLoadingIndicator();
        }
    }

    private boolean isPhonePasswordValid(){
        // Length is read from the field, but the digit check reads mUserPassword, so the caller
        // must copy the field text into it first. Length is tested first, so a short password gets
        // the too-short text even when it has a digit, and only a long enough one can get the
        // missing-number text.
        if (mPhonePasswordField.length() >= Constants.MIN_PASSWORD_LENGTH){
            if (AccountFeatureTools.userPasswordContainsNumber(mUserPassword)){
                mPhonePasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mPhonePasswordNotValidLabel.setVisibility(View.GONE);
                mPhonePasswordValidatedIcon.setVisibility(View.VISIBLE);

                return true;
            } else {
                mPhonePasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mPhonePasswordNotValidLabel.setVisibility(View.VISIBLE);
                mPhonePasswordNotValidLabel.setText(R.string.create_account_password_missing_number_label);
                mPhonePasswordValidatedIcon.setVisibility(View.GONE);

                return false;
            }
        } else {
            mPhonePasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mPhonePasswordNotValidLabel.setVisibility(View.VISIBLE);
            mPhonePasswordNotValidLabel.setText(R.string.create_account_password_too_short_label);
            mPhonePasswordValidatedIcon.setVisibility(View.GONE);

            return false;
        }
    }

    private boolean isEmailPasswordValid(){
        // Same rules and same ordering on the email form's own views; createAccountWithEmail sets
        // mUserPassword before this runs.
        if (mEmailPasswordField.length() >= Constants.MIN_PASSWORD_LENGTH){
            if (AccountFeatureTools.userPasswordContainsNumber(mUserPassword)){
                mEmailPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field));
                mEmailPasswordNotValidLabel.setVisibility(View.GONE);
                mEmailPasswordValidatedIcon.setVisibility(View.VISIBLE);

                return true;
            } else {
                mEmailPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                mEmailPasswordNotValidLabel.setVisibility(View.VISIBLE);
                mEmailPasswordNotValidLabel.setText(R.string.create_account_password_missing_number_label);
                mEmailPasswordValidatedIcon.setVisibility(View.GONE);

                return false;
            }
        } else {
            mEmailPasswordField.setBackground(getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
            mEmailPasswordNotValidLabel.setVisibility(View.VISIBLE);
            mEmailPasswordNotValidLabel.setText(R.string.create_account_password_too_short_label);
            mEmailPasswordValidatedIcon.setVisibility(View.GONE);

            return false;
        }
    }

    private void createAccountWithPhone(){
        // Fields are copied before validation because the password checks read mUserPassword
        // rather than the field.
        mUserPhoneNumber = mPhoneNumberField.getText().toString();
        mUserPassword = mPhonePasswordField.getText().toString();
        mFormattedFullNumber = mCountryCodePicker.getFormattedFullNumber();
        // mFullNumberWithPlus is set only here; it is the identity sent in the request, while the
        // formatted number is what gets stored as loginIdentity.
        mFullNumberWithPlus = mCountryCodePicker.getFullNumberWithPlus();

        // && stops at the first false, so the terms alert appears only once the fields pass and
        // never on top of field errors.
        if (arePhoneFieldsValid() && isTermsAndConditionsCheckValid()){
            showLoadingIndicator();
            // Written before the request is sent; apply returns at once and saves in the
            // background.
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isPhoneLogin", true);
            editor.putString("loginIdentity", mFormattedFullNumber);
            editor.apply();
            // No callback is passed, and nothing in this fragment waits for the reply; the channel
            // here is "SMS", and the email flow uses "EMAIL".
            NetworkUtil.getInstance(requireActivity()).createAccount("SMS", mFullNumberWithPlus, getUserPassword());
        }

    }

    private void createAccountWithEmail(){
        // The untrimmed text is stored first; areEmailFieldsValid replaces mUserEmail with the
        // trimmed address only when it matches.
        mUserEmail = mEmailField.getText().toString();
        mUserPassword = mEmailPasswordField.getText().toString();

        if (areEmailFieldsValid() && isTermsAndConditionsCheckValid()){
            showLoadingIndicator();
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isPhoneLogin", false);
            // Here loginIdentity is the same trimmed email that the request sends, whereas the
            // phone flow stores the formatted number instead of the one it sends.
            editor.putString("loginIdentity", getUserEmail());
            editor.apply();
            NetworkUtil.getInstance(requireActivity()).createAccount("EMAIL", getUserEmail(), getUserPassword());
        }
    }


    private boolean isTermsAndConditionsCheckValid()
    {
        // Starts true, so when consent is not required the checkbox is never looked at and the
        // check passes.
        boolean isSuccess = true;

        if (DataManager.getInstance(requireActivity()).isTermsConditionsConsentRequired()){
            if (termsCheckBox.isChecked())
                isSuccess = true;
            else {
                isSuccess = false;
                // The alert is raised here, so callers only need the returned boolean.
                showTermsNotCheckedAlert();
            }
        }

        return isSuccess;
    }

    private void showTermsNotCheckedAlert(){
        // The single button uses the platform's yes string and only closes the dialog, leaving the
        // form as filled in.
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.termsNotCheckedMessage)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
