/*
 * Wraps one stop section made of a title, a change button and a nested RecyclerView of arrivals.
 * The holder creates its own SingleStopItemAdapter and owns the list it passes to it.
 * setSingleStopArrivals refreshes that list and the adapter on each bind.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.SingleStopItemAdapter;
import sa.elraro.makkahbuses.data.SingleStopItemArrival;

public class SingleStopViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout titleContainer;
    public TextView title;
    public ConstraintLayout changeButton;
    public RecyclerView singleStopItemRecycler;
    public Context context;
    SingleStopItemAdapter singleStopItemAdapter;
    public ArrayList<SingleStopItemArrival> singleStopArrivals;

    public SingleStopViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // Created once and never reassigned, so the adapter is always handed the same list
        // instance.
        singleStopArrivals = new ArrayList<>();
        titleContainer = itemView.findViewById(R.id.constraintLayout5);
        title = itemView.findViewById(R.id.single_stop_view_holder_title);
        changeButton = itemView.findViewById(R.id.single_stop_view_holder_change_button);
        singleStopItemRecycler = itemView.findViewById(R.id.single_stop_items_recycler);
        singleStopItemAdapter = new SingleStopItemAdapter(context);
        singleStopItemRecycler.setAdapter(singleStopItemAdapter);
    }

    /**
     * Returns the owned list itself, so changes made by the caller also change the list the
     * adapter was given.
     */
    public ArrayList<SingleStopItemArrival> getSingleStopArrivals() {
        return singleStopArrivals;
    }

    public void setSingleStopArrivals(ArrayList<SingleStopItemArrival> singleStopArrivals) {
        // Copies the caller's items instead of keeping the caller's list. A null argument just
        // clears, leaving the nested list empty.
        this.singleStopArrivals.clear();
        if (singleStopArrivals != null) {
            this.singleStopArrivals.addAll(singleStopArrivals);
        }
        singleStopItemAdapter.updateAdapterWith(this.singleStopArrivals);
    }
}
