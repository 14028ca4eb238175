/*
 * Shows the journey planner's attraction categories in a list inside a scroll view. onCreateView
 * binds views, shows a loading view and starts a network request. The result returns as an
 * EventBus event, handled only while the fragment is registered between onStart and onStop. A
 * success with categories fills the adapter, an empty success shows a no-data view, and a failure
 * shows a toast. A scroll listener calls the bottom-sheet callbacks given through setBottomSheets
 * when both the list and the scroll view reach their bottom or top.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.JourneyPlannerAttractionsCategoriesAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerPageAdapter;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionCategoriesLoadEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

/**
 * The fragment holds no data itself: categories live only in the adapter, which receives each
 * successful result.
 */
public class JourneyPlannerAttractionsTabFragment extends Fragment
{
    // UI Elements
    private LinearLayout noDataLayout;
    private LinearLayout categoriesListContainerLayout;
    private RecyclerView categoriesListContainer;
    private JourneyPlannerAttractionsCategoriesAdapter categoriesAdapter;
    private LinearLayout loadingDataContainer;

    private NestedScrollView nestedScrollView;

    // callbacks used to expand/collapse the bottom sheet depending on the scroll position of the list
    private JourneyPlannerPageAdapter.ExpandBottomSheet expandBottomSheet;

    /**
     * Both callbacks stay null until setBottomSheets is called, and the scroll listener calls them
     * without a check, so they must be set before the user scrolls.
     */
    private JourneyPlannerPageAdapter.CollapseBottomSheet collapseBottomSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_jp_attractions, container, false);

        setupUi(view);

        loadData();

        return view;
    }

    /**
     * Registering in onStart and unregistering in onStop pairs the subscription with visibility,
     * so category events reach this fragment only while it is started.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The analytics event is logged on every resume, so returning to this tab logs it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Journey planner - Attractions");
    }

    @Subscribe
    public void onJourneyPlannerAttractionCategoriesLoadEvent(JourneyPlannerAttractionCategoriesLoadEvent event)
    {
        // The loading view is hidden first, whatever the outcome of the request.
        hideLoadingContainer();

        if(event.isSuccessful())
        {
            // A successful but empty list counts as no data rather than an error.
            if(event.getCategories().size() > 0)
            {
                noDataLayout.setVisibility(View.GONE);
                categoriesListContainerLayout.setVisibility(View.VISIBLE);
                categoriesAdapter.setCategoriesList(event.getCategories());
            }
            else
            {
                noDataLayout.setVisibility(View.VISIBLE);
                categoriesListContainerLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // On failure, the list and no-data views keep whatever visibility they had before;
            // only the loading view changes.
            Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void setBottomSheets(JourneyPlannerPageAdapter.ExpandBottomSheet expandBottomSheet, JourneyPlannerPageAdapter.CollapseBottomSheet collapseBottomSheet)
    {
        this.expandBottomSheet = expandBottomSheet;
        this.collapseBottomSheet = collapseBottomSheet;
    }

    private void setupUi(View rootView)
    {
        noDataLayout = rootView.findViewById(R.id.jpAttractionsNoData);
        categoriesListContainerLayout = rootView.findViewById(R.id.jpAttractionsCategoriesListContainer);
        categoriesListContainer = rootView.findViewById(R.id.jpAttractionsCategoriesList);

        // This container is shown by loadData and hidden only when the category event arrives.
        loadingDataContainer = rootView.findViewById(R.id.jpLoadingDataContainer);

        nestedScrollView = rootView.findViewById(R.id.jpAttractionsNestedScrollView);

        // The adapter starts empty, with the activity as context, and is filled later by
        // setCategoriesList.
        categoriesAdapter = new JourneyPlannerAttractionsCategoriesAdapter(getActivity());

        categoriesListContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoriesListContainer.setAdapter(categoriesAdapter);

        categoriesListContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // only expand/collapse the bottom sheet once scrolling has stopped and both the recyclerview
                // and the scroll view are at their end (bottom) or start (top)

                if(!categoriesListContainer.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && nestedScrollView.getScrollY() == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()))
                {
                    // The bottom case requires three things: the list cannot scroll further down,
                    // scrolling is idle, and the scroll view is at its maximum offset, which is
                    // the child height minus the view height. For example, with a 2000 px child
                    // and an 800 px view, the offset must be exactly 1200.
                    expandBottomSheet.expandBottomSheetWhenRecyclerViewIsAtBottom();

                }
                else if(!categoriesListContainer.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && nestedScrollView.getScrollY() == 0)
                {
                    // The top case mirrors the bottom case: the list cannot scroll up, scrolling
                    // is idle and the scroll view's offset is 0.
                    collapseBottomSheet.collapseBottomSheetWhenRecyclerViewIsAtTop();

                }
            }

            // Only the superclass is called here; all bottom-sheet logic depends on the scroll
            // state changes above.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The request returns nothing here; its result arrives only through the category event handled
     * above.
     */
    private void loadData()
    {
        showLoadingContainer();

        NetworkUtil.getInstance(getActivity()).jpGetAttractionCategories();
    }

    private void showLoadingContainer()
    {
        loadingDataContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoadingContainer()
    {
        loadingDataContainer.setVisibility(View.GONE);
    }
}
