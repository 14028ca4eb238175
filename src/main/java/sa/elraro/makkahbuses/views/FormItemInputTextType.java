/*
 * A single-line form row with a title, a mandatory mark and an EditText, all inflated from
 * form_item_input_text. The three views are public fields, so callers can use them directly as
 * well as through the setters and getValue.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import sa.elraro.makkahbuses.R;

public class FormItemInputTextType extends ConstraintLayout {

    public TextView itemTitle, mandatoryMark;
    public EditText itemValue;

    public FormItemInputTextType(Context context) {
        super(context);
        initUI(context);
    }

    public FormItemInputTextType(Context context, AttributeSet attrs, TextView itemTitle, TextView mandatoryMark, EditText itemValue) {
        super(context, attrs);
        this.itemTitle = itemTitle;
        this.mandatoryMark = mandatoryMark;
        this.itemValue = itemValue;
        initUI(context);
    }

    /**
     * Inflates the layout into this view and assigns all three public fields from it.
     */
    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_input_text, this);
        itemTitle = view.findViewById(R.id.itemTitle);
        mandatoryMark = view.findViewById(R.id.mandatoryMark);
        itemValue = view.findViewById(R.id.itemValue);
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
        // Returns the current text, which is an empty string when nothing has been typed.
        return itemValue.getText().toString();
    }
}
