/*
 * Lists individual reminders with a delete button on each row. Binding hands the reminder to its
 * holder and wires the button. A click calls unsubscribeReminder on ReminderNetworkUtil with that
 * reminder's id, then drops the row locally through removeItemAtPosition without waiting for any
 * reply. updateAdapterWith replaces the whole list.
 */
package sa.elraro.makkahbuses.adapters.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import sa.elraro.makkahbuses.views.viewHolders.reminders.ReminderItemViewHolder;

public class ReminderItemAdapter extends RecyclerView.Adapter<ReminderItemViewHolder> {

    private Context context;
    private ArrayList<Reminder> reminders;

    public ReminderItemAdapter(Context context) {
        this.context = context;
        this.reminders = new ArrayList<>();
    }

    @Override
    public ReminderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item_view_holder, parent, false);
        return new ReminderItemViewHolder(rootView, this.context);
    }

    @Override
    public void onBindViewHolder(ReminderItemViewHolder holder, int position) {
        Reminder currentReminder = this.reminders.get(position);
        holder.setReminder(currentReminder);
        holder.deleteButton.setOnClickListener(v -> {
            // The position is read when the button is clicked, not taken from the bind-time
            // position, because earlier removals shift later rows. NO_POSITION means the holder is
            // no longer tied to an adapter row, so the click is ignored.
            int clickedPosition = holder.getAbsoluteAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) {
                return;
            }
            ReminderNetworkUtil.getInstance(this.context).unsubscribeReminder(currentReminder.getId());
            removeItemAtPosition(clickedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    public void updateAdapterWith(ArrayList<Reminder> remindersList) {
        reminders.clear();
        reminders.addAll(remindersList);
        notifyDataSetChanged();
    }

    public void removeItemAtPosition(int clickedIndex) {
        // Rows after the removed one move up by one, so they are rebound from that index on.
        this.reminders.remove(clickedIndex);
        this.notifyItemRemoved(clickedIndex);
        this.notifyItemRangeChanged(clickedIndex, this.reminders.size());
    }

}
