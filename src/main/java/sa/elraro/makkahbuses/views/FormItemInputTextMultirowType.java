/*
 * A form row for multi-line text with a live character counter. Before any typing, the label shows
 * the maximum. After each change, it shows how many characters remain and switches to the error
 * color when the length equals MAX_CHARACTERS. The counter text and color both derive from the
 * current EditText content on every change, so no count is stored separately.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import sa.elraro.makkahbuses.R;

public class FormItemInputTextMultirowType extends ConstraintLayout {

    public TextView itemTitle, mandatoryMark;
    public EditText itemValue;
    public TextView itemValueSizeLabel;


    /**
     * Drives both the counter message and the error-color check.
     */
    private static final int MAX_CHARACTERS = 500;


    /**
     * This is the only constructor, so this view is created in code rather than from XML.
     */
    public FormItemInputTextMultirowType(Context context) {
        super(context);
        initUI(context);
    }


    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_input_multirow_text, this);
        itemTitle = view.findViewById(R.id.itemTitle);
        mandatoryMark = view.findViewById(R.id.mandatoryMark);
        itemValue = view.findViewById(R.id.itemValue);
        itemValueSizeLabel = view.findViewById(R.id.itemValueSize);

        // Sets the initial label, shown before any text change fires.
        itemValueSizeLabel.setText(getResources().getString(R.string.lostItemEnquiryMaxCharacters, MAX_CHARACTERS));
        itemValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged runs after the new text is applied, so the label reflects the
                // current content.
                updateItemValueSizeLabel();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setItemTitle(String title) {
        itemTitle.setText(title);
    }

    /**
     * Only hides the mark. Passing true leaves it as it is.
     */
    public void setMandatoryMark(boolean isMandatory) {
        if (!isMandatory) {
            mandatoryMark.setVisibility(GONE);
        }
    }

    public String getValue() {
        return itemValue.getText().toString();
    }

    private void updateItemValueSizeLabel() {
        updateTextSizeLabelText();
        updateTextSizeLabelColor();
    }

    private void updateTextSizeLabelText() {
        // Empty text shows the maximum message. Otherwise remaining is MAX_CHARACTERS minus the
        // length, so 120 typed characters show 380 remaining.
        if (itemValue.getText().toString().length() == 0) {
            itemValueSizeLabel.setText(getResources().getString(R.string.lostItemEnquiryMaxCharacters, MAX_CHARACTERS));
        } else {
            int remainingCharacters = MAX_CHARACTERS - itemValue.getText().toString().length();
            String remainingCharactersText = getResources().getString(R.string.lostItemEnquiryCharactersRemaining, remainingCharacters);
            itemValueSizeLabel.setText(remainingCharactersText);
        }
    }

    private void updateTextSizeLabelColor() {
        // The error color appears only when the length is exactly MAX_CHARACTERS. Every other
        // length, including any above it, gets the gray color.
        if (itemValue.getText().toString().length() == MAX_CHARACTERS) {
            itemValueSizeLabel.setTextColor(getResources().getColor(R.color.create_account_error_color));
        } else {
            itemValueSizeLabel.setTextColor(getResources().getColor(R.color.textColorGray));
        }
    }

}
