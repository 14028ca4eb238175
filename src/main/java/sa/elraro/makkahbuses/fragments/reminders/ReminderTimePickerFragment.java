package sa.elraro.makkahbuses.fragments.reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.reminders.ReminderTimePickerAdapter;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.eventbus.reminders.CreateReminderEvent;

/**
 * Lets the user pick how long before the arrival to be reminded. The host sets reminderTimes, the
 * alert codes still possible for the trip (each also the name of its label string), before adding
 * it. A picked row posts CreateReminderEvent, which the host turns into the reminder request, and
 * the picker closes.
 */
public class ReminderTimePickerFragment extends Fragment {

    private RecyclerView reminderTimesRecycler;
    private ImageView closeButton;
    private ReminderTimePickerAdapter reminderTimePickerAdapter;
    public ArrayList<String> reminderTimes;
    // The host's controller, shared as with RemindersFragment; picking a time needs only the times.
    public RemindersDataController remindersDataController;

    public ReminderTimePickerFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_time_picker, container, false);
        initUI(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(CreateReminderEvent event) {
        // The host sends the request; the picker has done its part.
        requireActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void initUI(View v) {
        findViews(v);
        closeButton.setOnClickListener(view -> requireActivity().getSupportFragmentManager().popBackStackImmediate());
        prepareRecyclerView();
    }

    private void findViews(View v) {
        reminderTimesRecycler = v.findViewById(R.id.reminderTimePickerRecycler);
        closeButton = v.findViewById(R.id.reminderTimePickerCloseButton);
    }

    private void prepareRecyclerView() {
        reminderTimesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        reminderTimePickerAdapter = new ReminderTimePickerAdapter(getActivity());
        reminderTimesRecycler.setAdapter(reminderTimePickerAdapter);
        reminderTimePickerAdapter.updateAdapterWith(reminderTimes);
    }
}
