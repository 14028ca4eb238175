/*
 * A form row that pairs a title, an optional mandatory mark and a "required" container with a
 * Spinner of strings. Callers set the title, choose which markers to hide and supply the options
 * as a list; getValue then returns the selected text.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;

public class FormItemDropDownType extends ConstraintLayout {

    TextView itemTitle, mandatoryMark;
    public Spinner dropDownMenu;
    ConstraintLayout requiredContainer;

    public FormItemDropDownType(Context context) {
        super(context);
        initUI(context);
    }

    public FormItemDropDownType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_drop_down_type, this);

        itemTitle = view.findViewById(R.id.dropDownTitle);
        mandatoryMark = view.findViewById(R.id.dropDownMandatoryMark);
        dropDownMenu = view.findViewById(R.id.dropDownSpinner);
        requiredContainer = view.findViewById(R.id.requiredContainer);
    }

    public void setTitle(String title) {
        itemTitle.setText(title);
    }

    /**
     * Only hides the mark. Passing true leaves visibility unchanged, so a mark hidden by an
     * earlier call stays hidden.
     */
    public void isMandatory(boolean isMandatory) {
        if (!isMandatory) {
            mandatoryMark.setVisibility(GONE);
        }
    }

    /**
     * Like isMandatory, this can only hide the container and never shows it again.
     */
    public void setRequiredContainerVisibility(boolean isRequiredTextVisible){
        if(!isRequiredTextVisible)
            requiredContainer.setVisibility(GONE);
    }

    /**
     * The same simple dropdown item layout is used for both the closed spinner and its open list.
     * The list passed in backs the adapter.
     */
    public void setSpinnerAdapter(Context context, ArrayList<String> categories) {

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories);
        dropDownMenu.setAdapter(dataAdapter);
    }

    public String getValue() {
        // getSelectedItem returns null when no adapter is set or the list is empty, and toString
        // then throws NullPointerException.
        return dropDownMenu.getSelectedItem().toString();
    }

}
