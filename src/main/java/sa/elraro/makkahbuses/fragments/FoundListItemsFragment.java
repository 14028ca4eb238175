/*
 * Lists found items in a vertical RecyclerView, filtered by an optional category and location,
 * with network replies and picker choices arriving as EventBus events. Building the view requests
 * the categories, then the items for the current filters. Tapping either filter bar replaces this
 * fragment with a PickerFragment on the back stack and hands it the last received categories. A
 * PickerEvent updates the matching filter and label and requests items again, and a successful
 * GetFoundItemsEvent refills the adapter.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.FoundItemsAdapter;
import sa.elraro.makkahbuses.eventbus.GetCategoriesEvent;
import sa.elraro.makkahbuses.eventbus.GetFoundItemsEvent;
import sa.elraro.makkahbuses.eventbus.PickerEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class FoundListItemsFragment extends Fragment {
    /**
     * Null until a successful GetCategoriesEvent arrives, so a picker opened before that receives
     * null.
     */
    private ArrayList<CategoryLostAndFound> categories;
    /**
     * Both filters start null and are sent as they are, so the first items request after creation
     * carries null for each.
     */
    private String location;
    private Integer category;

    private RecyclerView foundItemsRecycler;
    private ConstraintLayout categoryContainerFilter;
    private ConstraintLayout locationContainerFilter;
    private TextView locationFilterText;
    private TextView categoryFilterText;

    private FoundItemsAdapter foundItemsAdapter;

    // ------------------------------------ Class Initialization --------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lost_and_found_list_items, container, false);

        initUI(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed between onCreate and onDestroy, so events posted while the picker replaces
        // this fragment are still delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Lost & found – List of items");
    }

    // ------------------------------------ User Actions -------------------------------------
    @Subscribe
    public void onFoundItemsEvent(GetFoundItemsEvent event){
        if (event.isSuccessful()){
            // A failed reply leaves the list as it was.
            foundItemsAdapter.updateAdapterWith(event.getFoundItems());
        }
    }

    @Subscribe
    public void onPickerEvent(PickerEvent event){
        // Any picker type other than "pickerTypeLocations" is treated as a category choice. A
        // location choice stores the item's value as the filter and shows its title.
        if (event.getPickerItemType().equals("pickerTypeLocations")){
            // This event can arrive while the picker has replaced this fragment, so the label set
            // here is on the old view; findViews copies it into the rebuilt one.
            locationFilterText.setText(event.getFilterItem().getTitle());
            location = event.getFilterItem().getValue();
        } else {
            // An item with id 0 clears the category filter to null and shows its own title; any
            // other id shows the category's name and filters by its id.
            if (event.getFilterItem().getId() == 0) {
                categoryFilterText.setText(event.getFilterItem().getTitle());
                category = null;
            } else {
                categoryFilterText.setText(event.getFilterItem().getCategory().getName());
                category = event.getFilterItem().getCategory().getId();
            }
        }

        // Both current filters are sent, so one choice keeps the other; for example after a
        // category with id 3, picking a location requests category 3 with that location's value.
        NetworkUtil.getInstance(getActivity()).getFoundItems(category, location);
    }

    @Subscribe
    public void onCategoryEvent(GetCategoriesEvent event){
        if (event.isSuccessful()) {
            // A failed reply keeps whatever list an earlier success stored.
            categories = event.getCategories();
        }
    }

    private void categoryFilterTapped(View view){
        showPickerFragment("pickerTypeCategories");
    }

    private void locationFilterTapped(View view){
        showPickerFragment("pickerTypeLocations");
    }

    // ------------------------------------ UI Methods -------------------------------------
    private void initUI(View view){
        //the first request
        NetworkUtil.getInstance(getActivity()).getCategories();
        // Runs on every view build, so returning from the picker requests the categories again.
        findViews(view);
        prepareRecyclerView();
        setListeners();
    }

    private void findViews(View view){
        // Keep the filter labels of a previous view, if any, when the view is rebuilt
        CharSequence oldLocationLabel = locationFilterText != null ? locationFilterText.getText() : null;
        CharSequence oldCategoryLabel = categoryFilterText != null ? categoryFilterText.getText() : null;
        foundItemsRecycler = view.findViewById(R.id.lostAndFoundItemsRecycler);
        categoryContainerFilter = view.findViewById(R.id.filterCategoryContainer);
        locationContainerFilter = view.findViewById(R.id.filterLocationContainer);
        locationFilterText = view.findViewById(R.id.locationFilterText);
        categoryFilterText = view.findViewById(R.id.categoryFilterText);
        if (oldLocationLabel != null) locationFilterText.setText(oldLocationLabel);
        if (oldCategoryLabel != null) categoryFilterText.setText(oldCategoryLabel);
    }

    private void prepareRecyclerView(){
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        foundItemsRecycler.setLayoutManager(llm);

        // Each view gets a new empty adapter, which is why the items are requested again just
        // below.
        foundItemsAdapter = new FoundItemsAdapter(getActivity());
        foundItemsRecycler.setAdapter(foundItemsAdapter);

        //the second request setup with the adapter
        NetworkUtil.getInstance(getActivity()).getFoundItems(category, location);
    }

    private void setListeners(){
        categoryContainerFilter.setOnClickListener(this::categoryFilterTapped);
        locationContainerFilter.setOnClickListener(this::locationFilterTapped);
    }

    // ------------------------------------ Category Picker related methods -------------------------------------
    private void showPickerFragment(String pickerType){
        //prepare picker fragment
        Fragment fragment = new PickerFragment();
        ((PickerFragment) fragment).categories = categories; //send categories to the picker fragment

        Bundle args = new Bundle();
        // onPickerEvent compares the event's picker type against this same "pickerTypeLocations"
        // string to decide which filter changed.
        args.putString("pickerType", pickerType);
        fragment.setArguments(args);

        // Adding the replace to the back stack keeps this fragment instance and its EventBus
        // registration from onCreate alive while the picker shows, and Back rebuilds its view with
        // the chosen filters.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.itemListContainer, fragment).addToBackStack(null).commit();
    }
}
