/*
 * Shows a card-payment form with fields for card number, expiry date, security code and cardholder
 * name, plus a pay button and a close button. onCreate inflates the layout and calls setupUI,
 * which looks up the views before attaching listeners. The listeners rely on those view fields
 * being set.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import sa.elraro.makkahbuses.R;

public class CreditCardDetailsActivity extends BaseActivity {

    private EditText cardNoField;
    private EditText cardExpiryDateField;
    private EditText cardCCVField;
    private EditText cardHolderNameField;
    private Button payBtn;
    private ImageView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_details_activity);
        setupUI();
    }

    private void setupUI() {
        findViews();
        setupListeners();
    }

    private void findViews() {
        cardNoField                 = findViewById(R.id.card_details_card_number_field);
        cardExpiryDateField         = findViewById(R.id.card_details_expiry_date_field);
        cardCCVField                = findViewById(R.id.card_details_security_code_field);
        cardHolderNameField         = findViewById(R.id.card_details_cardholder_name_field);
        payBtn                      = findViewById(R.id.card_details_pay_btn);
        closeBtn                    = findViewById(R.id.card_details_close_btn);
    }

    private void setupListeners() {
        // finish() removes this activity and returns to whatever screen sits below it in the back
        // stack.
        closeBtn.setOnClickListener(view -> finish());
    }
}
