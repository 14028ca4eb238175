/*
 * Runs email sign-in as a chain of event-bus handlers: a login button event sends the credentials,
 * the login reply saves the bearer token and asks for the account number, that reply fixes the
 * account's language and asks for preferences and account data, and the account data picks the
 * next screen from the registration status. Each handler starts the next network call, and later
 * steps rely on fields filled earlier, mEmail and mAccountNumber. A loading dialog that the user
 * cannot dismiss opens at the first step and stays up until a failure or the account data arrives.
 */
package sa.elraro.makkahbuses.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.LoginFormPagerAdapter;
import sa.elraro.makkahbuses.eventbus.AccountDataForLoginReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountNumberReceivedEvent;
import sa.elraro.makkahbuses.eventbus.LoginBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.utility.Tools;

public class LoginActivity extends BaseActivity {

    private ImageView mCloseBtn;
    private LinearLayout mEmailLoginBtn;
    private ViewPager mViewPager;
    private TextView mEmailLoginLabel;

    private TextView mEmailLoginUnderline;
    /**
     * Position of the only page the pager is given, so every switch to the email form uses this
     * index.
     */
    private static final int EMAIL_LOGIN_FORM = 0;

    private Typeface mTypefaceMontserratRegular;
    private Typeface mTypefaceMontserratSemiBold;
    private AlertDialog mLoadingIndicator;
    /**
     * Set from the isFromCreditScreen extra; when true, a completed login hands a result back to
     * the caller instead of opening the welcome screen.
     */
    private boolean mIsFromCreditScreen;

    private SharedPreferences mUserAccountSharedPref;
    /**
     * Holds the account data from the final step; it is either passed to the next screen or saved
     * to preferences.
     */
    private AccountDataResponse userAccountData;

