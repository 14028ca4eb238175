/*
 * Shows one group of reminders under a date title, with the group's reminders listed in a nested
 * vertical RecyclerView. setGroupedReminder stores the group, sets the title from its date and
 * then builds the nested list.
 */
package sa.elraro.makkahbuses.views.viewHolders.reminders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.reminders.ReminderItemAdapter;
import sa.elraro.makkahbuses.data.reminders.GroupedReminder;

public class ReminderGroupViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private GroupedReminder groupedReminder;
    private ReminderItemAdapter reminderItemAdapter;

    private TextView title;
    private RecyclerView reminderRecycler;


    public ReminderGroupViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        findViews(itemView);
    }


    public void setGroupedReminder(GroupedReminder groupedReminder)
    {
        this.groupedReminder = groupedReminder;
        fillData();
    }

    private void findViews(View itemView)
    {
        title = itemView.findViewById(R.id.groupRemindersTitle);
        reminderRecycler = itemView.findViewById(R.id.reminderRecycler);
    }


    private void fillData()
    {
        // The title text comes from the group's date, formatted with this holder's context.
        title.setText(groupedReminder.getDateTitle(context));
        prepareRecyclerView();
    }


    /**
     * Each bind creates a new layout manager and adapter, so a recycled holder never shows the
     * previous group's items; the adapter is attached before updateAdapterWith fills it.
     */
    private void prepareRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        reminderRecycler.setLayoutManager(layoutManager);
        reminderItemAdapter = new ReminderItemAdapter(context);
        reminderRecycler.setAdapter(reminderItemAdapter);
        reminderItemAdapter.updateAdapterWith(groupedReminder.getReminders());
    }
}
