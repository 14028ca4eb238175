/*
 * Shows geocoding search results by display name in a RecyclerView. A tap posts a
 * JourneyPlannerSearchItemClickEvent with the result's name, latitude and longitude, the same
 * event type the autocomplete dropdown posts.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerSearchItemClickEvent;
import sa.elraro.makkahbuses.network.data.GeocodeData;

public class JourneyPlannerManualSearchAdapter extends RecyclerView.Adapter<JourneyPlannerManualSearchAdapter.JourneyPOIViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns zero before any search.
     */
    private ArrayList<GeocodeData> results;

    public JourneyPlannerManualSearchAdapter(Context context) {
        this.context = context;
        results = new ArrayList<>();
    }

    @Override
    public JourneyPOIViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_jp_manual_search_results, viewGroup, false);
        return new JourneyPOIViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyPOIViewHolder journeyPOIViewHolder, int i) {
        // Declared final so the listener sends the name and coordinates of the result this row
        // showed when it was bound.
        final GeocodeData result = results.get(i);
        journeyPOIViewHolder.name.setText(result.getDisplayName());

        journeyPOIViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JourneyPlannerSearchItemClickEvent(result.getDisplayName(), result.getLatitude(), result.getLongitude()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void setSearchResults(ArrayList<GeocodeData> results) {
        // Stores the given list directly and redraws every row, so a new search replaces the old
        // results instead of adding to them.
        this.results = results;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the current list in place. When that list came from setSearchResults, the
        // caller's list is emptied too.
        results.clear();
        notifyDataSetChanged();
    }

    public class JourneyPOIViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView name;

        public JourneyPOIViewHolder(View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.list_item_jp_manual_search_container);
            name = itemView.findViewById(R.id.list_item_jp_favorites_title);
        }
    }
}
