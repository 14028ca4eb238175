/*
 * Serves one picker list that shows either lost-and-found categories or locations, depending on
 * the isUpdatingLocations flag. Both lists are kept at once and filled by copying through the two
 * update methods. Tapping a row posts a PickerEvent that carries the item and a type string, then
 * closes the owning PickerFragment. Callers can load both lists first and then switch views with
 * isUpdatingLocations; each of these calls notifies the whole list.
 */
package sa.elraro.makkahbuses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LostFoundFilterItem;
import sa.elraro.makkahbuses.eventbus.PickerEvent;
import sa.elraro.makkahbuses.fragments.PickerFragment;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.PickerViewHolder> {

    PickerFragment pickerFragment;
    private ArrayList<LostFoundFilterItem> categoryItems;
    private ArrayList<LostFoundFilterItem> locationItems;
    /**
     * Starts false, so categories are shown until the flag is switched.
     */
    private boolean isUpdatingLocations;

    public PickerAdapter(PickerFragment pickerFragment) {

        this.pickerFragment = pickerFragment;
        this.categoryItems = new ArrayList<>();
        this.locationItems = new ArrayList<>();
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View itemView;

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picker_view_holder, parent, false);

        return new PickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {

        // Reads the same flag as getItemCount, so the position always indexes the list whose size
        // was reported.
        if (isUpdatingLocations) {

            final LostFoundFilterItem location = locationItems.get(position);
            holder.itemTextView.setText(location.getTitle());
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type string lets subscribers tell a location pick from a category pick,
                    // since both events carry a LostFoundFilterItem.
                    EventBus.getDefault().post(new PickerEvent(location, "pickerTypeLocations"));
                    // The event is posted before the fragment is closed.
                    pickerFragment.closeFragment();
                }
            });
        } else {

            final LostFoundFilterItem category = categoryItems.get(position);
            // An item with id 0 shows its own title. Every other id takes its label from the
            // nested category's name.
            if (category.getId() == 0) {

                holder.itemTextView.setText(category.getTitle());
            } else {

                holder.itemTextView.setText(category.getCategory().getName());
            }
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new PickerEvent(category, "pickerTypeCategories"));
                    pickerFragment.closeFragment();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (isUpdatingLocations) {

            return getLocationsSize();
        } else {

            return getCategoriesSize();
        }
    }

    public void updateAdapterWithCategories(ArrayList<LostFoundFilterItem> categoryItems) {
        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not show here until the next update call.
        this.categoryItems.clear();
        this.categoryItems.addAll(categoryItems);
        notifyDataSetChanged();
    }

    public void updateAdapterWithLocations(ArrayList<LostFoundFilterItem> locationItems) {
        this.locationItems.clear();
        this.locationItems.addAll(locationItems);
        notifyDataSetChanged();
    }

    /**
     * Works as a setter despite its name. It must notify because getItemCount and binding switch
     * to the other list.
     */
    public void isUpdatingLocations(boolean isUpdatingLocations) {
        this.isUpdatingLocations = isUpdatingLocations;
        notifyDataSetChanged();
    }

    private int getCategoriesSize() {

        return categoryItems != null ? categoryItems.size() : 0;
    }

    private int getLocationsSize() {

        return locationItems != null ? locationItems.size() : 0;
    }

    public class PickerViewHolder extends RecyclerView.ViewHolder {

        public TextView itemTextView;
        public ConstraintLayout itemContainer;

        public PickerViewHolder(View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.pickerItemContainer);
            itemTextView = itemView.findViewById(R.id.pickerItemText);
        }

    }

}
