/*
 * Shows a user's payment history, one Payment per row, passed to
 * PaymentHistoryViewHolder.setPayment. The whole list is swapped through setPayments, which
 * redraws every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.Payment;
import sa.elraro.makkahbuses.views.viewHolders.PaymentHistoryViewHolder;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryViewHolder> {

    // region - Variables -

    private final Context context;

    private ArrayList<Payment> payments;

    // endregion

    // region - Constructor -

    public PaymentHistoryAdapter(Context context) {
        this.context = context;
        payments = new ArrayList<>();
    }

    // endregion

    // region - Methods -

    @Override
    public PaymentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_purchase_history, parent, false);
        return new PaymentHistoryViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(PaymentHistoryViewHolder holder, int position) {
        Payment payment = payments.get(position);
        holder.setPayment(payment);
    }

    @Override
    public int getItemCount() {
        // A null list, as setPayments(null) leaves, counts as zero rows.
        return payments != null ? payments.size() : 0;
    }

    /**
     * Clears the current list object, unless it is newList itself, and then switches to newList,
     * which is kept as given rather than copied.
     */
    public void setPayments(ArrayList<Payment> newList) {
        if (payments != newList) {
            payments.clear();
        }
        payments = newList;
        notifyDataSetChanged();
    }

    // endregion
}
