/*
 * A form row for a phone number that combines a country code picker with an EditText. Once the
 * EditText is registered with the picker, the picker reads the typed digits, and
 * getFullPhoneNumber returns the selected country code joined with those digits.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hbb20.CountryCodePicker;

import sa.elraro.makkahbuses.R;

public class FormItemPhoneNumber extends ConstraintLayout {

    TextView itemTitle, mandatoryMark;
    CountryCodePicker phoneNumberPicker;
    public EditText itemValue;

    public FormItemPhoneNumber(Context context) {
        super(context);
        initUI(context);
    }

    public FormItemPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_phone_type, this);
        itemTitle = view.findViewById(R.id.phoneItemTitle);
        mandatoryMark = view.findViewById(R.id.phoneMandatoryMark);
        itemValue = view.findViewById(R.id.phoneEditText);

        phoneNumberPicker = view.findViewById(R.id.phoneNumberPicker);
        // Registration lets the picker combine its selected code with the typed digits. For
        // example, code 966 and typed 512345678 give +966512345678.
        phoneNumberPicker.registerCarrierNumberEditText(itemValue);


    }

    public void setTitle(String title) {
        itemTitle.setText(title);
    }

    /**
     * Only hides the mark. Passing true leaves visibility unchanged.
     */
    public void isMandatory(boolean isMandatory) {
        if (!isMandatory) {
            mandatoryMark.setVisibility(GONE);
        }
    }

    public String getFullPhoneNumber() {
        return phoneNumberPicker.getFullNumberWithPlus();
    }

}
