/*
 * Confirms that a password-recovery email was sent, showing the address passed as the "email"
 * extra when present. The activity is itself the click listener for its back and close buttons,
 * and onClick tells them apart by view id. Back behaves like the system back action. Close opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so if a LoginActivity is already in the task, every
 * activity above it is finished, this one included.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sa.elraro.makkahbuses.R;

public class ForgotPasswordRecoveryEmailSentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private TextView mEmailAddressTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_recovery_email_sent);
        setupUI();

        // Without the extra, the text view keeps its layout-defined text.
        if (getIntent().getStringExtra("email") != null)
            mEmailAddressTv.setText(getIntent().getStringExtra("email"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.password_recovery_email_back_btn) {
            onBackPressed();
        } else if (id == R.id.password_recovery_email_close_btn) {
            Intent intent = new Intent(ForgotPasswordRecoveryEmailSentActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Runs before onCreate reads the intent, so mEmailAddressTv exists when the address is set.
     */
    private void setupUI() {
        mBackBtn = findViewById(R.id.password_recovery_email_back_btn);
        mCloseBtn = findViewById(R.id.password_recovery_email_close_btn);
        mEmailAddressTv = findViewById(R.id.password_recovery_email_address_tv);

        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }
}
