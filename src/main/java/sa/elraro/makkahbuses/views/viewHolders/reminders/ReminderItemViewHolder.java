/*
 * Shows one saved reminder: its start time, a destination line and the alert lead time, plus view
 * and delete buttons. setReminder stores the reminder and fills the views. Tapping the view button
 * posts a ViewReminderEvent carrying the reminder on the default EventBus.
 */
package sa.elraro.makkahbuses.views.viewHolders.reminders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.network.data.reminders.Reminder;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class ReminderItemViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private Reminder reminder;
    private DateHelper dateHelper;
    private TextView time;
    private TextView destination;
    private TextView alertBeforeText;
    private ConstraintLayout viewButton;
    /**
     * Public, unlike the other views, and no listener is set on it in this class.
     */
    public ImageView deleteButton;


    public ReminderItemViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        dateHelper = new DateHelper(context);
        findViews(itemView);
    }


    public void setReminder(Reminder reminder)
    {
        this.reminder = reminder;
        fillData();
    }

    private void viewButtonTapped()
    {
        EventBus.getDefault().post(new ViewReminderEvent(reminder));
    }

    private void findViews(View itemView)
    {
        time = itemView.findViewById(R.id.reminderTime);
        destination = itemView.findViewById(R.id.reminderDestination);
        alertBeforeText = itemView.findViewById(R.id.reminderAlertBeforeText);
        viewButton = itemView.findViewById(R.id.viewReminderButton);
        deleteButton = itemView.findViewById(R.id.deleteReminderButton);
    }


    private void fillData()
    {
        // Rebinding replaces the earlier click listener, and the lambda reads the reminder field
        // at tap time, so a tap posts whichever reminder is bound then.
        setListeners();
        setDestinationText();
        // The start time is parsed with a pattern that has milliseconds and a literal Z suffix.
        time.setText(dateHelper.formatTime(reminder.getEventStartAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        // The alert value is used as the name of a string resource in the app package, and that
        // resource's text is shown.
        int identifier = context.getResources().getIdentifier(reminder.getAlert(), "string", context.getPackageName());
        alertBeforeText.setText(identifier);
    }

    private void setDestinationText()
    {
        // JOURNEY reminders take the destination title from their journey data; any other type
        // shows the name of the reminder's stop, looked up in the stop list held by DataManager.
        if(reminder.getReminderType().equalsIgnoreCase("JOURNEY"))
        {
            destination.setText(String.format("%s %s",
                    context.getResources().getString(R.string.reminders_to_destination_label),
                    reminder.getReminderJourney().getData().getDestination().getTitle()));
        }
        else
        {
            destination.setText(String.format("%s %s",
                    context.getResources().getString(R.string.reminders_to_destination_label),
                    Tools.findBusStopNameById(reminder.getStopId(), DataManager.getInstance(context).getBusStopsWithRoutesList())));
        }
    }


    private void setListeners()
    {
        viewButton.setOnClickListener(view -> viewButtonTapped());
    }
}
