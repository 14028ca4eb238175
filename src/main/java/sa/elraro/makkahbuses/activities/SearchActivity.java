/*
 * Drives a search screen for bus stops and routes that works in one of two modes chosen from a
 * DataManager flag: local autocomplete over cached stops and routes, or a remote search whose
 * results arrive as events. Recent searches load from a repository when the activity starts and
 * are shown in a list that can be cleared. Each selection is first saved as a recent search, then
 * opens a stop screen, opens a route screen, or returns a route id to the caller. The user's
 * journey favorites, fetched in onCreate, let remote results that sit at a saved location be shown
 * as favorites.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.util.GeoPoint;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.ApiSearchAdapter;
import sa.elraro.makkahbuses.adapters.CustomSearchListAdapter;
import sa.elraro.makkahbuses.adapters.RecentSearchListAdapter;
import sa.elraro.makkahbuses.adapters.RecyclerViewItemClickListener;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.database.RecentSearchDatabaseRepository;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.eventbus.AutocompleteItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchDeletedEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GetApiSearchEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerFavoritesLoadEvent;
import sa.elraro.makkahbuses.eventbus.apiSearch.ApiSearchItemSelectedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.search.SearchItem;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class SearchActivity extends BaseActivity {

    private AutoCompleteTextView mSearchField;
    private ProgressBar mProgressBar;
    private TextView mNoRecentSearch;
    private ImageView mSearchClearBtn;
    private RecyclerView mRecentSearchRv;
    private LinearLayout mDeleteRecentSearchBtn;
    private ImageView mBackBtn;


    /**
     * Created in setupUI, so onCreate must run before onStart calls it; its results and deletions
     * come back as DatabaseRecentSearch events.
     */
    private RecentSearchDatabaseRepository mUserRecentSearchRepository;
    private RecentSearchListAdapter mRecentSearchListAdapter;
    private ArrayList<BusStopModel> mBusStopList = new ArrayList<>();
    private ArrayList<BusRouteModel> mBusRouteList = new ArrayList<>();
    private EditText searchEditText;
    private RecyclerView searchRecycler;
    private FrameLayout recentSearchContainer;
    /**
     * Text length captured in beforeTextChanged so afterTextChanged can tell that a character was
     * deleted.
     */
    int previousLength;
    boolean backSpace;
    private ApiSearchAdapter searchAdapter;
    /**
     * Starts empty, so remote results that arrive before the favorites load are never marked as
     * favorites.
     */
    private ArrayList<JourneyPOI> favorites = new ArrayList<>();

    /**
     * Type codes shared by autocomplete rows, recent search entries and
     * AutocompleteItemClickedEvent to choose which screen to open.
     */
    public static final int BUS_STOP_TYPE = 1;
    public static final int ROUTE_TYPE = 2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Requests the favorites for the current account; the answer is picked up by
        // onEvent(JourneyPlannerFavoritesLoadEvent).
        UserLoggedInNetworkUtil
                .getInstance(this)
                .jpGetFavorites(UserData.getInstance(this).getUserAccountNumber());

        // Loaded before setupUI because the local autocomplete list is built from these two lists.
        mBusStopList = DataManager.getInstance(this).getBusStopsWithRoutesList();
        mBusRouteList = DataManager.getInstance(this).getBusRouteList();

        setupUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads recent searches on each start; the indicator stays visible until
        // onDatabaseRecentSearchReceivedEvent hides it.
        mUserRecentSearchRepository.getAllRecentSearch();
        showRecentSearchListLoadingIndicator();
    }

    @Subscribe
    public void onEvent(JourneyPlannerFavoritesLoadEvent event){
        // On failure the previous favorites, possibly the empty initial list, stay in use.
        if(event.isSuccessful()) {
            favorites = event.getJourneyPOIS();
        }

    }

    @Subscribe
    public void onDatabaseRecentSearchReceivedEvent(DatabaseRecentSearchReceivedEvent event){
        List<RecentSearchModel> data = event.getAllRecentSearch();
        hideRecentSearchListLoadingIndicator();

        // A null or empty result shows the empty message and hides both the list and the delete
        // button; otherwise the reverse, and the adapter gets the new items.
        if(data == null || data.isEmpty()){
            mNoRecentSearch.setVisibility(View.VISIBLE);
            mRecentSearchRv.setVisibility(View.GONE);
            mDeleteRecentSearchBtn.setVisibility(View.GONE);
        }else{
            mRecentSearchRv.setVisibility(View.VISIBLE);
            mDeleteRecentSearchBtn.setVisibility(View.VISIBLE);
            mNoRecentSearch.setVisibility(View.GONE);
            mRecentSearchListAdapter.setItems(data);
        }
    }

    // Posted from the repository's background thread; the views change on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatabaseRecentSearchDeletedEvent(DatabaseRecentSearchDeletedEvent event){
        hideRecentSearchListLoadingIndicator();
        mRecentSearchListAdapter.setItems(new ArrayList<>());
        mNoRecentSearch.setVisibility(View.VISIBLE);
        mRecentSearchRv.setVisibility(View.GONE);
        mDeleteRecentSearchBtn.setVisibility(View.GONE);
    }

    @Subscribe
    public void onAutocompleteItemClickedEvent(AutocompleteItemClickedEvent event){
        // The item is stored as a recent search before navigating, so it appears in the list on
        // the next start; a type other than the two codes is stored but opens nothing.
        mUserRecentSearchRepository.insert(event.getItemSearched());

        if(event.getItemType() == SearchActivity.BUS_STOP_TYPE){
            showSingleStopActivity(event.getItemId());
        }else if(event.getItemType() == SearchActivity.ROUTE_TYPE){
            Intent singleRouteActivityIntent = new Intent(this, SingleRouteActivity.class);
            // The route is resolved from the cached route list by its pattern id and passed whole
            // to the route screen.
            singleRouteActivityIntent.putExtra("route", Tools.findRouteByPatternId(event.getItemId(), mBusRouteList));
            startActivity(singleRouteActivityIntent);
        }
    }
    @Subscribe
    public void onEvent(GetApiSearchEvent searchEvent) {
        // A failed search leaves the current results on screen.
        if (searchEvent.isSuccessful()) {
            // When the search has no direct results, the suggested results are shown instead; for
            // example a count of 0 switches to getSuggestedResultItems.
            if (searchEvent.getApiSearch().getResultItems().getCount() > 0) {
                searchAdapter.updateAdapterWith(transformModel(searchEvent.getApiSearch().getResultItems().getItems()));
            } else {
                searchAdapter.updateAdapterWith(transformModel(searchEvent.getApiSearch().getSuggestedResultItems().getItems()));
            }

        }
    }
    @Subscribe
    public void onApiSearchItemSelectedEvent(ApiSearchItemSelectedEvent searchItemSelectedEvent) {
        mUserRecentSearchRepository.insert(searchItemSelectedEvent.getRecentModel(searchItemSelectedEvent.getSearchItem(), this));
        // Any type other than "route", compared ignoring case, is handled as a stop and opened
        // with the item's route id as the stop id.
        if (searchItemSelectedEvent.getSearchItem().getType().equalsIgnoreCase("route")) {
            showSingleRouteActivity(searchItemSelectedEvent.getSearchItem().getRouteId());
        } else {
            showSingleStopActivity(searchItemSelectedEvent.getSearchItem().getRouteId());
        }
    }


    private void setupUI(){
        // Order matters: the repository exists before onStart, views are found before listeners
        // and adapters use them, and the mode switch runs last.
        mUserRecentSearchRepository = new RecentSearchDatabaseRepository(this);
        findViews();
        setupListeners();
        prepareRecentRecyclerView();
        handleFlagUseApiSearch();
    }

    private void handleFlagUseApiSearch() {
        // Only the views for the chosen mode are shown; the remote adapter is built only in remote
        // mode and the autocomplete adapter only in local mode.
        if (DataManager.getInstance(this).isUseApiSearchArrivals()) {
            adjustToApiSearch();
        } else {
            adjustToLocalSearch();
        }
    }

    private void prepareApiSearchAdapter() {
        searchAdapter = new ApiSearchAdapter(SearchActivity.this);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecycler.setAdapter(searchAdapter);
    }

    private void adjustToApiSearch() {
        prepareApiSearchAdapter();
        searchEditText.setVisibility(View.VISIBLE);
        mSearchField.setVisibility(View.GONE);
    }

    private void adjustToLocalSearch() {
        searchEditText.setVisibility(View.GONE);
        mSearchField.setVisibility(View.VISIBLE);
        prepareSearchAdapter();
    }

    private void prepareRecentRecyclerView(){
        mRecentSearchListAdapter = new RecentSearchListAdapter();
        mRecentSearchRv.setLayoutManager(new LinearLayoutManager(this));
        mRecentSearchRv.setAdapter(mRecentSearchListAdapter);
    }


    private void prepareSearchAdapter(){
        CustomSearchListAdapter adapter = new CustomSearchListAdapter(this, R.layout.list_item_autocomplete_search, createAutocompleteList());
        mSearchField.setAdapter(adapter);
        // Focus goes to the autocomplete field so the user can type right away.
        mSearchField.requestFocus();
    }

    private void findViews(){
        mBackBtn = findViewById(R.id.search_back_btn);
        mSearchField = findViewById(R.id.search_field);
        mSearchClearBtn = findViewById(R.id.search_clear_btn);
        mProgressBar = findViewById(R.id.progressBar);
        mNoRecentSearch = findViewById(R.id.no_recent_search);
        mRecentSearchRv = findViewById(R.id.recent_search_list);
        mDeleteRecentSearchBtn = findViewById(R.id.delete_recent_search);
        searchEditText = findViewById(R.id.searchEditText);
        searchRecycler = findViewById(R.id.searchRecycler);
        recentSearchContainer = findViewById(R.id.recent_search_container);

    }

    private void clearSearchField() {
        // Returns the screen to its idle state: recent searches shown, remote results hidden, and
        // both text fields emptied whichever mode is active.
        recentSearchContainer.setVisibility(View.VISIBLE);
        searchRecycler.setVisibility(View.GONE);
        mSearchField.setText("");
        searchEditText.setText("");

    }

    private void setupListeners(){
        mBackBtn.setOnClickListener(view -> onBackPressed());

        mSearchClearBtn.setOnClickListener(view -> {
            clearSearchField();
        });

        mDeleteRecentSearchBtn.setOnClickListener(view -> {
            // The indicator is hidden again by onDatabaseRecentSearchDeletedEvent once the
            // repository reports the deletion.
            showRecentSearchListLoadingIndicator();
            mUserRecentSearchRepository.deleteAll();
        });

        // This watcher is added in both modes; it only toggles the clear button, which is hidden
        // when the text is empty.
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.toString().equalsIgnoreCase("")) {
                    mSearchClearBtn.setVisibility(View.GONE);
                } else {
                    mSearchClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the length before the edit so afterTextChanged can compare it with the
                // new length.
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to non-empty text sends a new remote request for routes and stops
                // and swaps the recent list for the results list; empty text swaps them back.
                if (!s.toString().equals("")) {
                    searchRecycler.setVisibility(View.VISIBLE);
                    recentSearchContainer.setVisibility(View.GONE);
                    NetworkUtil.getInstance(SearchActivity.this).apiSearch(s.toString(), "ROUTE,STOP");

                } else {
                    searchRecycler.setVisibility(View.GONE);
                    recentSearchContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the last remaining character resets the search view
                if (s.length() < previousLength) backSpace = true;
                else backSpace = false;
                // For example, with "a" typed previousLength is 1; deleting it leaves length 0, so
                // backSpace is true and clearSearchField runs, while an edit from "ab" to "a" does
                // not.
                if (backSpace && previousLength == 1) {
                    clearSearchField();
                }
            }
        });

        mRecentSearchRv.addOnItemTouchListener(new RecyclerViewItemClickListener(this, mRecentSearchRv, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is read through the adapter, so it refers to the items last passed
                // to setItems.
                RecentSearchModel item = mRecentSearchListAdapter.getItem(position);

                if(item.getItemType() == SearchActivity.BUS_STOP_TYPE){
                    showSingleStopActivity(item.getItemId());
                }else if(item.getItemType() == SearchActivity.ROUTE_TYPE){
                    // A route picked from recent searches is sent back to the caller, while a
                    // route picked from local autocomplete opens SingleRouteActivity.
                    showSingleRouteActivity(item.getItemId());
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    private void showRecentSearchListLoadingIndicator(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideRecentSearchListLoadingIndicator(){
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the local autocomplete rows, all stops first and then all routes, so an empty cache
     * yields an empty list.
     */
    private List<RecentSearchModel> createAutocompleteList(){
        List<RecentSearchModel> items = new ArrayList<>();

        for(int i = 0; i < mBusStopList.size(); i++){
            BusStopModel item = mBusStopList.get(i);
            // Stop rows carry name, city and stop id, with empty color and short name.
            RecentSearchModel model = new RecentSearchModel(SearchActivity.BUS_STOP_TYPE, item.getStopName(), item.getStopCity(), item.getStopId(), "", "");
            items.add(model);
        }

        for(int i = 0; i < mBusRouteList.size(); i++){
            BusRouteModel item = mBusRouteList.get(i);
            // Route rows use the destination as the name, an empty city, the pattern id as the id,
            // plus the route color and short name.
            RecentSearchModel model = new RecentSearchModel(SearchActivity.ROUTE_TYPE, item.getDestination(), "", item.getPatternId(), item.getColor(), item.getShortName());
            items.add(model);
        }



        return items;
    }

    /**
     * Maps each remote result to a journey planner item, then checks it against the favorites; the
     * list keeps the order of the response.
     */
    private ArrayList<JourneyPlannerSearchItem> transformModel(ArrayList<SearchItem> searchItems) {
        ArrayList<JourneyPlannerSearchItem> journeyPlannerSearchItems = new ArrayList<>();
        for (int i = 0; i < searchItems.size(); i++) {
            // The name falls back from the item's own name to the geocode display name to ""; the
            // city is "" without a geocode. For example, a result with no name and a geocode whose
            // display name is "X" is listed as "X".
            JourneyPlannerSearchItem journeyPlannerSearchItem = new JourneyPlannerSearchItem(searchItems.get(i).getType(),
                    searchItems.get(i).getName() != null ? searchItems.get(i).getName() : searchItems.get(i).getGeocodeResponse() != null ? searchItems.get(i).getGeocodeResponse().getDisplayName() : "",
                    searchItems.get(i).getGeocodeResponse() != null ? searchItems.get(i).getGeocodeResponse().getCity() : "",
                    new GeoPoint(searchItems.get(i).getLatitude(), searchItems.get(i).getLongitude()), "", "", searchItems.get(i).getId());
            journeyPlannerSearchItems.add(isInFavorite(journeyPlannerSearchItem));
        }
        return journeyPlannerSearchItems;

    }

    // Marks the item as a favorite when its location matches a saved favorite exactly
    private JourneyPlannerSearchItem isInFavorite(JourneyPlannerSearchItem searchItem) {
        // Every favorite is compared without stopping at a match, so when several share the
        // location the last one sets type, icon and id.
        for (int i = 0; i < favorites.size(); i++) {
            Location location = new Location("");
            location.setLatitude(searchItem.getLocation().getLatitude());
            location.setLongitude(searchItem.getLocation().getLongitude());
            Location favLocation = new Location("");
            favLocation.setLatitude(favorites.get(i).getLatitude());
            favLocation.setLongitude(favorites.get(i).getLongitude());
            // A distance of exactly 0 means identical coordinates; a favorite even slightly away
            // is not matched.
            if (location.distanceTo(favLocation) == 0.0F) {
                searchItem.setType("favorite");
                searchItem.setFavoriteType(favorites.get(i).getFavoriteType());
                searchItem.setIconCode(favorites.get(i).getIconCode());
                searchItem.setRouteId(String.valueOf(favorites.get(i).getId()));
            }
        }
        return searchItem;
    }

    private void showSingleStopActivity(String stopId){
        Intent singleStopActivityIntent = new Intent(this, SingleStopActivity.class);
        // The stop screen reads the id from the "busStopId" extra.
        singleStopActivityIntent.putExtra("busStopId", stopId);
        startActivity(singleStopActivityIntent);
    }

    // Returns the selected route id to the calling activity
    private void showSingleRouteActivity(String routeId) {
        Intent singleRouteActivityIntent = new Intent();
        singleRouteActivityIntent.putExtra("route", routeId);
        setResult(RESULT_OK, singleRouteActivityIntent);
        // Closing here hands the RESULT_OK intent with the "route" extra back to the activity that
        // started this one.
        finish();
    }

}
