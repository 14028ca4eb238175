/*
 * Lists found items in a RecyclerView, showing each item's name, category name, location and date
 * found. The adapter owns its list, which starts empty. updateAdapterWith is the only way to fill
 * it; it replaces the contents and refreshes every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.FoundItem;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class FoundItemsAdapter extends RecyclerView.Adapter<FoundItemsAdapter.LostAndFoundItemsViewHolder> {

    private ArrayList<FoundItem> foundItems;
    /**
     * Built once from the context and reused to format the date on every row.
     */
    private DateHelper dateHelper;
    private Context context;

    public FoundItemsAdapter(Context context) {
        this.context = context;

        dateHelper = new DateHelper(context);
        foundItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public LostAndFoundItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lost_and_found_list_item, parent, false);
        return new LostAndFoundItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LostAndFoundItemsViewHolder holder, int position) {

        final FoundItem foundItem = foundItems.get(position);

        holder.itemName.setText(foundItem.getName());
        holder.itemDescription.setText(foundItem.getCategory().getName());
        holder.locationName.setText(foundItem.getLocationName());
        // The found date is stored as a numeric string, which is parsed to a long and formatted
        // with the pattern dd/MM/yyyy. The string must be numeric, because parseLong throws
        // NumberFormatException otherwise.
        holder.dateFound.setText(dateHelper.getDate(Long.parseLong(foundItem.getDateFound()), "dd/MM/yyyy"));

    }

    @Override
    public int getItemCount() {
        if (foundItems != null) {
            return foundItems.size();
        } else {
            return 0;
        }
    }

    /**
     * Copies the new items into the adapter's own list instead of keeping the caller's list, so
     * later changes to newFoundItems do not affect the rows. Clearing first stops items from
     * piling up across calls.
     */
    public void updateAdapterWith(ArrayList<FoundItem> newFoundItems) {
        foundItems.clear();
        foundItems.addAll(newFoundItems);
        notifyDataSetChanged();
    }

    public class LostAndFoundItemsViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public TextView itemDescription;
        public TextView locationName;
        public TextView dateFound;
        public ConstraintLayout itemContainer;

        public LostAndFoundItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            itemDescription = itemView.findViewById(R.id.itemDescription);
            locationName = itemView.findViewById(R.id.itemLocationName);
            dateFound = itemView.findViewById(R.id.dateFound);
            itemContainer = itemView.findViewById(R.id.itemContainer);
        }
    }
}
