/*
 * Stand-in for the HijriDatePicker library (net.alhazmy13.hijridatepicker), which no registry
 * here serves, with only the members the app calls. Dates are Umm al-Qura dates from the served
 * ummalqura-calendar.
 */
package net.alhazmy13.hijridatepicker.date.hijri;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog that lets a Hijri date be picked on three wheels (day, month, year) and tells the
 * listener on OK. Months are zero-based, as in UmmalquraCalendar. The years run from the min to
 * the max year, narrowed further by the min and max dates; month names and digits follow the
 * locale.
 */
public class HijriDatePickerDialog extends DialogFragment {

    /**
     * Told the picked date; monthOfYear is zero-based.
     */
    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;
    private int mYear;
    private int mMonth;
    private int mDay;
    // The years the Umm al-Qura tables cover, unless the caller narrows them.
    private int mMinYear = 1356;
    private int mMaxYear = 1500;
    // {year, month, day}; null when no min or max date is set.
    private int[] mMinDate;
    private int[] mMaxDate;
    private Locale mLocale = Locale.getDefault();

    private NumberPicker mDayPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mYearPicker;
    private String[] mMonthNames;

    public static HijriDatePickerDialog newInstance(OnDateSetListener listener, int year,
                                                    int monthOfYear, int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    public void setMinYear(int year) {
        mMinYear = year;
    }

    public void setMaxYear(int year) {
        mMaxYear = year;
    }

    public void setMinDate(UmmalquraCalendar calendar) {
        mMinDate = toFields(calendar);
    }

    public void setMaxDate(UmmalquraCalendar calendar) {
        mMaxDate = toFields(calendar);
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The first and last dates that can be picked.
        int[] first = {mMinYear, 0, 1};
        if (mMinDate != null && compare(mMinDate, first) > 0)
            first = mMinDate;
        int[] last = {mMaxYear, 11, UmmalquraCalendar.lengthOfMonth(mMaxYear, 11)};
        if (mMaxDate != null && compare(mMaxDate, last) < 0)
            last = mMaxDate;
        final int[] firstDate = first;
        final int[] lastDate = last;

        mMonthNames = new String[12];
        for (int month = 0; month < 12; month++) {
            // Any year will do; the first day keeps the month from rolling over.
            mMonthNames[month] = new UmmalquraCalendar(mMinYear, month, 1)
                    .getDisplayName(Calendar.MONTH, Calendar.LONG, mLocale);
        }
        // Digits in the locale's own script, e.g. Arabic-Indic for Arabic.
        NumberPicker.Formatter digits = value -> String.format(mLocale, "%d", value);

        mDayPicker = new NumberPicker(requireContext());
        mDayPicker.setFormatter(digits);
        mMonthPicker = new NumberPicker(requireContext());
        mYearPicker = new NumberPicker(requireContext());
        mYearPicker.setFormatter(digits);
        mYearPicker.setMinValue(firstDate[0]);
        mYearPicker.setMaxValue(lastDate[0]);

        // The start date is pulled into the range, field by field.
        setClamped(mYearPicker, mYear);
        updateRanges(firstDate, lastDate);
        setClamped(mMonthPicker, mMonth);
        updateRanges(firstDate, lastDate);
        setClamped(mDayPicker, mDay);

        mYearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateRanges(firstDate, lastDate));
        mMonthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateRanges(firstDate, lastDate));

        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(mDayPicker, params);
        wheels.addView(mMonthPicker, params);
        wheels.addView(mYearPicker, params);

        return new AlertDialog.Builder(requireContext())
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mListener.onDateSet(this,
                        mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue()))
                .create();
    }

    /**
     * Bounds the month wheel by the picked year and the day wheel by the picked month, so only
     * dates between first and last, in months of their real length, can be picked.
     */
    private void updateRanges(int[] first, int[] last) {
        int year = mYearPicker.getValue();
        int firstMonth = year == first[0] ? first[1] : 0;
        int lastMonth = year == last[0] ? last[1] : 11;
        // The names must be cleared before the range changes, or the picker rejects them.
        mMonthPicker.setDisplayedValues(null);
        mMonthPicker.setMinValue(firstMonth);
        mMonthPicker.setMaxValue(lastMonth);
        mMonthPicker.setDisplayedValues(Arrays.copyOfRange(mMonthNames, firstMonth, lastMonth + 1));

        int month = mMonthPicker.getValue();
        int firstDay = year == first[0] && month == first[1] ? first[2] : 1;
        int lastDay = year == last[0] && month == last[1] ? last[2]
                : UmmalquraCalendar.lengthOfMonth(year, month);
        mDayPicker.setMinValue(firstDay);
        mDayPicker.setMaxValue(lastDay);
    }

    /**
     * A wrapping picker would wrap a value out of its range around instead of stopping at the end.
     */
    private static void setClamped(NumberPicker picker, int value) {
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
    }

    private static int[] toFields(UmmalquraCalendar calendar) {
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i])
                return Integer.compare(a[i], b[i]);
        }
        return 0;
    }
}
