/*
 * Shows the upcoming arrivals at one bus stop, chosen by the "busStopId" intent extra, with a map
 * of the stop, the routes that serve it and every other known stop. onCreate builds the views, the
 * listeners and the map, in that order. Each onResume, pull to refresh or picked date asks the
 * network layer for arrivals and walking distance, and the answers come back to the @Subscribe
 * methods as event-bus events. An arrivals response rebuilds the list, the route-number buttons
 * and the list of routes to draw, builds the stop markers on a background thread, and then draws
 * the routes with one AsyncTask per route. Favorites and reminders follow the same pattern: a
 * request now, then an event that updates the screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.utils.PolylineEncoder;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.SingleStopAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.SingleStopItemArrival;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.ChangeButtonTappedEvent;
import sa.elraro.makkahbuses.eventbus.FavoritesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopAllRoutesArrivalsItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopDateSelectedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopDistanceReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopFavoriteUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopTimeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.fragments.ManageFavoriteDialogFragment;
import sa.elraro.makkahbuses.fragments.reminders.RemindersFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

public class SingleStopActivity extends BaseActivity {

    private static final int NUMBER_OF_TRIP_IDS_NEEDED = 3;
    private static final int ARRIVAL_LIST_ITEMS = 5;
    private static final int NUM_OF_DEPARTURES_FOR_ALL_PATTERN_IDS = 10;        // number of arrivals for the all arrivals list
    private static final int NUM_OF_DEPARTURES_FOR_SINGLE_PATTERN_ID = 12;
    private static final int CLUSTERING_MAX_ZOOM_LEVEL = 14;                    // max zoom level we group the markers at, when the map zoom is above this level the clustering disappears
    /* ----------------------------------------------------------------------------------------------------------------------------
   *                                                           Variables
   * --------------------------------------------------------------------------------------------------------------------------*/
    public static List<Overlay> mDrawnRoutesOverlayList;
    /**
     * Polylines from the last full draw of all routes. The all-routes button puts these back on
     * the map without decoding the paths again, and a map tap hands them to the map screen through
     * the static list.
     */
    private List<Overlay> mRoutesOverlayList;
    SingleStopAdapter singleStopAdapter;
    private SharedPreferences mSharedPref;
    private boolean mIsMapCollapsed;
    /* ----------------------------------------------------------------------------------------------------------------------------
   *                                                           UI
   * --------------------------------------------------------------------------------------------------------------------------*/
    private ImageView mSingleRouteBackBtn;
    // Top container
    private TextView mBusStationNameTv;
    private TextView mBusStationDistanceTv;
    private ImageView mCloseBtn;
    private ConstraintLayout mBusStopInfoContainer;
    private ImageView mUserDistanceIcon;
    private LinearLayout mBusStopDistanceContainer;
    private LinearLayout mDataContainer;
    // Bottom container
    private SwipeRefreshLayout mSingleStopArrivalsListSwipeRefresh;
    private RecyclerView mSingleStopArrivalsListRv;
    private TextView mNoArrivalsErrorMessage;
    private CardView mSingleRouteShowDetailsBtnContainer;
    private TextView mSingleRouteShowDetailsBtn;
    private TextView mRouteSelectorContainerTitle;
    private LinearLayout mRouteSelectorContainer;
    private TextView mAllRoutesSelectedBtn;
    private GridLayout mRouteNumberSelector;
    private CardView mBrowseTimetablesContainer;
    private TextView mTimeLabelTv;
    private TextView mDateLabelTv;
    private LinearLayout mChangeTimeAndDateBtn;
    private LinearLayout mResetTimeAndDateBtn;
    private View mRouteSelectorAndTimeSelectorDivider;
    // Map
    private MapView mMap;
    private IMapController mMapController;
    private FrameLayout mMapContainer;
    private ProgressBar mMapLoadingIndicator;
    private ImageView mAddToFavoritesBtn;

    private Typeface mTypefaceMontserratBold;
    private ArrayList<TextView> routeNumbersTv;
    /**
     * Width in dp of the next polyline. Each draw resets it to 5, and during a full draw it drops
     * by one after each finished route, never below 1.
     */
    private int mDrawnRouteWidth = 5;
    /**
     * Set to true once a favorite with this stop's name is found. Nothing in this class sets it
     * back to false, so after that a tap on the button only shows a toast.
     */
    private boolean mIsBusStopAddedToFavorites = false;
    /* ----------------------------------------------------------------------------------------------------------------------------
   *                                                           Members
   * --------------------------------------------------------------------------------------------------------------------------*/
    private String mAccountNumber;
    private ArrayList<BusRouteModel> mBusRouteList;
    private ArrayList<JourneyPOI> mFavoritesList;
    /**
     * Arrivals from the last successful response, sorted by arrival time. Route filtering builds a
     * separate list from it and leaves this one whole, so the all-routes button can show it again.
     */
    private ArrayList<SingleStopItemArrival> singleStopItemArrivals = new ArrayList<>();
    private String mBusStopId, mBusStopName;
    private Marker mBusStopMarker;
    private GeoPoint mBusStopPosition, mUserLocation;
    // Pulley
    private NestedScrollView mPulley, mScrollView;
    private ArrayList<BusStopModel> mBusStopList;
    /**
     * Clusterer holding one marker per known stop. It stays null until the first arrivals response
     * has been handled, which is why unselectAllBusStops checks it for null first.
     */
    private RadiusMarkerClusterer mAllBusStopsMarkerList;
    /**
     * Map tap overlay. It is created in setupListeners and added to the map in setupMap, so
     * setupUI, which calls setupListeners, has to run before setupMap.
     */
    private MapEventsOverlay mExpandMapListener;
    private DateHelper dateHelper;
    private AlertDialog mLoadingIndicator;
    /* ----------------------------------------------------------------------------------------------------------------------------
    *                                                           Dates
    * --------------------------------------------------------------------------------------------------------------------------*/
    private long mStartTime;
    private Marker mUserMarker;
    // Variables and members for drawing routes passing through the bus stop on the mMap
    private GeoPoint mBusStopCoordinates;
    private String mSingleRoutePatternId;
    /**
     * One route model per arrival, in arrival order, so a pattern with several arrivals appears
     * more than once. drawRoutesOnMap starts one task per entry, and a map tap sends the list to
     * the map screen.
     */
    private ArrayList<BusRouteModel> mRoutesToBeDrawnList;
    private SystemPreferencesEta mSystemPreferencesEta;
    /**
     * Date last picked in the picker, or the moment setupUI ran. The picker opens on it.
     */
    private Date mLastSelectedDate;
    /**
     * Count of DrawAllRoutesTask results handled so far in the current full draw. When it reaches
     * the size of mRoutesToBeDrawnList, the collected polylines go onto the map together.
     */
    private int mRoutesDrawnCounter;

    /**
     * Display width in pixels. A width of 720 or less gives the route selector one column;
     * anything wider gives two.
     */
    private int mScreenWidth;
    private BottomSheetBehavior pulleyBehavior;

    private RemindersDataController remindersDataController;
    private TextView numberOfReminders;
    private ConstraintLayout reminderContainer;

    /* ----------------------------------------------------------------------------------------------------------------------------
     *                                                           Lifecycle
     * --------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_stop);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this)); // Required to load mMap configurations


        // The width must be known before the first arrivals response, because
        // createRoutesShortNameList reads it to choose the column count.
        getScreenSize();
        dateHelper = new DateHelper(this);
        remindersDataController = new RemindersDataController(this);

        mSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        mTypefaceMontserratBold = ResourcesCompat.getFont(this, R.font.janna_lt_regular);

        // Stops, routes and ETA settings come from the DataManager singleton. setupUI looks up the
        // stop name and coordinates in this stop list, so the list has to be loaded before setupUI
        // runs.
        mBusStopList = DataManager.getInstance(this).getBusStopsWithRoutesList();
        mBusRouteList = DataManager.getInstance(this).getBusRouteList();
        mSystemPreferencesEta = DataManager.getInstance(this).getEta();

        singleStopAdapter = new SingleStopAdapter(this);

        // Views, map and reminders are set up only when the intent carries a stop ID. The query
        // start defaults to now, in seconds.
        if (getIntent().getStringExtra("busStopId") != null) {
            // Get the bus stop ID sent by the intent
            mBusStopId = getIntent().getStringExtra("busStopId");
            // setupUI has to run first. It finds the views, resolves mBusStopCoordinates and
            // creates mExpandMapListener, and setupMap uses all three.
            setupUI();
            setupMap();
            getReminders();
            mStartTime = getCurrentTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this)); // Required to load mMap configurations
        // Arrivals and distance are requested again each time the screen returns to the front, so
        // coming back from the trip or map screen shows fresh data for the same mStartTime.
        mMap.onResume();
        loadData();
        // The analytics event name is built from the stop name resolved in setupUI.
        FirebaseAnalyticsService.getInstance(this).logEvent("Arrivals - " + mBusStopName + " stop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Saves the osmdroid configuration to the default shared preferences. This pairs with the
        // load done in onCreate and onResume.
        Configuration.getInstance().save(this, sharedPreferences);
        mMap.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out-right animation is used only when the screen was opened with the
        // "fromSingleRoute" flag; other exits keep the default transition.
        if (getIntent().getBooleanExtra("fromSingleRoute", false)) {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_right);
        }
    }

    @Subscribe
    public void onGetRemindersEvent(GetRemindersEvent event) {

        // The controller is cleared and refilled only when the request succeeded with at least one
        // reminder; any other result hides the container. Even after a refill, the container shows
        // only if some of the reminders are arrival reminders.
        if (event.isSuccessful() && event.getReminders() != null && event.getReminders().size() > 0) {

            remindersDataController.clearDataController();
            remindersDataController.setReminders(event.getReminders());
            if (remindersDataController.arrivalReminders.size() > 0)
                reminderContainer.setVisibility(View.VISIBLE);
            else
                reminderContainer.setVisibility(View.GONE);
            showReminderNumber();
        } else
            reminderContainer.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(ViewReminderEvent event) {

        // Opens the trip screen for the reminder's stop and pattern. The start time is the
        // reminder timestamp, parsed with a literal 'Z' pattern, turned from milliseconds into
        // seconds to match the unit of mStartTime.
        Intent intent = new Intent(SingleStopActivity.this, SingleTripActivity.class);
        intent.putExtra("busStopId", event.getReminder().getStopId());
        intent.putExtra("patternId", event.getReminder().getPatternId());
        intent.putExtra("startTime", dateHelper.getDateFromString(event.getReminder().getEventStartAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").getTime() / 1000);
        intent.putExtra("selectedArrivalTime", event.getReminder().getEventStartAt());
        startActivity(intent);
    }

    private void showReminderNumber() {
        // The badge text is the number of arrival reminders, and the badge is shown only when the
        // controller says it should be.
        if (remindersDataController.shouldShowArrivalsReminderNumber()) {
            numberOfReminders.setText(String.valueOf(remindersDataController.arrivalReminders.size()));
            numberOfReminders.setVisibility(View.VISIBLE);
        } else {
            numberOfReminders.setVisibility(View.GONE);
        }
    }


    /* ----------------------------------------------------------------------------------------------------------------------------
     *                                                           Event bus
     * --------------------------------------------------------------------------------------------------------------------------*/
    @Subscribe
    public void onSingleStopArrivalsResponseEvent(SingleStopArrivalsResponseEvent event) {
        // Stop the refresh indicator
        mSingleStopArrivalsListSwipeRefresh.setRefreshing(false);

        // Three outcomes are handled: success with arrivals, success with a null or empty list (an
        // info message), and failure (a server-error message plus the shared error handler).
        if (event.isResponseSuccessful()) {
            // Create the arrival list for adapter
            ArrayList<NearbyRouteResponse> arrivalList = event.getSingleStopArrivals();

            // Update adapter
            if (arrivalList != null && !arrivalList.isEmpty()) {
                mNoArrivalsErrorMessage.setVisibility(View.GONE);
                mSingleStopArrivalsListRv.setVisibility(View.VISIBLE);
                // The list is built and sorted before the adapter update, because
                // shouldShowAllRoutes and the adapter both read the sorted list.
                singleStopItemArrivals = createListRorAdapter(arrivalList);
                sortListByArrivalTime();
                singleStopAdapter.updateAdapterWith(singleStopItemArrivals, shouldShowAllRoutes(singleStopItemArrivals), mStartTime);
                mSingleStopArrivalsListRv.setAdapter(singleStopAdapter);

                // Update route names list
                createRoutesShortNameList();
                // createRoutesShortNameList has to run first. The marker build ends by calling
                // drawRoutesOnMap, which reads the mRoutesToBeDrawnList filled there.
                createBusStopMapMarkers();
            } else {
                mNoArrivalsErrorMessage.setVisibility(View.VISIBLE);
                mSingleStopArrivalsListRv.setVisibility(View.GONE);
                mNoArrivalsErrorMessage.setText(R.string.single_stop_no_arrivals_info_message);
            }

        } else {
            mNoArrivalsErrorMessage.setVisibility(View.VISIBLE);
            mSingleStopArrivalsListRv.setVisibility(View.GONE);
            mNoArrivalsErrorMessage.setText(R.string.server_error);
            // Besides the on-screen message, the error code and message go to the shared handler
            // in Tools.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onSingleStopDistanceReceivedEvent(SingleStopDistanceReceivedEvent event) {
        // Update bus stop distance
        if (event.isResponseSuccessfull() && event.getStopDistance() != -1) {
            // A distance of 20 or less swaps in the on-location icon and leaves the distance text
            // as it was. A larger value shows the walking icon and the formatted text, unless the
            // formatter returns an empty string, in which case the whole distance row is hidden. A
            // failed response or a distance of -1 shows the no-distance message.
            if (event.getStopDistance() <= 20)
                mUserDistanceIcon.setImageResource(R.drawable.rtl_user_on_location);
            else if (FormatManager.formatBusStopDistance(event.getStopDistance()).equalsIgnoreCase("")) {
                mBusStopDistanceContainer.setVisibility(View.GONE);
            } else {
                mUserDistanceIcon.setImageResource(R.drawable.rtl_user_walking);
                mBusStationDistanceTv.setText(FormatManager.formatBusStopDistance(event.getStopDistance()));
            }
        } else {
            mBusStationDistanceTv.setText(R.string.single_stop_no_bus_stop_distance_info);
        }
    }

    @Subscribe
    public void onFavoritesReceivedEvent(FavoritesReceivedEvent event) {
        // Update favorite button
        if (event.getCalledFrom().equalsIgnoreCase("singleStop")) {
            if (event.isSuccessful()) {
                mFavoritesList = event.getFavorites();
                if (mFavoritesList.size() != 0) {
                    for (int i = 0; i < mFavoritesList.size(); i++) {
                        JourneyPOI aFavoriteFromList = mFavoritesList.get(i);
                        // Favorites are matched to the stop by name, ignoring case. The first
                        // match sets the flag and the filled icon and stops the loop; with no
                        // match, the button is left as it was.
                        if (mBusStopName.equalsIgnoreCase(aFavoriteFromList.getName())) {
                            mIsBusStopAddedToFavorites = true;
                            mAddToFavoritesBtn.setImageResource(R.drawable.rtl_added_to_favorites_btn_icon);
                            return;
                        }
                    }
                }

            } else {
                Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
            }
        }
    }

    @Subscribe
    public void onSingleStopFavoriteUpdatedEvent(SingleStopFavoriteUpdatedEvent event) {
        // Update favorites
        if (event.isSuccessful()) {
            Toast.makeText(this, getString(R.string.favoriteUpdated), Toast.LENGTH_SHORT).show();
            // After a successful update, favorites are requested again so that
            // onFavoritesReceivedEvent can switch the button to its added state.
            UserLoggedInNetworkUtil.getInstance(SingleStopActivity.this).getFavorites(mAccountNumber, "singleStop");
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onSingleStopTimeSelectedEvent(SingleStopTimeSelectedEvent event) {
        // Only the time label changes; mStartTime and the arrivals list are left as they are.
        setupTime(event);
    }

    @Subscribe
    public void onSingleStopDateSelectedEvent(SingleStopDateSelectedEvent event) {
        // Only the date label changes; the arrivals query is not repeated.
        setupDate(event);
    }

    @Subscribe
    public void onSingleStopAllRoutesArrivalsItemClickedEvent(SingleStopAllRoutesArrivalsItemClickedEvent event) {
        // The current mStartTime is passed on, so the trip screen works from the same query start
        // as this list.
        Intent intent = new Intent(this, SingleTripActivity.class);
        intent.putExtra("busStopId", mBusStopId);
        intent.putExtra("patternId", event.getSingleStopItemArrival().getRoutePatternId());
        intent.putExtra("startTime", mStartTime);
        intent.putExtra("selectedArrivalTime", event.getSingleStopItemArrival().getArrivalTime());
        startActivity(intent);
    }

    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        // Opens another instance of this screen for the stop chosen in a map info window, which
        // stacks on top of the current one.
        Intent intent = new Intent(this, SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        startActivity(intent);
    }

    @Subscribe
    public void onChangeButtonTapped(ChangeButtonTappedEvent event) {
        // Posting defers the scroll until pending layout has run, so fullScroll reaches the real
        // bottom of the outer scroll view.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /* ----------------------------------------------------------------------------------------------------------------------------
     *                                                           Helpers
     * --------------------------------------------------------------------------------------------------------------------------*/
    private void loadData() {
        // Get current arrivals for the selected bus stop ID
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(mBusStopId, mStartTime, NUM_OF_DEPARTURES_FOR_ALL_PATTERN_IDS);
        // Get the stop distance from the user
        getStopDistance();
    }

    private void createBusStopMapMarkers() {
        // A marker for every stop is built off the UI thread. Only the finished clusterer is
        // stored, and drawRoutesOnMap is called, back on the UI thread. Each arrivals response
        // therefore rebuilds all the stop markers and then redraws the routes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Create the cluster markers
                final RadiusMarkerClusterer clusterer = new RadiusMarkerClusterer(SingleStopActivity.this);
                // Above zoom level 14, markers show one by one instead of in clusters.
                clusterer.setMaxClusteringZoomLevel(CLUSTERING_MAX_ZOOM_LEVEL);
                Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_stop_cluster)).getBitmap();
                clusterer.setIcon(icon);
                clusterer.getTextPaint().setColor(getResources().getColor(R.color.textColorBlack));

                for (int i = 0; i < mBusStopList.size(); i++) {
                    // For each bus stop create a marker and add it to the cluster
                    final BusStopModel busStop = mBusStopList.get(i);
                    // The click listener captures geoPoint and busStop, so each marker centers on
                    // its own stop and opens its own info window.
                    GeoPoint geoPoint = new GeoPoint(busStop.getLatitude(), busStop.getLongitude());
                    final Marker marker = new Marker(mMap);
                    marker.setPosition(geoPoint);
                    marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));

                    // Handle marker click
                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            // Highlight the tapped bus stop, center the map on it and show its info window
                            marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
                            // A new info window is built on every tap, using this stop's ID and
                            // the full stop list. Returning true marks the tap as handled, so the
                            // map's tap overlay does not also react.
                            mMapController.setCenter(geoPoint);
                            InfoWindow infoWindow = new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, busStop.getStopId(), mBusStopList);
                            marker.setInfoWindow(infoWindow);
                            marker.showInfoWindow();
                            return true;
                        }
                    });
                    clusterer.add(marker);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAllBusStopsMarkerList = clusterer;
                        drawRoutesOnMap();
                    }
                });
            }
        }).start();

    }

    private void unselectAllBusStops() {
        // Puts the normal icon back on every clustered marker. It does nothing before the
        // clusterer exists.
        if (mAllBusStopsMarkerList != null) {
            ArrayList<Marker> arrayList = mAllBusStopsMarkerList.getItems();
            for (int i = 0; i < arrayList.size(); i++) {
                Marker theMarker = arrayList.get(i);
                theMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            }
        }
    }

    private void setupUI() {
        findViews();
        // Bus stop name and coordinates
        mBusStopName = Tools.findBusStopNameById(mBusStopId, mBusStopList);
        mBusStopCoordinates = Tools.findBusStopCoordinates(mBusStopId, mBusStopList);


        mBusStationNameTv.setText(mBusStopName);
        mSingleStopArrivalsListRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAllRoutesSelectedBtn.setSelected(true);
        // The time and date labels, and the picker's default date, start at the current moment;
        // the date uses dd/MM/yyyy.
        mTimeLabelTv.setText(dateHelper.getTime(new Date().getTime()));
        mDateLabelTv.setText(dateHelper.getDate(new Date().getTime(), "dd/MM/yyyy"));
        mLastSelectedDate = new Date();

        setupListeners();

        // Load favorites for logged in users, otherwise hide the add to favorites btn
        if (mSharedPref.getBoolean("userLoggedIn", false)) {
            mAccountNumber = getUserAccountNumber();
            UserLoggedInNetworkUtil.getInstance(this).getFavorites(mAccountNumber, "singleStop");
        } else mAddToFavoritesBtn.setVisibility(View.GONE);
    }

    private void findViews() {
        mSingleStopArrivalsListSwipeRefresh = findViewById(R.id.single_stop_list_swipe_refresh);
        // mScrollView is the outer scroll view that holds the map and the data. mPulley, found
        // below, is the view the bottom-sheet behavior is attached to.
        mScrollView = findViewById(R.id.nested_scroll_view_container);
        mMap = findViewById(R.id.single_stop_map);
        mAddToFavoritesBtn = findViewById(R.id.single_stop_add_to_favorites_btn);
        mDataContainer = findViewById(R.id.single_stop_data_container);
        mBusStopDistanceContainer = findViewById(R.id.single_stop_distance_container);
        mMapLoadingIndicator = findViewById(R.id.single_stop_map_loading_indicator);
        // Top container
        mBusStopInfoContainer = findViewById(R.id.bus_station_info_container);

        mSingleRouteBackBtn = findViewById(R.id.single_stop_single_route_back_btn);
        mBusStationNameTv = findViewById(R.id.single_stop_bus_station_name);
        mBusStationDistanceTv = findViewById(R.id.single_stop_station_distance);
        mCloseBtn = findViewById(R.id.single_stop_close_btn);
        mUserDistanceIcon = findViewById(R.id.single_stop_distance_icon);
        // Bottom container
        mSingleStopArrivalsListRv = findViewById(R.id.single_stop_arrivals_list);
        mNoArrivalsErrorMessage = findViewById(R.id.single_stop_no_data_message);
        mSingleRouteShowDetailsBtnContainer = findViewById(R.id.single_route_show_details_btn_container);
        mSingleRouteShowDetailsBtn = findViewById(R.id.single_route_show_details_btn);
        mRouteSelectorContainerTitle = findViewById(R.id.single_stop_routes_selector_container_title);
        mRouteSelectorContainer = findViewById(R.id.single_stop_routes_selector_container);
        mAllRoutesSelectedBtn = findViewById(R.id.single_stop_show_all_routes_btn);
        mRouteNumberSelector = findViewById(R.id.single_stop_routes_selector);
        mBrowseTimetablesContainer = findViewById(R.id.browse_timetables_container);
        mResetTimeAndDateBtn = findViewById(R.id.reset_time_and_date_btn);
        mTimeLabelTv = findViewById(R.id.single_stop_time_label);
        mDateLabelTv = findViewById(R.id.single_stop_date_label);
        mChangeTimeAndDateBtn = findViewById(R.id.change_time_and_date_btn);
        // Pulley
        mPulley = findViewById(R.id.single_stop_pulley);

        reminderContainer = findViewById(R.id.singleStopReminderContainer);
        numberOfReminders = findViewById(R.id.singleStopreminderNumber);


    }

    private void setupMap() {
        XYTileSource newSource = Tools.getMapTileSource(this);
        mMap.setTileSource(newSource);
        // The zoom buttons are hidden, leaving pinch zoom through multi-touch as the only way to
        // zoom.
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);
        mMapController = mMap.getController();
        mMapController.setZoom(Constants.SINGLE_STOP_MAP_ZOOM_LEVEL);

        // mExpandMapListener was created in setupListeners, which setupUI called before this
        // method.
        mMap.getOverlays().add(mExpandMapListener);

        mBusStopMarker = new Marker(mMap);
        mBusStopMarker.setPosition(mBusStopCoordinates);
        mBusStopMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));

        // The map center is set a quarter of the screen height below the stop's pixel position, so
        // the stop shows that far above the center. For example, with a 2000 px screen the center
        // moves 500 px down from the stop.
        Point mapCenter = new Point();
        mMap.getProjection().toPixels(mBusStopCoordinates, mapCenter);
        mMapController.setCenter(mMap.getProjection().fromPixels(mapCenter.x, mapCenter.y + Tools.calculateScreenHeightQuarter(this)));
        mBusStopMarker.setTitle(Tools.findBusStopNameById(mBusStopId, mBusStopList));

        // Use the user's coordinates if they are known, otherwise the default location
        mUserLocation = Tools.getDefaultLocation(this);
        if (Tools.useDefaultLocation(this)) {
            mUserLocation = Tools.getDefaultLocation(this);
        } else if (UserLocationService.getLatitude() != 0 && UserLocationService.getLongitude() != 0) {
            mUserLocation = new GeoPoint(UserLocationService.getLatitude(), UserLocationService.getLongitude());
        } else {
            mUserLocation = Tools.getDefaultLocation(this);
        }

        mUserMarker = new Marker(mMap);
        mUserMarker.setPosition(mUserLocation);
        mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));
        // Returning true consumes taps on the user marker, so no info window opens for it.
        mUserMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return true;
            }
        });

        mMap.invalidate();
    }

    private void setupListeners() {
        // Get display metrics for the map height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int expandedMapHeight = Math.round(displayMetrics.heightPixels * 0.35f);

        // Single tap on the map closes opened bubbles or opens the map screen
        mExpandMapListener = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                if (!mIsMapCollapsed) {
                    // A tap first closes any open stop bubbles and resets their icons. Only a tap
                    // made while no bubble is open leaves for the map screen.
                    if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0) {
                        unselectAllBusStops();
                        InfoWindow.closeAllInfoWindowsOn(mMap);

                    } else {
                        // Nav to map activity only when no map bubbles are opened
                        Intent intent = new Intent(SingleStopActivity.this, MapActivity.class);
                        intent.putExtra("from", "singleStop");
                        intent.putExtra("busStopId", mBusStopId);
                        // The route list travels as a parcelable extra, while the "from" and stop
                        // ID extras tell the map screen where it was opened from.
                        intent.putParcelableArrayListExtra("routeListToBeDrawn", mRoutesToBeDrawnList);
                        // The map screen reads the shared list, so it gets this stop's routes.
                        mDrawnRoutesOverlayList = mRoutesOverlayList;
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_down);
                    }
                }
                // Every confirmed single tap is consumed, including those that do nothing.
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Long presses are not consumed, so other overlays still receive them.
                return false;
            }
        });

        mSingleStopArrivalsListSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats loadData with the current mStartTime, so a date and time
                // picked earlier stays in effect.
                loadData();
            }
        });

        mAddToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add bus stop to favorites only if its not added before
                if (mIsBusStopAddedToFavorites) {
                    Toast.makeText(SingleStopActivity.this, "Bus stop is added to favorites already", Toast.LENGTH_SHORT).show();
                } else {
                    // Add bus stop to favorites
                    ManageFavoriteDialogFragment fragment = new ManageFavoriteDialogFragment();
                    // Because setCancelable is false, the dialog can't be dismissed by back or an
                    // outside tap. The arguments give it the stop name, coordinates, type "STOP"
                    // and account number.
                    fragment.setCancelable(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("manageFavoriteDialogType", "saveFavorite");
                    bundle.putString("favoriteType", "STOP");
                    bundle.putString("favoriteName", mBusStopName);
                    bundle.putString("calledFrom", "singleStop");
                    bundle.putParcelable("favoriteCoordinates", mBusStopCoordinates);
                    bundle.putString("accountNumber", mAccountNumber);
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), "manageFavorite");
                }
            }
        });

        mSingleRouteBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes back. Then it either goes back once more, when the screen
                // was opened from the journey planner, or starts MainActivity on its arrivals
                // fragment with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an
                // existing MainActivity.
                if (getIntent().getStringExtra("fromMainScreen") != null) {
                    onBackPressed();
                } else onBackPressed();

                if (getIntent().getBooleanExtra("fromJourneyPlanner", false)) {
                    onBackPressed();
                } else {
                    Intent i = new Intent(SingleStopActivity.this, MainActivity.class);
                    i.putExtra("openFragment", "arrivals");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        // Marks the all-routes button selected, resets every route button, shows the full arrivals
        // list and restores all routes on the map. Saved overlays are reused when a full draw
        // already exists; otherwise every route is drawn.
        mAllRoutesSelectedBtn.setOnClickListener((v) -> {
            mAllRoutesSelectedBtn.setSelected(true);
            mAllRoutesSelectedBtn.setTextColor(getResources().getColor(R.color.textColorWhite));
            unselectOtherRouteBtns("");
            mResetTimeAndDateBtn.setVisibility(View.INVISIBLE);

            // Update arrivals list to show all routes
            singleStopAdapter.updateAdapterWith(singleStopItemArrivals, true, mStartTime);

            // Draw All routes on the mMap
            if (mRoutesOverlayList != null) {
                // osmdroid draws overlays in list order, so the routes go at the bottom, then the
                // tap overlay, the stop clusters, the selected stop marker, and the user marker on
                // top.
                mMap.getOverlays().clear();
                mMap.getOverlays().addAll(mRoutesOverlayList);
                mMap.getOverlays().add(mExpandMapListener);
                mMap.getOverlays().add(mAllBusStopsMarkerList);
                mMap.getOverlays().add(mBusStopMarker);
                mMap.getOverlays().add(mUserMarker);
                mMap.invalidate();
            } else drawRoutesOnMap();

        });

        mResetTimeAndDateBtn.setOnClickListener((View view) -> {
            // Resets the labels and mStartTime to now, hides the reset button and reloads arrivals
            // and distance.
            setupTodaysTimeAndDate();
            mResetTimeAndDateBtn.setVisibility(View.INVISIBLE);
            mStartTime = getCurrentTime();
            loadData();
        });

        mChangeTimeAndDateBtn.setOnClickListener((View view) -> {
            // Initializing a new Default date and time picker dialog fragment
            new SingleDateAndTimePickerDialog.Builder(SingleStopActivity.this)
                    .curved()
                    .title(getResources().getString(R.string.single_stop_date_date_selector_title))
                    .titleTextColor(getResources().getColor(R.color.textColorWhite))
                    .mainColor(getResources().getColor(R.color.primary_red_color))
                    .displayAmPm(false)
                    .minutesStep(1)
                    .defaultDate(mLastSelectedDate) // Start from the last selected date
                    .minDateRange(new Date(System.currentTimeMillis() - 1000)) // The user can't pick a time before now
                    .listener(mLastSelectedDate -> {
                        // The lambda parameter shadows the field, so the field is written through
                        // "this". The route selection is reset to all routes before the new query.
                        // The new response then decides, through shouldShowAllRoutes, how the
                        // adapter shows its list.
                        mResetTimeAndDateBtn.setVisibility(View.VISIBLE);
                        mAllRoutesSelectedBtn.setSelected(true);
                        mAllRoutesSelectedBtn.setTextColor(getResources().getColor(R.color.textColorWhite));
                        unselectOtherRouteBtns("");
                        this.mLastSelectedDate = mLastSelectedDate;
                        refreshArrivalsList(mLastSelectedDate);
                    }).display();
        });

        // Setup pulley behavior and listeners
        mPulley.setNestedScrollingEnabled(false);
        pulleyBehavior = BottomSheetBehavior.from(mPulley);
        // With fitToContents off, BottomSheetBehavior uses its half-expanded state, which the
        // sheet starts in.
        pulleyBehavior.setFitToContents(false);
        pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        pulleyBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Bottom Sheet is expanded, we disable the swipe refresh container here
                    mSingleStopArrivalsListSwipeRefresh.setEnabled(false);
                    // Refreshing is also stopped here, so a spinner that started while the sheet
                    // was half expanded does not stay on screen.
                    mSingleStopArrivalsListSwipeRefresh.setRefreshing(false);
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    // Bottom Sheet is half expanded, we enable the swipe refresh container here
                    mSingleStopArrivalsListSwipeRefresh.setEnabled(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        mSingleStopArrivalsListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The sheet and the list hand scrolling over to each other. An idle scroll that
                // has hit the bottom of both the list and the outer view expands the sheet, and an
                // idle scroll at the top of both collapses it back to half. For example, with a
                // 2000 px child and a 1200 px viewport, the outer view is at its bottom when
                // scrollY is 800.
                if (pulleyBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    if (!mSingleStopArrivalsListRv.canScrollVertically(1) &&
                            newState == RecyclerView.SCROLL_STATE_IDLE &&
                            mScrollView.getScrollY() == mScrollView.getChildAt(0).getMeasuredHeight() - mScrollView.getMeasuredHeight()) {
                        pulleyBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                } else if (pulleyBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    if (!mSingleStopArrivalsListRv.canScrollVertically(-1) &&
                            newState == RecyclerView.SCROLL_STATE_IDLE &&
                            mScrollView.getScrollY() == 0) {
                        pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }
            }
        });

        // A tap on the reminder badge opens the arrival-reminders list.
        reminderContainer.setOnClickListener(view -> reminderContainerTapped());

    }

    private void reminderContainerTapped() {

        RemindersFragment fragment = new RemindersFragment();
        // The fragment is given this activity's controller directly, so it sees the reminders
        // loaded by onGetRemindersEvent. Adding it to the back stack makes back return here.
        fragment.reminderType = "arrivals";
        fragment.remindersDataController = remindersDataController;
        getSupportFragmentManager().beginTransaction().replace(R.id.singleStopFrameContainer, fragment)
                .addToBackStack("reminders").commit();
    }

    private void getReminders() {

        // Reminders are requested only when DataManager reports them as enabled.
        if (DataManager.getInstance(this).isRemindersEnabled()) {
            ReminderNetworkUtil.getInstance(this).getReminders();
        }
    }

    private void getStopDistance() {
        // The request carries a single stop ID and the "singleStop" tag. It uses mUserLocation, so
        // setupMap must have run first, which onCreate does before onResume.
        ArrayList<String> mBusStopsIdsList = new ArrayList<>();
        mBusStopsIdsList.add(mBusStopId);
        NetworkUtil.getInstance(getApplicationContext()).getStopDistance(mUserLocation.getLatitude(), mUserLocation.getLongitude(), mBusStopsIdsList, "singleStop");
    }

    private void refreshArrivalsList(Date startDate) {
        // Scrolls the outer view so the data container's top is in view before the new list
        // arrives.
        mScrollView.scrollTo(0, mDataContainer.getTop());
        Date startDateUtc = convertDateToUtc(startDate);
        // Update time and date labels
        String time = dateHelper.getTime(startDate.getTime());
        String date = dateHelper.getDate(startDate.getTime(), "dd/MM/yyyy");
        mTimeLabelTv.setText(time);
        mDateLabelTv.setText(date);
        if (!date.equalsIgnoreCase(dateHelper.getDate(new Date().getTime(), "dd/MM/yyyy"))) {
            date = dateHelper.getDate(startDate.getTime(), "dd/MM");
            time = dateHelper.getTime(startDate.getTime());
        }

        // Update arrivals list
        mStartTime = startDateUtc.getTime() / 1000;
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(mBusStopId, mStartTime, NUM_OF_DEPARTURES_FOR_ALL_PATTERN_IDS);
    }


    private Date convertDateToUtc(Date date) {
        // The date is formatted and then parsed back with the same GMT zone and minute-level
        // pattern, so no offset is applied. The result is the same instant cut down to the whole
        // minute, so 10:42:37 becomes 10:42:00. If parsing fails, null is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStringUtc = simpleDateFormat.format(date);
        Log.d("convertDateToUtc", "dateStringUtc: " + dateStringUtc);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date afterDate = null;
        try {
            afterDate = simpleDateFormat.parse(dateStringUtc);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("convertDateToUtc", "ParseException: " + e.getMessage());
        }
        return afterDate;
    }

    private void adjustUIforSingleRoutePattern() {
        if (getIntent().getStringExtra("fromMainScreen") == null)
            mSingleRouteBackBtn.setVisibility(View.VISIBLE);

        mRouteSelectorContainerTitle.setVisibility(View.GONE);
        mRouteSelectorContainer.setVisibility(View.GONE);

        mSingleRouteShowDetailsBtnContainer.setVisibility(View.VISIBLE);
        final BusRouteModel routesModel = Tools.findRouteByPatternId(mSingleRoutePatternId, mBusRouteList);
        setupRouteColorAndDetailBtn(routesModel);
    }

    private void setupRouteColorAndDetailBtn(final BusRouteModel routesModel) {
        int routeColor;
        String btnText = "Show" + " Route " + routesModel.getShortName() + " Details";
        if (routesModel.getColor() != null)
            routeColor = Color.parseColor("#" + routesModel.getColor());
        else
            routeColor = getResources().getColor(R.color.textColorBlack);


        mSingleRouteShowDetailsBtn.setText(btnText);
        mSingleRouteShowDetailsBtn.setBackgroundColor(routeColor);
        mSingleRouteShowDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleStopActivity.this, SingleRouteActivity.class);
                intent.putExtra("route", routesModel);
                startActivity(intent);
            }
        });
        mBusStopInfoContainer.setBackgroundColor(routeColor);
        String routeNumber = getResources().getString(R.string.single_stop_route_selector_title) + " " + routesModel.getShortName();
    }

    private void setupTodaysTimeAndDate() {
        // Only the labels return to the current time. The caller sets mStartTime itself.
        String currentDate = dateHelper.getDate(new Date().getTime(), "dd/MM/yyyy");
        String currentTime = dateHelper.getTime(new Date().getTime());
        mTimeLabelTv.setText(currentTime);
        mDateLabelTv.setText(currentDate);
    }

    private void setupTime(SingleStopTimeSelectedEvent event) {
        int minute = event.getMinute();
        int hour = event.getHour();
        // Zero-pads single digits, so hour 7 and minute 5 give "07:05".
        String minutesString = minute < 10 ? "0" + minute : String.valueOf(minute);
        String hourString = hour < 10 ? "0" + hour : String.valueOf(hour);
        String time = hourString + ":" + minutesString;
        mTimeLabelTv.setText(time);
    }

    private void setupDate(SingleStopDateSelectedEvent event) {
        int day = event.getDay();
        int month = event.getMonth();
        // Zero-pads day and month and joins them with dots, so day 3 and month 9 give "03.09."
        // followed by the year.
        String dayString = day < 10 ? "0" + day : String.valueOf(day);
        String monthString = month < 10 ? "0" + month : String.valueOf(month);
        String date = dayString + "." + monthString + "." + event.getYear();
        mDateLabelTv.setText(date);
    }

    // Draws all routes passing through the bus stop
    private void drawRoutesOnMap() {

        // Nothing happens before the first arrivals response fills the route list. Clearing also
        // removes the markers and tap overlay; DrawAllRoutesTask puts them back once the last
        // route is done.
        if (mRoutesToBeDrawnList != null) {
            showMapLoadingIndicator();
            mMap.getOverlays().clear();
            // Starts a fresh overlay list and counter for this batch of tasks. The all-routes
            // button reuses this instance's list without redrawing.
            mRoutesOverlayList = new ArrayList<>();
            // The counter and width are reset here, because the tasks started below update both as
            // they finish.
            mRoutesDrawnCounter = 0;
            mDrawnRouteWidth = 5;
            // Create and add the routes overlay to the new list first then add it to the mMap in the map overlay
            Log.d("DrawnRouteWidth", "mDrawnRouteWidth: " + mDrawnRouteWidth);
            for (int i = 0; i < mRoutesToBeDrawnList.size(); i++) {
                BusRouteModel routesModel = mRoutesToBeDrawnList.get(i);
                // One AsyncTask runs per entry, and the results arrive in whatever order the tasks
                // finish.
                new DrawAllRoutesTask().execute(routesModel);
            }
        }
    }

    private void drawSelectedRouteOnMap(String patternId) {

        // Overlays are cleared before the task starts. When refreshListWithSelectedRoute draws two
        // patterns, its loop runs on the UI thread to the end before either onPostExecute can run,
        // so both clears happen first and both lines stay on the map.
        showMapLoadingIndicator();
        mMap.getOverlays().clear();
        // The full route model, with its geometry and color, is looked up by pattern ID in the
        // DataManager route list.
        BusRouteModel routesModel = Tools.findRouteByPatternId(patternId, mBusRouteList);

        mDrawnRouteWidth = 5;
        new DrawSingleRouteTask().execute(routesModel);
    }

    private ArrayList<SingleStopItemArrival> createListRorAdapter(ArrayList<NearbyRouteResponse> arrivalList) {
        ArrayList<SingleStopItemArrival> list = new ArrayList<>();

        // Builds one adapter item per arrival, keeping the order received. Route number and color
        // are looked up by route ID.
        for (int i = 0; i < arrivalList.size(); i++) {
            NearbyRouteResponse arrival = arrivalList.get(i);
            boolean isRealTime = arrival.isRealtime();

            SingleStopItemArrival item = new SingleStopItemArrival();
            item.setRoutePatternId(arrival.getPatternId());
            item.setRouteName(arrival.getHeadSign());
            item.setRouteNumber(Tools.findRouteNumber(arrival.getRouteId(), mBusRouteList));
            item.setRouteColor(Tools.findRouteColor(arrival.getRouteId(), mBusRouteList));

            // The realtime time is used only when the arrival is flagged realtime and DateHelper
            // finds it within two hours; in every other case, the scheduled time is used and the
            // realtime flag is false.
            if (isRealTime && dateHelper.isRealtimeArrivalWithinTwoHours(arrival.getRealtimeArrival())) {
                // If the arrival is realtime then we use realtime string
                item.setArrivalRealtime(true);
                item.setArrivalTime(arrival.getRealtimeArrival());
            } else {
                // IF item is not realtime we show the scheduled string
                item.setArrivalRealtime(false);
                item.setArrivalTime(arrival.getScheduledArrival());
            }
            list.add(item);
        }
        return list;
    }

    private void createRoutesShortNameList() {
        if (mScreenWidth <= 720)
            mRouteNumberSelector.setColumnCount(1);
        else mRouteNumberSelector.setColumnCount(2);
        routeNumbersTv = new ArrayList<>();
        mRouteNumberSelector.removeAllViews();
        ArrayList<String> list = new ArrayList<>();

        // Rebuilt on every response, so it always matches the current arrivals.
        mRoutesToBeDrawnList = new ArrayList<>();
        for (int i = 0; i < singleStopItemArrivals.size(); i++) {
            Log.d("ColorTest", "mBusStationArrivalsList: " + singleStopItemArrivals.toString());
            list.add(singleStopItemArrivals.get(i).getRouteNumber());
            mRoutesToBeDrawnList.add(Tools.findRouteByPatternId(singleStopItemArrivals.get(i).getRoutePatternId(), mBusRouteList));
        }
        // The HashSet removes duplicate route numbers but does not keep their order. For example,
        // arrivals on "5", "5" and "12" give two buttons, in no fixed order.
        Set<String> uniqueSet = new HashSet<String>(list);
        list.clear();
        list.addAll(uniqueSet);

        // With one route, the all-routes button is hidden and a single pre-selected label is
        // shown. The label has no click listener and is not added to routeNumbersTv, so
        // unselectOtherRouteBtns never touches it.
        if (list.size() == 1) {

            mAllRoutesSelectedBtn.setVisibility(View.GONE);

            TextView routeField = new TextView(this);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.setMargins(0, Tools.dpToPx(this, 10), 0, 0);
            param.setMarginEnd(Tools.dpToPx(this, 20));

            routeField.setLayoutParams(param);
            routeField.setBackground(getResources().getDrawable(R.drawable.background_single_stop_route_number_selected));
            routeField.setTypeface(mTypefaceMontserratBold);
            routeField.setTextColor(getResources().getColor(R.color.textColorWhite));
            routeField.setGravity(Gravity.CENTER);
            routeField.setText(list.get(0));
            routeField.setTag(list.get(0));

            mRouteNumberSelector.addView(routeField);

        } else {

            mAllRoutesSelectedBtn.setVisibility(View.VISIBLE);

            for (int i = 0; i < list.size(); i++) {



                final TextView routeField = new TextView(this);
                final String routeNumber = list.get(i);

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.setMargins(0, Tools.dpToPx(this, 10), 0, 0);
                param.setMarginEnd(Tools.dpToPx(this, 37));

                routeField.setLayoutParams(param);
                routeField.setBackground(getResources().getDrawable(R.drawable.background_single_stop_route_number));
                routeField.setTypeface(mTypefaceMontserratBold);
                routeField.setTextColor(getResources().getColor(R.color.gray));
                routeField.setGravity(Gravity.CENTER);
                routeField.setText(routeNumber);
                routeField.setTag(routeNumber);

                routeField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the route number that was set when the button was built.
                        final String selectedRouteNumber = (String) view.getTag();
                        view.setSelected(true);

                        // make background tint in the route's color
                        ((TextView) view).setTextColor(getResources().getColor(R.color.textColorWhite));
                        // The selected button takes a background tinted with its route's color,
                        // found by getRouteColor.
                        routeField.setBackground(getSelectedRouteBackground(routeNumber));


                        // Unselect the other route buttons
                        unselectOtherRouteBtns(selectedRouteNumber);
                        mAllRoutesSelectedBtn.setSelected(false);
                        mAllRoutesSelectedBtn.setTextColor(getResources().getColor(R.color.gray));
                        // Update arrivals list to show only arrivals of selected route stop
                        refreshListWithSelectedRoute(selectedRouteNumber);

                        String routeNumber = getResources().getString(R.string.single_stop_route_selector_title) + " " + selectedRouteNumber;
                        // Scrolls the outer view so the top of the map is at the top of the
                        // screen, where the redrawn route shows.
                        mScrollView.smoothScrollTo(0, mMap.getTop());
                    }
                });

                // Only buttons from the multi-route case are tracked, and these are the ones
                // unselectOtherRouteBtns resets.
                routeNumbersTv.add(routeField);
                mRouteNumberSelector.addView(routeField);


            }
        }

    }

    private Drawable getSelectedRouteBackground(String routeNumber) {
        Drawable drawable = getResources().getDrawable(R.drawable.background_single_stop_route_number_selected);
        // The tint comes from the first arrival with this route number, or the primary red when
        // none matches.
        drawable.setTint(getRouteColor(routeNumber));

        return drawable;
    }

    /*
     * this extracts the route color from the single stop list of arrivals and returns it
     * @params: route number for selected route
     * @returns: route color in int
     * */
    private int getRouteColor(String routeNumber) {
        // Red is the default. The first arrival whose route number matches supplies the color,
        // which is stored without its leading '#'.
        int routeColor = getResources().getColor(R.color.primary_red_color);
        for (SingleStopItemArrival routeModel : singleStopItemArrivals) {
            if (routeNumber.equals(routeModel.getRouteNumber())) {
                routeColor = Color.parseColor("#" + routeModel.getRouteColor());
                break;
            }
        }

        return routeColor;
    }

    private void refreshListWithSelectedRoute(String routeNumber) {
        Log.d("DrawSelectetRoute", "in refreshListWithSelectedRoute");

        // Keeps only arrivals with the chosen route number and passes false to the adapter, the
        // same flag a single-route response gets.
        ArrayList<SingleStopItemArrival> list = new ArrayList<>();
        Set<String> drawnPatternIds = new HashSet<>();
        for (int i = 0; i < singleStopItemArrivals.size(); i++) {
            if (singleStopItemArrivals.get(i).getRouteNumber().equals(routeNumber)) {
                list.add(singleStopItemArrivals.get(i));
                Log.d("DrawSelectetRoute", "Drawing route with pattern id: " + singleStopItemArrivals.get(i).getRoutePatternId());
                // Each pattern of the route (one per direction) is drawn once, however many
                // arrivals it has.
                if (drawnPatternIds.add(singleStopItemArrivals.get(i).getRoutePatternId()))
                    drawSelectedRouteOnMap(singleStopItemArrivals.get(i).getRoutePatternId());
            }
        }
        singleStopAdapter.updateAdapterWith(list, false, mStartTime);
    }

    private void unselectOtherRouteBtns(String selectedRouteNumber) {
        if (routeNumbersTv != null) {
            for (int i = 0; i < routeNumbersTv.size(); i++) {
                TextView view = routeNumbersTv.get(i);
                String viewTag = (String) view.getTag();
                // Every tracked button whose tag differs from the given number gets the plain
                // background and gray text. A button whose tag matches keeps its current look.
                if (!viewTag.equals(selectedRouteNumber)) {
                    view.setBackground(getResources().getDrawable(R.drawable.background_single_stop_route_number));
                    view.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
    }

    private void sortListByArrivalTime() {
        Collections.sort(singleStopItemArrivals, new Comparator<SingleStopItemArrival>() {

            @Override
            public int compare(SingleStopItemArrival o1, SingleStopItemArrival o2) {
                // Arrivals are compared by the natural order of their arrival time. A null time on
                // either side counts as equal.
                if (o1.getArrivalTime() != null && o2.getArrivalTime() != null)
                    return o1.getArrivalTime().compareTo(o2.getArrivalTime());
                else return 0;
            }
        });
    }

    private long getCurrentTime() {
        // Seconds since the epoch, the unit that mStartTime and the arrivals requests use.
        return System.currentTimeMillis() / 1000;
    }

    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the default display, read once in onCreate.
        mScreenWidth = size.x;
    }

    private String getUserAccountNumber() {
        return mSharedPref.getString("userAccountNumber", "");
    }

    private void showLoadingIndicator() {
        // Set dialog type and layout, then show the dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        alertDialogBuilder.setView(R.layout.layout_loading_indicator);
        alertDialogBuilder.setCancelable(false);
        mLoadingIndicator = alertDialogBuilder.create();
        mLoadingIndicator.show();
        TextView loadingIndicatorMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessage.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {
        // Dismiss dialog if not null
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }

    private boolean shouldShowAllRoutes(ArrayList<SingleStopItemArrival> singleStopItemArrivals) {
        List<SingleStopItemArrival> list = new ArrayList<>();
        // Counts the arrivals that share the first item's route number; showing all routes means
        // some arrival differs. For example, routes 1, 1 and 3 give 2 against 3, so the result is
        // true. The list must not be empty, and the only caller checks that first.
        for (SingleStopItemArrival item : singleStopItemArrivals) {
            if (item.getRouteNumber().equals(singleStopItemArrivals.get(0).getRouteNumber()))
                list.add(item);
        }

        return singleStopItemArrivals.size() != list.size();
    }

    private void showMapLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideMapLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.GONE);
    }


    /*----------------------------------------------------------
     *                       Tasks
     * ---------------------------------------------------------*/
    private class DrawSingleRouteTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {
        /**
         * Set in doInBackground and read in onPostExecute, once the decoded points are ready.
         */
        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... params) {
            // The encoded geometry path is decoded off the UI thread; only building the polyline
            // happens on it.
            ArrayList<GeoPoint> geoPointList = PolylineEncoder.decode(params[0].getGeometryPath(), 10, false);

            // A route without a color is drawn black.
            if (params[0].getColor() != null)
                color = "#" + params[0].getColor();
            else color = "#000000";

            return geoPointList;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> geoPoints) {
            Polyline polyline = new Polyline();
            polyline.setPoints(geoPoints);
            polyline.setWidth(Tools.dpToPx(SingleStopActivity.this, mDrawnRouteWidth));
            // The width comes from mDrawnRouteWidth, which drawSelectedRouteOnMap set to 5.
            polyline.setColor(Color.parseColor(color));

            // Lines go under everything; the listener and markers are added once after the clear.
            mMap.getOverlays().add(0, polyline);
            if (!mMap.getOverlays().contains(mExpandMapListener)) {
                mMap.getOverlays().add(mExpandMapListener);
                mMap.getOverlays().add(mAllBusStopsMarkerList);
                mMap.getOverlays().add(mBusStopMarker);
                mMap.getOverlays().add(mUserMarker);
            }
            mMap.invalidate();
            hideMapLoadingIndicator();
        }
    }

    private class DrawAllRoutesTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {
        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... params) {
            // Without a route, the task returns no points and uses black.
            if (params.length == 0) {
                color = "#000000";
                return null;
            }

            ArrayList<GeoPoint> geoPointList = PolylineEncoder.decode(params[0].getGeometryPath(), 10, false);
            if (params[0].getColor() != null)
                color = "#" + params[0].getColor();
            else color = "#000000";

            return geoPointList;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> geoPoints) {
            Polyline polyline = new Polyline();
            polyline.setPoints(geoPoints);
            polyline.setWidth(Tools.dpToPx(SingleStopActivity.this, mDrawnRouteWidth));
            polyline.setColor(Color.parseColor(color));
            // Polylines are collected off-map, and none is shown until every route of this draw
            // has finished.
            mRoutesOverlayList.add(polyline);
            // Each finished route makes the next one narrower: 5, 4, 3 dp and so on down to 1 dp, in the order
            // tasks finish rather than list order. Earlier routes are added first and so lie
            // underneath, which keeps narrower lines on top of wider ones visible where routes
            // overlap.
            mDrawnRouteWidth = Math.max(1, mDrawnRouteWidth - 1);
            mRoutesDrawnCounter = mRoutesDrawnCounter + 1;
            if (mRoutesDrawnCounter >= mRoutesToBeDrawnList.size()) {
                // Once the last route is done, everything goes on together: the routes first, then
                // the tap overlay, the clusters, the stop marker and the user marker, so the
                // markers draw above the lines.
                mMap.getOverlays().addAll(mRoutesOverlayList);
                mMap.getOverlays().add(mExpandMapListener);
                mMap.getOverlays().add(mAllBusStopsMarkerList);
                mMap.getOverlays().add(mBusStopMarker);
                mMap.getOverlays().add(mUserMarker);
                mMap.invalidate();
                hideMapLoadingIndicator();
            }
        }
    }


}
