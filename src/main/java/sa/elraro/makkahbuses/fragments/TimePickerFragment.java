/*
 * Shows a 24-hour time picker that starts at the current time and posts the chosen hour and minute
 * as a SingleStopTimeSelectedEvent on the default EventBus, so subscribers receive the choice
 * without holding a reference to this fragment.
 */
package sa.elraro.makkahbuses.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.SingleStopTimeSelectedEvent;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23, matching the 24-hour mode set by the final true argument.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), R.style.TimeAndDatePickerTheme, this, hour, minute,
                true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        // Called only when the user confirms a time, so cancelling the dialog posts nothing.
        EventBus.getDefault().post(new SingleStopTimeSelectedEvent(hour, minute));
    }
}
