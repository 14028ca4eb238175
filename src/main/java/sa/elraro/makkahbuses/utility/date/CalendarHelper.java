/*
 * Shows a Gregorian or Hijri (Umm al-Qura) date picker dialog and writes the picked date onto the
 * given button as day/month/year. A calendar-type string selects the branch, and the helper
 * registers itself as the listener of both dialog kinds, so the chosen date reaches the button
 * through one of the two onDateSet overloads. Both calendar fields seed the initial selection and
 * the limits, and the Hijri dialogs are shown through the activity's support fragment manager.
 */
package sa.elraro.makkahbuses.utility.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.Locale;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

/**
 * This will help with app calendar
 */
public class CalendarHelper implements HijriDatePickerDialog.OnDateSetListener, DatePickerDialog.OnDateSetListener {

  private Activity activity;
  private MaterialButton calendarPickerButton;
  /**
   * Created once with the helper, so the initial selection and the birth-date and Hijri limits
   * come from the moment of construction, not from when the dialog is shown; only the plain
   * Gregorian limits read the clock anew.
   */
  private final java.util.Calendar gregorianCalendar = java.util.Calendar.getInstance();
  private final UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();

  /**
   * Constructor
   *
   * @param activity to show the date picker dialogs
   * @param calendarPickerButton to display the selected date as a text on it.
   */
  public CalendarHelper(Activity activity, MaterialButton calendarPickerButton) {
    this.activity = activity;
    this.calendarPickerButton = calendarPickerButton;
  }

  /**
   * The public interface to show the calendar picker
   */
  public void showDatePicker(String selectedCalendarType,
      boolean isMaxDateToday, boolean isMinDayToday) {
    // Only "GREGORIAN", in any letter case, picks the Gregorian dialog; every other value shows
    // the Hijri one, and a null type throws NullPointerException.
    if (selectedCalendarType.equalsIgnoreCase("GREGORIAN"))
      showGregorianCalendar(isMaxDateToday, isMinDayToday);
    else
      showHijriCalendar(isMaxDateToday, isMinDayToday);
  }

  /**
   * Display calendar that allow to select only birth dates
   */
  public void showBirthDatePicker(String selectedCalendarType) {
    if (selectedCalendarType.equalsIgnoreCase("GREGORIAN")) {
      showGregorianBirthDatePicker();
    } else {
      showHijriBirthDatePicker();
    }
  }

