/*
 * Lists reminder time strings in a RecyclerView, one row per string, each shown by a
 * ReminderPickerTimeViewHolder. The list starts empty and updateAdapterWith replaces it as a
 * whole, so a list of three times gives three rows until the next update.
 */
package sa.elraro.makkahbuses.adapters.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.views.viewHolders.reminders.ReminderPickerTimeViewHolder;

public class ReminderTimePickerAdapter extends RecyclerView.Adapter<ReminderPickerTimeViewHolder> {

    private Context context;
    private ArrayList<String> reminderTimes;

    public ReminderTimePickerAdapter(Context context) {
        this.context = context;
        this.reminderTimes = new ArrayList<>();
    }

    @Override
    public ReminderPickerTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_time_picker_view_holder, parent, false);
        return new ReminderPickerTimeViewHolder(rootView, this.context);
    }

    @Override
    public void onBindViewHolder(ReminderPickerTimeViewHolder holder, int position) {
        holder.setReminderTime(this.reminderTimes.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 both for an empty list and for a null field. The shown code assigns the field
        // only once, in the constructor, so the count is normally the list size.
        if (reminderTimes != null)
            return reminderTimes.size();
        return 0;
    }

    public void updateAdapterWith(ArrayList<String> times) {
        this.reminderTimes.clear();
        this.reminderTimes.addAll(times);
        notifyDataSetChanged();
    }

}
