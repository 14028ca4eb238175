/*
 * Hosts the password-recovery screen: a ViewPager fed by PasswordRecoveryPagerAdapter with one tab
 * labelled "email", beneath an email tab button and a close button. setupUI loads fonts, looks up
 * views, attaches listeners and sets the adapter. onCreate then styles the email tab as selected
 * and moves the pager. The result of a reset request arrives as a ResetPasswordTokenSentEvent.
 * Success with recovery type EMAIL opens the confirmation screen with the address. An invalid
 * email or phone message shows a dialog, and any other failure goes to
 * Tools.handleUnsuccessfulResponse.
 */
package sa.elraro.makkahbuses.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PasswordRecoveryPagerAdapter;
import sa.elraro.makkahbuses.eventbus.ResetPasswordTokenSentEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Pager index passed to setCurrentItem whenever the email tab is chosen.
     */
    private static final int EMAIL_RECOVERY_FORM = 1;

    private ImageView mCloseBtn;
    private LinearLayout mEmailRecoveryBtn;
    private TextView mEmailBtnLabel;
    private TextView mEmailBtnUnderline;
    private ViewPager mViewPager;
    private Typeface mTypefaceMontserratRegular, mTypefaceMontserratSemiBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setupUI();
        selectEmailRecoveryBtn();
        mViewPager.setCurrentItem(EMAIL_RECOVERY_FORM);
    }

    /**
     * Recovery type and message are compared case-insensitively. A successful event whose type is
     * not EMAIL leaves the screen unchanged.
     */
    @Subscribe
    public void onResetPasswordTokenSent(ResetPasswordTokenSentEvent resetPasswordTokenSentEvent) {
        if (resetPasswordTokenSentEvent.isSuccessful()) {
            String recoveryTypeString = resetPasswordTokenSentEvent.getRecoveryType();
            if (recoveryTypeString.equalsIgnoreCase("EMAIL")) {
                Intent intent = new Intent(this, ForgotPasswordRecoveryEmailSentActivity.class);
                // The recovery data travels as the "email" extra that
                // ForgotPasswordRecoveryEmailSentActivity reads.
                intent.putExtra("email", resetPasswordTokenSentEvent.getRecoveryData());
                startActivity(intent);
            }
        } else if (resetPasswordTokenSentEvent.getMessage().equalsIgnoreCase("INVALID_EMAIL_OR_PHONE") || resetPasswordTokenSentEvent.getMessage().equalsIgnoreCase("INVALID_EMAIL")) {
            // INVALID_EMAIL_OR_PHONE and INVALID_EMAIL are treated alike: a dialog replaces the
            // generic handler, and its OK button only dismisses it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.forgotPassUserDontExist)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        } else {
            // Passes the activity itself as the context, unlike the other handlers in this
            // package, which pass getBaseContext().
            Tools.handleUnsuccessfulResponse(this, resetPasswordTokenSentEvent.getErrorCode(), resetPasswordTokenSentEvent.getMessage());
        }
    }

    private void setupUI() {
        // Fonts are loaded before anything calls selectEmailRecoveryBtn, which applies the
        // semi-bold one.
        mTypefaceMontserratRegular = ResourcesCompat.getFont(this, R.font.janna_lt_regular);
        mTypefaceMontserratSemiBold = ResourcesCompat.getFont(this, R.font.janna_lt_regular);

        findViews();
        setupListeners();

        final ArrayList<String> forgotPasswordTabs = new ArrayList<>();
        // One label, so the adapter is built with a single tab.
        forgotPasswordTabs.add("email");
        final PasswordRecoveryPagerAdapter passwordRecoveryPagerAdapter = new PasswordRecoveryPagerAdapter(forgotPasswordTabs, getSupportFragmentManager());
        mViewPager.setAdapter(passwordRecoveryPagerAdapter);
    }

    private void findViews() {
        mCloseBtn = findViewById(R.id.forgot_password_screen_close_btn);
        mEmailRecoveryBtn = findViewById(R.id.forgot_password_email_btn);
        mEmailBtnLabel = findViewById(R.id.forgot_password_email_label);
        mEmailBtnUnderline = findViewById(R.id.forgot_password_email_underline);
        mViewPager = findViewById(R.id.forgot_password_fragment_container);
    }

    private void setupListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmailRecoveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the email tab restyles it and then moves the pager.
                selectEmailRecoveryBtn();
                mViewPager.setCurrentItem(EMAIL_RECOVERY_FORM);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting any page other than index 0 re-applies the email tab styling; index 0
                // leaves it as it is.
                if (position != 0)
                    selectEmailRecoveryBtn();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only applies the selected look; nothing in this class resets it, so the tab keeps this
     * styling once selected.
     */
    private void selectEmailRecoveryBtn() {
        mEmailBtnLabel.setTextColor(getResources().getColor(R.color.textColorBlack));
        mEmailBtnLabel.setTypeface(mTypefaceMontserratSemiBold);
        mEmailBtnUnderline.setVisibility(View.VISIBLE);
    }
}
