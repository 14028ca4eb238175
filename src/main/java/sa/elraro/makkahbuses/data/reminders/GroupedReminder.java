/*
 * Groups reminders under one title string and turns a "dd/MM/yyyy" title into a localized "today"
 * or "tomorrow" label when the date matches. getDateTitle parses the title with getDateFromString
 * and, if parsing succeeds, checks today, then tomorrow, before falling back to the raw title.
 */
package sa.elraro.makkahbuses.data.reminders;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;

public class GroupedReminder {
    private String title;
    /**
     * Public and the same list that getReminders returns, so callers may add to it directly;
     * setReminders replaces it.
     */
    public ArrayList<Reminder> reminders;

    public GroupedReminder(String title) {
        this.title = title;
        this.reminders = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public String getDateTitle(Context context) {
        Date d = getDateFromString(title);
        // Unparseable titles come back unchanged, so plain text labels work as group titles too.
        if (d == null) {
            return title;
        }
        if (isToday(d)) {
            return context.getResources().getString(R.string.today);
        } else if (isTomorrow(d)) {
            return context.getResources().getString(R.string.tomorrow);
        }

        return title;
    }

    public ArrayList<Reminder> getReminders() {
        return reminders;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReminders(ArrayList<Reminder> reminders) {
        this.reminders = reminders;
    }

    private boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    // Tomorrow's date shifted back one day falls on today
    private boolean isTomorrow(Date date) {
        return DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS);
    }

    public Date getDateFromString(String dtStart) {
        // A new formatter is built on each call, using the default locale and time zone. It is
        // lenient by default, so out-of-range fields roll over instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
}
