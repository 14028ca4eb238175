/*
 * Shows a signed-in user's saved journey-planner favorites as a list, and otherwise shows a prompt
 * to sign in or create an account. On each start the fragment registers with the default EventBus
 * and reads the sign-in flag from shared preferences. When the user is signed in it shows a
 * loading view and asks the network helper for that account's favorites; the answer comes back as
 * a JourneyPlannerFavoritesLoadEvent. The event handler chooses between the list, an empty-state
 * layout and the shared error handling. A scroll listener on the list calls the bottom-sheet
 * callbacks that setBottomSheets stores.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.adapters.JourneyPlannerFavoritesAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerPageAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerFavoritesLoadEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class JourneyPlannerFavoritesTabFragment extends Fragment {

    private RecyclerView listContainer;
    private JourneyPlannerFavoritesAdapter journeyPlannerFavoritesAdapter;

    private LinearLayout listContainerLayout;
    private LinearLayout notLogedInLayout;
    private LinearLayout noDataLayout;
    private LinearLayout loginBtn;
    private LinearLayout createBtn;

    private LinearLayout loadingDataContainer;

    /**
     * Fetched again on every prepareUi call rather than once.
     */
    private SharedPreferences sharedPref;

    /**
     * Set only through setBottomSheets; the scroll listener calls them without a null check, so
     * they must be set before the list first settles at either end.
     */
    private JourneyPlannerPageAdapter.ExpandBottomSheet expandBottomSheet;
    private JourneyPlannerPageAdapter.CollapseBottomSheet collapseBottomSheet;

    /**
     * Filled by prepareUi, as an empty string when the preference key is absent, and sent with the
     * favorites request.
     */
    private String mAccountNumber;
    private NestedScrollView nestedScrollView;

    public JourneyPlannerFavoritesTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jp_favorites, container, false);
        // The adapter must exist before setupUi runs, because setupUi attaches it to the
        // RecyclerView.
        journeyPlannerFavoritesAdapter = new JourneyPlannerFavoritesAdapter(getActivity());
        setupUi(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so load results only reach this fragment
        // while it is started. It happens before prepareUi so that the request prepareUi starts
        // has a subscriber waiting.
        EventBus.getDefault().register(this);
        // Runs on every start, so coming back from the login or create-account screen reads the
        // flag again and reloads.
        prepareUi();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Journey planner - Favorites");
    }

    /**
     * With no thread mode given, EventBus runs this on whichever thread posted the event.
     */
    @Subscribe
    public void onJourneyPlannerFavoritesLoadEvent(JourneyPlannerFavoritesLoadEvent journeyPlannerFavoritesLoadEvent){
        // The loading view is hidden for success and failure alike.
        hideLoadingContainer();
        if(journeyPlannerFavoritesLoadEvent.isSuccessful()) {
            notLogedInLayout.setVisibility(View.GONE);
            // The empty check uses the unfiltered list. With three favorites, none of them of type
            // STOP, and behavior "STOPS", the list layout is shown with an empty adapter instead
            // of the empty-state layout.
            if(journeyPlannerFavoritesLoadEvent.getJourneyPOIS().size() > 0 ){
                noDataLayout.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                journeyPlannerFavoritesAdapter.setJourneyPOISList(filterList(journeyPlannerFavoritesLoadEvent.getJourneyPOIS()));
                return;
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
                listContainerLayout.setVisibility(View.GONE);
                return;
            }
        }

        // On failure the layouts keep their current visibility, and the error code and message go
        // to the shared handler.
        Tools.handleUnsuccessfulResponse(getActivity(), journeyPlannerFavoritesLoadEvent.getErrorCode(), journeyPlannerFavoritesLoadEvent.getMessage());

    }

    /**
     * Keeps entries whose favorite type is "STOP", ignoring case. It returns those only when the
     * stored selection behavior equals "STOPS"; otherwise it returns the input list object
     * unchanged. For example, types [STOP, PLACE, stop] under "STOPS" give the first and third
     * entries.
     */
    private ArrayList<JourneyPOI> filterList(ArrayList<JourneyPOI> journeyPOIS) {
        ArrayList<JourneyPOI> filteredList = new ArrayList<>();
        for (int i = 0; i < journeyPOIS.size(); i++) {
            if(journeyPOIS.get(i).getFavoriteType().equalsIgnoreCase("STOP")){
                filteredList.add(journeyPOIS.get(i));
            }
        }

        // The stop list is built before this check, even when the check then discards it.
        if(DataManager.getInstance(requireActivity()).getJourneyLocationSelectionBehavior()
                .equalsIgnoreCase("STOPS")){
            return  filteredList;
        }
        return journeyPOIS;
    }

    public void setBottomSheets(JourneyPlannerPageAdapter.ExpandBottomSheet mExpandBottomSheet, JourneyPlannerPageAdapter.CollapseBottomSheet mCollapseBottomSheet) {
        expandBottomSheet = mExpandBottomSheet;
        collapseBottomSheet = mCollapseBottomSheet;
    }

    /**
     * The sign-in flag defaults to false, so a missing key is treated as signed out.
     */
    private void prepareUi() {
        sharedPref = getActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        boolean userLoggedIn = sharedPref.getBoolean("userLoggedIn", false);
        if(userLoggedIn){
            mAccountNumber = sharedPref.getString("userAccountNumber", "");
            loadData();
        }else{
            // Only the sign-in prompt is shown here; the list and empty-state layouts keep
            // whatever visibility they already had.
            notLogedInLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupUi(View view) {

        loginBtn = view.findViewById(R.id.jp_login_btn);
        createBtn = view.findViewById(R.id.jp_create_btn);
        noDataLayout = view.findViewById(R.id.jpFavoritesNoData);
        listContainerLayout = view.findViewById(R.id.jpFavoritesListContainer);
        listContainer = view.findViewById(R.id.jpFavoritesList);
        notLogedInLayout = view.findViewById(R.id.jpFavoritesNotLoggedIn);
        loadingDataContainer = view.findViewById(R.id.jpLoadingDataContainer);
        nestedScrollView = view.findViewById(R.id.jpFavoritesNestedScrollView);

        listContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        listContainer.setAdapter(journeyPlannerFavoritesAdapter);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openLoginActivity = new Intent(getActivity(), LoginActivity.class);
                startActivity(openLoginActivity);
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCreateAccountActivity = new Intent(getActivity(), CreateAccountActivity.class);
                startActivity(openCreateAccountActivity);
            }
        });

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
                    // The nested scroll view is at its end when scrollY equals the child's height
                    // minus the viewport's height. For a 2400 px child in a 1600 px view, only a
                    // scrollY of 800 expands the sheet.
                    expandBottomSheet.expandBottomSheetWhenRecyclerViewIsAtBottom();
                }else if (!listContainer.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && nestedScrollView.getScrollY() == 0) {
                    // Needs both the list and the outer scroll view at the top and the scroll
                    // state idle, so the sheet does not collapse while a fling is still moving.
                    collapseBottomSheet.collapseBottomSheetWhenRecyclerViewIsAtTop();
                }

            }
        });


    }

    /**
     * No result is returned here. The loading view stays visible until
     * onJourneyPlannerFavoritesLoadEvent hides it.
     */
    private void loadData(){
        showLoadingContainer();
        UserLoggedInNetworkUtil.getInstance(getActivity()).jpGetFavorites(mAccountNumber);
    }

    private void showLoadingContainer() {
        loadingDataContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoadingContainer() {
        loadingDataContainer.setVisibility(View.GONE);
    }
}
