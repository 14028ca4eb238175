/*
 * Runs the six-digit SMS code screen for three flows chosen by intent extras: account activation,
 * which logs the user in afterwards; forgot-password, which passes the code on as a reset token;
 * and adding a phone number to an account. Each digit field's watcher stores its character in a
 * matching string field and moves focus forward. Filling the sixth field joins the six strings and
 * sends the code to the endpoint for the current flow while a blocking loading dialog is shown.
 * Results arrive through @Subscribe handlers, which mark the fields confirmed or rejected, hide
 * the dialog and open the next screen. A countdown timer keeps the resend button disabled for an
 * interval read from DataManager, and each resend click restarts it.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.CreateAccountActivationCodeSentEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.CircleCountDownView;
import sa.elraro.makkahbuses.utility.Tools;

public class VerifyPhoneNumberActivity extends BaseActivity {
    private static final int RESEND_CODE_DELAY = 30000;

    private ConstraintLayout mMainContainer;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private LinearLayout mVerifyPhoneNumberContainer;
    private TextView mPhoneNumberInfoLabel;
    private ImageView mActivationCodeVerifiedIcon;
    private EditText mVerificationCodeFieldFirst;
    private EditText mVerificationCodeFieldSecond;
    private EditText mVerificationCodeFieldThird;
    private EditText mVerificationCodeFieldFourth;
    private EditText mVerificationCodeFieldFifth;
    private EditText mVerificationCodeFieldSixth;
    private TextView mResendVerificationCodeBtn;
    private LinearLayout mResendVerificationCodeTimerContainer;
    private TextView mResendVerificationCodeTimerValueTv;
    private CircleCountDownView mCircleCountDownView;

    /**
     * Read from the intent. After a phone number is added, true opens AdditionalActionsActivity
     * and false opens ManageAccountActivity.
     */
    private boolean mIsFromAdditionalActions;

    private AlertDialog mLoadingIndicator;

    /**
     * Each holds its field's character, or null whenever that field's text is not exactly one
     * character long (the fourth accepts any non-empty text). formatActivationCode needs all six
     * to be non-null.
     */
    private String mVerificationCodeFirstNumber;
    private String mVerificationCodeSecondNumber;
    private String mVerificationCodeThirdNumber;
    private String mVerificationCodeFourthNumber;
    private String mVerificationCodeFifthNumber;
    private String mVerificationCodeSixthNumber;
    /**
     * The six digits joined in field order, so 4, 0, 1, 9, 7, 2 gives "401972". It is null when
     * any digit is missing, which sendActivationCode treats as incomplete input.
     */
    private String mActivationCode;

    /**
     * Resend lock length in milliseconds, derived once in setupUI from the interval in seconds and
     * reused for every resend.
     */
    private long mResendCodeDelayMillis;
    /**
     * Tick count drawn on the circle; reset to 1 each time a lock starts.
     */
    private int mCounterProgress;
    /**
     * Resend interval in seconds, used as the circle's full-scale value.
     */
    private int mCounterEndTime;
    /**
     * Only the latest timer is kept. The resend button is enabled only in onFinish, so a new timer
     * can start only after the previous one has ended, and at most one runs at a time.
     */
    private CountDownTimer mResendCodeTimer;

    /**
     * Display form of the number, used only in the info label. mUserPhoneNumber is the form sent
     * in the requests.
     */
    private String mUserPhoneNumberForUI;
    private String mUserPassword;
    private String mUserPhoneNumber;

    /**
     * Flow flags from the intent. sendActivationCode checks the forgot-password flag first, so
     * that flow wins if both are set.
     */
    private boolean isFromForgotPassword;
    private boolean isFromAddPhoneNumber;

    /**
     * Set only when the intent carries it and null otherwise. The add-phone confirm and resend
     * requests use it.
     */
    private String mAccountNumber;

    /**
     * Set by the resend click in the add-phone flow so that the next GeneralNetworkResponseEvent,
     * the reply to that resend, is consumed instead of being read as the code confirmation.
     */
    private boolean isResendCodeForAddPhoneNumber;

    /**
     * Reads the flow extras and builds the UI only when a "PhoneNumber" extra exists. Without it
     * no views are bound, and no listeners or timer are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);

        if (getIntent().getStringExtra("PhoneNumber") != null) {
            mUserPhoneNumberForUI = getIntent().getStringExtra("FormatedPhoneNumber");
            mUserPassword = getIntent().getStringExtra("Password");
            mUserPhoneNumber = getIntent().getStringExtra("PhoneNumber");
            isFromForgotPassword = getIntent().getBooleanExtra("fromForgotPassword", false);
            isFromAddPhoneNumber = getIntent().getBooleanExtra("addUserPhoneNo", false);
            mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions", false);
            if (getIntent().getStringExtra("accountNumber") != null) {
                mAccountNumber = getIntent().getStringExtra("accountNumber");
            }
            setupUI();
        }
    }


    /**
     * Cancels the resend countdown so its callbacks stop updating views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mResendCodeTimer != null) {
            mResendCodeTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Handles the reply to a submitted code in the activation and forgot-password flows. Success
     * needs both isSuccessful and a non-null verification response. Either failure hides the
     * dialog, shows the rejected state and lets Tools report the error code and message.
     */
    @Subscribe
    public void onCreateAccountActivationCodeSentEvent(CreateAccountActivationCodeSentEvent event) {
        if (event.isSuccessful()) {
            if (event.getVerificationCodeResponse() != null) {
                // Forgot-password: the confirmed code itself goes to the next screen as the reset
                // token, together with the phone number.
                if (isFromForgotPassword) {
                    hideLoadingIndicator();
                    activationCodeConfirmed();
                    Intent confirmResetCodeIntent = new Intent(this, ForgotPasswordSelectNewPasswordActivity.class);
                    confirmResetCodeIntent.putExtra("phone", mUserPhoneNumber);
                    confirmResetCodeIntent.putExtra("token", mActivationCode);
                    startActivity(confirmResetCodeIntent);
                } else {
                    // Activation: waits 3000 ms before showing the confirmed state and logging in
                    // with the phone number and password from the intent. The loading dialog stays
                    // up here and is hidden by onUserLoginResponseReceivedEvent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activationCodeConfirmed();
                            NetworkUtil.getInstance(VerifyPhoneNumberActivity.this).userLogin(mUserPhoneNumber, mUserPassword);
                        }
                    }, 3000);
                }
            } else {
                hideLoadingIndicator();
                activationCodeRejected();
                Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
            }
        } else {
            hideLoadingIndicator();
            activationCodeRejected();
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }
    }


    /**
     * Finishes activation after the automatic login. The dialog is hidden first on every path. On
     * success the token is stored with a "Bearer " prefix, so a token abc becomes "Bearer abc",
     * and CompleteAccountActivity opens with newAccountCreated set.
     */
    @Subscribe
    public void onUserLoginResponseReceivedEvent(UserLoginResponseReceivedEvent event) {
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            if (event.getUserLoginResponse() != null) {
                String accessToken = "Bearer " + event.getUserLoginResponse().getAccessToken();

                SharedPreferences.Editor sharePref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE).edit();
                sharePref.putString("userAccessToken", accessToken);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the next screen can read the token straight away.
                sharePref.apply();

                Intent completeAccountIntent = new Intent(this, CompleteAccountActivity.class);
                completeAccountIntent.putExtra("newAccountCreated", true);
                startActivity(completeAccountIntent);
            } else {
                Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
            }
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }


    /**
     * Handles the add-phone confirmation reply, and also the reply to an add-phone resend, which
     * the flag filters out. The flag is cleared when it fires, so exactly one event is skipped per
     * resend click.
     */
    @Subscribe
    public void onGeneralNetworkResponseEvent(GeneralNetworkResponseEvent event) {
        if (isResendCodeForAddPhoneNumber) {
            isResendCodeForAddPhoneNumber = false;
        } else {
            if (event.isSuccessful()) {
                // Success: the dialog stays up for 3000 ms. Then the toast, the confirmed state
                // and the navigation follow in that order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingIndicator();
                        Toast.makeText(VerifyPhoneNumberActivity.this, "New phone number added successfully", Toast.LENGTH_SHORT).show();
                        activationCodeConfirmed();
                        if (mIsFromAdditionalActions) {
                            openAdditionalActionsScreen();
                        } else {
                            openManageAccountScreen();
                        }
                    }
                }, 3000);
            } else {
                // Failure hides the dialog at once and shows the rejected icon, whose click
                // handler lets the user clear the fields and try again.
                hideLoadingIndicator();
                activationCodeRejected();
                Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
            }
        }
    }


    /**
     * Returns the resend lock in seconds; setupUI multiplies it by 1000 for the timer.
     */
    private int getCodeResendInterval() {
        return DataManager.getInstance(VerifyPhoneNumberActivity.this).getSmsResendPreventionInterval();
    }


    /**
     * Joins the digits and submits them. The first matching flag picks the endpoint, in the order
     * forgot-password, add-phone, then plain account activation. With any digit missing no request
     * is sent and no dialog is shown, only the toast.
     */
    private void sendActivationCode() {
        formatActivationCode();
        if (mActivationCode != null) {
            showLoadingIndicator();
            if (isFromForgotPassword) {
                NetworkUtil.getInstance(this).confirmResetCode(mActivationCode, mUserPhoneNumber);
            } else if (isFromAddPhoneNumber) {
                UserLoggedInNetworkUtil.getInstance(this).confirmAddUserAccessPhone(mAccountNumber, mActivationCode);
            } else {
                NetworkUtil.getInstance(VerifyPhoneNumberActivity.this).sendActivationCode(mActivationCode);
            }
        } else {
            Toast.makeText(VerifyPhoneNumberActivity.this, "Missing number", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP: if ManageAccountActivity is already in the task, the activities
     * above it, this one included, are finished and it comes to the front.
     */
    private void openManageAccountScreen() {
        Intent manageAccountScreenIntent = new Intent(this, ManageAccountActivity.class);
        manageAccountScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(manageAccountScreenIntent);
    }


    /**
     * Same clearing behaviour as openManageAccountScreen, targeting AdditionalActionsActivity.
     */
    private void openAdditionalActionsScreen() {
        Intent additionalActionsScreenIntent = new Intent(this, AdditionalActionsActivity.class);
        additionalActionsScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(additionalActionsScreenIntent);
    }


    /**
     * <b>Set up UI Components</b>
     * <p>Set up the basic UI Components, Listeners, and Attributes</p>
     */
    private void setupUI() {
        // Find the screen views
        findViews();

        // Setup the click listeners and the input fields listeners
        setupListeners();

        // Get the resend code delay interval
        mCounterEndTime = getCodeResendInterval();
        // An interval of 30 gives 30000 ms. The product is computed as an int and then widened to
        // long.
        mResendCodeDelayMillis = mCounterEndTime * 1000;

        // Disable the resend verification code
        disableResendCodeBtn(mResendCodeDelayMillis);

        // Focus moves to the first field before the keyboard is shown below, so typing starts at
        // digit one.
        mVerificationCodeFieldFirst.requestFocus();

        // Fills the label's format string with the display form of the number.
        mPhoneNumberInfoLabel.setText(getResources().getString(R.string.verify_phone_number_label, mUserPhoneNumberForUI));

        Tools.showKeyboard(this);
    }


    /**
     * Binds the views that setupUI, the listeners and the handlers rely on. It must run before
     * setupListeners, which dereferences them.
     */
    private void findViews() {
        mMainContainer = findViewById(R.id.verify_phone_number_main_container);

        mBackBtn = findViewById(R.id.verify_phone_number_back_btn);
        mCloseBtn = findViewById(R.id.verify_phone_number_close_btn);

        mVerifyPhoneNumberContainer = findViewById(R.id.verify_phone_number_container);

        mPhoneNumberInfoLabel = findViewById(R.id.verify_phone_phone_number_info_label);

        mActivationCodeVerifiedIcon = findViewById(R.id.activation_code_verified_icon);

        mVerificationCodeFieldFirst = findViewById(R.id.verification_code_first_num_et);
        mVerificationCodeFieldSecond = findViewById(R.id.verification_code_second_num_et);
        mVerificationCodeFieldThird = findViewById(R.id.verification_code_third_num_et);
        mVerificationCodeFieldFourth = findViewById(R.id.verification_code_fourth_num_et);
        mVerificationCodeFieldFifth = findViewById(R.id.verification_code_fifth_num_et);
        mVerificationCodeFieldSixth = findViewById(R.id.verification_code_sixth_num_et);

        mResendVerificationCodeBtn = findViewById(R.id.verify_phone_number_resend_verification_code_btn);
        mResendVerificationCodeTimerContainer = findViewById(R.id.verify_phone_number_resend_verification_code_timer_container);
        mCircleCountDownView = findViewById(R.id.verify_phone_number_resend_verification_code_circle_count_down_view);
    }


    private void setupListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Close returns to WelcomeScreenActivity. CLEAR_TOP finishes the screens above it if it is
        // still in the task.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectLanguageScreenIntent = new Intent(VerifyPhoneNumberActivity.this, WelcomeScreenActivity.class);
                selectLanguageScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(selectLanguageScreenIntent);
            }
        });

        // Each digit watcher follows the same pattern. It reads the whole field rather than the
        // changed slice. When the text is exactly one character it stores it and moves focus to
        // the next field; otherwise it resets its digit to null, so deleting a character
        // invalidates that digit.
        mVerificationCodeFieldFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldFirst.getText().length() == 1) {
                    mVerificationCodeFieldSecond.requestFocus();
                    mVerificationCodeFirstNumber = mVerificationCodeFieldFirst.getText().toString();
                } else {
                    mVerificationCodeFirstNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mVerificationCodeFieldSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldSecond.getText().length() == 1) {
                    mVerificationCodeFieldThird.requestFocus();
                    mVerificationCodeSecondNumber = mVerificationCodeFieldSecond.getText().toString();
                } else {
                    mVerificationCodeSecondNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mVerificationCodeFieldThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldThird.getText().length() == 1) {
                    mVerificationCodeFieldFourth.requestFocus();
                    mVerificationCodeThirdNumber = mVerificationCodeFieldThird.getText().toString();
                } else {
                    mVerificationCodeThirdNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mVerificationCodeFieldFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field stores any non-empty text, and it stores it before moving focus; the
                // others require exactly one character.
                if (mVerificationCodeFieldFourth.getText().length() >= 1) {
                    mVerificationCodeFourthNumber = mVerificationCodeFieldFourth.getText().toString();
                    mVerificationCodeFieldFifth.requestFocus();
                } else {
                    mVerificationCodeFourthNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mVerificationCodeFieldFifth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mVerificationCodeFieldFifth.getText().length() == 1) {
                    mVerificationCodeFieldSixth.requestFocus();
                    mVerificationCodeFifthNumber = mVerificationCodeFieldFifth.getText().toString();
                } else {
                    mVerificationCodeFifthNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mVerificationCodeFieldSixth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filling the last field is the only trigger for submission: focus leaves the
                // fields for the container, the keyboard hides and the code is sent. Editing an
                // earlier field afterwards does not resend; the sixth field must change again.
                // Emptying it only nulls the digit, so clearing the fields never submits.
                if (mVerificationCodeFieldSixth.getText().length() == 1) {
                    mVerificationCodeSixthNumber = mVerificationCodeFieldSixth.getText().toString();
                    mVerifyPhoneNumberContainer.requestFocus();
                    Tools.hideKeyboard(VerifyPhoneNumberActivity.this);
                    sendActivationCode();
                } else {
                    mVerificationCodeSixthNumber = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // In the add-phone flow, resend calls addUserAccessPhone with account, password and
        // number, and sets the flag so its reply is ignored. Otherwise it calls createAccount with
        // "SMS". Either way it shows a notice and locks the button again for the full interval.
        mResendVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromAddPhoneNumber) {
                    isResendCodeForAddPhoneNumber = true;
                    UserLoggedInNetworkUtil.getInstance(VerifyPhoneNumberActivity.this).addUserAccessPhone(mAccountNumber, mUserPassword, mUserPhoneNumber);
                } else {
                    NetworkUtil.getInstance(VerifyPhoneNumberActivity.this).createAccount("SMS", mUserPhoneNumber, mUserPassword);
                }
                Tools.showNotification(VerifyPhoneNumberActivity.this, mMainContainer, getResources().getString(R.string.notification_message_resend_activation_code));
                disableResendCodeBtn(mResendCodeDelayMillis);
            }
        });
    }


    /**
     * Locks the resend button, shows the timer row and counts down counterMillis in one-second
     * steps. Each tick draws mCounterProgress out of mCounterEndTime and then increments it, so
     * with 30 seconds the circle shows 1/30, then 2/30 and onward. onFinish draws the last count,
     * hides the row and re-enables the button with its normal label.
     */
    private void disableResendCodeBtn(long counterMillis) {
        mResendVerificationCodeBtn.setEnabled(false);
        // Starting again at 1 makes every lock draw the circle from the beginning.
        mCounterProgress = 1;
        mResendVerificationCodeBtn.setText(getResources().getString(R.string.verify_phone_number_resend_timer_label));
        mResendVerificationCodeTimerContainer.setVisibility(View.VISIBLE);
        mResendCodeTimer = new CountDownTimer(counterMillis, 1000) {
            @Override
            public void onTick(long millis) {
                mCircleCountDownView.setProgress(mCounterProgress, mCounterEndTime);
                mCounterProgress++;
            }

            @Override
            public void onFinish() {
                mCircleCountDownView.setProgress(mCounterProgress, mCounterEndTime);
                mResendVerificationCodeTimerContainer.setVisibility(View.GONE);
                mResendVerificationCodeBtn.setText(getResources().getString(R.string.verify_phone_number_resend_code_btn_label));
                mResendVerificationCodeBtn.setEnabled(true);
            }
        }.start();
    }


    /**
     * All six digits must be present. Otherwise the code is reset to null, so an earlier complete
     * code is never sent again.
     */
    private void formatActivationCode() {
        if (mVerificationCodeFirstNumber != null && mVerificationCodeSecondNumber != null && mVerificationCodeThirdNumber != null
                && mVerificationCodeFourthNumber != null && mVerificationCodeFifthNumber != null && mVerificationCodeSixthNumber != null) {
            mActivationCode = mVerificationCodeFirstNumber + mVerificationCodeSecondNumber + mVerificationCodeThirdNumber + mVerificationCodeFourthNumber
                    + mVerificationCodeFifthNumber + mVerificationCodeSixthNumber;
        } else {
            mActivationCode = null;
        }
    }


    /**
     * Shows the verified checkmark and the confirmed backgrounds. Removing the icon's click
     * listener stops a tap from clearing the fields, which activationCodeRejected would otherwise
     * have enabled.
     */
    public void activationCodeConfirmed() {
        mActivationCodeVerifiedIcon.setVisibility(View.VISIBLE);
        mActivationCodeVerifiedIcon.setOnClickListener(null);
        mActivationCodeVerifiedIcon.setImageResource(R.drawable.rtl_checkmark_verified_icon);

        // Update the backgrounds to the confirmed state
        mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldFifth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));
        mVerificationCodeFieldSixth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_confirmed));

    }

    /**
     * Shows the rejected icon and marks the fields, leaving the entered digits in place until the
     * icon is tapped.
     */
    public void activationCodeRejected() {
        mActivationCodeVerifiedIcon.setVisibility(View.VISIBLE);
        // Show the verification code rejected icon
        mActivationCodeVerifiedIcon.setImageResource(R.drawable.ic_activation_code_rejected);

        // Update the backgrounds to the selected state
        mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldFifth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));
        mVerificationCodeFieldSixth.setBackground(getResources().getDrawable(R.drawable.background_verification_code_field_selected));

        // Clicking the rejected icon clears the fields for a new attempt
        mActivationCodeVerifiedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying each field fires its watcher, which nulls the stored digit. Because the
                // sixth becomes empty, nothing is submitted.
                mVerificationCodeFieldFirst.setText("");
                mVerificationCodeFieldSecond.setText("");
                mVerificationCodeFieldThird.setText("");
                mVerificationCodeFieldFourth.setText("");
                mVerificationCodeFieldFifth.setText("");
                mVerificationCodeFieldSixth.setText("");
                mVerificationCodeFieldFirst.requestFocus();
                Tools.showKeyboard(VerifyPhoneNumberActivity.this);

                // Restores the normal selector backgrounds that the confirmed or rejected state
                // replaced.
                mVerificationCodeFieldFirst.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldSecond.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldThird.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldFourth.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldFifth.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));
                mVerificationCodeFieldSixth.setBackground(getResources().getDrawable(R.drawable.selector_verification_code_field));

                // The icon stays hidden until the next result.
                mActivationCodeVerifiedIcon.setVisibility(View.GONE);
            }
        });
    }


    /**
     * <b>Show Loading Indicator</b>
     * <p>Show a full screen loading indicator while loading data from the back end</p>
     */
    private void showLoadingIndicator() {
        // Each call builds a new dialog the user cannot cancel and replaces the reference.
        // hideLoadingIndicator dismisses only the dialog held here, so every show must be matched
        // by a hide before the next show.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        alertDialogBuilder.setView(R.layout.layout_loading_indicator);
        alertDialogBuilder.setCancelable(false);

        mLoadingIndicator = alertDialogBuilder.create();
        mLoadingIndicator.show();

        // Looked up after show, because the dialog's content view is in place only once it has
        // been shown.
        TextView loadingIndicatorMessageTextView = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessageTextView.setText(R.string.loading_indicator_processing_message);
    }


    /**
     * <b>Hide Loading Indicator</b>
     * <p>Hide the full screen loading indicator after loading data from the back end</p>
     */
    private void hideLoadingIndicator() {
        // The null check covers a hide before any show, and dismissing a dialog that is already
        // gone does nothing.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }
}
