/*
 * Supplies the rows of a spinner listing trip-history date strings. The collapsed title and the
 * drop-down items use separate layouts. Both show the raw string when the saved language is en-gb,
 * and otherwise a version rebuilt by Tools with an Arabic month name.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.utility.Tools;

public class TripHistoryDateSpinnerAdapter extends ArrayAdapter {

    private final Context mContext;
    /**
     * Read by every view method and by getItem; its size also decides which drop-down row is last.
     */
    private final ArrayList<String> mDateList;

    public TripHistoryDateSpinnerAdapter(Context context, int resource, ArrayList<String> dateList) {
        super(context, resource, dateList);

        mContext = context;
        mDateList = dateList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner view reuses convertView when one is given and inflates only when it
        // is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_trip_history_date_spinner_title, parent, false);
        }

        TextView dateText = (TextView) convertView.findViewById(R.id.list_item_trip_history_date_spinner_title);
        String date = mDateList.get(position);

        // Any saved language other than en-gb, in any case, takes the Arabic-month formatting.
        if (Tools.getLanguageFromSharedPref(mContext).equalsIgnoreCase("en-gb")) {
            dateText.setText(date);
        } else {
            dateText.setText(Tools.formatSpinnerDateWithArabicMonth(mContext, date));
        }

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are inflated fresh on every call, without reusing convertView.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_trip_history_date_spinner, parent, false);

        TextView dateText = (TextView) itemView.findViewById(R.id.list_item_trip_history_date_spinner_item);
        View divider = (View) itemView.findViewById(R.id.list_item_trip_history_date_spinner_divider);
        String date = mDateList.get(position);

        if (Tools.getLanguageFromSharedPref(mContext).equalsIgnoreCase("en-gb")) {
            dateText.setText(date);
        } else {
            dateText.setText(Tools.formatSpinnerDateWithArabicMonth(mContext, date));
        }

        // The divider is hidden only on the last entry. With three dates, position 2 has none, and
        // a one-date list shows no divider at all.
        if (position == (mDateList.size() - 1)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    /**
     * Narrows ArrayAdapter's raw getItem to String, read directly from the date list.
     */
    @Override
    public String getItem(int position) {
        return mDateList.get(position);
    }
}
