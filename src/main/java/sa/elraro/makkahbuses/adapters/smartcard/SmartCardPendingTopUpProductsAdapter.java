/*
 * Lists smart card pending top-up product items, one row per SmartCardProductItemResponse, each
 * drawn by the shared SmartCardProductItemViewHolder with the list_item_smart_card_pending_item
 * layout. The adapter owns its final list, and callers replace its content through
 * updateAdapterWith.
 */
package sa.elraro.makkahbuses.adapters.smartcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SmartCardProductItemResponse;
import sa.elraro.makkahbuses.views.viewHolders.SmartCardProductItemViewHolder;

public class SmartCardPendingTopUpProductsAdapter extends RecyclerView.Adapter<SmartCardProductItemViewHolder> {

    private final Context context;
    private final ArrayList<SmartCardProductItemResponse> productItems;

    public SmartCardPendingTopUpProductsAdapter(Context context) {
        this.context = context;
        this.productItems = new ArrayList<>();
    }

    @Override
    public SmartCardProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_smart_card_pending_item, parent, false);
        return new SmartCardProductItemViewHolder(rootView, context);
    }

    @Override
    public void onBindViewHolder(SmartCardProductItemViewHolder holder, int position) {
        // Binding is left entirely to the holder's bindResponse.
        holder.bindResponse(productItems.get(position));
    }

    @Override
    public int getItemCount() {
        return productItems.size();
    }

    public void updateAdapterWith(ArrayList<SmartCardProductItemResponse> productItems) {
        this.productItems.clear();
        // A null argument leaves the list empty rather than failing, so passing null clears all
        // rows. The adapter keeps its own copy of the items, not the caller's list.
        if (productItems != null) {
            this.productItems.addAll(productItems);
        }
        notifyDataSetChanged();
    }

}
