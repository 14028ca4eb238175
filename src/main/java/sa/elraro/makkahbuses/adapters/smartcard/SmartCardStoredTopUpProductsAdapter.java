/*
 * Lists a smart card's stored top-up product items as name and value rows, using its own nested
 * view holder rather than a shared one. Each bind writes the item's name as the title. When the
 * item has status display info, it also writes the item's count, formatted by
 * FormatManager.formatPrice, as the value. updateAdapterWith replaces the whole list and treats
 * null as empty.
 */
package sa.elraro.makkahbuses.adapters.smartcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SmartCardProductItemResponse;
import sa.elraro.makkahbuses.utility.FormatManager;

public class SmartCardStoredTopUpProductsAdapter extends RecyclerView.Adapter<SmartCardStoredTopUpProductsAdapter.SmartCardProductItemViewHolder> {

    private final Context mContext;
    private final ArrayList<SmartCardProductItemResponse> productItems;

    public SmartCardStoredTopUpProductsAdapter(Context context) {
        this.mContext = context;
        this.productItems = new ArrayList<>();
    }

    @Override
    public SmartCardProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_smart_card_stored_item, parent, false);
        return new SmartCardProductItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SmartCardProductItemViewHolder holder, int position) {
        holder.itemTitle.setText(productItems.get(position).getName());
        // Both branches set the value text because holders are recycled. Without the empty-string
        // branch, a row whose item lacks status display info would show the value left over from
        // an earlier item.
        if (productItems.get(position).getStatusDisplayInfo() == null)
            holder.itemValue.setText("");
        else
            holder.itemValue.setText(FormatManager.formatPrice(mContext, productItems.get(position).getCount()));
    }

    @Override
    public int getItemCount() {
        return productItems.size();
    }

    public void updateAdapterWith(ArrayList<SmartCardProductItemResponse> productItems) {
        this.productItems.clear();
        if (productItems != null) {
            this.productItems.addAll(productItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind only sets text. The ids
     * must exist in list_item_smart_card_stored_item, or findViewById leaves the fields null.
     */
    public static class SmartCardProductItemViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout itemContainer;
        TextView itemTitle;
        TextView itemValue;

        public SmartCardProductItemViewHolder(View itemView) {
            super(itemView);

            itemContainer = itemView.findViewById(R.id.stored_value_container);
            itemTitle = itemView.findViewById(R.id.smart_card_stored_value_name);
            itemValue = itemView.findViewById(R.id.smart_card_stored_value_amount);

        }
    }

}
