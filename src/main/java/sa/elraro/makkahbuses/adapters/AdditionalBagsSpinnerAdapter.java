/*
 * Feeds a Spinner with a list of strings. The collapsed view reuses convertView and shows the
 * chosen string, while each dropdown row is inflated fresh and hides its divider when it is the
 * last entry.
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

public class AdditionalBagsSpinnerAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * This is the same list instance passed to ArrayAdapter, so both see any change made to it.
     */
    private ArrayList<String> bagsList;

    public AdditionalBagsSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> dateList) {

        super(context, textViewResourceId, dateList);
        this.mContext = context;
        this.bagsList = dateList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds the inflated title layout, so only its text is updated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_item_additional_bags_spinner_title, parent, false);

        }

        TextView tv = convertView.findViewById(R.id.list_item_trip_history_date_spinner_title);
        tv.setText(bagsList.get(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflated anew on every call because convertView is ignored here.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_trip_history_date_spinner, parent, false);
        TextView tv = (TextView) v.findViewById(R.id.list_item_trip_history_date_spinner_item);
        View divider = v.findViewById(R.id.list_item_trip_history_date_spinner_divider);

        // Set the text for an Array Item (String)
        tv.setText(bagsList.get(position));

        // Only the last entry has no divider; with three items, position 2 hides it.
        if (position == bagsList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return v;
    }


    /**
     * Narrowed to String so callers need no cast from the raw ArrayAdapter's Object item.
     */
    @Override
    public String getItem(int position) {
        return bagsList.get(position);
    }
}