    /**
     * Filled by the account-number reply and then used as the name of the per-account preferences
     * file and as an intent extra.
     */
    private String mAccountNumber;
    /**
     * Captured when the login button is pressed because the login reply is not read for it; it is
     * later saved as loginIdentity and sent as accountAccessData.
     */
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // One shared file holds the token, the login flags and the stored account data written by
        // the handlers below.
        mUserAccountSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);

        mIsFromCreditScreen = getIntent().getBooleanExtra("isFromCreditScreen", false);

        setupUI();

        // Marks the email tab as selected at startup; it is the only tab and page.
        selectEmailLoginBtn();
        mViewPager.setCurrentItem(EMAIL_LOGIN_FORM);
    }

    @Subscribe
    public void onLoginBtnClickedEvent(LoginBtnClickedEvent event) {
        showLoadingIndicator();

        // Stored before the request is sent so the login reply handler can record which identity
        // logged in.
        mEmail = event.getEmail();
        NetworkUtil.getInstance(LoginActivity.this).userLogin(event.getEmail(), event.getPassword());
    }

    @Subscribe
    public void onUserLoginResponseReceivedEvent(UserLoginResponseReceivedEvent event) {
        if (event.isSuccessful()) {
            if (event.getUserLoginResponse() != null) {
                Log.d("CompleteAccountTest", "LoginResponseReceivedEvent");

                // The token is saved with the prefix already attached, e.g. a token abc is stored
                // as "Bearer abc".
                String userAccessToken = "Bearer " + event.getUserLoginResponse().getAccessToken();

                SharedPreferences.Editor editor = mUserAccountSharedPref.edit();
                editor.putString("userAccessToken", userAccessToken);
                editor.putBoolean("isPhoneLogin", false);
                editor.putString("loginIdentity", mEmail);
                // commit() writes synchronously, so token and identity are saved before the
                // account-number request starts.
                editor.commit();

                UserLoggedInNetworkUtil.getInstance(LoginActivity.this).getAccountNumber(false);

            } else {
                // A successful reply with no body is handled exactly like a failed one: the dialog
                // closes and the error is reported.
                hideLoadingIndicator();
                Tools.handleUnsuccessfulResponseOnLogin(LoginActivity.this, event.getErrorCode(), event.getErrorMessage());
            }
        } else {
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponseOnLogin(LoginActivity.this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onAccountNumberReceivedEvent(AccountNumberReceivedEvent event) {
        if (event.isSuccessful()) {
            if (event.getAccountNumberResponse() != null) {
                Log.d("CompleteAccountTest", "AccountNumberReceivedEvent");
                mAccountNumber = event.getAccountNumberResponse().getAccountNumber();

                // Must run after mAccountNumber is set, since that number names the preferences
                // file it edits.
                setAccountLanguage();

                // Both requests start together; only the account data reply continues the chain,
                // and it closes the loading dialog, so the dialog stays open here.
                UserLoggedInNetworkUtil.getInstance(LoginActivity.this).getUserPreference(mAccountNumber, false);
                UserLoggedInNetworkUtil.getInstance(LoginActivity.this).getAccountData(mAccountNumber, true);

            } else {
                hideLoadingIndicator();
                Snackbar.make(findViewById(R.id.login_screen_container), event.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // On failure the shared error handling runs and the same message is also shown in a
            // snackbar.
            Tools.handleUnsuccessfulResponse(LoginActivity.this, event.getErrorCode(), event.getMessage());

            hideLoadingIndicator();
            Snackbar.make(findViewById(R.id.login_screen_container), event.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onAccountDataForLoginReceivedEvent(AccountDataForLoginReceivedEvent event) {
        // Closed first so every outcome of this last step, success or not, ends the loading state.
        hideLoadingIndicator();

        if (event.isSuccessful()) {
            Log.d("CompleteAccountTest", "AccountDataReceivedEvent");
            if (event.getAccountData() != null) {
                userAccountData = event.getAccountData();

                // Runs for any non-null account data, before routing, and completes in the
                // background.
                registerFirebaseToken();

                // Status checks ignore case; confirmed goes to account completion, initiated goes
                // to the temporary-password change, and every other status counts as fully
                // registered. Only that last branch marks the user as logged in.
                if (userAccountData.getRegistrationStatus().equalsIgnoreCase("REGISTRATION_CONFIRMED")) {
                    Log.d("CompleteAccountTest", "Registration status: REGISTRATION_CONFIRMED");

                    Intent intent = new Intent(LoginActivity.this, CompleteAccountActivity.class);
                    startActivity(intent);

                } else if (userAccountData.getRegistrationStatus().equalsIgnoreCase("REGISTRATION_INITIATED")) {
                    Log.d("CompleteAccountTest", "Registration status: REGISTRATION_INITIATED");

                    Intent intent = new Intent(LoginActivity.this, ChangeUserPasswordActivity.class);
                    intent.putExtra("isFromTempPassChange", true);
                    intent.putExtra("accountNumber", mAccountNumber);
                    intent.putExtra("accountAccessType", "email");
                    intent.putExtra("accountAccessData", mEmail);
                    // The screen reads the account, not the access extras, in this mode.
                    intent.putExtra("userAccountData", userAccountData);
                    startActivity(intent);

                } else {
                    if (mIsFromCreditScreen) {
                        storeUserDataInSharedPref(userAccountData);

                        Intent intent = new Intent();
                        // The caller gets RESULT_OK with an empty intent; the account data goes to
                        // shared preferences, not into the result.
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        Log.d("CompleteAccountTest", "Registration status: Other");

                        storeUserDataInSharedPref(userAccountData);

                        Intent intent = new Intent(LoginActivity.this, WelcomeScreenActivity.class);
                        // Clearing the task means pressing back on the welcome screen cannot
                        // return to this login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("calledFrom", "defaultFragment");
                        startActivity(intent);
                    }
                }
            } else {
                // A successful reply with no data only shows the message; the screen stays put.
                Toast.makeText(LoginActivity.this, event.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Tools.handleUnsuccessfulResponse(LoginActivity.this, event.getErrorCode(), event.getMessage());
        }
    }

    private void registerFirebaseToken() {
        // Fetches the device's messaging token and sends it through the logged-in network helper;
        // a failed fetch is only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            UserLoggedInNetworkUtil.getInstance(LoginActivity.this).registerFirebaseToken(token);
                        } else {
                            Log.d("registerFirebaseToken", "Error getting Firebase token: " + task.getException().getMessage());
                        }
                    }
                });
    }

    private void storeUserDataInSharedPref(AccountDataResponse accountData) {
        SharedPreferences.Editor editor = mUserAccountSharedPref.edit();
        editor.putBoolean("userLoggedIn", true);
        editor.putString("userAccountNumber", mAccountNumber);
        editor.putString("afcShortId", accountData.getAfcShortId());
        // The whole account object is kept as Gson JSON under userAccountData, next to the number
        // and afcShortId stored separately.
        editor.putString("userAccountData", new Gson().toJson(accountData));
        editor.commit();
    }

    private void setAccountLanguage() {
        SharedPreferences accountSharedPref = getSharedPreferences(mAccountNumber, Context.MODE_PRIVATE);
        // Normalises the stored choice to one of two values: "AR-SA" becomes "ar-sa", while a
        // missing value or anything else, such as "fr", becomes "en-gb".
        String selectedLanguage = accountSharedPref.getString("selectedLanguage", "en-gb");

        SharedPreferences.Editor editor = accountSharedPref.edit();
        if (selectedLanguage.equalsIgnoreCase("ar-sa")) {
            editor.putString("selectedLanguage", "ar-sa");
        } else {
            editor.putString("selectedLanguage", "en-gb");
        }
        editor.commit();
    }

    private void setupUI(){
        mTypefaceMontserratRegular = ResourcesCompat.getFont(this,R.font.janna_lt_regular);
        mTypefaceMontserratSemiBold = ResourcesCompat.getFont(this,R.font.janna_lt_regular);

        findViews();
        setupListeners();

        // One title gives the pager adapter exactly one page, the email form.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("email");

        LoginFormPagerAdapter adapter = new LoginFormPagerAdapter(titles, getSupportFragmentManager());

        mViewPager.setAdapter(adapter);
    }

    private void findViews(){
        mCloseBtn = findViewById(R.id.login_screen_close_btn);
        mEmailLoginBtn = findViewById(R.id.login_email_btn);
        mViewPager = findViewById(R.id.login_screen_fragment_container);
        mEmailLoginLabel = findViewById(R.id.login_email_label);
        mEmailLoginUnderline = findViewById(R.id.login_email_underline);
    }

    private void setupListeners(){
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmailLoginBtn.setOnClickListener(
                view -> {
                    selectEmailLoginBtn();

                    mViewPager.setCurrentItem(EMAIL_LOGIN_FORM);
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the only page, so every selection re-marks the email tab.
                if (position == 0){
                    selectEmailLoginBtn();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selectEmailLoginBtn(){
        mEmailLoginLabel.setTextColor(getResources().getColor(R.color.textColorBlack));
        mEmailLoginLabel.setTypeface(mTypefaceMontserratSemiBold);

        mEmailLoginUnderline.setVisibility(View.VISIBLE);
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so the dialog stays until hideLoadingIndicator dismisses it.
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // Looked up only after show(), once the dialog's layout has been installed.
        TextView loadingIndicatorMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessage.setText(R.string.loading_indicator_checking_credentials_message);
    }

    private void hideLoadingIndicator() {
        // Null until the first show, so calls from error paths before any dialog was made do
        // nothing.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }
}
