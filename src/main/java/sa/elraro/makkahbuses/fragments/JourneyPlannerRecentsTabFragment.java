/*
 * Lists the journey-planner recents kept in a repository for the current account, and lets the
 * user clear them or remove one through a dialog. Loading runs through events: loadData asks
 * JpRecentDatabaseRepository for the account's recents, and the result arrives as a
 * JourneyPlannerRecentsLoadEvent, which switches between the list and an empty-state layout.
 * Delete and save events each start a fresh load. onStart registers with EventBus and loads, and
 * onStop unregisters. The scroll listener calls the expand and collapse callbacks passed to
 * setBottomSheets.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.JourneyPlannerPageAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerRecentsAdapter;
import sa.elraro.makkahbuses.database.JpRecentDatabaseRepository;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentDeleteEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentSavedEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsLoadEvent;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class JourneyPlannerRecentsTabFragment extends Fragment {

    private RecyclerView listContainer;
    private JourneyPlannerRecentsAdapter mJourneyPlannerRecentsAdapter;
    /**
     * Created in setupUi and shared by loadData and the clear button.
     */
    private JpRecentDatabaseRepository mJpRecentDatabaseRepository;

    private LinearLayout listContainerLayout;
    private LinearLayout noDataLayout;

    private Button clearRecentJourneys;

    private LinearLayout loadingDataContainer;

    /**
     * Called by the scroll listener without a null check, so setBottomSheets must run before the
     * list settles at an end.
     */
    private JourneyPlannerPageAdapter.ExpandBottomSheet expandBottomSheet;
    private JourneyPlannerPageAdapter.CollapseBottomSheet collapseBottomSheet;
    private NestedScrollView nestedScrollView;

    public JourneyPlannerRecentsTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jp_recents, container, false);
        // setupUi creates the repository and the adapter, which loadData and the event handlers in
        // onStart need.
        setupUi(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Each start registers first and then loads, so the load event posted in reply has a
        // subscriber.
        loadData();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The next onStart reloads, so delete or save events posted while the fragment is
        // stopped are reflected when it starts again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Journey planner - Recents");
    }

    @Subscribe
    public void onJourneyPlannerRecentsLoadEvent(JourneyPlannerRecentsLoadEvent journeyPlannerRecentsLoadEvent){
        // Hidden whichever branch follows, because the list and the empty-state layout replace the
        // loading view.
        hideLoadingContainer();

        // An empty list shows the empty-state layout and leaves the adapter with its previous
        // contents.
        if(journeyPlannerRecentsLoadEvent.getJpRecentList().size()>0){
            noDataLayout.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            mJourneyPlannerRecentsAdapter.setJpRecentList(journeyPlannerRecentsLoadEvent.getJpRecentList());
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
            listContainerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Any delete event triggers a full reload of the account's recents, not a removal of the
     * single row.
     */
    @Subscribe
    public void onJourneyPlannerRecentDeleteEvent(JourneyPlannerRecentDeleteEvent journeyPlannerRecentDeleteEvent){
        loadData();
    }

    @Subscribe
    public void onJourneyPlannerRecentSavedEvent(JourneyPlannerRecentSavedEvent journeyPlannerRecentSavedEvent){
        // A save reloads in the same way, so a newly saved recent appears without restarting the
        // fragment.
        loadData();
    }

    public void setBottomSheets(JourneyPlannerPageAdapter.ExpandBottomSheet mExpandBottomSheet, JourneyPlannerPageAdapter.CollapseBottomSheet mCollapseBottomSheet) {
        expandBottomSheet = mExpandBottomSheet;
        collapseBottomSheet = mCollapseBottomSheet;
    }

    /**
     * Hands the selected recent to an InfoDialogFragment as a Parcelable, under the dialog type
     * "jpDeleteRecent". That dialog carries out the removal, not this method.
     */
    public void openRemoveRecentDialog(JpRecentModel jpRecentModel){
        InfoDialogFragment removeRecentDialog = new InfoDialogFragment();
        // A dialog that cannot be cancelled ignores the back button and taps outside it, so it
        // closes only through its own controls.
        removeRecentDialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("infoDialogType", "jpDeleteRecent");
        args.putParcelable("jpRecent", jpRecentModel);
        removeRecentDialog.setArguments(args);
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        removeRecentDialog.show(getChildFragmentManager(), "jpRemoveRecentDialog");
    }

    private void setupUi(View view) {
        noDataLayout = view.findViewById(R.id.jpRecentsNoData);
        listContainerLayout = view.findViewById(R.id.jpRecentsListContainer);
        listContainer = view.findViewById(R.id.jpRecentsList);
        loadingDataContainer = view.findViewById(R.id.jpLoadingDataContainer);
        nestedScrollView = view.findViewById(R.id.jpRecentsNestedScrollView);
        clearRecentJourneys = view.findViewById(R.id.clearRecentJourneys);
        mJpRecentDatabaseRepository = new JpRecentDatabaseRepository(getActivity());
        mJourneyPlannerRecentsAdapter = new JourneyPlannerRecentsAdapter(getActivity());

        listContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        listContainer.setAdapter(mJourneyPlannerRecentsAdapter);

        listContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Expand the sheet when the list is at its bottom, collapse it when at its top
                if (!listContainer.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && nestedScrollView.getScrollY() == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    // The end check compares scrollY with the child's height minus the viewport's
                    // height; for a 2000 px child in a 1500 px view, only 500 expands.
                    expandBottomSheet.expandBottomSheetWhenRecyclerViewIsAtBottom();
                }else if (!listContainer.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && nestedScrollView.getScrollY() == 0) {
                    collapseBottomSheet.collapseBottomSheetWhenRecyclerViewIsAtTop();
                }

            }
        });

        // No reload happens here; the list changes only when a delete or load event reaches the
        // handlers above.
        clearRecentJourneys.setOnClickListener(v -> {
            mJpRecentDatabaseRepository.deleteAll();
        });

    }

    /**
     * Shows the loading view before the null check, so with no activity attached it stays visible
     * and no query runs.
     */
    private void loadData(){
        showLoadingContainer();
        if(getActivity()!=null){
            SharedPreferences sharedPref = getActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
            // The account number defaults to an empty string when no user has signed in, and that
            // value is still passed to the query.
            String accountNumber = sharedPref.getString("userAccountNumber", "");
            mJpRecentDatabaseRepository.getJpRecentForAccountNumber(accountNumber);
        }

    }

    private void showLoadingContainer() {
        loadingDataContainer.setVisibility(View.VISIBLE);

    }

    private void hideLoadingContainer() {
        loadingDataContainer.setVisibility(View.GONE);
    }

}
