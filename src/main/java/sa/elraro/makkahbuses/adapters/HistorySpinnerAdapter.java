/*
 * Spinner adapter for trip-history date choices. The collapsed title and each drop-down row both
 * show an item's display name, adjusted for the user's language and calendar. When the stored
 * language is not en-gb and the selected calendar is GREGORIAN, the name goes through
 * Tools.formatSpinnerDateWithArabicMonth; in every other case it is shown as stored. In the
 * drop-down, every row except the last has a divider.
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
import sa.elraro.makkahbuses.data.HistorySpinnerItem;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class HistorySpinnerAdapter extends ArrayAdapter<HistorySpinnerItem> {

    private Context context;
    /**
     * The same list that is passed to the superclass; getItem and both view methods index this
     * field directly.
     */
    private ArrayList<HistorySpinnerItem> historySpinnerItems;

    public HistorySpinnerAdapter(Context context, int textViewResourceId, ArrayList<HistorySpinnerItem> historySpinnerItems) {
        super(context, textViewResourceId, historySpinnerItems);
        this.context = context;
        this.historySpinnerItems = historySpinnerItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trip_history_date_spinner_title, parent, false);
        }

        TextView title = convertView.findViewById(R.id.list_item_trip_history_date_spinner_title);

        final HistorySpinnerItem historySpinnerItem = historySpinnerItems.get(position);

        // Language and calendar are read on every call, so a settings change shows on the next
        // redraw without rebuilding the adapter. With en-gb the raw name is shown whatever the
        // calendar. With any other language, GREGORIAN gives the formatted name and any other
        // calendar gives the raw name.
        if (Tools.getLanguageFromSharedPref(context).equalsIgnoreCase("en-gb")) {
            title.setText(historySpinnerItem.getDisplayName());
        } else {
            if (UserData.getInstance(context).getSelectedCalendar().equalsIgnoreCase("GREGORIAN")) {
                title.setText(Tools.formatSpinnerDateWithArabicMonth(context, historySpinnerItem.getDisplayName()));
            } else {
                title.setText(historySpinnerItem.getDisplayName());
            }
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so the divider state set below
        // never carries over from a reused row.
        View dropDownView = LayoutInflater.from(context).inflate(R.layout.list_item_trip_history_date_spinner, parent, false);

        TextView title = dropDownView.findViewById(R.id.list_item_trip_history_date_spinner_item) ;
        View divider = dropDownView.findViewById(R.id.list_item_trip_history_date_spinner_divider);

        final HistorySpinnerItem historySpinnerItem = historySpinnerItems.get(position);

        if (Tools.getLanguageFromSharedPref(context).equalsIgnoreCase("en-gb")) {
            title.setText(historySpinnerItem.getDisplayName());
        } else {
            if (UserData.getInstance(context).getSelectedCalendar().equalsIgnoreCase("GREGORIAN")) {
                title.setText(Tools.formatSpinnerDateWithArabicMonth(context, historySpinnerItem.getDisplayName()));
            } else {
                title.setText(historySpinnerItem.getDisplayName());
            }
        }

        // Only the last entry hides its divider, for example index 4 in a list of five, so the
        // drop-down does not end with a line.
        if (position == historySpinnerItems.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return dropDownView;
    }

    /**
     * Reads from the field, which is the same list given to ArrayAdapter.
     */
    @Override
    public HistorySpinnerItem getItem(int position) {
        return historySpinnerItems.get(position);
    }
}