  /**
   * The month arrives zero-based, like the MONTH field used to seed the dialog, so adding 1 yields
   * 1 to 12; digits are not padded, so day 5 with month index 8 in year Y shows as "5/9/Y".
   */
  @Override
  public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    String date = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String
        .valueOf(year);
    calendarPickerButton.setText(date);
  }

  /**
   * DatePicker also reports a zero-based month; day 7 with month 0 yields "7/1/" followed by the
   * year.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    String date = String.valueOf(dayOfMonth) + "/" + String.valueOf(month + 1) + "/" + String
        .valueOf(year);
    calendarPickerButton.setText(date);
  }

  /**
   * Display Gregorian calendar
   */
  private void showGregorianCalendar(boolean isMaxDateToday, boolean isMinDayToday) {
    DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this,
        gregorianCalendar.get(java.util.Calendar.YEAR),
        gregorianCalendar.get(java.util.Calendar.MONTH),
        gregorianCalendar.get(java.util.Calendar.DAY_OF_MONTH));

    // Both limits use the current clock; with both flags set, min and max fall on today and only
    // today can be picked.
    if (isMaxDateToday) {
      datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    if (isMinDayToday) {
      datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
    }

    datePickerDialog.show();
  }

  /**
   * Select only birth date in Gregorian calendar
   */
  private void showGregorianBirthDatePicker() {
    DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this,
        gregorianCalendar.get(java.util.Calendar.YEAR),
        gregorianCalendar.get(java.util.Calendar.MONTH),
        gregorianCalendar.get(java.util.Calendar.DAY_OF_MONTH));

    // Starts from the current instant and moves back six years, keeping month and day, so the
    // latest selectable birth date lies six years before the helper's day; no minimum is set, so
    // earlier dates stay open.
    java.util.Calendar calendarMax = java.util.Calendar.getInstance();
    calendarMax.set(java.util.Calendar.YEAR, gregorianCalendar.get(java.util.Calendar.YEAR) - 6);
    calendarMax.set(java.util.Calendar.MONTH, gregorianCalendar.get(java.util.Calendar.MONTH));
    calendarMax.set(java.util.Calendar.DAY_OF_MONTH, gregorianCalendar.get(java.util.Calendar
        .DAY_OF_MONTH));

    datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());

    datePickerDialog.show();

  }

  /**
   * Display Hijri calendar
   */
  private void showHijriCalendar(boolean isMaxDateToday, boolean isMinDayToday) {
    HijriDatePickerDialog hijriDatePickerDialog = HijriDatePickerDialog
        .newInstance(this, hijriCalendar.get(UmmalquraCalendar.YEAR),
            hijriCalendar.get(UmmalquraCalendar.MONTH), hijriCalendar.get(UmmalquraCalendar
                .DAY_OF_MONTH));
    // Whatever the flags, years more than 90 before the current Hijri year cannot be picked.
    hijriDatePickerDialog.setMinYear(hijriCalendar.get(UmmalquraCalendar.YEAR) - 90);
    if (isMaxDateToday) {
      hijriDatePickerDialog.setMaxDate(
          new UmmalquraCalendar(hijriCalendar.get(UmmalquraCalendar.YEAR),
              hijriCalendar.get(UmmalquraCalendar.MONTH),
              hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH)));
    } else {
      // Without the today cap, the upper bound becomes the same day 90 Hijri years ahead.
      hijriDatePickerDialog.setMaxYear(hijriCalendar.get(UmmalquraCalendar.YEAR) + 90);
      hijriDatePickerDialog.setMaxDate(
          new UmmalquraCalendar(hijriCalendar.get(UmmalquraCalendar.YEAR) + 90,
              hijriCalendar.get(UmmalquraCalendar.MONTH),
              hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH)));
    }


    if (isMinDayToday) {
      hijriDatePickerDialog.setMinDate(
          new UmmalquraCalendar(hijriCalendar.get(UmmalquraCalendar.YEAR),
              hijriCalendar.get(UmmalquraCalendar.MONTH),
              hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH)));
    }
    hijriDatePickerDialog.setLocale(Locale.getDefault());
    // The cast requires the activity to be a FragmentActivity; any other Activity throws
    // ClassCastException here.
    hijriDatePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(),
        "HijriCalendar");
  }

  /**
   * Select only birth date in Hijri calendar
   */
  private void showHijriBirthDatePicker() {
    HijriDatePickerDialog hijriDatePickerDialog = HijriDatePickerDialog
        .newInstance(this, hijriCalendar.get(UmmalquraCalendar.YEAR),
            hijriCalendar.get(UmmalquraCalendar.MONTH), hijriCalendar.get(UmmalquraCalendar
                .DAY_OF_MONTH));

    // The latest selectable Hijri birth date is today minus 6 years, 2 months and 7 days; unlike
    // the general Hijri picker, no minimum year is set.
    UmmalquraCalendar calendarMax = subtractPeriod(6, 2, 7);

    hijriDatePickerDialog.setMaxDate(calendarMax);

    hijriDatePickerDialog.setLocale(Locale.getDefault());
    hijriDatePickerDialog.show(((FragmentActivity) activity).getSupportFragmentManager(),
        "HijriCalendar");
  }

  /**
   * To calculate a Hijri date that's subtracted from the current date by a specific
   * period of years, months and days.
   */
  private UmmalquraCalendar subtractPeriod(int years, int months, int days) {

    // Each field is reduced on its own and the loops below then borrow from the larger units; with
    // month index 5 and day 20, subtracting (6, 2, 7) gives year minus 6, month 3, day 13 with no
    // borrowing.
    int newYear = hijriCalendar.get(UmmalquraCalendar.YEAR) - years;
    int newMonth = hijriCalendar.get(UmmalquraCalendar.MONTH) - months;
    int newDate = hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH) - days;

    //Adjust the months
    while (newMonth <= 0) {
      newMonth = newMonth + 12;
      newYear--;
    }

    //Adjust the days: step back a month, then add that month's length
    while (newDate <= 0) {
      newMonth--;
      if (newMonth <= 0) {
        newMonth = newMonth + 12;
        newYear--;
      }
      newDate = newDate + new UmmalquraCalendar(newYear, newMonth, 1).getActualMaximum
          (UmmalquraCalendar.DAY_OF_MONTH);
    }

    return new UmmalquraCalendar(newYear, newMonth, newDate);
  }
}
