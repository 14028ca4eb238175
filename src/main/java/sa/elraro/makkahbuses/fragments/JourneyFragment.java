/*
 * A trip planner screen: a map, two place fields and the trip options, above a bottom sheet that
 * shows one of five contents at a time through showInSheet. A place for either end can come from
 * typed text, an API or geocoder search, the planner tabs, a long press on the map, entered
 * coordinates or the user's location. Each of these ends in setPlace, which stores the place,
 * writes the field and moves its marker. choosePlace then calls planJourney, which sends a request
 * only once both ends are known. Every network and database reply comes back as an EventBus event,
 * delivered only between onStart and onStop. The replies are sorted into the sheet's search,
 * attractions, results and itinerary views, and into the reminder banner.
 */
package sa.elraro.makkahbuses.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.utils.PolylineEncoder;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.adapters.JourneyPlannerAttractionsAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerAutocompleteSearchAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerManualSearchAdapter;
import sa.elraro.makkahbuses.adapters.JourneyPlannerPageAdapter;
import sa.elraro.makkahbuses.adapters.OtpRoutePlanAdapter;
import sa.elraro.makkahbuses.adapters.PreferenceTripModelAdapter;
import sa.elraro.makkahbuses.adapters.SearchAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.data.reminders.ReminderJourney;
import sa.elraro.makkahbuses.data.sharing.Destination;
import sa.elraro.makkahbuses.data.sharing.JourneyPlanShareModel;
import sa.elraro.makkahbuses.data.sharing.Origin;
import sa.elraro.makkahbuses.data.sharing.Time;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.database.JpRecentDatabaseRepository;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteDeletedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.CloseAttractionMarkerEvent;
import sa.elraro.makkahbuses.eventbus.CoordinatesEnteredEvent;
import sa.elraro.makkahbuses.eventbus.DeleteAllJourneyPlanerRecentEvent;
import sa.elraro.makkahbuses.eventbus.GetApiSearchEvent;
import sa.elraro.makkahbuses.eventbus.JPFavoritesUpdateItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPOIFavoritesItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionCategoryClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionsItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionsLoadEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerDeleteRecentBtnClicked;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerFavoritesLoadEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerManualSearchResultsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentDeleteEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsLoadEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerSearchItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JpAllAttractionsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.OtpPlanDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OtpRouteDetailsClickEvent;
import sa.elraro.makkahbuses.eventbus.ReverseGeocodeLoadEvent;
import sa.elraro.makkahbuses.eventbus.UserGpsLocationReceivedEvent;
import sa.elraro.makkahbuses.eventbus.reminders.CreateReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeJourneyReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.UnsubscribeReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.fragments.reminders.ReminderTimePickerFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.GeocodeData;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.OtpItinerary;
import sa.elraro.makkahbuses.network.data.OtpLeg;
import sa.elraro.makkahbuses.network.data.OtpPoi;
import sa.elraro.makkahbuses.network.data.POI;
import sa.elraro.makkahbuses.network.data.search.ApiSearch;
import sa.elraro.makkahbuses.network.data.search.SearchItem;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.AppLinkingUrlHelper;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.MapBounding;
import sa.elraro.makkahbuses.utility.ReminderNotificationHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.ReminderConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.JourneyPlannerLogger;
import sa.elraro.makkahbuses.views.AttractionMapInfoView;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

/**
 * Journey planner, the app's default tab: a map with the from and to fields and the trip options
 * above a bottom sheet. The sheet shows the planner tabs (favourites, recents, attractions), the
 * search results of the field being typed in, the places of an attraction category, the planned
 * itineraries or one itinerary with its legs drawn on the map. Places come from typing, the tabs,
 * a long press on the map, entered coordinates or the user's location; where the system
 * preferences allow stops only, each place is replaced by its nearest stop. Network and database
 * results arrive as EventBus events handled below.
 */
public class JourneyFragment extends Fragment {

    // Time.arrivalOption of a shared journey
    private static final String LEAVE_NOW = "LEAVE_NOW";
    /**
     * The constants are the arrivalOption values written by createShareModel and compared by
     * replayJourney, so a shared link or a reminder must carry exactly these strings.
     */
    private static final String DEPART_AT = "DEPART_AT";
    private static final String ARRIVE_BY = "ARRIVE_BY";
    /**
     * Date pattern that DateHelper is given to read itinerary and leg start and end times, both
     * for display and for a reminder's scheduled time.
     */
    private static final String OTP_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    // Apart from the Arrivals tab's codes, since MainActivity hands every result to every fragment
    private static final int JOURNEY_PERMISSION_ACCESS_FINE_LOCATION = 3;
    /**
     * Indexed by the pager position in getPageTitle, so the order must follow
     * JourneyPlannerPageAdapter's pages; the Recents tab is expected at position 1, where
     * onJourneyPlannerDeleteRecentBtnClicked casts it.
     */
    private static final int[] TAB_TITLES = {R.string.fragment_journey_tab_favorites,
            R.string.fragment_journey_tab_recents, R.string.fragment_journey_tab_attractions};

    /**
     * Never null once onCreateView has run. It feeds the stop markers, the autocomplete,
     * nearestBusStop, getPlaceName and the favourite type check, so an empty list turns off
     * nearest-stop snapping.
     */
    private ArrayList<BusStopModel> mBusStopsWithRoutesList;
    /**
     * The three lists below are replaced whole by their load events, and each replacement is
     * followed by refreshAutocomplete.
     */
    private ArrayList<JourneyPOI> mFavoritesList = new ArrayList<>();
    private ArrayList<JpRecentModel> mRecentsList = new ArrayList<>();
    private ArrayList<POI> mAllAttractionsList = new ArrayList<>();
    private SharedPreferences mSharedPref;
    private DateHelper mDateHelper;
    private JourneyPlannerLogger mJourneyPlannerLogger;
    private JpRecentDatabaseRepository mJpRecentDatabaseRepository;

    // Map
    private MapView mMap;
    private IMapController mMapController;
    /**
     * The map's starting centre. It stands in for the user's position in attraction searches until
     * a location is known, and replaces that location altogether when Tools.useDefaultLocation is
     * set.
     */
    private GeoPoint mDefaultLocation;
    /**
     * Null until userLocationReceived has run once.
     */
    private GeoPoint mUserLocation;
    private Marker mUserMarker;
    private Marker mOriginMarker;
    private Marker mDestinationMarker;
    /**
     * Holds one marker per stop and draws groups of them as single cluster icons.
     */
    private RadiusMarkerClusterer mAllBusStopMarkerList;
    /**
     * Only the markers of the attraction category last loaded; removeAttractionMarkers empties it
     * before a new category is drawn.
     */
    private List<Marker> mAttractionMarkerList = new ArrayList<>();
    /**
     * The lines of the itinerary on show, one per leg, kept so they can be removed from the
     * overlays together.
     */
    private List<Polyline> mItineraryLineList = new ArrayList<>();

    // From and to
    private AutoCompleteTextView mFromField;
    private AutoCompleteTextView mToField;
    /**
     * The field that search results and clicked rows fill. It starts as the from field and follows
     * focus and typing.
     */
    private AutoCompleteTextView mActiveField;
    private ImageView mMyLocationBtn;
    private ImageView mEnterCoordinatesBtn;
    /**
     * Each stays null until a place is chosen for its field, and is set back to null as soon as
     * the user types in that field.
     */
    private GeocodeData mOrigin;
    private GeocodeData mDestination;
    // Set while the code writes a field itself, so that no search starts
    private boolean mIgnoreTextChange = false;
    /**
     * Set when a GPS fix has been asked for, so that onUserGpsLocationReceivedEvent acts on the
     * next fix only.
     */
    private boolean mWaitingForUserLocation = false;

    // Options
    private TextView mOptionsBtn;
    private LinearLayout mOptionsContainer;
    private RadioGroup mTimeOptionGroup;
    private RadioButton mLeaveNowBtn;
    private RadioButton mDepartAtBtn;
    private RadioButton mArriveByBtn;
    private TextView mTimeTv;
    /**
     * Null until a date is picked; leave now ignores it when planning.
     */
    private Date mSelectedDate;
    private Spinner mTripPreferenceSpinner;
    /**
     * Stays empty when no system preferences are stored, and getTripPreference then returns null.
     */
    private ArrayList<String> mTripPreferences = new ArrayList<>();
    private RecyclerView mTripModesList;
    private PreferenceTripModelAdapter mTripModeAdapter;
    private EditText mMaxWalkDistanceField;
    private TextView mPlanBtn;

    // Bottom sheet and what it shows
    private LinearLayout mBottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;
    private LinearLayout mTabsContainer;
    private LinearLayout mSearchResultsContainer;
    private LinearLayout mAttractionsContainer;
    private LinearLayout mResultsContainer;
    private View mItineraryDetailsContainer;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private JourneyPlannerPageAdapter mPageAdapter;
    private RecyclerView mSearchResultsList;
    private SearchAdapter mSearchAdapter;
    private JourneyPlannerManualSearchAdapter mManualSearchAdapter;
    private TextView mAttractionsTitle;
    private ImageView mAttractionsCloseBtn;
    private RecyclerView mAttractionsList;
    private JourneyPlannerAttractionsAdapter mAttractionsAdapter;
    private TextView mResultsTitle;
    private ImageView mSaveFavoriteBtn;
    private ImageView mResultsCloseBtn;
    private ProgressBar mResultsLoading;
    private TextView mNoResultsTv;
    private RecyclerView mResultsList;
    private OtpRoutePlanAdapter mOtpRoutePlanAdapter;
    private ImageView mDetailsBackBtn;
    private TextView mDetailsTitle;
    private TextView mDetailsTimes;
    private TextView mShareBtn;
    private LinearLayout mDetailsLegsContainer;
    private TextView mReminderBtn;
    private View mReminderNotificationContainer;
    private TextView mUnsubscribeReminderBtn;

