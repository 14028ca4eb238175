/*
 * Shows the reminders of one type as a grouped list, with a title chosen from that type. The
 * caller must set the public fields reminderType and remindersDataController before the view is
 * created, because onCreateView reads both through initUI. While the fragment is started, it is
 * registered on the default EventBus. A ViewReminderEvent, like the close button, pops the top
 * back stack entry right away.
 */
package sa.elraro.makkahbuses.fragments.reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.reminders.ReminderGroupedAdapter;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;

public class RemindersFragment extends Fragment {


  private TextView title;
  private RecyclerView remindersRecycler;
  private ImageView closeButton;
  private ReminderGroupedAdapter reminderGroupedAdapter;
  /**
   * Must be assigned before onCreateView runs, because getData reads it while the view is being
   * built.
   */
  public RemindersDataController remindersDataController;
  /**
   * Must be non-null before onCreateView, because setTitle calls equalsIgnoreCase on it. The same
   * value is passed to getGroupedReminders to choose which reminders are listed.
   */
  public String reminderType;

  public RemindersFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_reminders, container, false);
    initUI(view);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration lasts only from onStart to onStop, so a ViewReminderEvent posted while the
    // fragment is stopped is not delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(ViewReminderEvent event) {
    // Does what the close button does: it pops the top back stack entry of the activity's fragment
    // manager synchronously.
    requireActivity().getSupportFragmentManager().popBackStackImmediate();
  }

  /**
   * Views must be found first, because every later step uses them. The adapter must exist before
   * getData fills it.
   */
  private void initUI(View v) {
    findViews(v);
    setTitle();
    setListeners();
    prepareRecyclerView();
    getData();
  }

  private void findViews(View v) {
    remindersRecycler = v.findViewById(R.id.reminderGroupRecycler);
    closeButton = v.findViewById(R.id.remindersCloseButton);
    title = v.findViewById(R.id.reminderFragmentTitle);
  }

  private void setListeners() {
    closeButton.setOnClickListener(v -> onCloseButtonTapped());
  }

  private void onCloseButtonTapped() {
    requireActivity().getSupportFragmentManager().popBackStackImmediate();
  }

  private void setTitle() {
    // The match ignores case, so both "journey" and "JOURNEY" give the journey title. Any other
    // value gives the arrivals title.
    if (reminderType.equalsIgnoreCase("JOURNEY")) title.setText(R.string.journeyNotification);
    else title.setText(R.string.arrivalsNotification);
  }

  private void prepareRecyclerView() {
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    remindersRecycler.setLayoutManager(linearLayoutManager);
    reminderGroupedAdapter = new ReminderGroupedAdapter(getActivity());
    remindersRecycler.setAdapter(reminderGroupedAdapter);
  }

  private void getData() {
    reminderGroupedAdapter.updateAdapterWith(
        remindersDataController.getGroupedReminders(reminderType));
  }
}
