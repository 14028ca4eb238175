/*
 * Shows one time option in a reminder picker list and reports a tap on it. The same reminderTime
 * string is the name of the string resource shown as its label and the value carried by the
 * CreateReminderEvent posted on the default EventBus.
 */
package sa.elraro.makkahbuses.views.viewHolders.reminders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.reminders.CreateReminderEvent;

public class ReminderPickerTimeViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private String reminderTime;
    private TextView reminderTimeText;
    private ConstraintLayout reminderTimeContainer;

    public ReminderPickerTimeViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        findViews(itemView);
    }

    public void setReminderTime(String reminderTime)
    {
        this.reminderTime = reminderTime;
        fillData();
    }

    private void reminderTimeContainerTapped()
    {
        EventBus.getDefault().post(new CreateReminderEvent(reminderTime));
    }

    private void findViews(View itemView)
    {
        reminderTimeText = itemView.findViewById(R.id.reminderTimeText);
        reminderTimeContainer = itemView.findViewById(R.id.reminderTimePickerViewHolderContainer);
    }


    private void fillData()
    {
        // reminderTime must name a string resource in the app package, because getIdentifier looks
        // the resource up by that name.
        int identifier = context.getResources().getIdentifier(reminderTime, "string", context.getPackageName());
        reminderTimeText.setText(identifier);
        setListeners();
    }

    private void setListeners()
    {
        // The lambda reads reminderTime when tapped, so after a rebind a tap reports the new
        // value.
        reminderTimeContainer.setOnClickListener(view -> reminderTimeContainerTapped());
    }
}