    // Journey reminders: the itinerary on show may have one, known by its hash
    private RemindersDataController mRemindersDataController;
    /**
     * Null until the first itinerary is opened. The reminder buttons and onCreateReminderEvent
     * read it, so they need an itinerary on show.
     */
    private OtpItinerary mDetailsItinerary;

    // The plan on show: its ends and modes, and how it was asked for
    private GeocodeData mPlannedOrigin;
    /**
     * Snapshot of the ends taken in requestPlan. Results, the recent entry, leg names, sharing and
     * reminders all read these, not mOrigin and mDestination, which typing may clear.
     */
    private GeocodeData mPlannedDestination;
    private String mPlannedModes;
    /**
     * Set by a recent journey so its plan is not stored as a new recent;
     * onOtpPlanDataReceivedEvent resets it.
     */
    private boolean mIsPlanFromRecent = false;
    /**
     * Itinerary position to open when the next plan arrives; -1 means open none.
     */
    private int mSharedItineraryIndex = -1;
    /**
     * Position of the itinerary on show, written into shared links and reminders.
     */
    private int mDetailsIndex;

    public JourneyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_journey, container, false);

        FragmentActivity activity = getActivity();
        // Loads osmdroid's configuration from the default preferences; onPause saves it back and
        // onResume loads it again.
        Configuration.getInstance().load(activity, PreferenceManager.getDefaultSharedPreferences(activity));
        // The named file holds the "userAccountNumber" and "userLoggedIn" values read throughout
        // this class.
        mSharedPref = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        mDateHelper = new DateHelper(requireActivity());
        mJourneyPlannerLogger = new JourneyPlannerLogger(requireActivity());
        mJpRecentDatabaseRepository = new JpRecentDatabaseRepository(requireActivity());
        mRemindersDataController = new RemindersDataController(requireActivity());

        // The stops come from DataManager's stored copy, not from a request.
        mBusStopsWithRoutesList = DataManager.getInstance(getActivity()).getBusStopsWithRoutesList();
        // Before the first sync has stored any stops there are none to show.
        if (mBusStopsWithRoutesList == null)
            mBusStopsWithRoutesList = new ArrayList<>();
        mDefaultLocation = Tools.getDefaultLocation(getActivity());

        // setupUI must come first, since the markers need mMap and the autocomplete needs both
        // fields.
        setupUI(rootView);
        createBusStopMapMarkers();
        refreshAutocomplete();

        // Favourites and recents come with the events their tabs ask for; the attractions are
        // asked for here, for the autocomplete and the analytics log.
        NetworkUtil.getInstance(requireActivity()).jpGetAllAttractions(mDefaultLocation.getLatitude(), mDefaultLocation.getLongitude());

        // Replaying a shared link, fetching reminders and following a reminder notification run
        // after setup, since all three touch the views and adapters built above.
        loadSharedJourney();
        getReminders();
        handleReminderNotification();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are not sticky here, so replies posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration.getInstance().load(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()));
        // The MapView is resumed and paused together with the fragment.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Configuration.getInstance().save(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()));
        mMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result arrives with empty grants when the request is cancelled, hence the length
        // check. A denial does nothing, and the next tap on the location button asks again.
        if (requestCode == JOURNEY_PERMISSION_ACCESS_FINE_LOCATION
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUserLocation();
        }
    }

    /**
     * Called by MainActivity on back. Closes the innermost open state and returns false, or
     * returns true when none is open, to let the activity go back.
     */
    public boolean backPressed() {
        // The states are checked from the most nested outwards. For example, with an itinerary
        // open, the first back press returns to its results and the second returns to the tabs.
        if (mItineraryDetailsContainer.getVisibility() == View.VISIBLE) {
            closeItineraryDetails();
        } else if (mResultsContainer.getVisibility() == View.VISIBLE) {
            closeResults();
        } else if (mSearchResultsContainer.getVisibility() == View.VISIBLE) {
            showInSheet(mTabsContainer);
        } else if (mAttractionsContainer.getVisibility() == View.VISIBLE) {
            closeAttractions();
        } else if (mOptionsContainer.getVisibility() == View.VISIBLE) {
            showOptions(false);
        } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // A fully expanded sheet first drops back to half height before back is handed to the
            // activity.
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        } else {
            return true;
        }
        return false;
    }

    /*
     * Search
     */

    @Subscribe
    public void onGetApiSearchEvent(GetApiSearchEvent event) {
        // A failed search leaves the sheet as it was, with no message.
        if (event.isSuccessful()) {
            ApiSearch apiSearch = event.getApiSearch();
            // As on the search screen, the suggestions stand in when nothing matched.
            ArrayList<SearchItem> items = apiSearch.getResultItems().getCount() > 0
                    ? apiSearch.getResultItems().getItems() : apiSearch.getSuggestedResultItems().getItems();
            // Both search adapters share one list view, so each reply reattaches its own adapter.
            mSearchAdapter.updateAdapterWith(toSearchItems(items));
            mSearchResultsList.setAdapter(mSearchAdapter);
            showInSheet(mSearchResultsContainer);
        }
    }

    @Subscribe
    public void onJourneyPlannerManualSearchResultsReceivedEvent(JourneyPlannerManualSearchResultsReceivedEvent event) {
        if (event.isSuccessful()) {
            mManualSearchAdapter.setSearchResults(event.getResults());
            mSearchResultsList.setAdapter(mManualSearchAdapter);
            showInSheet(mSearchResultsContainer);
        } else {
            // Unlike the API search, a failed manual search is reported to the user.
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    // A row of the autocomplete, the API search or the geocoder's results: a place for the field
    // being typed in.
    @Subscribe
    public void onJourneyPlannerSearchItemClickEvent(JourneyPlannerSearchItemClickEvent event) {
        // The dropdown and keyboard are closed first so the chosen place is not hidden behind
        // them.
        mActiveField.dismissDropDown();
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mActiveField.getWindowToken(), 0);
        showInSheet(mTabsContainer);
        // The row goes to the field that was being typed in; toPlace swaps it for its nearest stop
        // where only stops are allowed.
        choosePlace(mActiveField == mFromField, toPlace(event.getTitle(), event.getLatitude(), event.getLongitude()));
    }

    /*
     * Points on the map, entered coordinates and the user's location
     */

    @Subscribe
    public void onReverseGeocodeLoadEvent(ReverseGeocodeLoadEvent event) {
        // The flag tells apart the two callers: true from choosePoint, where the user picks what
        // to do, and false from userLocationReceived, where the place becomes the origin.
        if (!event.isSuccessful()) {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else if (event.isFromLongClickOnMap()) {
            showPointDialog(event.getGeocodeData());
        } else {
            choosePlace(true, event.getGeocodeData());
        }
    }

    @Subscribe
    public void onCoordinatesEnteredEvent(CoordinatesEnteredEvent event) {
        GeoPoint point;
        try {
            // Double.parseDouble accepts forms such as "21.4" or " 39.8 ", but any non-numeric
            // text ends here with the toast.
            point = new GeoPoint(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
        } catch (NumberFormatException e) {
            // The dialog checks only that both fields are filled in.
            Toast.makeText(getActivity(), R.string.fragment_journey_invalid_coordinates, Toast.LENGTH_SHORT).show();
            return;
        }
        // The map moves to the point before choosePoint looks it up, as it does after a long
        // press.
        mMapController.animateTo(point);
        choosePoint(point);
    }

    @Subscribe
    public void onUserGpsLocationReceivedEvent(UserGpsLocationReceivedEvent event) {
        // The service keeps reporting; only the fix the user asked for is used.
        if (mWaitingForUserLocation) {
            mWaitingForUserLocation = false;
            // The flag is cleared before the fix is used, so later updates from the running
            // service are ignored.
            userLocationReceived(new GeoPoint(event.getLatitude(), event.getLongitude()));
        }
    }

    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        // The stop's arrivals screen opens with the flag telling it that it was started from the
        // planner.
        Intent intent = new Intent(getActivity(), SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        intent.putExtra(Constants.FROM_JOURNEY_PLANNER, true);
        startActivity(intent);
    }

    /*
     * Plan
     */

    @Subscribe
    public void onOtpPlanDataReceivedEvent(OtpPlanDataReceivedEvent event) {
        // Both flags are read and reset before any early return, so a failed or empty plan cannot
        // leave them set for the next request.
        boolean isPlanFromRecent = mIsPlanFromRecent;
        int sharedItineraryIndex = mSharedItineraryIndex;
        mIsPlanFromRecent = false;
        mSharedItineraryIndex = -1;
        // The spinner goes on every outcome; on failure the results view stays open with no list.
        mResultsLoading.setVisibility(View.GONE);

        if (!event.isSuccess()) {
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getMessage());
            return;
        }
        ArrayList<OtpItinerary> itineraries = event.getPlanData().getItineraries();
        // An empty or missing itinerary list shows the no-results text in place of the list.
        if (itineraries == null || itineraries.isEmpty()) {
            mNoResultsTv.setVisibility(View.VISIBLE);
            return;
        }
        mOtpRoutePlanAdapter.setFrom(mPlannedOrigin.getDisplayName());
        mOtpRoutePlanAdapter.setTo(mPlannedDestination.getDisplayName());
        mOtpRoutePlanAdapter.setList(itineraries);

        // Only a plan that returned itineraries is saved as a recent, keyed by the account number.
        if (!isPlanFromRecent) {
            // Guests' recents are kept under "", where the Recents tab reads them.
            mJpRecentDatabaseRepository.insert(new JpRecentModel(mSharedPref.getString("userAccountNumber", ""),
                    mPlannedOrigin.getDisplayName(), mPlannedOrigin.getLatitude(), mPlannedOrigin.getLongitude(),
                    mPlannedDestination.getDisplayName(), mPlannedDestination.getLatitude(), mPlannedDestination.getLongitude()));
        }

        // The analytics log is given the modes, the attraction list and the full plan, after
        // requestPlan cleared the previous journey.
        mJourneyPlannerLogger.setMode(mPlannedModes);
        mJourneyPlannerLogger.setAttractionsList(mAllAttractionsList);
        mJourneyPlannerLogger.setJourney(event.getPlanData());

        // The index from a link or reminder is used only when it lies within the new list. For
        // example, index 3 against two itineraries just leaves the list on show.
        if (sharedItineraryIndex >= 0 && sharedItineraryIndex < itineraries.size()) {
            showItineraryDetails(itineraries, sharedItineraryIndex);
        }
    }

    @Subscribe
    public void onOtpRouteDetailsClickEvent(OtpRouteDetailsClickEvent event) {
        // A tapped row of the results list opens that itinerary.
        showItineraryDetails(event.getItineraries(), event.getPosition());
    }

    /*
     * Journey reminders
     */

    @Subscribe
    public void onGetRemindersEvent(GetRemindersEvent event) {
        // A failed fetch keeps the controller's previous reminders.
        if (event.isSuccessful()) {
            // A copy, since the controller clears the list it holds and other screens get this one
            mRemindersDataController.clearDataController();
            mRemindersDataController.setReminders(new ArrayList<>(event.getReminders()));
            // The banner and button of an itinerary on show are refreshed against the new list.
            showReminderState();
        }
    }

    // A journey reminder from a notification plans its journey again and opens its itinerary.
    @Subscribe
    public void onViewReminderEvent(ViewReminderEvent event) {
        // Only journey reminders are replayed here, and the comparison ignores case.
        if (event.getReminder().getReminderType().equalsIgnoreCase(ReminderConstants.JOURNEY)) {
            ReminderJourney reminderJourney = event.getReminder().getReminderJourney();
            replayJourney(reminderJourney.getData(), reminderJourney.getIndex());
        }
    }

    @Subscribe
    public void onCreateReminderEvent(CreateReminderEvent event) {
        // The reminder stores the plan as a share model, the itinerary's position and its hash;
        // the hash is later matched in showReminderState and unsubscribeReminderTapped.
        ReminderJourney reminderJourney = new ReminderJourney(createShareModel(), mDetailsIndex, mDetailsItinerary.getItineraryHash());
        Map<String, String> params = new HashMap<>();
        params.put("alert", event.getAlertTimeBefore());
        params.put("dataJson", new Gson().toJson(reminderJourney));
        // The scheduled time is the itinerary's start in milliseconds since the epoch, parsed with
        // OTP_TIME_FORMAT.
        params.put("journeyScheduledAt", String.valueOf(mDateHelper.getDateFromString(mDetailsItinerary.getStartTime(), OTP_TIME_FORMAT).getTime()));
        ReminderNetworkUtil.getInstance(requireActivity()).subscribeJourneyReminder(params);
    }

    @Subscribe
    public void onSubscribeJourneyReminderEvent(SubscribeJourneyReminderEvent event) {
        if (event.isSuccessful()) {
            // Fetched again for the new reminder's id, which removing it needs
            getReminders();
        } else if (event.getErrorMessage().equalsIgnoreCase(ReminderConstants.REMINDERS_LIMIT_REACHED)) {
            showReminderAlert(R.string.reminderNotificationLimit);
        } else {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onUnsubscribeReminderEvent(UnsubscribeReminderEvent event) {
        if (event.isSuccessful()) {
            // A refetch drops the removed reminder, so showReminderState brings the button back.
            getReminders();
        } else {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Planner tabs: favourites
     */

    @Subscribe
    public void onJourneyPlannerFavoritesLoadEvent(JourneyPlannerFavoritesLoadEvent event) {
        // The favourites tab shows the error; here the last list is kept.
        if (event.isSuccessful()) {
            // The new list is kept only for the autocomplete; the tab draws its own copy.
            mFavoritesList = event.getJourneyPOIS();
            refreshAutocomplete();
        }
    }

    @Subscribe
    public void onJourneyPOIFavoritesItemClickEvent(JourneyPOIFavoritesItemClickEvent event) {
        // A tapped favourite always becomes the destination.
        JourneyPOI favorite = event.getJourneyPOI();
        choosePlace(false, toPlace(favorite.getName(), favorite.getLatitude(), favorite.getLongitude()));
    }

    @Subscribe
    public void onJPFavoritesUpdateItemClickEvent(JPFavoritesUpdateItemClickEvent event) {
        // Both dialogs receive the favourite and the account number; only the edit dialog is told
        // that it was called from the planner.
        Bundle args = new Bundle();
        args.putParcelable(Constants.FAVORITES, event.getFavorite());
        args.putString(Constants.ACCOUNT_NUMBER, mSharedPref.getString("userAccountNumber", ""));

        // Any other update type opens nothing.
        if (event.getUpdateType().equalsIgnoreCase(Constants.JP_EDIT_FAVORITE)) {
            ManageFavoriteDialogFragment editFavoriteDialog = new ManageFavoriteDialogFragment();
            args.putString(Constants.MANAGE_FAVORITE_DIALOG_TYPE, Constants.EDIT_FAVORITE);
            args.putString(Constants.CALLED_FROM, Constants.JOURNEY_PLANNER);
            editFavoriteDialog.setArguments(args);
            editFavoriteDialog.show(getChildFragmentManager(), "jpEditFavoriteDialog");
        } else if (event.getUpdateType().equalsIgnoreCase(Constants.JP_DELETE_FAVORITE)) {
            InfoDialogFragment removeFavoriteDialog = new InfoDialogFragment();
            // The delete confirmation cannot be dismissed by tapping outside it.
            removeFavoriteDialog.setCancelable(false);
            args.putString(Constants.PARAM_KEY_INFO_DIALOG_TYPE, Constants.JP_DELETE_FAVORITE);
            removeFavoriteDialog.setArguments(args);
            removeFavoriteDialog.show(getChildFragmentManager(), "jpRemoveFavoriteDialog");
        }
    }

    // A favourite was saved or edited: the tab and the autocomplete get the new list.
    @Subscribe
    public void onArrivalsFavoriteUpdatedEvent(ArrivalsFavoriteUpdatedEvent event) {
        if (event.isSuccessful()) {
            reloadFavorites();
        } else {
            // A failed save or edit is reported without reloading, so the shown list is kept.
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onArrivalsFavoriteDeletedEvent(ArrivalsFavoriteDeletedEvent event) {
        if (event.isSuccessful()) {
            reloadFavorites();
        } else {
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    /*
     * Planner tabs: recents
     */

    @Subscribe
    public void onJourneyPlannerRecentsLoadEvent(JourneyPlannerRecentsLoadEvent event) {
        // Unlike the other loads, recents carry no success flag and replace the list at once.
        mRecentsList = event.getJpRecentList();
        refreshAutocomplete();
    }

    // A recent journey is planned again, and not saved a second time.
    @Subscribe
    public void onJourneyPlannerRecentsItemClickEvent(JourneyPlannerRecentsItemClickEvent event) {
        JpRecentModel recent = event.getJpRecent();
        // setPlace is used for both ends so that only the single planJourney below sends a
        // request; choosePlace would plan with the old destination first.
        setPlace(true, toPlace(recent.getStartName(), recent.getStartLatitude(), recent.getStartLongitude()));
        setPlace(false, toPlace(recent.getDestinationName(), recent.getDestinationLatitude(), recent.getDestinationLongitude()));
        mIsPlanFromRecent = true;
        planJourney();
    }

    @Subscribe
    public void onJourneyPlannerDeleteRecentBtnClicked(JourneyPlannerDeleteRecentBtnClicked event) {
        // The Recents tab owns the confirmation dialog; the pager hands back its live instance.
        JourneyPlannerRecentsTabFragment recentsTab = (JourneyPlannerRecentsTabFragment) mPageAdapter.instantiateItem(mViewPager, 1);
        recentsTab.openRemoveRecentDialog(event.getJpRecentModel());
    }

    @Subscribe
    public void onDeleteAllJourneyPlanerRecentEvent(DeleteAllJourneyPlanerRecentEvent event) {
        // The Recents tab reloads after a single delete only, so the clearing is passed on as one.
        EventBus.getDefault().post(new JourneyPlannerRecentDeleteEvent());
    }

    /*
     * Planner tabs: attractions
     */

    @Subscribe
    public void onJpAllAttractionsReceivedEvent(JpAllAttractionsReceivedEvent event) {
        if (event.isSuccessful()) {
            mAllAttractionsList = event.getAttractionList();
            // The attractions feed the autocomplete, the favourite type check and the analytics
            // log.
            refreshAutocomplete();
        }
    }

    @Subscribe
    public void onJourneyPlannerAttractionCategoryClickEvent(JourneyPlannerAttractionCategoryClickEvent event) {
        // The category's places are asked for around the user's last position, or the default
        // location when none is known.
        GeoPoint location = mUserLocation != null ? mUserLocation : mDefaultLocation;
        NetworkUtil.getInstance(requireActivity()).jpGetAttractionsByCategory(event.getCategory(), location.getLatitude(), location.getLongitude());
    }

    @Subscribe
    public void onJourneyPlannerAttractionsLoadEvent(JourneyPlannerAttractionsLoadEvent event) {
        if (!event.isSuccessful()) {
            // On failure the sheet and the map keep their previous contents.
            Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The list, the markers and the sheet title all follow the category that came with the
        // reply, not the one last tapped.
        mAttractionsTitle.setText(event.getCategory().getName());
        mAttractionsAdapter.setPOISList(event.getPOIs());
        showAttractionMarkers(event.getPOIs(), event.getCategory().getName());
        showInSheet(mAttractionsContainer);
    }

    @Subscribe
    public void onJourneyPlannerAttractionsItemClickEvent(JourneyPlannerAttractionsItemClickEvent event) {
        POI poi = event.getPOI();
        // A tapped attraction always becomes the destination.
        choosePlace(false, toPlace(poi.getName(), poi.getLatitude(), poi.getLongitude()));
    }

    @Subscribe
    public void onCloseAttractionMarkerEvent(CloseAttractionMarkerEvent event) {
        // Closing a bubble resets every attraction marker to its plain icon.
        unselectAttractionMarkers();
    }

    /*
     * Setup
     */

    private void setupUI(View rootView) {
        // findViews must run first, since every later step reads the fields it sets; the listeners
        // come last, once the adapters exist.
        findViews(rootView);
        setupMap();
        setupFields();
        setupOptions();
        setupBottomSheet();
        setupListeners();
    }

    private void findViews(View rootView) {
        mMap = rootView.findViewById(R.id.journey_map);

        mFromField = rootView.findViewById(R.id.journey_from_field);
        mToField = rootView.findViewById(R.id.journey_to_field);
        mMyLocationBtn = rootView.findViewById(R.id.journey_my_location_btn);
        mEnterCoordinatesBtn = rootView.findViewById(R.id.journey_enter_coordinates_btn);

        mOptionsBtn = rootView.findViewById(R.id.journey_options_btn);
        mOptionsContainer = rootView.findViewById(R.id.journey_options_container);
        mTimeOptionGroup = rootView.findViewById(R.id.journey_time_option_group);
        mLeaveNowBtn = rootView.findViewById(R.id.journey_leave_now_btn);
        mDepartAtBtn = rootView.findViewById(R.id.journey_depart_at_btn);
        mArriveByBtn = rootView.findViewById(R.id.journey_arrive_by_btn);
        mTimeTv = rootView.findViewById(R.id.journey_time_tv);
        mTripPreferenceSpinner = rootView.findViewById(R.id.journey_trip_preference_spinner);
        mTripModesList = rootView.findViewById(R.id.journey_trip_modes_list);
        mMaxWalkDistanceField = rootView.findViewById(R.id.journey_max_walk_distance_field);
        mPlanBtn = rootView.findViewById(R.id.journey_plan_btn);

        mBottomSheet = rootView.findViewById(R.id.journey_bottom_sheet);
        mTabsContainer = rootView.findViewById(R.id.journey_tabs_container);
        mTabs = rootView.findViewById(R.id.journey_tabs);
        mViewPager = rootView.findViewById(R.id.journey_view_pager);
        mSearchResultsContainer = rootView.findViewById(R.id.journey_search_results_container);
        mSearchResultsList = rootView.findViewById(R.id.journey_search_results_list);
        mAttractionsContainer = rootView.findViewById(R.id.journey_attractions_container);
        mAttractionsTitle = rootView.findViewById(R.id.journey_attractions_title);
        mAttractionsCloseBtn = rootView.findViewById(R.id.journey_attractions_close_btn);
        mAttractionsList = rootView.findViewById(R.id.journey_attractions_list);
        mResultsContainer = rootView.findViewById(R.id.journey_results_container);
        mResultsTitle = rootView.findViewById(R.id.journey_results_title);
        mSaveFavoriteBtn = rootView.findViewById(R.id.journey_save_favorite_btn);
        mResultsCloseBtn = rootView.findViewById(R.id.journey_results_close_btn);
        mResultsLoading = rootView.findViewById(R.id.journey_results_loading);
        mNoResultsTv = rootView.findViewById(R.id.journey_no_results_tv);
        mResultsList = rootView.findViewById(R.id.journey_results_list);

        mItineraryDetailsContainer = rootView.findViewById(R.id.journey_itinerary_details_container);
        mDetailsBackBtn = rootView.findViewById(R.id.journey_details_back_btn);
        mDetailsTitle = rootView.findViewById(R.id.journey_details_title);
        mDetailsTimes = rootView.findViewById(R.id.journey_details_times);
        mShareBtn = rootView.findViewById(R.id.journey_share_btn);
        mDetailsLegsContainer = rootView.findViewById(R.id.journey_details_legs_container);
        mReminderBtn = rootView.findViewById(R.id.journey_reminder_btn);
        mReminderNotificationContainer = rootView.findViewById(R.id.journey_reminder_notification_container);
        mUnsubscribeReminderBtn = rootView.findViewById(R.id.journey_unsubscribe_reminder_btn);
    }

    /**
     * A tap closes the open bubbles; a long press offers the point as origin, destination or
     * favourite.
     */
    private void setupMap() {
        // The tiles come from the source Tools supplies, not from osmdroid's default.
        XYTileSource tileSource = Tools.getMapTileSource(getActivity());
        mMap.setTileSource(tileSource);

        // Zoom buttons are hidden; zooming is by pinch only.
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);
        mMapController = mMap.getController();
        mMapController.setZoom(Constants.JP_MAP_ZOOM_LEVEL);
        mMapController.setCenter(mDefaultLocation);
        MapBounding.setMapBounding(mMap);

        // Returning true from both helpers marks the tap or press as handled.
        mMap.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                unselectAttractionMarkers();
                InfoWindow.closeAllInfoWindowsOn(mMap);
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                choosePoint(p);
                return true;
            }
        }));
    }

    private void setupFields() {
        // The from field is the target until the user focuses or types in another.
        mActiveField = mFromField;
        setupField(mFromField);
        setupField(mToField);
    }

    /**
     * Typing asks the API search on every change where the system preferences say so; otherwise
     * the keyboard's search key asks the geocoder, which is left out where only stops are allowed.
     * Either way the autocomplete offers the local places.
     */
    private void setupField(AutoCompleteTextView field) {
        field.setOnFocusChangeListener((view, hasFocus) -> {
            // Focusing a field makes it the target of the next search result, even before anything
            // is typed.
            if (hasFocus) {
                mActiveField = field;
            }
        });

        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text written by setFieldText is not treated as typing.
                if (mIgnoreTextChange) {
                    return;
                }
                mActiveField = field;
                // The typed text no longer names the chosen place.
                clearPlace(field == mFromField);

                // Clearing a field returns the sheet to the planner tabs.
                if (s.length() == 0) {
                    showInSheet(mTabsContainer);
                } else if (DataManager.getInstance(getActivity()).isUseApiSearchJourneyPlanner()) {
                    // Each keystroke sends a search; where only stops are allowed, the type filter
                    // asks for stops alone.
                    NetworkUtil.getInstance(getActivity()).apiSearch(s.toString(), isStopsOnly() ? "STOP" : "STOP,POI,ADDRESS");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        field.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // The manual search runs only from the keyboard's search key, only without API search,
            // only where places other than stops are allowed, and only with text in the field.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !DataManager.getInstance(getActivity()).isUseApiSearchJourneyPlanner()
                    && !isStopsOnly() && field.getText().length() > 0) {
                mActiveField = field;
                NetworkUtil.getInstance(getActivity()).jpManualSearch(field.getText().toString());
                // Returning true consumes the key; false lets the keyboard act as usual.
                return true;
            }
            return false;
        });
    }

    /**
     * Trip preferences and the walking distance come from the system preferences; without them
     * the server picks the preference and the walk is Constants.MAX_WALK_DISTANCE.
     */
    private void setupOptions() {
        String maxWalkDistance = Constants.MAX_WALK_DISTANCE;
        SystemPreferencesResponse systemPreferences = DataManager.getInstance(getActivity()).getSystemPreferences();
        if (systemPreferences != null) {
            // The preference list and walking distance are replaced together when system
            // preferences exist.
            mTripPreferences = systemPreferences.getJourneyPlanner().getTripPreferences();
            maxWalkDistance = String.valueOf(systemPreferences.getJourneyPlanner().getMaxWalkDistance());
        }

        ArrayAdapter<String> tripPreferenceAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, mTripPreferences);
        tripPreferenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTripPreferenceSpinner.setAdapter(tripPreferenceAdapter);
        // The default preference is selected only when it appears in the list; otherwise the
        // spinner stays on its first entry.
        if (systemPreferences != null && mTripPreferences.contains(systemPreferences.getJourneyPlanner().getDefaultTripPreference())) {
            mTripPreferenceSpinner.setSelection(mTripPreferences.indexOf(systemPreferences.getJourneyPlanner().getDefaultTripPreference()));
        }

        mMaxWalkDistanceField.setText(maxWalkDistance);

        mTripModeAdapter = new PreferenceTripModelAdapter(getActivity());
        mTripModesList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mTripModesList.setAdapter(mTripModeAdapter);
        // The modes come from DataManager; the adapter's selection becomes the modes of each plan
        // started from the fields.
        mTripModeAdapter.updateAdapterWith(DataManager.getInstance(getActivity()).getTripModes());
    }

    /**
     * The sheet is half open on the planner tabs. The tabs reach the sheet through the pager
     * adapter's expand and collapse callbacks, which only a subclass can fill in.
     */
    private void setupBottomSheet() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        // Not fitting to contents is what gives the sheet its half-expanded state.
        mBottomSheetBehavior.setFitToContents(false);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        mPageAdapter = new JourneyPlannerPageAdapter(getChildFragmentManager()) {
            @Override
            public void expandBehavior() {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void collapseBehavior() {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        };
        // All three tabs stay alive, so the favourites and recents they load reach this screen
        // too.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPageAdapter);
        // The tab titles are read from getPageTitle above.
        mTabs.setupWithViewPager(mViewPager);

        mSearchAdapter = new SearchAdapter(getActivity());
        mManualSearchAdapter = new JourneyPlannerManualSearchAdapter(getActivity());
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAttractionsAdapter = new JourneyPlannerAttractionsAdapter(getActivity());
        mAttractionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAttractionsList.setAdapter(mAttractionsAdapter);

        mOtpRoutePlanAdapter = new OtpRoutePlanAdapter(getActivity());
        // The results list is vertical, with a divider drawable between itineraries.
        mResultsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.line_devider));
        mResultsList.addItemDecoration(itemDecor);
        mResultsList.setAdapter(mOtpRoutePlanAdapter);
    }

    private void setupListeners() {
        // The location button ends in choosing the origin, by one of the paths in useUserLocation.
        mMyLocationBtn.setOnClickListener(view -> useUserLocation());

        mEnterCoordinatesBtn.setOnClickListener(view ->
                new EnterCoordinatesDialogFragment().show(getChildFragmentManager(), "enterCoordinatesDialog"));

        // The button toggles the options open and closed.
        mOptionsBtn.setOnClickListener(view -> showOptions(mOptionsContainer.getVisibility() != View.VISIBLE));

        // Clicks rather than check changes, so that a replayed link can check a button without
        // opening the picker.
        mLeaveNowBtn.setOnClickListener(view -> {
            // Leave now drops any picked date and hides its text.
            mSelectedDate = null;
            mTimeTv.setVisibility(View.GONE);
        });
        // Both timed options open the picker on every click; the shown time reopens it too.
        mDepartAtBtn.setOnClickListener(view -> pickDateAndTime());
        mArriveByBtn.setOnClickListener(view -> pickDateAndTime());
        mTimeTv.setOnClickListener(view -> pickDateAndTime());

        mPlanBtn.setOnClickListener(view -> {
            // The options close before planning, which also brings the sheet back.
            showOptions(false);
            planJourney();
        });

        mResultsCloseBtn.setOnClickListener(view -> closeResults());
        // The saved favourite is the destination of the plan on show, not what the to field holds
        // now.
        mSaveFavoriteBtn.setOnClickListener(view -> openSaveFavoriteDialog(mPlannedDestination));
        mAttractionsCloseBtn.setOnClickListener(view -> closeAttractions());
        mDetailsBackBtn.setOnClickListener(view -> closeItineraryDetails());
        mShareBtn.setOnClickListener(view -> shareJourney());
        mReminderBtn.setOnClickListener(view -> reminderButtonTapped());
        mUnsubscribeReminderBtn.setOnClickListener(view -> unsubscribeReminderTapped());
    }

    // The open options are taller than the room the sheet leaves, so the sheet steps aside.
    private void showOptions(boolean show) {
        mOptionsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The sheet must be hideable before it can be set hidden.
            mBottomSheetBehavior.setHideable(true);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // The state changes before hideable is turned off, so the sheet is already visible
            // when swiping it away stops being allowed.
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            mBottomSheetBehavior.setHideable(false);
        }
    }

    /**
     * The stops cluster up to Constants.CLUSTERING_MAX_ZOOM_LEVEL; a stop's bubble opens its
     * arrivals.
     */
    private void createBusStopMapMarkers() {
        mAllBusStopMarkerList = new RadiusMarkerClusterer(getActivity());
        // Beyond the zoom level in the constant, stops are drawn as single markers.
        mAllBusStopMarkerList.setMaxClusteringZoomLevel(Constants.CLUSTERING_MAX_ZOOM_LEVEL);
        Bitmap clusterIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_stop_cluster)).getBitmap();
        mAllBusStopMarkerList.setIcon(clusterIcon);
        mAllBusStopMarkerList.getTextPaint().setColor(getResources().getColor(R.color.textColorBlack));

        // Each stop's bubble receives its stop id and the whole stop list.
        for (BusStopModel busStopModel : mBusStopsWithRoutesList) {
            Marker busStopMarker = new Marker(mMap);
            busStopMarker.setPosition(new GeoPoint(busStopModel.getLatitude(), busStopModel.getLongitude()));
            busStopMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            busStopMarker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, busStopModel.getStopId(), mBusStopsWithRoutesList));
            mAllBusStopMarkerList.add(busStopMarker);
        }

        // The clusterer is added as one overlay holding every stop marker.
        mMap.getOverlays().add(mAllBusStopMarkerList);
        mMap.invalidate();
    }

    /**
     * The autocomplete's places: the stops, the favourites, the attractions and both ends of each
     * recent journey, without the places that are not stops where only stops are allowed. The
     * adapter copies its list at its first filtering only, so a changed list needs new adapters.
     */
    private void refreshAutocomplete() {
        boolean stopsOnly = isStopsOnly();
        // Items are added in this order: stops, favourites, attractions, recents.
        ArrayList<JourneyPlannerSearchItem> items = new ArrayList<>();

        for (BusStopModel stop : mBusStopsWithRoutesList) {
            items.add(new JourneyPlannerSearchItem(Constants.BUS_STOP, stop.getStopName(), stop.getStopCity(),
                    new GeoPoint(stop.getLatitude(), stop.getLongitude()), "", "", stop.getStopId()));
        }
        for (JourneyPOI favorite : mFavoritesList) {
            // Where only stops are allowed, only favourites of the stop type are offered, compared
            // ignoring case.
            if (!stopsOnly || favorite.getFavoriteType().equalsIgnoreCase(Constants.FAVORITE_TYPE_STOP)) {
                items.add(new JourneyPlannerSearchItem(Constants.FAVORITE, favorite.getName(), "",
                        new GeoPoint(favorite.getLatitude(), favorite.getLongitude()), favorite.getFavoriteType(),
                        favorite.getIconCode(), String.valueOf(favorite.getId())));
            }
        }
        if (!stopsOnly) {
            for (POI attraction : mAllAttractionsList) {
                items.add(new JourneyPlannerSearchItem(Constants.ATTRACTION, attraction.getName(), "",
                        new GeoPoint(attraction.getLatitude(), attraction.getLongitude()), "", "", ""));
            }
        }
        ArrayList<String> recentTitles = new ArrayList<>();
        // Both ends of each recent journey are offered. For example, recents A to B and A to C add
        // A, B and C once each.
        for (JpRecentModel recent : mRecentsList) {
            addRecentPlace(items, recentTitles, recent.getStartName(), recent.getStartLatitude(), recent.getStartLongitude());
            addRecentPlace(items, recentTitles, recent.getDestinationName(), recent.getDestinationLatitude(), recent.getDestinationLongitude());
        }

        // Each field gets its own adapter over its own list object.
        mFromField.setAdapter(new JourneyPlannerAutocompleteSearchAdapter(getActivity(), R.layout.list_item_autocomplete_search, new ArrayList<>(items)));
        mToField.setAdapter(new JourneyPlannerAutocompleteSearchAdapter(getActivity(), R.layout.list_item_autocomplete_search, items));
    }

    // Each recent place is offered once.
    private void addRecentPlace(ArrayList<JourneyPlannerSearchItem> items, ArrayList<String> recentTitles, String title,
                                double latitude, double longitude) {
        // Duplicates are judged by title alone, so a second place with the same name and other
        // coordinates is dropped and the first one kept.
        if (!recentTitles.contains(title)) {
            recentTitles.add(title);
            items.add(new JourneyPlannerSearchItem(Constants.RECENT, title, "", new GeoPoint(latitude, longitude), "", "", ""));
        }
    }

    /**
     * The API's types become the ones SearchAdapter draws: stop, attraction or address. Where only
     * stops are allowed, the rest is left out.
     */
    private ArrayList<JourneyPlannerSearchItem> toSearchItems(ArrayList<SearchItem> searchItems) {
        ArrayList<JourneyPlannerSearchItem> items = new ArrayList<>();
        for (SearchItem searchItem : searchItems) {
            // A type matching Constants.STOP becomes a bus stop, one matching Constants.POI an
            // attraction, and any other type an address from the API.
            boolean isStop = searchItem.getType().equalsIgnoreCase(Constants.STOP);
            if (isStopsOnly() && !isStop) {
                continue;
            }
            String type = isStop ? Constants.BUS_STOP
                    : searchItem.getType().equalsIgnoreCase(Constants.POI) ? Constants.ATTRACTION : Constants.LOCATIONS_FROM_API;
            // An item without geocode data is shown with an empty city.
            String cityName = searchItem.getGeocodeResponse() != null ? searchItem.getGeocodeResponse().getCity() : "";
            items.add(new JourneyPlannerSearchItem(type, searchItem.getName(), cityName,
                    new GeoPoint(searchItem.getLatitude(), searchItem.getLongitude()), "", "", searchItem.getId()));
        }
        return items;
    }

    /*
     * Places
     */

    private boolean isStopsOnly() {
        // The check ignores case, so "stops" or "Stops" also limit the choices to stops.
        return DataManager.getInstance(getActivity()).getJourneyLocationSelectionBehavior().equalsIgnoreCase("STOPS");
    }

    private boolean isUserLoggedIn() {
        // Read from the shared preferences file; false when the key is absent.
        return mSharedPref.getBoolean("userLoggedIn", false);
    }

    // A place as the planner keeps it; where only stops are allowed, the nearest stop instead.
    private GeocodeData toPlace(String title, double latitude, double longitude) {
        if (isStopsOnly()) {
            // The place's own title is dropped when snapping; the stop's geocode data names it
            // instead.
            BusStopModel nearestStop = nearestBusStop(latitude, longitude);
            if (nearestStop != null) {
                // With no stops stored, nearestBusStop returns null and the place is kept as given
                // even in stops-only mode.
                return nearestStop.getGeocodeData();
            }
        }
        GeocodeData place = new GeocodeData();
        place.setDisplayName(title);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }

    private BusStopModel nearestBusStop(double latitude, double longitude) {
        BusStopModel nearestStop = null;
        // The starting maximum makes the first stop the nearest so far.
        float nearestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (BusStopModel stop : mBusStopsWithRoutesList) {
            // Location.distanceBetween writes the distance in metres into the first element of the
            // array.
            Location.distanceBetween(latitude, longitude, stop.getLatitude(), stop.getLongitude(), distance);
            // A strict comparison keeps the earlier of two stops at the same distance; an empty
            // list returns null.
            if (distance[0] < nearestDistance) {
                nearestDistance = distance[0];
                nearestStop = stop;
            }
        }
        return nearestStop;
    }

    // A place for one end, then the plan once both ends are known.
    private void choosePlace(boolean isOrigin, GeocodeData place) {
        // planJourney sends nothing until the other end is chosen too.
        setPlace(isOrigin, place);
        planJourney();
    }

    private void setPlace(boolean isOrigin, GeocodeData place) {
        GeoPoint point = new GeoPoint(place.getLatitude(), place.getLongitude());
        if (isOrigin) {
            mOrigin = place;
            setFieldText(mFromField, place.getDisplayName());
            // The two ends use separate markers and icons, each created on first use.
            mOriginMarker = setupPlaceMarker(mOriginMarker, point, R.drawable.rtl_user_walking);
        } else {
            mDestination = place;
            setFieldText(mToField, place.getDisplayName());
            mDestinationMarker = setupPlaceMarker(mDestinationMarker, point, R.drawable.rtl_destination);
        }
        // The map follows the last place set, so after two calls it shows the destination.
        mMapController.animateTo(point);
    }

    private void clearPlace(boolean isOrigin) {
        if (isOrigin) {
            mOrigin = null;
            // Removing a marker that was never set does nothing, since the overlay list does not
            // contain null.
            mMap.getOverlays().remove(mOriginMarker);
            mOriginMarker = null;
        } else {
            mDestination = null;
            mMap.getOverlays().remove(mDestinationMarker);
            mDestinationMarker = null;
        }
        mMap.invalidate();
    }

    private void setFieldText(AutoCompleteTextView field, String text) {
        // The flag is on only during setText, so the TextWatcher skips this one change and does
        // not clear the place.
        mIgnoreTextChange = true;
        // Passing false to setText skips filtering, so no dropdown opens for the written text.
        field.setText(text, false);
        mIgnoreTextChange = false;
        field.dismissDropDown();
    }

    /**
     * The marker is created and added once, then moved. Taps on it open nothing.
     */
    private Marker setupPlaceMarker(Marker marker, GeoPoint position, int iconResId) {
        if (marker == null) {
            marker = new Marker(mMap);
            marker.setIcon(getResources().getDrawable(iconResId));
            // Returning true consumes the tap, so no info window opens.
            marker.setOnMarkerClickListener((clickedMarker, mapView) -> true);
            mMap.getOverlays().add(marker);
        }
        marker.setPosition(position);
        mMap.invalidate();
        return marker;
    }

    // A long-pressed or entered point: named by the geocoder, or its nearest stop where only stops
    // are allowed.
    private void choosePoint(GeoPoint point) {
        // The empty check is needed because nearestBusStop returns null with no stops; without
        // stops the geocoder is asked even in stops-only mode.
        if (isStopsOnly() && !mBusStopsWithRoutesList.isEmpty()) {
            showPointDialog(nearestBusStop(point.getLatitude(), point.getLongitude()).getGeocodeData());
        } else {
            // true marks the request as a long press, so its reply opens the dialog rather than
            // setting the origin.
            NetworkUtil.getInstance(requireActivity()).getReverseGeocode(point.getLatitude(), point.getLongitude(), true);
        }
    }

    private void showPointDialog(GeocodeData place) {
        ArrayList<String> actions = new ArrayList<>(Arrays.asList(getString(R.string.fragment_journey_set_origin),
                getString(R.string.fragment_journey_set_destination)));
        // Only a logged-in user has favourites.
        if (isUserLoggedIn()) {
            actions.add(getString(R.string.fragment_journey_save_point_favorite));
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(place.getDisplayName())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    // The dialog's positions decide the action: 0 sets the origin, 1 the
                    // destination, and 2, present only when logged in, saves a favourite.
                    if (which == 0) {
                        choosePlace(true, place);
                    } else if (which == 1) {
                        choosePlace(false, place);
                    } else {
                        openSaveFavoriteDialog(place);
                    }
                })
                .show();
    }

    /**
     * With Tools.useDefaultLocation the default location stands in for the user's; otherwise the
     * location permission is asked for once and the location service started.
     */
    private void useUserLocation() {
        // The default location path needs no permission and no service.
        if (Tools.useDefaultLocation(getActivity())) {
            userLocationReceived(mDefaultLocation);
        } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, JOURNEY_PERMISSION_ACCESS_FINE_LOCATION);
        } else {
            startUserLocation();
        }
    }

    private void startUserLocation() {
        // A coordinate of 0.0 from the service is read as no fix yet.
        if (UserLocationService.getLatitude() != 0.0 && UserLocationService.getLongitude() != 0.0) {
            userLocationReceived(new GeoPoint(UserLocationService.getLatitude(), UserLocationService.getLongitude()));
        } else {
            // The first fix arrives as UserGpsLocationReceivedEvent.
            mWaitingForUserLocation = true;
            // Starting the service is left for the reply; this method returns at once.
            UserLocationService.start(getActivity());
        }
    }

    // The user's location becomes the origin, named by the geocoder or as its nearest stop.
    private void userLocationReceived(GeoPoint location) {
        // The last location is kept for attraction searches.
        mUserLocation = location;
        setupUserMarker(location);
        if (isStopsOnly() && !mBusStopsWithRoutesList.isEmpty()) {
            // The empty check guards the null that nearestBusStop returns with no stops.
            choosePlace(true, nearestBusStop(location.getLatitude(), location.getLongitude()).getGeocodeData());
        } else {
            // false marks the request as not from a long press, so the reply sets the origin.
            NetworkUtil.getInstance(requireActivity()).getReverseGeocode(location.getLatitude(), location.getLongitude(), false);
        }
    }

    private void setupUserMarker(GeoPoint position) {
        if (mUserMarker == null) {
            // The user's marker is created once and then moved; taps on it are consumed.
            mUserMarker = new Marker(mMap);
            mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));
            mUserMarker.setOnMarkerClickListener((marker, mapView) -> true);
            mMap.getOverlays().add(mUserMarker);
        }
        mUserMarker.setPosition(position);
        mMap.invalidate();
    }

    /*
     * Options and plan
     */

    private void pickDateAndTime() {
        // The picker starts at the last picked date, or at now, and shows 24-hour time at
        // one-minute steps.
        new SingleDateAndTimePickerDialog.Builder(requireActivity())
                .curved()
                .title(getResources().getString(R.string.single_stop_date_date_selector_title))
                .titleTextColor(getResources().getColor(R.color.textColorWhite))
                .mainColor(getResources().getColor(R.color.primary_red_color))
                .displayAmPm(false)
                .minutesStep(1)
                .defaultDate(mSelectedDate != null ? mSelectedDate : new Date())
                .listener(date -> {
                    mSelectedDate = date;
                    showSelectedDate();
                }).display();
    }

    private void showSelectedDate() {
        // The shown time joins the date in day/month/year form with DateHelper's time text.
        mTimeTv.setText(mDateHelper.getDate(mSelectedDate.getTime(), "dd/MM/yyyy") + " " + mDateHelper.getTime(mSelectedDate.getTime()));
        mTimeTv.setVisibility(View.VISIBLE);
    }

    private String getTripPreference() {
        // The spinner's selected position indexes the same list its adapter shows.
        return mTripPreferences.isEmpty() ? null : mTripPreferences.get(mTripPreferenceSpinner.getSelectedItemPosition());
    }

    private String getMaxWalkDistance() {
        // Blank or spaces-only input falls back to the constant, and " 500 " becomes "500"; the
        // text is not checked to be a number.
        String maxWalkDistance = mMaxWalkDistanceField.getText().toString().trim();
        return maxWalkDistance.isEmpty() ? Constants.MAX_WALK_DISTANCE : maxWalkDistance;
    }

    private void planJourney() {
        if (mOrigin != null && mDestination != null) {
            // The modes are those selected in the trip mode adapter.
            requestPlan(mTripModeAdapter.getSelectedTripMode());
        }
    }

    /**
     * Asks for the plan with the options set, in the results list. Leave now plans from this
     * moment; depart at and arrive by from the picked date and time (now when none was picked).
     */
    private void requestPlan(String modes) {
        // The fields may change while the plan is on its way or on show.
        mPlannedOrigin = mOrigin;
        // The modes are stored too, since createShareModel and the log read them from here.
        mPlannedDestination = mDestination;
        mPlannedModes = modes;
        // The old itinerary lines and list are cleared before the reply arrives.
        removeItineraryFromMap();
        mOtpRoutePlanAdapter.clearList();
        mResultsTitle.setText(getString(R.string.fragment_journey_results_title, mOrigin.getDisplayName(), mDestination.getDisplayName()));
        // The save button appears only for a logged-in user, matching the point dialog.
        mSaveFavoriteBtn.setVisibility(isUserLoggedIn() ? View.VISIBLE : View.GONE);
        mNoResultsTv.setVisibility(View.GONE);
        mResultsLoading.setVisibility(View.VISIBLE);
        showInSheet(mResultsContainer);
        // The sheet is brought to half height so the results and spinner can be seen.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        int timeOption = mTimeOptionGroup.getCheckedRadioButtonId();
        // A timed option uses the picked date; leave now takes the moment of the request.
        Date date = timeOption == R.id.journey_leave_now_btn ? new Date() : mSelectedDate;
        mJourneyPlannerLogger.clearPreviousJourney();
        // Each end is sent as "latitude,longitude" from the doubles' text, for example
        // "21.4225,39.8262".
        NetworkUtil.getInstance(requireActivity()).getTripPlan(
                mOrigin.getLatitude() + "," + mOrigin.getLongitude(),
                mDestination.getLatitude() + "," + mDestination.getLongitude(),
                mDateHelper.formatTripsPlanDate(date, "yyyy-MM-dd"),
                mDateHelper.formatTripsPlanDate(date, "HH:mm"),
                timeOption == R.id.journey_arrive_by_btn,
                getMaxWalkDistance(),
                getTripPreference(),
                String.valueOf(DataManager.getInstance(requireActivity()).getDefaultRiderTypeId()),
                modes);
    }

    /**
     * Lists the itinerary's legs and draws them: walks in grey, rides in their route's colour.
     */
    private void showItineraryDetails(ArrayList<OtpItinerary> itineraries, int position) {
        // The position and itinerary are stored first, since the reminder state, sharing and
        // reminders read them.
        mDetailsIndex = position;
        OtpItinerary itinerary = itineraries.get(position);
        mDetailsItinerary = itinerary;
        showReminderState();
        mDetailsTitle.setText(mResultsTitle.getText());
        mDetailsTimes.setText(getString(R.string.fragment_journey_details_times,
                mDateHelper.formatTime(itinerary.getStartTime(), OTP_TIME_FORMAT), mDateHelper.formatTime(itinerary.getEndTime(), OTP_TIME_FORMAT)));
        // Old leg views and lines are removed before drawing, so reopening an itinerary does not
        // stack them.
        mDetailsLegsContainer.removeAllViews();
        removeItineraryFromMap();

        ArrayList<GeoPoint> itineraryPoints = new ArrayList<>();
        for (OtpLeg leg : itinerary.getLegs()) {
            // The mode is compared with equals, so it must match the walk constant exactly, case
            // included.
            boolean isWalk = leg.getMode().equals(Constants.OTP_LEG_TYPE_WALK);
            // Decodes the leg's encoded geometry into map points, which also feed the bounding
            // box.
            ArrayList<GeoPoint> legPoints = PolylineEncoder.decode(leg.getLegGeometry().getPoints(), 10, false);
            Polyline line = new Polyline();
            line.setPoints(legPoints);
            line.setWidth(Tools.dpToPx(getActivity(), 5));
            // The route colour is expected as hex digits without '#'; for example "E30613" becomes
            // "#E30613".
            line.setColor(isWalk ? getResources().getColor(R.color.gray) : Color.parseColor("#" + leg.getRouteColor()));
            mItineraryLineList.add(line);
            itineraryPoints.addAll(legPoints);

            mDetailsLegsContainer.addView(createLegView(leg, isWalk));
        }
        // The lines go on top of the overlays already on the map.
        mMap.getOverlays().addAll(mItineraryLineList);
        // The map fits every point of every leg, with a 40 dp border; the safe variant builds the
        // box from the points as given.
        mMap.zoomToBoundingBox(BoundingBox.fromGeoPointsSafe(itineraryPoints), true, Tools.dpToPx(getActivity(), 40));
        mMap.invalidate();

        showInSheet(mItineraryDetailsContainer);
    }

    private View createLegView(OtpLeg leg, boolean isWalk) {
        // The view is inflated against the container for its layout parameters but not attached;
        // the caller adds it.
        View legView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_journey_leg, mDetailsLegsContainer, false);
        ImageView icon = legView.findViewById(R.id.journey_leg_icon);
        TextView title = legView.findViewById(R.id.journey_leg_title);
        TextView details = legView.findViewById(R.id.journey_leg_details);

        if (isWalk) {
            icon.setImageResource(R.drawable.rtl_person_walking);
            // A walk names only its end point; a ride names its route, start and end.
            title.setText(getString(R.string.fragment_journey_leg_walk, getPlaceName(leg.getTo())));
        } else {
            icon.setImageResource(R.drawable.rtl_otp_bus_icon);
            title.setText(getString(R.string.fragment_journey_leg_ride, leg.getRoute(), getPlaceName(leg.getFrom()), getPlaceName(leg.getTo())));
        }

        String times = getString(R.string.fragment_journey_details_times,
                mDateHelper.formatTime(leg.getStartTime(), OTP_TIME_FORMAT), mDateHelper.formatTime(leg.getEndTime(), OTP_TIME_FORMAT));
        // Distances of 20 m or less format as "".
        String distance = FormatManager.formatBusStopDistance((long) leg.getDistance());
        // With the distance empty, only the times are shown.
        details.setText(distance.isEmpty() ? times : getString(R.string.fragment_journey_leg_details, times, distance));
        return legView;
    }

    // The plan's origin, its destination or the stop at exactly the point, as the plan echoes them.
    private String getPlaceName(OtpPoi point) {
        // Points are compared by exact coordinates, so a name is found only when the plan echoes
        // the coordinates unchanged.
        if (point.getLatitude() == mPlannedOrigin.getLatitude() && point.getLongitude() == mPlannedOrigin.getLongitude()) {
            return mPlannedOrigin.getDisplayName();
        }
        if (point.getLatitude() == mPlannedDestination.getLatitude() && point.getLongitude() == mPlannedDestination.getLongitude()) {
            return mPlannedDestination.getDisplayName();
        }
        for (BusStopModel stop : mBusStopsWithRoutesList) {
            if (point.getLatitude() == stop.getLatitude() && point.getLongitude() == stop.getLongitude()) {
                return stop.getStopName();
            }
        }
        // A point that matches nothing gets an empty name.
        return "";
    }

    private void removeItineraryFromMap() {
        // The overlays are told to drop exactly the lines this list holds, and the list is then
        // emptied.
        mMap.getOverlays().removeAll(mItineraryLineList);
        mItineraryLineList.clear();
        mMap.invalidate();
    }

    private void closeItineraryDetails() {
        // Going back keeps the itineraries, so another one can be opened without planning again.
        removeItineraryFromMap();
        showInSheet(mResultsContainer);
    }

    private void closeResults() {
        removeItineraryFromMap();
        // Closing the results drops the itineraries too, unlike closing the details.
        mOtpRoutePlanAdapter.clearList();
        showInSheet(mTabsContainer);
    }

    /*
     * Favourites
     */

    private void reloadFavorites() {
        // The reply arrives as JourneyPlannerFavoritesLoadEvent, which refreshes the autocomplete.
        UserLoggedInNetworkUtil.getInstance(requireActivity()).jpGetFavorites(mSharedPref.getString("userAccountNumber", ""));
    }

    /**
     * Saves the place as a stop, attraction or custom favourite, by what lies exactly there.
     */
    private void openSaveFavoriteDialog(GeocodeData place) {
        // Custom is the type when nothing lies at exactly the same coordinates.
        String favoriteType = Constants.FAVORITE_TYPE_CUSTOM;
        for (BusStopModel stop : mBusStopsWithRoutesList) {
            if (stop.getLatitude() == place.getLatitude() && stop.getLongitude() == place.getLongitude()) {
                favoriteType = Constants.FAVORITE_TYPE_STOP;
            }
        }
        // Attractions are checked after stops, so an attraction at the same point as a stop wins;
        // with several matches the last one decides.
        for (POI attraction : mAllAttractionsList) {
            if (attraction.getLatitude() == place.getLatitude() && attraction.getLongitude() == place.getLongitude()) {
                favoriteType = Constants.FAVORITE_TYPE_ATTRACTION;
            }
        }

        ManageFavoriteDialogFragment saveFavoriteDialog = new ManageFavoriteDialogFragment();
        Bundle args = new Bundle();
        args.putString(Constants.MANAGE_FAVORITE_DIALOG_TYPE, Constants.SAVE_FAVORITE);
        args.putString(Constants.FAVORITE_NAME, place.getDisplayName());
        args.putString(Constants.FAVORITE_TYPE, favoriteType);
        // The coordinates travel as a GeoPoint, separate from the name the user may edit.
        args.putParcelable(Constants.FAVORITE_COORDINATES, new GeoPoint(place.getLatitude(), place.getLongitude()));
        args.putString(Constants.CALLED_FROM, Constants.JOURNEY_PLANNER);
        args.putString(Constants.ACCOUNT_NUMBER, mSharedPref.getString("userAccountNumber", ""));
        saveFavoriteDialog.setArguments(args);
        saveFavoriteDialog.show(getChildFragmentManager(), "jpSaveFavoriteDialog");
    }

    /*
     * Attractions
     */

    /**
     * One marker per place; a tap marks it selected and opens its bubble with the category's name.
     */
    private void showAttractionMarkers(ArrayList<POI> attractions, String categoryName) {
        // The previous category's markers and open bubbles are removed before the new ones are
        // added.
        removeAttractionMarkers();
        for (POI attraction : attractions) {
            Marker attractionMarker = new Marker(mMap);
            attractionMarker.setPosition(new GeoPoint(attraction.getLatitude(), attraction.getLongitude()));
            attractionMarker.setIcon(getResources().getDrawable(R.drawable.ic_attraction_map_marker));
            attractionMarker.setInfoWindow(new AttractionMapInfoView(R.layout.attraction_map_info_view, mMap, attraction.getName(), categoryName));
            attractionMarker.setOnMarkerClickListener((marker, mapView) -> {
                // Every marker is reset before this one is selected, so only one shows the
                // selected icon.
                unselectAttractionMarkers();
                marker.setIcon(getResources().getDrawable(R.drawable.ic_attraction_map_marker_selected));
                // The map centres on the marker before its bubble opens.
                mMapController.animateTo(marker.getPosition());
                marker.showInfoWindow();
                return true;
            });
            mAttractionMarkerList.add(attractionMarker);
        }
        mMap.getOverlays().addAll(mAttractionMarkerList);
        mMap.invalidate();
    }

    private void unselectAttractionMarkers() {
        // Icons are reset but the markers stay on the map.
        for (Marker attractionMarker : mAttractionMarkerList) {
            attractionMarker.setIcon(getResources().getDrawable(R.drawable.ic_attraction_map_marker));
        }
        mMap.invalidate();
    }

    private void removeAttractionMarkers() {
        // Bubbles are closed before their markers are removed, so none is left open without its
        // marker.
        InfoWindow.closeAllInfoWindowsOn(mMap);
        mMap.getOverlays().removeAll(mAttractionMarkerList);
        mAttractionMarkerList.clear();
        mMap.invalidate();
    }

    private void closeAttractions() {
        removeAttractionMarkers();
        // The list is emptied so it holds nothing from the old category when the sheet next shows
        // it.
        mAttractionsAdapter.clearData();
        showInSheet(mTabsContainer);
    }

    /*
     * Bottom sheet
     */

    // The sheet shows one of its contents at a time.
    private void showInSheet(View content) {
        // The sheet stepped aside for the options: what it is to show now brings it back.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            // Only the hidden state is undone; a half or fully expanded sheet keeps its height.
            showOptions(false);
        }
        // The five views are shown one at a time; every view except the given one is set gone.
        View[] contents = {mTabsContainer, mSearchResultsContainer, mAttractionsContainer, mResultsContainer, mItineraryDetailsContainer};
        for (View sheetContent : contents) {
            sheetContent.setVisibility(sheetContent == content ? View.VISIBLE : View.GONE);
        }
    }

    /*
     * Sharing
     */

    /**
     * Shares the itinerary on show as a link: the plan's places and options as JSON in the data
     * parameter, and the itinerary's position in index.
     */
    private void shareJourney() {
        // The model reads the planned ends, the checked time option and the modes at the moment of
        // sharing.
        JourneyPlanShareModel shareModel = createShareModel();

        // The JSON is URI-encoded and put between the base URL, the data prefix and the index
        // part; loadSharedJourney reads it back from the "data" and "index" parameters.
        String url = getString(R.string.journey_share_base_url) + Constants.JOURNEY_SHARE_URL_PREFIX
                + Uri.encode(new Gson().toJson(shareModel)) + Constants.JOURNEY_SHARE_URL_INDEX + mDetailsIndex;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The link is shared as plain text through the system chooser.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.fragment_journey_share)));
    }

    private void getReminders() {
        // With reminders turned off nothing is fetched, and the reminder controller stays empty.
        if (DataManager.getInstance(requireActivity()).isRemindersEnabled()) {
            ReminderNetworkUtil.getInstance(requireActivity()).getReminders();
        }
    }

    /**
     * A tapped journey reminder notification left its id for this tab; it is used once, as the
     * Arrivals tab does with its own.
     */
    private void handleReminderNotification() {
        // The reply is expected to come back as ViewReminderEvent, which replays the journey when
        // it is a journey reminder.
        if (ReminderNotificationHelper.getInstance().identifierId != null) {
            ReminderNetworkUtil.getInstance(requireActivity()).getReminderById(ReminderNotificationHelper.getInstance().identifierId);
            // Cleared right after the request, so a later onCreateView does not ask again.
            ReminderNotificationHelper.getInstance().identifierId = null;
        }
    }

    // The itinerary on show offers a reminder, or shows the banner of the one it has.
    private void showReminderState() {
        // Nothing changes until an itinerary has been opened.
        if (mDetailsItinerary == null)
            return;
        // The controller decides from the hash whether this itinerary already has a reminder.
        boolean isSet = mRemindersDataController.shouldShowReminderNotificationContainer(mDetailsItinerary.getItineraryHash());
        mReminderNotificationContainer.setVisibility(isSet ? View.VISIBLE : View.GONE);
        // The banner and the button are shown one at a time.
        mReminderBtn.setVisibility(isSet ? View.GONE : View.VISIBLE);
    }

    // As on the trip screen: logged in, and the journey far enough ahead for an alert time.
    private void reminderButtonTapped() {
        // Login here is read from UserData, not from the shared preferences file used elsewhere in
        // this class.
        if (!UserData.getInstance(requireActivity()).isUserLoggedIn()) {
            showReminderAlert(R.string.fragment_journey_reminder_not_logged_in);
            return;
        }
        // The controller derives the offered alert times from the itinerary's start; none or null
        // means the journey starts too soon.
        ArrayList<String> reminderTimes = mRemindersDataController.getReminderTimes(mDetailsItinerary.getStartTime());
        if (reminderTimes == null || reminderTimes.isEmpty()) {
            showReminderAlert(R.string.fragment_journey_reminder_too_late);
            return;
        }
        ReminderTimePickerFragment fragment = new ReminderTimePickerFragment();
        // The picker is given the times and the controller directly through its fields, not
        // through arguments.
        fragment.reminderTimes = reminderTimes;
        fragment.remindersDataController = mRemindersDataController;
        // The picker pops the activity's back stack when done, so it goes there, over the planner
        getParentFragmentManager().beginTransaction().add(R.id.journey_frame_container, fragment).addToBackStack("reminderTimePicker").commit();
    }

    private void unsubscribeReminderTapped() {
        // The reminder id is looked up by the hash of the itinerary on show; the reply arrives as
        // UnsubscribeReminderEvent.
        ReminderNetworkUtil.getInstance(requireActivity()).unsubscribeReminder(
                mRemindersDataController.getReminderIdWithItineraryHash(mDetailsItinerary.getItineraryHash()));
    }

    private void showReminderAlert(int message) {
        // The alert cannot be dismissed by tapping outside it; only its button closes it.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.journeyNotification)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // The plan's places and options, as a shared link and a journey reminder carry them.
    private JourneyPlanShareModel createShareModel() {
        int timeOption = mTimeOptionGroup.getCheckedRadioButtonId();
        // Any checked button other than arrive by and depart at, including none, counts as leave
        // now.
        String arrivalOption = timeOption == R.id.journey_arrive_by_btn ? ARRIVE_BY
                : timeOption == R.id.journey_depart_at_btn ? DEPART_AT : LEAVE_NOW;
        // Without a picked date, the current time is stored.
        long datetime = mSelectedDate != null ? mSelectedDate.getTime() : System.currentTimeMillis();
        return new JourneyPlanShareModel(
                new Origin(mPlannedOrigin.getDisplayName(), mPlannedOrigin.getLatitude(), mPlannedOrigin.getLongitude()),
                new Destination(mPlannedDestination.getDisplayName(), mPlannedDestination.getLatitude(), mPlannedDestination.getLongitude()),
                getTripPreference(), new Time(arrivalOption, datetime), new ArrayList<>(Arrays.asList(mPlannedModes.split(","))));
    }

    /**
     * A shared link that opened the app is replayed once, after Constants.LOAD_SHARED_JOURNEY_DELAY
     * so that the map and the tabs are in place.
     */
    private void loadSharedJourney() {
        // The link is cleared as soon as it is read, so it is replayed only once.
        String sharedUrl = AppLinkingUrlHelper.getInstance().journeyShareUrl;
        if (sharedUrl != null) {
            AppLinkingUrlHelper.getInstance().journeyShareUrl = null;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The fragment may have been removed during the delay, so nothing is replayed
                // then.
                if (isAdded()) {
                    replaySharedJourney(Uri.parse(sharedUrl));
                }
            }, Constants.LOAD_SHARED_JOURNEY_DELAY);
        }
    }

    // The shared places and options are set and planned; the itinerary at index then opens.
    private void replaySharedJourney(Uri sharedUrl) {
        // The plan comes from the JSON in "data" and the itinerary position from "index";
        // replayJourney does the rest.
        replayJourney(new Gson().fromJson(sharedUrl.getQueryParameter("data"), JourneyPlanShareModel.class),
                Integer.parseInt(sharedUrl.getQueryParameter("index")));
    }

    // A shared link and a journey reminder both bring a plan and the index of its itinerary.
    private void replayJourney(JourneyPlanShareModel shareModel, int itineraryIndex) {
        // The index is set before requestPlan, so the reply opens that itinerary.
        mSharedItineraryIndex = itineraryIndex;

        // setPlace is used for both ends so that only the requestPlan below sends a request.
        setPlace(true, toPlace(shareModel.getOrigin().getTitle(), shareModel.getOrigin().getLatitude(), shareModel.getOrigin().getLongitude()));
        setPlace(false, toPlace(shareModel.getDestination().getTitle(), shareModel.getDestination().getLatitude(), shareModel.getDestination().getLongitude()));

        String arrivalOption = shareModel.getTime().getArrivalOption();
        // An option that is neither LEAVE_NOW nor ARRIVE_BY checks depart at, and the date comes
        // from the shared time rather than the picker.
        if (arrivalOption.equals(LEAVE_NOW)) {
            mTimeOptionGroup.check(R.id.journey_leave_now_btn);
        } else {
            mTimeOptionGroup.check(arrivalOption.equals(ARRIVE_BY) ? R.id.journey_arrive_by_btn : R.id.journey_depart_at_btn);
            mSelectedDate = new Date(shareModel.getTime().getDatetime());
            showSelectedDate();
        }
        // An unknown preference leaves the spinner on its current entry.
        if (mTripPreferences.contains(shareModel.getPreference())) {
            mTripPreferenceSpinner.setSelection(mTripPreferences.indexOf(shareModel.getPreference()));
        }

        // The shared modes are joined back into one string, for example BUS and WALK into
        // "BUS,WALK". requestPlan is called directly so these modes are used rather than the
        // adapter's selection.
        requestPlan(TextUtils.join(",", shareModel.getModes()));
    }
}
