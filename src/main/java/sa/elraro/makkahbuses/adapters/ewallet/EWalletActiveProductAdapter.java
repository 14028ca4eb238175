/*
 * Shows a list of e-wallet active product responses in a RecyclerView, one row per response, each
 * drawn by its own view holder. The adapter keeps its own list, which starts empty, and callers
 * replace its whole content through updateAdapterWith. RecyclerView then calls getItemCount,
 * onCreateViewHolder and onBindViewHolder to draw the rows.
 */
package sa.elraro.makkahbuses.adapters.ewallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.ewallet.EWalletActiveProductResponse;
import sa.elraro.makkahbuses.views.viewHolders.EWalletActiveProductViewHolder;

public class EWalletActiveProductAdapter extends RecyclerView.Adapter<EWalletActiveProductViewHolder> {

    private Context context;
    private ArrayList<EWalletActiveProductResponse> activeProducts;

    public EWalletActiveProductAdapter(Context context) {
        this.context = context;
        this.activeProducts = new ArrayList<>();
    }

    @Override
    public EWalletActiveProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ewallet_active_product_view_holder, parent, false);
        return new EWalletActiveProductViewHolder(rootView, this.context);
    }

    @Override
    public void onBindViewHolder(EWalletActiveProductViewHolder holder, int position) {
        holder.setProductItem(activeProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return activeProducts.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call. A null argument throws at addAll after the old rows were
     * already cleared.
     */
    public void updateAdapterWith(ArrayList<EWalletActiveProductResponse> activeProducts) {
        this.activeProducts.clear();
        this.activeProducts.addAll(activeProducts);
        this.notifyDataSetChanged();
    }

}
