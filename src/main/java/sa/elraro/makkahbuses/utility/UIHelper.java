/*
 * Checks sign-up form input and marks each field with a valid or invalid background, returning
 * true or false so the caller can decide whether to proceed. The shared instance keeps the context
 * from the first getInstance call, and that context is used for drawables and dialogs. The terms
 * check reads the consent setting from DataManager and shows a blocking alert when a required box
 * is unticked.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class UIHelper {
    private Context context;
    private static UIHelper uIHelper;

    public UIHelper(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument once the instance exists; the public constructor
     * gives a separate helper with its own context.
     */
    public static UIHelper getInstance(Context context) {
        if (uIHelper == null) {
            uIHelper = new UIHelper(context);
        }
        return uIHelper;
    }

    /**
     * A field counts as empty when it is blank or holds only whitespace, and every empty field is
     * marked invalid, not just the first. With fields "abc" and " ", the second sets
     * hasEmptyField, so the result is false. An empty list also returns false, because
     * areAllFieldsFilled never becomes true.
     */
    public boolean areMandatoryFieldsFilled(ArrayList<EditText> mandatoryFieldsList) {
        boolean areAllFieldsFilled = false;
        // any empty field makes the whole check fail, not only the last one
        boolean hasEmptyField = false;
        for (EditText field : mandatoryFieldsList) {
            for (int i = 0; i <= mandatoryFieldsList.size(); i++) {
                if (field.getText().toString().length() == 0 || field.getText().toString().trim().isEmpty()) {
                    areAllFieldsFilled = false;
                    hasEmptyField = true;
                    field.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field_not_valid));
                } else {
                    areAllFieldsFilled = true;
                    field.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field));
                }
            }
        }
        return areAllFieldsFilled && !hasEmptyField;
    }

    public boolean isEmailValid(EditText emailField, TextView warningText) {
        // The pattern is matched against the whole text, so leading or trailing spaces make the
        // address invalid.
        if (emailField.getText().toString().matches(String.valueOf(Patterns.EMAIL_ADDRESS))) {
            emailField.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field));
            warningText.setVisibility(View.GONE);
            return true;
        } else {
            emailField.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field_not_valid));
            warningText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Only the length is checked, with both bounds inclusive; the characters themselves are not
     * inspected.
     */
    public boolean isPhoneNumberValid(EditText phoneNumberField) {
        if(phoneNumberField.getText().toString().length() >= Constants.PHONE_NUM_MIN_LENGTH && phoneNumberField.getText().toString().length() <= Constants.PHONE_NUM_MAX_LENGTH ) {
            phoneNumberField.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field));
            return true;
        }else{
            phoneNumberField.setBackground(ContextCompat.getDrawable(context, R.drawable.background_create_account_field_not_valid));
            return false;
        }
    }

    /**
     * The box is required only when the consent setting is on; otherwise this returns true
     * whatever the box shows.
     */
    public boolean areTermsAndConditionsChecked(CheckBox checkBox) {
        boolean isChecked = false;
        if (DataManager.getInstance(context).isTcConsent()) {
            if (!checkBox.isChecked()) {
                showCheckBoxAlert();
                isChecked = false;
            } else {
                isChecked = true;
            }
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * The alert can't be dismissed by back or outside touch, so the user must press OK.
     */
    private void showCheckBoxAlert() {
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(R.string.termsAndContitionsNotChecked)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }
}
