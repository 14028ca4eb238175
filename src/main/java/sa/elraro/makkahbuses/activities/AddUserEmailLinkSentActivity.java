/*
 * Confirms that a link was sent to the newly added email and shows that address. The close and
 * confirm buttons share one listener. It returns to the additional-actions screen when the flag
 * extra is true, and to the manage-account screen otherwise.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sa.elraro.makkahbuses.R;

public class AddUserEmailLinkSentActivity extends BaseActivity {

    private ImageView      mCloseBtn;
    private TextView       mNewEmailTv;
    private LinearLayout   mConfirmBtn;

    private boolean mIsFromAdditionalActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_email_link_sent);

        setupUI();

        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions" , false);

        // When the extra is absent, the text view keeps the text set in its layout.
        if (getIntent().getStringExtra("newEmail") != null){
            String emailAddress = getIntent().getStringExtra("newEmail");
            mNewEmailTv.setText(emailAddress);
        }
    }

    private void openManageAccountScreen () {
        Intent manageAccountIntent = new Intent(AddUserEmailLinkSentActivity.this, ManageAccountActivity.class);
        // If a manage-account instance already exists in the task, CLEAR_TOP finishes every
        // activity above it, so this screen and the email entry screen are removed together.
        manageAccountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(manageAccountIntent);
    }

    private void openAdditionalActionsScreen () {
        Intent additionalActionsActivity = new Intent(AddUserEmailLinkSentActivity.this, AdditionalActionsActivity.class);
        // Same clearing as openManageAccountScreen, aimed at the additional-actions screen.
        additionalActionsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(additionalActionsActivity);
    }

    private void setupUI() {
        findViews();
        setupListeners();
    }

    private void findViews() {
        mCloseBtn = findViewById(R.id.change_email_confirmation_screen_close_btn);
        mNewEmailTv = findViewById(R.id.change_email_confirmation_screen_email_address_tv);
        mConfirmBtn = findViewById(R.id.change_email_confirmation_screen_confirm_btn);
    }

    private void setupListeners() {

        // One listener serves both buttons, so closing and confirming lead to the same place.
        View.OnClickListener closeAndConfirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromAdditionalActions) {
                    openAdditionalActionsScreen();
                } else {
                    openManageAccountScreen();
                }
            }
        };

        mCloseBtn.setOnClickListener(closeAndConfirmListener);
        mConfirmBtn.setOnClickListener(closeAndConfirmListener);

    }
}
