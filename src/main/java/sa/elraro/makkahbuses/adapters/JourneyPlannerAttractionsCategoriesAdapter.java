/*
 * Lists attraction categories by name in a RecyclerView and turns a tap on a row into a
 * JourneyPlannerAttractionCategoryClickEvent posted on the default EventBus. setCategoriesList
 * replaces the adapter's own list and refreshes every row. onBindViewHolder then reads the
 * category at the bound position and wires the click for that row.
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
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionCategoryClickEvent;
import sa.elraro.makkahbuses.network.data.AttractionCategory;

public class JourneyPlannerAttractionsCategoriesAdapter extends RecyclerView.Adapter<JourneyPlannerAttractionsCategoriesAdapter.JourneyAttractionCategoryViewHolder> {
    private Context context;
    /**
     * Filled only by copying the items from setCategoriesList, so the caller can reuse or change
     * its own list afterwards without changing the rows shown.
     */
    private ArrayList<AttractionCategory> categories;

    public JourneyPlannerAttractionsCategoriesAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
    }

    @Override
    public JourneyAttractionCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_jp_attraction_category, viewGroup, false);
        return new JourneyAttractionCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyAttractionCategoryViewHolder journeyPOIViewHolder, int i) {
        // Declared final so the listener can capture it. Each bind replaces the previous listener
        // on the recycled container, so a tap reports the category currently shown.
        final AttractionCategory category = categories.get(i);
        journeyPOIViewHolder.itemTitle.setText(category.getName());

        journeyPOIViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JourneyPlannerAttractionCategoryClickEvent(category));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategoriesList(ArrayList<AttractionCategory> categoriesList) {
        // Clear followed by addAll replaces the contents, so an empty argument leaves no rows. A
        // null argument throws from addAll after the old items are already cleared.
        categories.clear();
        categories.addAll(categoriesList);
        notifyDataSetChanged();
    }

    public class JourneyAttractionCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTitle;
        private LinearLayout itemContainer;

        public JourneyAttractionCategoryViewHolder(View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.jp_attraction_category_name);
            itemContainer = itemView.findViewById(R.id.jp_attraction_category_item_container);
        }
    }
}
