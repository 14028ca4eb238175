/*
 * Lists grouped reminders in a RecyclerView, one row per group, with each row filled by a
 * ReminderGroupViewHolder. The row list starts empty and is replaced as a whole by
 * updateAdapterWith, after which RecyclerView rebinds every visible row from the new contents.
 */
package sa.elraro.makkahbuses.adapters.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.reminders.GroupedReminder;
import sa.elraro.makkahbuses.views.viewHolders.reminders.ReminderGroupViewHolder;

public class ReminderGroupedAdapter extends RecyclerView.Adapter<ReminderGroupViewHolder> {

    private Context context;
    private ArrayList<GroupedReminder> reminders;

    public ReminderGroupedAdapter(Context context) {
        this.context = context;
        this.reminders = new ArrayList<>();
    }

    @Override
    public ReminderGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_group_view_holder, parent, false);
        // The holder gets the context given to the adapter, while inflation uses the parent's own
        // context.
        return new ReminderGroupViewHolder(rootView, context);
    }

    @Override
    public void onBindViewHolder(ReminderGroupViewHolder holder, int position) {
        holder.setGroupedReminder(this.reminders.get(position));
    }

    @Override
    public int getItemCount() {
        return this.reminders.size();
    }

    public void updateAdapterWith(ArrayList<GroupedReminder> reminders) {
        // Clearing before adding makes each call a full replacement rather than an append.
        this.reminders.clear();
        this.reminders.addAll(reminders);
        notifyDataSetChanged();
    }

}
