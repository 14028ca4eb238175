/*
 * Collects a feedback report (name, email, phone and issue text) and sends it through a round trip
 * on the default EventBus. The contact rule that DataManager returns in onCreate decides which
 * contact fields are marked and validated. Email-or-phone mode uses its own checker, which needs
 * at least one of the two fields. The other rules add their required fields to mandatoryFieldList
 * and share checkForm. A valid form posts a ReportIssueBtnClickedEvent, which this activity's own
 * subscriber turns into a network call behind a loading dialog. The result event hides the dialog
 * and then either shows a success banner and closes after four seconds, or hands the error to
 * Tools.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.ReportIssueBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.ReportIssueSentEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.ContactRequiredFields;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UIHelper;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class ReportIssueActivity extends BaseActivity {

    /**
     * Built anew by each showLoadingIndicator call, so hideLoadingIndicator dismisses only the
     * most recent dialog.
     */
    private AlertDialog mLoadingIndicator;
    protected LinearLayout mMainContainer;

    private ImageView mBackBtn;
    private TextView mEmailRequiredIcon;
    private TextView mPhoneRequiredIcon;
    private TextView mInvalidEmailMessage;
    protected EditText mFullNameField;
    protected EditText mEmailField;
    protected EditText mPhoneField;
    protected EditText mIssueField;

    protected LinearLayout mSubmitBtn;
    private CountryCodePicker mCountryCodePicker;

    private CheckBox termsCheckBox;
    private TextView tremsAndConditionsText;

    /**
     * Set from the picker's full number with plus sign only when phone validation passes.
     * checkFormForEmailOrPhoneType clears it when the phone field is empty. This is the phone
     * value sent in the report event.
     */
    private String mPhoneNumber = "";
    /**
     * Compared against ContactRequiredFields values by the validators and text watchers, so it
     * must be set before setupUI runs.
     */
    private String contactRequiredFields;

    /**
     * Fields the UIHelper check treats as required: name and issue always, plus any email or phone
     * field that handleMandatoryMark appends. It is filled once during setupUI, and email-or-phone
     * mode leaves it at name and issue.
     */
    private ArrayList<EditText> mandatoryFieldList = new ArrayList<>();

    private ConstraintLayout checkBoxContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_issue);

        // Read before setupUI because the required marks and the mandatory list both depend on it.
        contactRequiredFields = DataManager.getInstance(this).getContactRequiredFields();

        setupUI();
    }

    /**
     * Receives the event that reportIssue posts, so a submit goes out over the bus and comes back
     * here before the network call. The dialog shown here stays up until onReportIssueSentEvent
     * hides it.
     */
    @Subscribe
    public void onReportIssueBtnClickedEvent(ReportIssueBtnClickedEvent pEvent) {
        showLoadingIndicator();

        // Forwards the whole event together with the user's selected language.
        NetworkUtil.getInstance(this).reportIssue(pEvent, UserData.getInstance(this).getSelectedLanguage());
    }

    @Subscribe
    public void onReportIssueSentEvent(ReportIssueSentEvent pEvent) {

        hideLoadingIndicator();

        if (pEvent.isSuccessful()) {
            String message = getResources().getString(R.string.report_issue_success_text);
            showNotification(message);
            // The delay is in seconds, and closeActivityAfterTimeout turns 4 into 4000 ms, so the
            // banner stays visible for a while before the screen closes.
            closeActivityAfterTimeout(4);

        } else {
            // On failure the form stays open with its entries intact.
            Tools.handleUnsuccessfulResponse(this, pEvent.getErrorCode(), pEvent.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsService.getInstance(this).logEvent("Send feedback");
    }

    private void submitButtonTapped() {

        // Email-or-phone accepts either contact field. Every other rule, including an unrecognised
        // one, goes through checkForm with mandatoryFieldList.
        if (contactRequiredFields.equals(ContactRequiredFields.EMAIL_OR_PHONE.getValue())) {
            checkFormForEmailOrPhoneType();
        } else {
            checkForm();
        }

    }

    private void termsAndConditionsTapped() {
        startWebIntent(DataManager.getInstance(this).getTermsConditionsUrl());
    }

    protected void setupUI() {
        // Order matters here. Views must be found before listeners and marks touch them.
        // createMandatoryList runs before setValidationLogic so that name and issue come before
        // any contact fields handleMandatoryMark appends.
        findViews();
        setupListeners();
        createMandatoryList();
        setValidationLogic();
        handleCheckBoxVisibility();
        fillDataIfUserIsLogged();
    }

    private void createMandatoryList() {
        mandatoryFieldList.add(mFullNameField);
        mandatoryFieldList.add(mIssueField);
    }

    private void setValidationLogic() {
       if (contactRequiredFields.equals(ContactRequiredFields.EMAIL_OR_PHONE.getValue())) {
           mEmailRequiredIcon.setVisibility(View.VISIBLE);
           mPhoneRequiredIcon.setVisibility(View.VISIBLE);
       } else {
           handleMandatoryMark();
       }
    }

    private void handleCheckBoxVisibility() {
        // The terms checkbox row is shown only when DataManager's isTcConsent is true.
        if (DataManager.getInstance(this).isTcConsent()) {
            checkBoxContainer.setVisibility(View.VISIBLE);
        } else {
            checkBoxContainer.setVisibility(View.GONE);
        }
    }

    private void fillDataIfUserIsLogged() {
        // Prefills the contact fields for a logged-in user, skipping null or empty values so those
        // fields stay blank. The phone goes through the picker so that it fills the registered
        // phone field.
        if (UserData.getInstance(this).isUserLoggedIn()) {

            String email = UserData.getInstance(this).getUserData().getEmailAddress();
            String phone = UserData.getInstance(this).getUserData().getPhoneNumber();

            if (email != null && !email.isEmpty()) {
                mEmailField.setText(email);
            }

            if (phone != null && !phone.isEmpty()) {
                mCountryCodePicker.setFullNumber(phone);
            }
        }
    }

    private void findViews() {
        mMainContainer = (LinearLayout) findViewById(R.id.report_issue_container);

        mBackBtn = (ImageView) findViewById(R.id.report_issue_back_btn);
        mSubmitBtn = (LinearLayout) findViewById(R.id.login_confirm_btn);

        mFullNameField = (EditText) findViewById(R.id.report_issue_first_name_edit);
        mEmailField = (EditText) findViewById(R.id.report_issue_email_edit);
        mEmailRequiredIcon = (TextView) findViewById(R.id.emailMandatoryIndicator);

        mInvalidEmailMessage = (TextView) findViewById(R.id.report_issue_email_invalid_label);
        mCountryCodePicker = (CountryCodePicker) findViewById(R.id.report_issue_country_code_picker);
        mPhoneField = (EditText) findViewById(R.id.report_issue_phone_edit);
        mPhoneRequiredIcon = (TextView) findViewById(R.id.phoneMandatoryIndicator);
        mIssueField = (EditText) findViewById(R.id.report_issue_text_edit);

        // Links the picker to the phone field so that setFullNumber and getFullNumberWithPlus work
        // on that field. It must run after both views are found.
        mCountryCodePicker.registerCarrierNumberEditText(mPhoneField);

        checkBoxContainer = (ConstraintLayout) findViewById(R.id.checkBoxContainer);
        termsCheckBox = (CheckBox) findViewById(R.id.agreeCheckBoxSendFeedBack);
        tremsAndConditionsText = (TextView) findViewById(R.id.termsAndConditionsTextView);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(it -> onBackPressed());
        mSubmitBtn.setOnClickListener(it -> submitButtonTapped());
        tremsAndConditionsText.setOnClickListener(it -> termsAndConditionsTapped());

        // Each watcher restores the normal background once its field has text, undoing the
        // not-valid look a failed check may have set. Clearing the field again does not re-mark
        // it.
        mFullNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    mFullNameField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                }
            }
        });

        mIssueField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    mIssueField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                }
            }
        });

        mEmailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in either contact field resets both backgrounds, because the
                // email-or-phone check marks both fields when both are empty.
                if (!charSequence.toString().isEmpty()) {
                    mEmailField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                    mPhoneField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                }
            }

            // In email-or-phone mode this decides the phone mark. With email empty, phone shows as
            // required. With both filled, both marks show. With only email filled, the phone mark
            // is hidden. Email text of spaces only counts as empty.
            @Override
            public void afterTextChanged(Editable editable) {
                if (contactRequiredFields.equals(ContactRequiredFields.EMAIL_OR_PHONE.getValue())) {
                    if (editable.toString().trim().isEmpty()) {
                        mPhoneRequiredIcon.setVisibility(View.VISIBLE);
                    } else if (!isPhoneEmpty()) {
                        mPhoneRequiredIcon.setVisibility(View.VISIBLE);
                        mEmailRequiredIcon.setVisibility(View.VISIBLE);
                    } else {
                        mPhoneRequiredIcon.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Mirrors the email watcher with the roles swapped: the phone text decides the email mark.
        mPhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().isEmpty()) {
                    mPhoneField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                    mEmailField.setBackground(ContextCompat.getDrawable(ReportIssueActivity.this, R.drawable.background_create_account_field));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (contactRequiredFields.equals(ContactRequiredFields.EMAIL_OR_PHONE.getValue())) {
                    if (editable.toString().trim().isEmpty()) {
                        mEmailRequiredIcon.setVisibility(View.VISIBLE);
                    } else if (!isEmailEmpty()) {
                        mPhoneRequiredIcon.setVisibility(View.VISIBLE);
                        mEmailRequiredIcon.setVisibility(View.VISIBLE);
                    } else {
                        mEmailRequiredIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Used only for rules other than email-or-phone. It sets the marks and appends the required
     * contact fields. A rule that matches none of the three branches changes nothing, so only name
     * and issue stay mandatory and both marks keep their layout default.
     */
    private void handleMandatoryMark() {

        if (contactRequiredFields.equals(ContactRequiredFields.EMAIL.getValue())) {
            mEmailRequiredIcon.setVisibility(View.VISIBLE);
            mPhoneRequiredIcon.setVisibility(View.GONE);

            mandatoryFieldList.add(mEmailField);

        } else if (contactRequiredFields.equals(ContactRequiredFields.PHONE.getValue())) {
            mEmailRequiredIcon.setVisibility(View.GONE);
            mPhoneRequiredIcon.setVisibility(View.VISIBLE);

            mandatoryFieldList.add(mPhoneField);

        } else if (contactRequiredFields.equals(ContactRequiredFields.EMAIL_AND_PHONE.getValue())) {
            mEmailRequiredIcon.setVisibility(View.VISIBLE);
            mPhoneRequiredIcon.setVisibility(View.VISIBLE);

            mandatoryFieldList.add(mEmailField);
            mandatoryFieldList.add(mPhoneField);
        }
    }

    private void startWebIntent(String url) {
        // Opens the terms URL through an ACTION_VIEW intent, handled by whatever app claims it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Check if form is valid and continue action if it's all okay
     */
    protected void checkForm() {

        // Every check below runs even after an earlier one fails, so each can mark its own field
        // in a single pass. isFormOk only ever flips to false.
        boolean isFormOk = UIHelper.getInstance(this).areMandatoryFieldsFilled(mandatoryFieldList);

        // Email is validated for every rule except PHONE, which includes EMAIL, EMAIL_AND_PHONE
        // and any unrecognised value. Phone likewise is validated for every rule except EMAIL.
        if (!contactRequiredFields.equals(ContactRequiredFields.PHONE.getValue())) {

            boolean isValid = UIHelper.getInstance(this).isEmailValid(mEmailField, mInvalidEmailMessage);

            if (!isValid) {
                isFormOk = false;
            }
        }

        if (!contactRequiredFields.equals(ContactRequiredFields.EMAIL.getValue())) {

            boolean isPhoneValid = UIHelper.getInstance(this).isPhoneNumberValid(mPhoneField);

            if (!isPhoneValid) {
                isFormOk = false;
            } else {
                // Captured only after the check succeeds, so an invalid phone is never placed in
                // the event.
                mPhoneNumber = mCountryCodePicker.getFullNumberWithPlus();
            }
        }

        boolean areTermsAndConditionsChecked = UIHelper.getInstance(this).areTermsAndConditionsChecked(termsCheckBox);

        if (!areTermsAndConditionsChecked) {
            isFormOk = false;
        }

        if (isFormOk) {
            reportIssue();
        }
    }

    /**
     * Check if form is valid and continue action if it's all okay (phone or email allowed)
     */
    private void checkFormForEmailOrPhoneType() {

        boolean isFormOk = UIHelper.getInstance(this).areMandatoryFieldsFilled(mandatoryFieldList);

        // Both fields blank is the only way the contact pair itself fails; one filled field is
        // enough.
        if (isEmailEmpty() && isPhoneEmpty()) {
            mEmailField.setBackground(ContextCompat.getDrawable(this, R.drawable.background_create_account_field_not_valid));
            mPhoneField.setBackground(ContextCompat.getDrawable(this, R.drawable.background_create_account_field_not_valid));
            isFormOk = false;
        }

        // A filled field must still be valid. For example, a valid phone together with a malformed
        // email fails the form.
        if (!isEmailEmpty()) {
            boolean isValid = UIHelper.getInstance(this).isEmailValid(mEmailField, mInvalidEmailMessage);

            if (!isValid) {
                isFormOk = false;
            }
        }

        if (!isPhoneEmpty()) {
            boolean isPhoneValid = UIHelper.getInstance(this).isPhoneNumberValid(mPhoneField);

            if (!isPhoneValid) {
                isFormOk = false;
            } else {
                mPhoneNumber = mCountryCodePicker.getFullNumberWithPlus();
            }
        } else {
            // Clears a number kept from an earlier submit, so an emptied phone field sends no
            // phone.
            mPhoneNumber = "";
        }

        boolean areTermsAndConditionsChecked = UIHelper.getInstance(this).areTermsAndConditionsChecked(termsCheckBox);

        if (!areTermsAndConditionsChecked) {
            isFormOk = false;
        }

        if (isFormOk) {
            reportIssue();
        }
    }

    private boolean isEmailEmpty() {
        // Text made only of spaces counts as empty.
        return mEmailField.getText().toString().trim().isEmpty();
    }

    private boolean isPhoneEmpty() {
        return mPhoneField.getText().toString().trim().isEmpty();
    }

    private void reportIssue() {
        String fullName = mFullNameField.getText().toString().trim();

        String firstName = "";
        String lastName = "";

        // Splits at the first space. Example: "Ali Bin Omar" gives firstName "Ali" and lastName
        // "Bin Omar". A name without a space leaves lastName empty.
        // fullName is trimmed, so the index is never 0.
        int spaceIndex = fullName.indexOf(" ");

        if (spaceIndex > 0) {
            firstName = fullName.substring(0, spaceIndex);
            lastName = fullName.substring(spaceIndex).trim();
        } else {
            firstName = fullName;
        }

        // Posted on the default bus and received by onReportIssueBtnClickedEvent. Email and issue
        // text are sent untrimmed, while the name parts come from the trimmed full name.
        EventBus.getDefault().post(new ReportIssueBtnClickedEvent(fullName,
                firstName,
                lastName,
                mEmailField.getText().toString(),
                mPhoneNumber,
                mIssueField.getText().toString()));
    }

    public void showNotification(String message) {
        //Add notification
        TSnackbar snackbar = TSnackbar.make(mMainContainer, message, TSnackbar.LENGTH_LONG);
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30);
        snackbar.setIconPadding(30);
        View snackbarView = snackbar.getView();

        snackbarView.setBackgroundColor(getResources().getColor(R.color.manage_account_green_light_color));
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setHeight(400);

        snackbar.show();
    }

    public void closeActivityAfterTimeout(int seconds) {

        // The Handler is bound to the calling thread's looper, and the seconds are multiplied by
        // 1000, so 4 becomes a 4000 ms delay before finish.
        Handler handler = new Handler();

        handler.postDelayed(this::finish, seconds * 1000);
    }

    private void showLoadingIndicator() {
        // The dialog is non-cancelable so it stays up while the request runs. Its message view is
        // looked up only after show, once the dialog's layout has been inflated.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        alertDialogBuilder.setView(R.layout.layout_loading_indicator);
        alertDialogBuilder.setCancelable(false);
        mLoadingIndicator = alertDialogBuilder.create();
        mLoadingIndicator.show();
        TextView loadingIndicatorMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessage.setText(R.string.loading_indicator_processing_message);
    }

    private void hideLoadingIndicator() {
        // The null check covers a result that arrives when no dialog was ever shown.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }
}
