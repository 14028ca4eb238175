/*
 * Shows a list of points of interest in a RecyclerView, each row with its name and a formatted
 * distance, and reports taps through the default EventBus. Callers fill or empty the list with
 * setPOISList and clearData, and each call refreshes the whole list. onBindViewHolder reads the
 * POI at the bound position and attaches a click listener that posts a
 * JourneyPlannerAttractionsItemClickEvent carrying that POI.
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
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionsItemClickEvent;
import sa.elraro.makkahbuses.network.data.POI;
import sa.elraro.makkahbuses.utility.FormatManager;

public class JourneyPlannerAttractionsAdapter extends RecyclerView.Adapter<JourneyPlannerAttractionsAdapter.AttractionPOIViewHolder> {
    private Context context;
    /**
     * Belongs to the adapter. setPOISList copies the given items into it rather than keeping the
     * caller's list, so later changes to the caller's list do not reach the rows until the next
     * set call.
     */
    private ArrayList<POI> pois;

    public JourneyPlannerAttractionsAdapter(Context context) {
        this.context = context;
        pois = new ArrayList<>();
    }

    @Override
    public AttractionPOIViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_jp_attractions, viewGroup, false);
        return new AttractionPOIViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttractionPOIViewHolder journeyPOIViewHolder, int i) {
        // Declared final so the click listener can capture it. Each bind replaces the listener on
        // the recycled container, so a tap reports the POI that row currently shows.
        final POI poi = pois.get(i);

        journeyPOIViewHolder.itemTitle.setText(poi.getName());

        String distance = FormatManager.formatAttractionDistance(poi.getDistance());
        journeyPOIViewHolder.itemDistance.setText(distance);
        // The gray is read from resources through the adapter's stored context on every bind, not
        // from the parent view's context.
        journeyPOIViewHolder.itemDistance.setTextColor(context.getResources().getColor(R.color.login_screen_gray));

        journeyPOIViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JourneyPlannerAttractionsItemClickEvent(poi));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public void setPOISList(ArrayList<POI> POISList) {
        // Clearing before adding makes this a replacement: two calls with the same three POIs
        // leave three rows, not six.
        pois.clear();
        pois.addAll(POISList);
        notifyDataSetChanged();
    }

    public void clearData() {
        pois.clear();
        notifyDataSetChanged();
    }

    public class AttractionPOIViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTitle;
        private TextView itemDistance;
        private LinearLayout itemContainer;

        public AttractionPOIViewHolder(View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.jp_attraction_name);
            itemDistance = itemView.findViewById(R.id.jp_attraction_distance);
            itemContainer = itemView.findViewById(R.id.jp_attraction_item_container);
        }
    }
}
