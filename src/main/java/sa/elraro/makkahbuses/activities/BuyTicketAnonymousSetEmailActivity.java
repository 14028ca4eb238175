/*
 * Collects an email address for a ticket purchase made without an account. Continue checks the
 * typed text. Only when the text passes does it mark the cart as an anonymous payment, store the
 * email in the cart and open the route type screen, which reads those cart values.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.payment.CartFactory;

public class BuyTicketAnonymousSetEmailActivity extends BaseActivity implements View.OnClickListener{

    private EditText mSetEmailField;
    private String mAnonymousTicketEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket_anonymous_set_email);

        setupUI();
    }

    @Override
    public void onClick(View v) {

        // Both buttons use this activity as their listener, so the view id decides the action.
        switch (v.getId()){
            case R.id.buy_tickets_anonymous_back_btn:{
                onBackPressed();
            } break;

            case R.id.buy_tickets_anonymous_continue_btn:{
                if(isEmailValid()){
                    Intent intent = new Intent(this, BuyTicketSelectRouteTypeActivity.class);
                    // The cart is filled before the next screen starts, so that screen sees an
                    // anonymous purchase when it reads the flag.
                    CartFactory.getInstance().setIsAnonymousPayment(true);
                    CartFactory.getInstance().setAnonymousUserEmail(mAnonymousTicketEmail);
                    startActivity(intent);
                }
            } break;
        }
    }

    private void setupUI(){
        ImageView backBtn = findViewById(R.id.buy_tickets_anonymous_back_btn);
        LinearLayout continueBtn = findViewById(R.id.buy_tickets_anonymous_continue_btn);
        mSetEmailField = findViewById(R.id.buy_tickets_anonymous_set_email_field);

        backBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
    }

    /**
     * As a side effect, stores the trimmed field text in mAnonymousTicketEmail. Empty text and
     * text that Android's email pattern rejects each show their own long toast and return false.
     * For example, a field holding only spaces is trimmed to empty and gets the add-email message.
     */
    private boolean isEmailValid(){
        boolean validMail = true;
        mAnonymousTicketEmail = mSetEmailField.getText().toString().trim();

        if(mAnonymousTicketEmail.equalsIgnoreCase("")){
            Toast.makeText(this,
                    this.getResources().getString(R.string.tickets_anonymous_add_email_message),
                    Toast.LENGTH_LONG).show();
            validMail = false;
        } else if(!Patterns.EMAIL_ADDRESS.matcher(mAnonymousTicketEmail).matches()){
            Toast.makeText(this,
                    this.getResources().getString(R.string.mail_invalid_message),
                    Toast.LENGTH_LONG).show();
            validMail = false;
        }

        return validMail;
    }
}
