/*
 * Shows saved payment methods in a RecyclerView and reports a tap by posting a
 * SavedPaymentMethodSelectedEvent on the default EventBus. The adapter owns its row list, which
 * updateAdapterWith replaces as a whole. One click gate is shared by every row: the first accepted
 * tap closes it, and later taps post nothing until allowClickActions(true) opens it again.
 */
package sa.elraro.makkahbuses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodSelectedEvent;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.views.viewHolders.SavedPaymentMethodsListViewHolder;

public class SavedPaymentMethodsListAdapter extends RecyclerView.Adapter<SavedPaymentMethodsListViewHolder> {

    /**
     * The adapter's own list of rows; it is final, so updates clear it and refill it rather than
     * swap in the caller's list.
     */
    private final ArrayList<SavedPaymentMethodResponse> mSavedPaymentMethodsList = new ArrayList<>();
    /**
     * One flag for all rows, open at start; it is closed by an accepted tap and opened again only
     * through allowClickActions.
     */
    private boolean clickActionAllowed = true;

    @NonNull
    @Override
    public SavedPaymentMethodsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_saved_payment_method, parent, false);
        return new SavedPaymentMethodsListViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SavedPaymentMethodsListViewHolder holder, int position) {
        SavedPaymentMethodResponse response = mSavedPaymentMethodsList.get(position);
        holder.bindSavedPaymentMethod(response);

        // setOnClickListener for each list item to get clicked data
        holder.itemView.setOnClickListener(view -> {
            // A tap counts only while the gate is open and the row's gateway supports
            // tokenisation; any other tap is ignored and leaves the gate as it was.
            if (clickActionAllowed && response.getPaymentGateway().isTokenisationSupported()) {
                // The gate is closed before posting, so a fast second tap on this row or any other
                // row cannot post a second event.
                clickActionAllowed = false;
                // Use an Event Bus to post that event
                EventBus.getDefault().post(new SavedPaymentMethodSelectedEvent(response));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mSavedPaymentMethodsList.size();
    }

    public void allowClickActions(boolean allowClickActions) {
        clickActionAllowed = allowClickActions;
    }

    /**
     * Update-in-place Adapter with a new list of SavedPaymentMethod items
     *
     * @param savedPaymentMethodResponses updated list of SavedPaymentMethod items
     */
    public void updateAdapterWith(ArrayList<SavedPaymentMethodResponse> savedPaymentMethodResponses) {
        mSavedPaymentMethodsList.clear();
        // A null argument leaves the adapter empty instead of throwing.
        if (savedPaymentMethodResponses != null) {
            mSavedPaymentMethodsList.addAll(savedPaymentMethodResponses);
        }
        notifyDataSetChanged();
    }
}
