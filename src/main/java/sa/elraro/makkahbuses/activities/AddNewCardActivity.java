/*
 * Collects a card number, a name for a smart card and a yes/no default choice, checks that both
 * fields are filled, and sends them as a registration map through UserLoggedInNetworkUtil. The
 * yes/no pair is two TextViews kept in step by hand, with mIsDefault following the selected one.
 * The server's answer arrives as a SmartCardRegistrationEvent: success reopens the card list and
 * closes this screen, and failure keeps the form for another try.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.SmartCardRegistrationEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

/**
 * Adds a smart card to the user's account: the number printed on the card, a name for it and
 * whether it becomes the default card. The result comes back as a SmartCardRegistrationEvent; on
 * success the card list opens again, with the new card on it.
 */
public class AddNewCardActivity extends BaseActivity {

    private ImageView mBackBtn;
    private EditText mCardNumberField;
    private EditText mCardNameField;
    private TextView mCardNumberErrorLabel;
    private TextView mCardNameErrorLabel;
    private TextView mYesBtn;
    private TextView mNoBtn;
    private ConstraintLayout mSaveCardBtn;

    /**
     * Mirrors whichever of the yes/no buttons is selected; sent as the card's default flag.
     */
    private boolean mIsDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);

        setupUI();
        // Starts with No selected, so the buttons and mIsDefault agree before any tap.
        selectNoRadioBtn();
    }

    @Subscribe
    public void onSmartCardRegistrationEvent(SmartCardRegistrationEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(this, getString(R.string.smart_card_added_successfully_message), Toast.LENGTH_SHORT).show();
            // CLEAR_TOP without SINGLE_TOP recreates the card screen below this one, and its
            // onCreate loads the card list again.
            Intent smartCardIntent = new Intent(this, SmartCardActivity.class);
            smartCardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(smartCardIntent);
            finish();
        } else {
            // The fields keep their values, so the user can correct them and save again.
            Tools.handleUnsuccessfulResponse(this, event.getCode(), event.getMessage());
        }
    }

    private void setupUI() {
        findViews();
        setupListeners();
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.add_new_card_back_btn);
        mCardNumberField = findViewById(R.id.add_new_card_number_et);
        mCardNumberErrorLabel = findViewById(R.id.add_new_card_number_error);
        mCardNameField = findViewById(R.id.add_new_card_name_et);
        mCardNameErrorLabel = findViewById(R.id.add_new_card_name_error);
        mYesBtn = findViewById(R.id.add_new_card_radio_btn_yes);
        mNoBtn = findViewById(R.id.add_new_card_radio_btn_no);
        mSaveCardBtn = findViewById(R.id.add_new_card_save_btn);
    }

    private void setupListeners() {
        mBackBtn.setOnClickListener(view -> onBackPressed());
        mYesBtn.setOnClickListener(view -> selectYesRadioBtn());
        mNoBtn.setOnClickListener(view -> selectNoRadioBtn());
        mSaveCardBtn.setOnClickListener(view -> saveCardButtonTapped());
    }

    private void saveCardButtonTapped() {
        // Trimmed, so a field of only spaces counts as empty and the sent values carry no outer
        // spaces.
        String cardNumber = mCardNumberField.getText().toString().trim();
        String cardName = mCardNameField.getText().toString().trim();
        // Both checks run, so both empty fields get marked at once.
        boolean isCardNumberFilled = checkField(mCardNumberField, mCardNumberErrorLabel, cardNumber);
        boolean isCardNameFilled = checkField(mCardNameField, mCardNameErrorLabel, cardName);
        if (isCardNumberFilled && isCardNameFilled) {
            // The number goes under the literal key "printedId", while the other keys come from
            // SmartCardsConstants. Every card added here gets the default card type.
            HashMap<String, Object> cardData = new HashMap<>();
            cardData.put("printedId", cardNumber);
            cardData.put(SmartCardsConstants.EDIT_SMART_CARD_MAP_KEY_ALIAS, cardName);
            cardData.put(SmartCardsConstants.EDIT_SMART_CARD_MAP_KEY_IS_DEFAULT, mIsDefault);
            cardData.put(SmartCardsConstants.SMART_CARD_TYPE, SmartCardsConstants.DEFAULT_SMART_CARD_TYPE);
            UserLoggedInNetworkUtil.getInstance(this).registerSmartCard(cardData);
        }
    }

    /**
     * Returns whether the value is non-empty. It sets either the error look or the normal look, so
     * a field marked empty is cleared on the next tap once it has a value.
     */
    private boolean checkField(EditText field, TextView errorLabel, String value) {
        if (value.isEmpty()) {
            field.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field_not_valid));
            errorLabel.setVisibility(View.VISIBLE);
            return false;
        }
        field.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field));
        errorLabel.setVisibility(View.GONE);
        return true;
    }

    /**
     * Yes and No act as a radio pair: each handler selects one and clears the other, so exactly
     * one stays selected.
     */
    private void selectYesRadioBtn() {
        mYesBtn.setSelected(true);
        mNoBtn.setSelected(false);
        mIsDefault = true;
    }

    private void selectNoRadioBtn() {
        mYesBtn.setSelected(false);
        mNoBtn.setSelected(true);
        mIsDefault = false;
    }
}
