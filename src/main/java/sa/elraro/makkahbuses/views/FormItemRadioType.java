/*
 * A form row that inflates its own layout and shows a title, a mandatory marker and a two-button
 * radio group. It reports the chosen option as a localized string resource. Callers set the title
 * and the mandatory state after construction. getLocationType reads the buttons' checked state
 * each time it is called, so it always reflects the current selection.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import sa.elraro.makkahbuses.R;

public class FormItemRadioType extends ConstraintLayout {
    public RadioGroup radioGroup;
    RadioButton busRadioButton;
    RadioButton busStoRadioButton;
    TextView itemTitle;
    TextView mandatoryMark;

    public FormItemRadioType(Context context) {
        super(context);
        initUI(context);


    }

    public FormItemRadioType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * Both constructors call this. Inflating with this view as the root attaches the layout's
     * children directly, so each findViewById lookup resolves inside this row.
     */
    private void initUI(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.form_item_radio_type, this);

        itemTitle = (TextView) view.findViewById(R.id.radioItemTitle);
        mandatoryMark = (TextView) view.findViewById(R.id.radioMandatoryMark);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        busRadioButton = (RadioButton) view.findViewById(R.id.busRadioButton);
        busStoRadioButton = (RadioButton) view.findViewById(R.id.busStopRadioButton);

    }

    public void setTitle(String title) {
        itemTitle.setText(title);
    }

    /**
     * Only a false argument changes anything, hiding the marker. Passing true leaves visibility as
     * it is, so a marker hidden earlier stays hidden.
     */
    public void isMandatory(boolean isMandatory) {
        if (!isMandatory)
            mandatoryMark.setVisibility(View.GONE);
    }

    /**
     * Any state other than the bus button being checked, including nothing checked, returns the
     * bus-stop string.
     */
    public String getLocationType() {
        if (busRadioButton.isChecked())
            return getResources().getString(R.string.locationTypeBus);
        else
            return getResources().getString(R.string.locationTypeBusStop);
    }

}
