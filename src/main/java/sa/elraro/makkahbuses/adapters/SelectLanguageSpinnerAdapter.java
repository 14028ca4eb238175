/*
 * Feeds a Spinner with language names. The collapsed selection and the drop-down rows use separate
 * layouts, and both set list_item_language_spinner_text from one shared list. The list passed to
 * the constructor is stored by reference and also handed to ArrayAdapter, so getView,
 * getDropDownView and getItem all index the same entries.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;

public class SelectLanguageSpinnerAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    /**
     * This is the same list object given to super, keeping the displayed labels and getItem in
     * step.
     */
    private final ArrayList<String> languages;

    public SelectLanguageSpinnerAdapter(Context context, int resource, ArrayList<String> headers) {
        super(context, resource, headers);
        this.mContext = context;
        this.languages = headers;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is reused when present; the title layout is inflated only when no view is
        // supplied.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater
                    .inflate(R.layout.list_item_chose_language_spinner_title, parent, false);
        }

        TextView headerTextTv = convertView.findViewById(R.id.list_item_language_spinner_text);
        headerTextTv.setText(languages.get(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows are always inflated anew and any convertView is discarded.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        convertView = layoutInflater
                .inflate(R.layout.list_item_chose_language_spinner, parent, false);

        TextView headerTextTv = convertView.findViewById(R.id.list_item_language_spinner_text);
        headerTextTv.setText(languages.get(position));
        return convertView;
    }

    @Override
    public String getItem(int position) {
        // The item is taken straight from the stored list, the same string the row displays.
        return languages.get(position);
    }
}
