/*
 * A read-only form field that opens a 24-hour time picker when tapped and writes the chosen time
 * into its text box as zero-padded HH:mm. It reuses the generic text-input layout, hides the
 * mandatory mark and shows the icon. The picker's initial time comes from a calendar read once in
 * initUI and never updated. Each later opening therefore starts from the creation time, not the
 * last picked value. getValue returns the text exactly as shown.
 */
package sa.elraro.makkahbuses.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Calendar;

import sa.elraro.makkahbuses.R;

public class FormItemTimePicker extends ConstraintLayout {
    public TextView mandatoryMark;
    private TextView itemTitle;
    private EditText itemValue;
    private ImageView itemIcon;

    private Calendar myCalendar;

    public FormItemTimePicker(Context context) {
        super(context);
        initUI(context);


    }

    private void initUI(final Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.form_item_input_text, this);

        itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        mandatoryMark = (TextView) view.findViewById(R.id.mandatoryMark);
        mandatoryMark.setVisibility(View.GONE);
        itemValue = (EditText) view.findViewById(R.id.itemValue);
        // TYPE_NULL plus disabling focus in touch mode keeps the keyboard from opening. A tap
        // reaches the click listener instead of editing the text.
        itemValue.setInputType(InputType.TYPE_NULL);
        itemValue.setFocusableInTouchMode(false);
        itemValue.setOnClickListener(v -> {
            setTimePicker(context);
        });
        itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
        itemIcon.setVisibility(View.VISIBLE);
        // Captured once here, and setTimePicker only reads it.
        myCalendar = Calendar.getInstance();

    }

    public void setItemTitle(String title) {
        itemTitle.setText(title);
    }

    public String getValue() {
        return itemValue.getText().toString();
    }

    public void setTimePicker(final Context context){
        int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, selectedMinute) -> {
            String hourString = String.valueOf(hourOfDay);
            String minuteString = String.valueOf(selectedMinute);
            // Pads single digits: hour 7 and minute 5 become "07:05", while 14 and 30 stay
            // "14:30".
            if (hourString.trim().length()<2){
                hourString = "0"+hourString;
            }
            if (minuteString.trim().length()<2){
                minuteString = "0"+minuteString;
            }
            String timeString = hourString + ":" + minuteString;
            itemValue.setText(timeString);
        }, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

}
