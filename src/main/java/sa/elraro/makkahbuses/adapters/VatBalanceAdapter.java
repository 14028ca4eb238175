/*
 * Lists VAT balances in a RecyclerView and leaves each row's display to VatBalanceViewHolder. The
 * adapter owns its list, which starts empty and changes only through updateAdapterWith.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.Balance;
import sa.elraro.makkahbuses.views.viewHolders.VatBalanceViewHolder;

public class VatBalanceAdapter extends RecyclerView.Adapter<VatBalanceViewHolder> {

    private Context context;
    private ArrayList<Balance> balances;

    public VatBalanceAdapter(Context context){
        this.context = context;
        this.balances = new ArrayList<>();
    }

    @NonNull
    @Override
    public VatBalanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vat_balance_view_holder,parent,false);
        // The adapter's stored context is passed to the holder along with the row view, not the
        // parent's context.
        return new VatBalanceViewHolder(itemView,context);
    }

    @Override
    public void onBindViewHolder(@NonNull VatBalanceViewHolder holder, int position) {
        holder.setBalance(balances.get(position));

    }

    @Override
    public int getItemCount() {
        // Returns the number of balances, which is zero before the first update.
        if(balances.size() > 0){
            return balances.size();
        }else{
            return 0;
        }
    }

    /**
     * Replaces every row: the list is cleared and refilled with the given items, so later changes
     * to balancesToAdd do not reach the adapter, and then notifyDataSetChanged redraws all rows. A
     * null argument makes addAll throw.
     */
    public void updateAdapterWith(ArrayList<Balance> balancesToAdd){
        balances.clear();
        balances.addAll(balancesToAdd);
        notifyDataSetChanged();
    }
}
