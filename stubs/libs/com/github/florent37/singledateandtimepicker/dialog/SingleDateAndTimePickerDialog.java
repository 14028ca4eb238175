/*
 * Stand-in for the SingleDateAndTimePicker library
 * (com.github.florent37.singledateandtimepicker), which no registry here serves, with only the
 * members the app calls. It uses the platform's DatePicker and TimePicker.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog that lets a date and a time be picked and hands the chosen moment to its listener on
 * OK. The minutes are rounded to the minutes step, and a moment before the minimum date becomes
 * the minimum date.
 */
public class SingleDateAndTimePickerDialog {

    /**
     * Told the picked moment when the dialog is confirmed.
     */
    public interface Listener {
        void onDateSelected(Date date);
    }

    private final Builder mBuilder;

    private SingleDateAndTimePickerDialog(Builder builder) {
        mBuilder = builder;
    }

    private void display() {
        Context context = mBuilder.mContext;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mBuilder.mDefaultDate);

        DatePicker datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        if (mBuilder.mMinDate != null) {
            datePicker.setMinDate(mBuilder.mMinDate.getTime());
        }

        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(!mBuilder.mDisplayAmPm);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        // Both pickers together are taller than many screens.
        ScrollView content = new ScrollView(context);
        content.addView(pickers);

        // The title is a view of its own so that it takes the builder's colours.
        TextView title = new TextView(context);
        title.setText(mBuilder.mTitle);
        title.setTextColor(mBuilder.mTitleTextColor);
        title.setBackgroundColor(mBuilder.mMainColor);
        title.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);

        new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int step = mBuilder.mMinutesStep;
                    int minute = Math.round(timePicker.getMinute() / (float) step) * step;
                    Calendar picked = Calendar.getInstance();
                    // A rounded 60 minutes rolls over into the next hour.
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), minute, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    Date date = picked.getTime();
                    if (mBuilder.mMinDate != null && date.before(mBuilder.mMinDate)) {
                        date = mBuilder.mMinDate;
                    }
                    if (mBuilder.mListener != null) {
                        mBuilder.mListener.onDateSelected(date);
                    }
                })
                .show();
    }

    /**
     * Collects the dialog's settings; display() shows it.
     */
    public static class Builder {

        private final Context mContext;
        private String mTitle;
        private int mTitleTextColor;
        private int mMainColor;
        private boolean mDisplayAmPm = true;
        private int mMinutesStep = 1;
        private Date mDefaultDate = new Date();
        private Date mMinDate;
        private Listener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The platform pickers have no curved wheel look, so this changes nothing.
         */
        public Builder curved() {
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder titleTextColor(int color) {
            mTitleTextColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mMainColor = color;
            return this;
        }

        public Builder displayAmPm(boolean displayAmPm) {
            mDisplayAmPm = displayAmPm;
            return this;
        }

        public Builder minutesStep(int minutesStep) {
            mMinutesStep = minutesStep;
            return this;
        }

        public Builder defaultDate(Date date) {
            mDefaultDate = date;
            return this;
        }

        public Builder minDateRange(Date date) {
            mMinDate = date;
            return this;
        }

        public Builder listener(Listener listener) {
            mListener = listener;
            return this;
        }

        public void display() {
            new SingleDateAndTimePickerDialog(this).display();
        }
    }
}
