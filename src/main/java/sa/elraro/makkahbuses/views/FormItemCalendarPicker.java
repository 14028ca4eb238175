/*
 * A form row with a title and a button that opens a date picker through CalendarHelper. The picker
 * starts from the calendar selection stored in UserData. The context passed to either constructor
 * must be an Activity, because initUI casts it; any other context throws ClassCastException during
 * construction.
 */
package sa.elraro.makkahbuses.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.date.CalendarHelper;

public class FormItemCalendarPicker extends ConstraintLayout {

    TextView itemTitle, mandatoryMark;
    public MaterialButton calendar;
    /**
     * Built once in initUI around the calendar button and reused for every picker opening.
     */
    private CalendarHelper calendarHelper;

    public FormItemCalendarPicker(Context context) {
        super(context);
        initUI(context);
    }

    public FormItemCalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_calendar_picker, this);

        itemTitle = view.findViewById(R.id.calendarItemTitle);
        mandatoryMark = view.findViewById(R.id.calendarMandatoryMark);
        calendar = view.findViewById(R.id.calendatItemValue);
        // The cast requires an Activity context.
        calendarHelper = new CalendarHelper((Activity) context, calendar);
        // Each tap reopens the picker with the currently stored calendar selection.
        calendar.setOnClickListener(v -> openPicker(context));

    }

    public void setTitle(String title) {
        itemTitle.setText(title);
    }

    // Returns the picked date as a millisecond timestamp, or "" if it can't be parsed
    public String getDateValue(String pickedDate) {

        // Expects day/month/four-digit-year text. Parsing uses the default time zone, so the
        // timestamp is midnight local time. SimpleDateFormat is lenient by default, so an
        // out-of-range day such as 32 rolls into the next month instead of failing.
        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");

        Date date = null;
        try {
            date = parser.parse(pickedDate);
        } catch (ParseException e) {
            // The parse error is only printed. date stays null, which sends the method to the
            // empty-string branch.
            e.printStackTrace();
        }
        if (date != null) {
            return String.valueOf(date.getTime());
        } else {
            return "";
        }
    }

    private void openPicker(Context context) {
        // The selected calendar is read from UserData on every open, not cached, so changes made
        // elsewhere show up the next time the picker opens.
        calendarHelper.showDatePicker(UserData.getInstance(context).getSelectedCalendar(), true, false);
    }
}
