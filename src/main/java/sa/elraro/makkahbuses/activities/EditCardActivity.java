/*
 * Edits a saved smart card's alias and default flag. onCreate reads the card's UID, alias, printed
 * number and default flag from the launching intent's extras. It fills the name and number fields,
 * then preselects the yes or no toggle to match the default flag. Save sends the new alias and the
 * current isDefault value to UserLoggedInNetworkUtil.updateSmartCardByUID. The outcome comes back
 * as a SmartCardEditedEvent, received only between onStart and onStop, while the activity is
 * registered on the default EventBus. Success shows a toast and opens SmartCardActivity; failure
 * goes to Tools.handleUnsuccessfulResponse.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.SmartCardEditedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;

public class EditCardActivity extends BaseActivity {

    private TextView yesBtn;
    private TextView noBtn;
    private TextView cardNameErrorLabel;
    private EditText cardNameField;
    private EditText cardNumberField;
    private ConstraintLayout saveCardBtn;
    private ImageView closeBtn;
    private ImageView backBtn;

    /**
     * These card values are static, so all instances share them and they outlive any one instance;
     * onCreate overwrites them from each new intent.
     */
    private static String mCardUid;
    private static String mCardNumber;
    private static String mCardName;

    /**
     * Mirrors the toggle state: selectYesRadioBtn and selectNoRadioBtn keep it in sync, and save
     * sends it.
     */
    private static boolean isDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        // getExtras() returns null when the intent has no extras, so the launching screen must
        // supply all four keys.
        Bundle bundle = getIntent().getExtras();
        mCardUid = bundle.getString("userSmartCardUID");
        mCardName = bundle.getString("userSmartCardAlias");
        mCardNumber = bundle.getString("userSmartCardPrintedId");
        isDefault = bundle.getBoolean("isDefault");
        // Views must be looked up before the toggle is preselected, because the selection writes
        // to yesBtn and noBtn.
        setupIU();
        if (isDefault) {
            selectYesRadioBtn();
        } else {
            selectNoRadioBtn();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard avoids EventBus's exception for registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onSmartCardEditedEvent(SmartCardEditedEvent smartCardEditedEvent) {
        if (smartCardEditedEvent.isSuccessful()) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.card_edited_successfully_message), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getBaseContext(), SmartCardActivity.class));
        } else {
            Tools.handleUnsuccessfulResponse(getBaseContext(), smartCardEditedEvent.getCode(), smartCardEditedEvent.getMessage());
        }
    }

    private void setupIU() {
        findViews();
        setupListeners();
    }

    private void findViews() {
        yesBtn = findViewById(R.id.smart_card_radio_btn_yes);
        noBtn = findViewById(R.id.smart_card_radio_btn_no);
        cardNameErrorLabel = findViewById(R.id.edit_smart_card_up_error_name);
        cardNameField = findViewById(R.id.smart_card_enter_card_name_et);
        // Fields are filled during lookup, so mCardName and mCardNumber must already be read from
        // the intent.
        cardNameField.setText(mCardName);
        cardNumberField = findViewById(R.id.smart_card_enter_card_number_et);
        cardNumberField.setText(mCardNumber);
        saveCardBtn = findViewById(R.id.edit_card_save_btn);
        closeBtn = findViewById(R.id.edit_card_activity_close_btn);
        backBtn = findViewById(R.id.edit_card_activity_back_btn);
    }

    private void setupListeners() {
        yesBtn.setOnClickListener(view -> selectYesRadioBtn());
        noBtn.setOnClickListener(view -> selectNoRadioBtn());
        saveCardBtn.setOnClickListener(view -> {
            // Only an empty name blocks the request here; the length rule in checkCardNameField
            // only changes styling.
            mCardName = cardNameField.getText().toString();
            if (mCardName.equals("")) {
                Toast.makeText(getBaseContext(), getString(R.string.smart_card_must_have_name_label), Toast.LENGTH_SHORT).show();
            } else {
                // The request body holds "alias" with the typed name and "isDefault" with the
                // toggle's current value.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("alias", mCardName);
                hashMap.put("isDefault", isDefault);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).updateSmartCardByUID(mCardUid, hashMap);
            }
        });
        // Close starts MainActivity rather than going back through the stack.
        closeBtn.setOnClickListener(view -> startActivity(new Intent(EditCardActivity.this, MainActivity.class)));
        backBtn.setOnClickListener(view -> onBackPressed());
        cardNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Re-validates on every text change.
                checkCardNameField();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void selectYesRadioBtn() {
        yesBtn.setSelected(true);
        noBtn.setSelected(false);
        isDefault = true;
    }

    private void selectNoRadioBtn() {
        yesBtn.setSelected(false);
        noBtn.setSelected(true);
        isDefault = false;
    }

    /**
     * Names longer than two characters pass. "Bus" (length 3) shows the normal background and
     * hides the error label. "Ab" (length 2) or an empty field shows the invalid background and
     * the label.
     */
    private void checkCardNameField() {
        if (cardNameField.getText().toString().length() > 2) {
            cardNameField.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field));
            cardNameErrorLabel.setVisibility(View.GONE);
            return;
        }
        cardNameField.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field_not_valid));
        cardNameErrorLabel.setVisibility(View.VISIBLE);
    }
}
