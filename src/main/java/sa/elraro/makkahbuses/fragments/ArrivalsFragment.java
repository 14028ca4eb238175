/*
 * Runs the arrivals screen: an osmdroid map of bus stops, the user position, favorite stops and
 * route lines, under a bottom sheet whose list switches between nearby stops, favorite stops and
 * grouped routes. Tab taps, lifecycle callbacks and map taps start network requests, and the
 * answers come back as EventBus events to the @Subscribe handlers, which build the list adapters
 * and map overlays; these handlers receive events only between onStart and onStop. The nearby list
 * is built in two rounds: the routes response creates and fills mNearbyBusStopModelList and asks
 * for stop distances, then the distance response sorts that list and attaches its adapter. Static
 * fields hold the selected tab, the route overlay list and two location flags, so they outlive a
 * single fragment instance.
 */
package sa.elraro.makkahbuses.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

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
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MapActivity;
import sa.elraro.makkahbuses.activities.SearchActivity;
import sa.elraro.makkahbuses.activities.SingleRouteActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.activities.SingleTripActivity;
import sa.elraro.makkahbuses.adapters.AllRoutesAdapter;
import sa.elraro.makkahbuses.adapters.ArrivalsFavoritesAdapter;
import sa.elraro.makkahbuses.adapters.NearbyBusStopsAdapter;
import sa.elraro.makkahbuses.adapters.OtpRouteTypeAdapter;
import sa.elraro.makkahbuses.adapters.RoutePatternsAdapter;
import sa.elraro.makkahbuses.adapters.RoutesGroupedAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.NearbyBusStopModel;
import sa.elraro.makkahbuses.data.NearbyRoutesModel;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.AllBusStopsListItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.AllRoutesListItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteDeletedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoriteUpdatedEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoritesItemClickEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoritesUpdateItemClickEvent;
import sa.elraro.makkahbuses.eventbus.FavoritesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GroupedRoutesListItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.NearbyAdapterAddRoutesEvent;
import sa.elraro.makkahbuses.eventbus.NearbyListItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.NearbyRoutesResponseEvent;
import sa.elraro.makkahbuses.eventbus.NearbyStopsDistanceReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OtpRouteTypeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.OtpRouteTypesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserGpsLocationReceivedEvent;
import sa.elraro.makkahbuses.eventbus.VehicleInfoResponseEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.fragments.reminders.RemindersFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.RouteTypeOtp;
import sa.elraro.makkahbuses.network.data.StopDistance;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.MapBounding;
import sa.elraro.makkahbuses.utility.ReminderNotificationHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

/**
 * Creating the view loads stop and route data, preferences and the default location before any
 * view setup, then picks the starting tab from default-location mode, the location permission and
 * the GPS state. Each tab method resets the shared list, header and empty-state views it needs, so
 * tabs can be entered in any order.
 */
public class ArrivalsFragment extends Fragment {

    /**
     * Every bus stop from DataManager; the fragment looks up stop names, coordinates and ids in it
     * by id or coordinates, and builds one clustered map marker per entry.
     */
    private ArrayList<BusStopModel> mBusStopsWithRoutesList;
    private ProgressBar mMapLoadingIndicator;
    /**
     * A new dialog is created by each showLoadingIndicator call and stored here;
     * hideLoadingIndicator dismisses the dialog held at that moment.
     */
    private AlertDialog mLoadingIndicator;
    private NearbyBusStopsAdapter mNearbyAdapter;
    private AllRoutesAdapter mAllRoutesAdapter;
    private RoutesGroupedAdapter mRoutesGroupedAdapter;
    private CardView mIncreaseNearbyRadiusBtn;
    private DateHelper dateHelper;
    private NestedScrollView mNestedScrollView;
    private ArrayList<JourneyPOI> mFavoritesList;
    private LinearLayout mGpsNotEnabledMessageContainer;
    private LinearLayout mFavoritesUserNotLoggedInContainer;
    private LinearLayout mNoFavoritesStoredContainer;
    /**
     * Route id of the grouped route last tapped; the vehicle info handler passes it to
     * RoutePatternsAdapter to build the pattern list for that route.
     */
    private String selectedGroupRouteId;
    private TextView mRoutePatternsTitleTv;
    private ImageView mRoutePatternsBackBtn;
    private ImageView mRoutePatternsCloseBtn;

    // Reminders
    private RemindersDataController remindersDataController;
    private ConstraintLayout reminderContainer;
    private TextView numberOfReminders;

    // The pulley is the bottom sheet that holds the nearby, favorites and all routes lists
    private NestedScrollView mPulley;
    /**
     * Drives the pulley; its state moves between half-expanded and expanded on tab taps, list
     * scrolling and a non-empty nearby response.
     */
    private BottomSheetBehavior pulleyBehavior;

    // Container of the data list shown in the pulley
    private FrameLayout mDataListContainer;
    private RecyclerView mDataList;

    /**
     * Only read by the map tap handler, where false lets a tap close info windows or open the
     * full-screen map.
     */
    private boolean mIsMapCollapsed = false;
    /**
     * One of these three flags is true at a time, set by the select*Btn methods;
     * isRoutesBtnSelected decides if finished route lines go on the map and isNearbyBtnSelected
     * decides if swipe refresh comes back at half expansion.
     */
    private boolean isRoutesBtnSelected = false;
    private boolean isNearbyBtnSelected = false;
    private boolean isFavoritesBtnSelected = false;
    /**
     * Set when the search screen returns a route; loadRoutesForSelectedRouteType reads it once to
     * open that route instead of drawing all routes, then clears it.
     */
    private boolean isFromSearch = false;
    /**
     * Kept so that every method that clears the overlays can put the tap receiver back first.
     */
    private MapEventsOverlay mMapClickListener;
    private ArrayList<BusRouteModel> mBusRouteList;
    private TextView mRouteTypeSelectedTitleTv;
    private ArrayList<RouteTypeOtp> mRouteTypes;
    private LinearLayout mRoutePatternsHeader;
    private SwipeRefreshLayout mNearbyListSwipeRefresh;
    private TextView mNoNearbyStopsInfo;
    private Marker mUserMarker;

    private ArrayList<NearbyBusStopModel> mNearbyBusStopModelList;
    private LinearLayout mFavoritesLoginBtn;
    private LinearLayout mFavoritesCreateAccountBtn;
    private LinearLayout mSearchFieldContainer;
    private LinearLayout mRouteTypeSelectedHeader;
    private ImageView mRouteTypeSelectedHeaderCloseBtn;
    private LinearLayout mArrivalsHeader;
    /**
     * Chooses, when leaving the route patterns view, between the route-type list and the grouped
     * route list; the route types handler sets it to false.
     */
    private boolean mAreRouteTypesAvailable;
    /**
     * Holds route lists for a chosen route type.
     */
    private ArrayList<BusRouteModel> mRouteListForSelectedRouteType;
    /**
     * True from drawRoutesOnMap until the last DrawRouteTask of that batch finishes; while true, a
     * map tap on the all-routes tab opens no full-screen map.
     */
    private boolean mDrawingRoutesInProgress = false;

    // Header buttons - Nearby, Favorites, AllRoutes
    private LinearLayout mFavoritesBtn;
    private LinearLayout mNearbyBtn;
    private LinearLayout mAllRoutesBtn;

    private ImageView mFavoritesBtnIcon;
    private ImageView mNearbyBtnIcon;
    private ImageView mAllRoutesBtnIcon;

    private TextView mFavoritesBtnText;
    private TextView mNearbyBtnText;
    private TextView mAllRoutesBtnText;

    private View mFavoritesBtnSelector;
    private View mNearbyBtnSelector;
    private View mAllRoutesBtnSelector;

    /**
     * Both typefaces are loaded from the same font resource in setupFonts, so selected and
     * unselected tab labels only differ in colour and icon.
     */
    private Typeface mTypefaceMontserratRegular, mTypefaceMontserratSemiBold;
    /**
     * The "SharePrefDefault" file, read for the "userLoggedIn" flag and "userAccountNumber".
     */
    private SharedPreferences mSharedPref;

    // Map
    private MapView mMap;
    private IMapController mMapController;
    /**
     * Location used when GPS is off, the permission is denied, default-location mode is on, or no
     * GPS fix exists yet.
     */
    public GeoPoint mDefaultLocation;
    /**
     * Point sent with nearby and distance requests and shown by the user marker; it is either a
     * GPS fix or mDefaultLocation.
     */
    public GeoPoint mUserLocation;

    // System variables
    private static boolean isUserLocationInOman;
    /**
     * Static guard so the "too far" snackbar with its default-location action is shown at most
     * once per process, not on every empty nearby response.
     */
    private static boolean useDefaultLocationAlreadyClicked;
    /**
     * Clusterer holding one marker per stop; it stays null until the background thread in
     * createBusStopMapMarkers hands it over on the UI thread, so readers check for null.
     */
    private RadiusMarkerClusterer mAllBusStopMarkerList;
    /**
     * Favorite stop markers currently on the map; each favorites reload removes these from the
     * overlays before adding the new list.
     */
    private List<Overlay> mFavoritesMarkerList;
    /**
     * Static tab key, "nearby", "favorites" or "allRoutes"; it starts empty, and the start-up code
     * treats any value other than favorites or allRoutes as nearby, so a new instance reopens on
     * the last tab.
     */
    private static String mSelectedBtn = "";
    /**
     * Set only in onCreateView and only when the user is logged in; every favorites request and
     * dialog uses it.
     */
    private String mAccountNumber;
    /**
     * Search radius for nearby requests, read once from DataManager; each tap on the increase
     * button adds 200 and the growth stays for this instance, for example a radius of 500 becomes
     * 900 after two taps, while swipe refresh keeps the current value.
     */
    private int mNearbyRadius;

    // Location services
    private LocationManager mLocationManager;
    private Button mEnableGpsBtn;

    // Constants
    private static final int ARRIVALS_PERMISSION_ACCESS_FINE_LOCATION = 1;
    private static final int ENABLE_GPS_REQUEST_CODE = 2;
    /**
     * Number of departures asked for per stop in each nearby request.
     */
    private static final int NUMBER_OF_DEPARTURES = 10;
    /**
     * Passed to getNearbyBusStops as locationCode to force mDefaultLocation even when a GPS fix
     * exists.
     */
    private static final int DEFAULT_LOCATION = 11;
    /**
     * Request code for the search screen; its result carries a "route" pattern id.
     */
    private static final int ROUTE_FROM_RECENT_SEARCH = 555;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_arrivals, container, false);

        // Lets vector drawables be used through resource references on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FragmentActivity activity = getActivity();
        // Loads the osmdroid configuration from default shared preferences; onPause saves it back
        // and onResume reloads it.
        Configuration.getInstance().load(activity, PreferenceManager.getDefaultSharedPreferences(activity));
        dateHelper = new DateHelper(requireActivity());
        remindersDataController = new RemindersDataController(requireActivity());

        mSharedPref = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        setupFonts();

        // Data and the default location must be loaded before setupUI, because setupMap centres on
        // mDefaultLocation and the marker thread reads mBusStopsWithRoutesList.
        mBusStopsWithRoutesList = DataManager.getInstance(getActivity()).getBusStopsWithRoutesList();
        mBusRouteList = DataManager.getInstance(getActivity()).getBusRouteList();
        mDefaultLocation = Tools.getDefaultLocation(getActivity());
        mNearbyRadius = getNearbyRadius();

        setupUI(rootView);

        // Runs after setupUI because the markers are built for mMap; the clusterer appears on the
        // map later, when its thread finishes.
        createBusStopMapMarkers(); //Setup bus stop markers for map

        //If user is logged in - call to get the favorites list
        if (mSharedPref.getBoolean("userLoggedIn", false)) {
            mAccountNumber = mSharedPref.getString("userAccountNumber", "");
            UserLoggedInNetworkUtil.getInstance(requireContext()).getFavorites(mAccountNumber, "arrivals");
        }

        // Default-location mode skips the permission and GPS checks and restores the last tab; an
        // empty or "nearby" value opens the nearby tab.
        if (Tools.useDefaultLocation(getActivity())) {
            setupUserMarker(mDefaultLocation);

            if (mSelectedBtn.equalsIgnoreCase("favorites")) {
                favoritesBtnSelected();
            } else if (mSelectedBtn.equalsIgnoreCase("allRoutes")) {
                allRoutesBtnSelected();
            } else {
                mNearbyBtn.setVisibility(View.VISIBLE);
                nearbyBtnSelected(0);
            }
        } else {
            // Android 6.0 Runtime Permissions
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ARRIVALS_PERMISSION_ACCESS_FINE_LOCATION);
            } else {
                checkLocationSettings();
            }
        }

        // Runs last so a reminder opened from a notification is fetched after the screen is set
        // up.
        handleReminderNotification();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration starts here and ends in onStop, so answers to requests made in onCreateView
        // reach the handlers only once the fragment has started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Call for reminders when user return to Arrivals Fragment
        // to make sure data display correctly if user make changes before navigate back.
        ReminderNetworkUtil.getInstance(requireActivity()).getReminders();
        Configuration.getInstance().load(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()));
        // osmdroid's MapView must get the host's resume and pause calls to run its tile loading.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Context ctx = getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Saves osmdroid settings, which onResume reloads.
        Configuration.getInstance().save(getActivity(), prefs); // Important! Save your preferences in case they changed

        mMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the location settings screen only acts if GPS is now on: it starts
        // location updates and opens the nearby tab; if GPS is still off nothing changes.
        if (requestCode == ENABLE_GPS_REQUEST_CODE && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            UserLocationService.start(getActivity());
            mNearbyBtn.setVisibility(View.VISIBLE);
            mGpsNotEnabledMessageContainer.setVisibility(View.GONE);
            nearbyBtnSelected(0);
        } else if (requestCode == ROUTE_FROM_RECENT_SEARCH && data != null) {
            allRoutesBtnSelected();
            isFromSearch = true;
            // Looks up the route by the returned pattern id in mBusRouteList.
            selectedRoute = Tools.findRouteByPatternId(data.getStringExtra("route"), mBusRouteList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ARRIVALS_PERMISSION_ACCESS_FINE_LOCATION: {
                // An empty grantResults array, as when the request is cancelled, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mNearbyBtn.setVisibility(View.VISIBLE);
                    mGpsNotEnabledMessageContainer.setVisibility(View.GONE);

                    checkLocationSettings();
                } else {
                    // On denial the default location is used, the nearby tab is hidden, the
                    // message shows without its enable button, and favorites becomes the tab.
                    mUserLocation = mDefaultLocation;
                    mNearbyBtn.setVisibility(View.GONE);
                    mGpsNotEnabledMessageContainer.setVisibility(View.VISIBLE);
                    mEnableGpsBtn.setVisibility(View.GONE);

                    favoritesBtnSelected();
                }
            }
            break;
        }
    }

    @Subscribe
    public void onGetRemindersEvent(GetRemindersEvent event) {
        // A failed call, a null list or an empty list all hide the reminder badge area without
        // touching the controller.
        if (!event.isSuccessful() || event.getReminders() == null || event.getReminders().size() <= 0) {
            reminderContainer.setVisibility(View.GONE);
        } else {
            // Clears the controller before loading, so reminders from an earlier answer are not
            // kept.
            remindersDataController.clearDataController();
            remindersDataController.setReminders(event.getReminders());

            // Only arrival reminders count here; a non-empty answer with none of them still hides
            // the container.
            if (remindersDataController.arrivalReminders.size() > 0) {
                reminderContainer.setVisibility(View.VISIBLE);
            } else {
                reminderContainer.setVisibility(View.GONE);
            }
            showReminderNumber();
        }
    }

    /**
     * Shows the count of arrival reminders when the controller says the number should be shown,
     * else hides the number.
     */
    private void showReminderNumber() {
        if (remindersDataController.shouldShowArrivalsReminderNumber()) {
            numberOfReminders.setText(String.valueOf(remindersDataController.arrivalReminders.size()));
            numberOfReminders.setVisibility(View.VISIBLE);
        } else {
            numberOfReminders.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onUserGpsLocationReceivedEvent(UserGpsLocationReceivedEvent event) {
        // In default-location mode GPS fixes are ignored, so the marker stays on the default
        // point; otherwise each fix moves the marker but neither recentres the map nor reloads the
        // nearby list.
        if (!Tools.useDefaultLocation(getActivity())) {
            mUserLocation = new GeoPoint(event.getLatitude(), event.getLongitude());
            setupUserMarker(mUserLocation);
        }
    }

    @Subscribe
    public void onNearbyAdapterAddRoutesEvent(NearbyAdapterAddRoutesEvent event) {
        // Tells the adapter which row to rebind, then redraws only that row.
        mNearbyAdapter.positionToUpdate = event.getPosition();
        mNearbyAdapter.notifyItemChanged(event.getPosition());
    }

    @Subscribe
    public void onNearbyRoutesResponseEvent(NearbyRoutesResponseEvent event) {
        Log.d("InitialLoadingTest", "nearby bus stops received");
        // Any answer, good or bad, ends the swipe refresh spinner.
        mNearbyListSwipeRefresh.setRefreshing(false);
        if (event.isResponseSuccessfull()) {
            if (event.getNearbyRouteList() != null) {
                ArrayList<NearbyRouteResponse> nearbyRouteList = event.getNearbyRouteList();
                // A non-empty list builds the nearby list; the loading dialog stays open until the
                // distance answer, which also attaches the adapter.
                if (nearbyRouteList.size() != 0) {
                    isUserLocationInOman = true;

                    createNearbyList(nearbyRouteList);

                    mNoNearbyStopsInfo.setVisibility(View.GONE);
                    pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                } else {
                    // No stops within the radius: the map returns to the default location and the
                    // increase button is hidden, since the message replaces the list.
                    centerMapToPosition(mDefaultLocation);

                    mIncreaseNearbyRadiusBtn.setVisibility(View.GONE);
                    mNoNearbyStopsInfo.setVisibility(View.VISIBLE);
                    mNoNearbyStopsInfo.setText(R.string.no_nearby_stops_info_message);
                    hideLoadingIndicator();

                    // First empty answer only: offers the default location by snackbar and sets
                    // the static guard so it is not offered again.
                    if (!useDefaultLocationAlreadyClicked) {
                        isUserLocationInOman = false;

                        setupNoNearbyBusStopSnackbar();
                        useDefaultLocationAlreadyClicked = true;
                    }
                }
            } else {
                // A successful response with a null list shows the empty-response message instead
                // of the no-stops message.
                centerMapToPosition(mDefaultLocation);

                mIncreaseNearbyRadiusBtn.setVisibility(View.GONE);
                mNoNearbyStopsInfo.setVisibility(View.VISIBLE);
                mNoNearbyStopsInfo.setText(R.string.empty_server_response_message);
                hideLoadingIndicator();
            }
        } else {
            // A failed request shows the server error text and passes the error code and message
            // to Tools.handleUnsuccessfulResponse.
            centerMapToPosition(mDefaultLocation);

            mNoNearbyStopsInfo.setVisibility(View.VISIBLE);
            mNoNearbyStopsInfo.setText(R.string.server_error);
            hideLoadingIndicator();

            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onNearbyStopDistanceReceivedEvent(NearbyStopsDistanceReceivedEvent event) {
        // Distances are merged and the stops sorted only when the answer holds a list; otherwise a
        // toast is shown and the stops keep the response order.
        if (event.isResponseSuccessfull()) {
            if (event.getStopDistanceList() != null) {
                ArrayList<StopDistance> stopDistanceList = event.getStopDistanceList();
                addStopDistanceToNearbyList(stopDistanceList);
                sortNearbyBusStopsByDistance();
            } else {
                Toast.makeText(getActivity(), R.string.no_nearby_bus_stops_distance_info, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs in every case, so the nearby list appears even when distances failed; it then shows
        // the increase button and closes the loading dialog opened by getNearbyBusStops.
        mNearbyAdapter = new NearbyBusStopsAdapter(getActivity(), mNearbyBusStopModelList, DataManager.getInstance(getActivity()).getEta(), dateHelper);
        mDataList.setAdapter(mNearbyAdapter);
        mIncreaseNearbyRadiusBtn.setVisibility(View.VISIBLE);
        hideLoadingIndicator();
    }

    @Subscribe
    public void onOtpRouteTypesReceivedEvent(OtpRouteTypesReceivedEvent event) {
        // Both branches end in loadRoutesForSelectedRouteType, which lists and draws the full
        // route list.
        mAreRouteTypesAvailable = false;
        if (event.isSuccessful()) {
            mRouteTypes = event.getRouteTypes();
            drawAllRoutes();
        } else {
            // EventBus delivers this post synchronously to onOtpRouteTypeSelectedEvent in this
            // fragment, so routes are loaded before the error is handled.
            EventBus.getDefault().post(new OtpRouteTypeSelectedEvent(new RouteTypeOtp(getResources().getString(R.string.all_routes_label), "allRouteTypes")));
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getMessage());
        }
    }

    @Subscribe
    public void onOtpRouteTypeSelectedEvent(OtpRouteTypeSelectedEvent event) {
        loadRoutesForSelectedRouteType(event.getRouteTypeOtp());
    }

    @Subscribe
    public void onGroupedRoutesListItemClickedEvent(GroupedRoutesListItemClickedEvent event) {
        // Logs the tapped route's short name as an analytics event.
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Arrivals - Route " + event.getRoute().getShortName());

        // Swaps the tab header for the route patterns header with the route's long name; the route
        // type header is hidden too if it was shown.
        mArrivalsHeader.setVisibility(View.GONE);
        mRoutePatternsHeader.setVisibility(View.VISIBLE);
        if (mRouteTypeSelectedHeader.getVisibility() == View.VISIBLE) {
            mRouteTypeSelectedHeader.setVisibility(View.GONE);
        }
        mRoutePatternsTitleTv.setText(event.getRoute().getLongName());

        // The vehicle info answer builds the pattern list for this route in the
        // VehicleInfoResponseEvent handler.
        NetworkUtil.getInstance(requireActivity()).getVehicleInfoForPatternId(event.getRoute().getPatternId());

        // Draws every route in mBusRouteList that shares the tapped route id, which clears the map
        // and hides stop markers until the view is restored.
        ArrayList<BusRouteModel> routesWithEqualIds = Tools.groupRoutesByPatternId(mBusRouteList, event.getRoute().getRouteId());
        drawRoutesOnMap(routesWithEqualIds);

        selectedGroupRouteId = event.getRoute().getRouteId();
    }

    @Subscribe
    public void onEvent(VehicleInfoResponseEvent event) {
        RoutePatternsAdapter adapter;

        // A missing vehicle list passes null instead of a count.
        if (event.getVehicleList() != null) {
            adapter = new RoutePatternsAdapter(getActivity(), mBusRouteList, selectedGroupRouteId, event.getVehicleList().size());
        } else {
            adapter = new RoutePatternsAdapter(getActivity(), mBusRouteList, selectedGroupRouteId, null);
        }

        mDataList.setAdapter(adapter);
    }

    @Subscribe
    public void onFavoritesReceivedEvent(FavoritesReceivedEvent event) {
        // Only answers tagged "arrivals" are handled here; answers carrying another calledFrom
        // value are left alone.
        if (event.getCalledFrom().equalsIgnoreCase("arrivals")) {
            if (event.isSuccessful()) {
                mFavoritesList = event.getFavorites();
                // Favorite markers are rebuilt on every reload, even off the favorites tab, so
                // markers of removed favorites go too. The list itself is only updated while
                // favorites is the selected tab.
                createFavoriteBusStopMapMarkers();
                // The list views change only while favorites is the selected tab; on other tabs
                // only the map markers are rebuilt.
                if (mFavoritesList.size() == 0) {
                    if (mSelectedBtn.equalsIgnoreCase("favorites")) {
                        mNestedScrollView.setBackgroundColor(getResources().getColor(R.color.tickets_validated_background));

                        mNoFavoritesStoredContainer.setVisibility(View.VISIBLE);
                        mDataListContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (mSelectedBtn.equalsIgnoreCase("favorites")) {
                        mNestedScrollView.setBackgroundColor(Color.TRANSPARENT);

                        mNoFavoritesStoredContainer.setVisibility(View.GONE);
                        mDataListContainer.setVisibility(View.VISIBLE);

                        // Only favorites of type "STOP" are listed; if there are favorites but
                        // none are stops, the empty favorites view shows instead of a list.
                        ArrayList<JourneyPOI> favoriteBusStopsList = new ArrayList<>();
                        for (int i=0; i<mFavoritesList.size(); i++) {
                            JourneyPOI favorite = mFavoritesList.get(i);
                            if (favorite.getFavoriteType().equalsIgnoreCase("STOP")) {
                                favoriteBusStopsList.add(favorite);
                            }
                        }

                        if (favoriteBusStopsList.size() != 0) {
                            ArrivalsFavoritesAdapter adapter = new ArrivalsFavoritesAdapter(getActivity(), favoriteBusStopsList);
                            mDataList.setAdapter(adapter);
                        } else {
                            mNestedScrollView.setBackgroundColor(getResources().getColor(R.color.tickets_validated_background));

                            mNoFavoritesStoredContainer.setVisibility(View.VISIBLE);
                            mDataListContainer.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
            }
        }
    }

    @Subscribe
    public void onArrivalsFavoritesItemClickEvent(ArrivalsFavoritesItemClickEvent event) {
        JourneyPOI favorite = event.getFavorite();

        // Only stop favorites open a stop screen; the stop id is found by matching the favorite's
        // coordinates against the known stops.
        if (favorite.getFavoriteType().equalsIgnoreCase("STOP")) {
            String busStopId = Tools.findBusStopIdByCoordinates(favorite.getLongitude(), favorite.getLatitude(), mBusStopsWithRoutesList);
            Intent intent = new Intent(getActivity(), SingleStopActivity.class);
            intent.putExtra("busStopId", busStopId);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onArrivalsFavoritesUpdateItemClickEvent(ArrivalsFavoritesUpdateItemClickEvent event) {
        // "delete" and "edit" open dialogs that get the favorite and account number; any other
        // update type does nothing.
        if (event.getUpdateType().equalsIgnoreCase("delete")) {
            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
            infoDialogFragment.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("infoDialogType", "delete");
            args.putParcelable("favorites", event.getFavorite());
            args.putString("accountNumber", mAccountNumber);
            infoDialogFragment.setArguments(args);
            infoDialogFragment.show(getChildFragmentManager(), "infoDialog");
        } else if (event.getUpdateType().equalsIgnoreCase("edit")) {
            ManageFavoriteDialogFragment manageFavoriteDialogFragment = new ManageFavoriteDialogFragment();
            manageFavoriteDialogFragment.setCancelable(false);
            Bundle args = new Bundle();
            args.putString("manageFavoriteDialogType", "editFavorite");
            args.putString("calledFrom", "arrivals");
            args.putParcelable("favorites", event.getFavorite());
            args.putString("accountNumber", mAccountNumber);
            manageFavoriteDialogFragment.setArguments(args);
            manageFavoriteDialogFragment.show(getChildFragmentManager(), "manageFavorite");
        }
    }

    @Subscribe
    public void onArrivalsFavoriteDeletedEvent(ArrivalsFavoriteDeletedEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(getActivity(), "Favorite removed", Toast.LENGTH_SHORT).show();
            // Reloads favorites after a deletion so both the list and the favorite markers drop
            // the removed stop.
            UserLoggedInNetworkUtil.getInstance(getActivity()).getFavorites(mAccountNumber, "arrivals");
        } else {
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onArrivalsFavoriteUpdatedEvent(ArrivalsFavoriteUpdatedEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(getActivity(), "Favorite updated", Toast.LENGTH_SHORT).show();
            // Reloads favorites so the list and markers show the edited favorite.
            UserLoggedInNetworkUtil.getInstance(getActivity()).getFavorites(mAccountNumber, "arrivals");
        } else {
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onAllBusStopsListItemClickedEvent(AllBusStopsListItemClickedEvent event) {
        Intent intent = new Intent(getActivity(), SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStop().getStopId());
        startActivity(intent);
    }

    @Subscribe
    public void onAllRoutesListItemClickedEvent(AllRoutesListItemClickedEvent event) {
        Intent intent = new Intent(getActivity(), SingleRouteActivity.class);
        intent.putExtra("route", event.getRoute());
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(ViewReminderEvent event) {
        Intent intent = new Intent(getActivity(), SingleTripActivity.class);

        intent.putExtra("busStopId", event.getReminder().getStopId());
        intent.putExtra("patternId", event.getReminder().getPatternId());
        // The reminder start string is parsed with a pattern ending in a literal Z; getTime()
        // gives milliseconds, and dividing by 1000 passes epoch seconds as "startTime".
        intent.putExtra("startTime", dateHelper.getDateFromString(event.getReminder().getEventStartAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").getTime() / 1000);
        intent.putExtra("selectedArrivalTime", event.getReminder().getEventStartAt());
        startActivity(intent);
    }

    @Subscribe
    public void onNearbyListItemClickedEvent(NearbyListItemClickedEvent event) {
        // "singleStop" rows open the stop screen, "singleTrip" rows open the trip for that stop,
        // pattern and arrival; other item types do nothing.
        if (event.getItemType().equalsIgnoreCase("singleStop")) {
            Intent intent = new Intent(getActivity(), SingleStopActivity.class);
            intent.putExtra("busStopId", event.getBusStopId());
            startActivity(intent);
        } else if (event.getItemType().equalsIgnoreCase("singleTrip")) {
            Intent intent = new Intent(getActivity(), SingleTripActivity.class);
            intent.putExtra("busStopId", event.getBusStopId());
            intent.putExtra("patternId", event.getRoutePatternId());
            intent.putExtra("selectedArrivalTime", event.getArrivalTime());
            startActivity(intent);
        }
    }

    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        Log.d("ArrivalsBusStopInfo", "onMapMarkerShowDetailsBtnClickedEvent");
        Intent intent = new Intent(getActivity(), SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        startActivity(intent);
    }

    private void getReminders() {
        // Reminders are requested here only when enabled in DataManager.
        if (DataManager.getInstance(requireActivity()).isRemindersEnabled()) {
            ReminderNetworkUtil.getInstance(requireActivity()).getReminders();
        }
    }

    protected void centerMapToPosition(GeoPoint gpsPosition) {
        mMapController.setCenter(gpsPosition);
    }

    private void openMapFullScreen() {
        Intent intent = new Intent(getActivity(), MapActivity.class);

        // Each tab passes its own data to the full-screen map; all routes is passed only when no
        // route drawing is running, and an empty tab key starts no activity.
        if (mSelectedBtn.equalsIgnoreCase("nearby")) {
            intent.putExtra("from", "nearby");
            intent.putExtra("nearbyBusStops", mNearbyBusStopModelList);
            startActivity(intent);
        } else if (mSelectedBtn.equalsIgnoreCase("favorites")) {
            intent.putExtra("from", "favorites");
            intent.putExtra("favoritesList", mFavoritesList);
            startActivity(intent);
        } else if (mSelectedBtn.equalsIgnoreCase("allRoutes") && !mDrawingRoutesInProgress) {
            intent.putExtra("from", "allRoutes");
            startActivity(intent);
        }

        // The slide transition is set after the start call on each path, whether or not an
        // activity was started.
        requireActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_down);
    }

    private void setupNoNearbyBusStopSnackbar() {
        View.OnClickListener snackbarActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snackbar action reloads nearby stops around mDefaultLocation through the
                // DEFAULT_LOCATION code, even when a GPS fix exists.
                nearbyBtnSelected(DEFAULT_LOCATION);
                centerMapToPosition(mDefaultLocation);
            }
        };

        // The snackbar attaches to a view found in the host activity's layout, not this fragment's
        // view.
        Snackbar snackbar = Snackbar.make(requireActivity().findViewById(R.id.search_arrivals_container), R.string.user_location_too_far, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.snackbar_default_location, snackbarActionListener);
        snackbar.show();
    }

    private void setupFonts() {
        mTypefaceMontserratRegular = ResourcesCompat.getFont(requireActivity(), R.font.janna_lt_regular);
        mTypefaceMontserratSemiBold = ResourcesCompat.getFont(requireActivity(), R.font.janna_lt_regular);
    }

    private void setupUI(View rootView) {
        // Views must be found before listeners and map setup use them; getReminders comes last
        // since its answer fills reminder views.
        findViews(rootView);
        setupListeners();
        setupMap();
        getReminders();

        // One vertical list with line dividers serves all tabs; each tab only swaps the adapter.
        mDataList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.line_devider));
        mDataList.addItemDecoration(itemDecor);
    }

    private void findViews(View rootView) {
        mNestedScrollView = rootView.findViewById(R.id.arrivals_scroll_view);

        mMap = rootView.findViewById(R.id.arrivals_main_screen_map);
        mMapLoadingIndicator = rootView.findViewById(R.id.fragment_arrivals_map_loading_indicator);

        mArrivalsHeader = rootView.findViewById(R.id.fragment_arrivals_header);
        mRoutePatternsHeader = rootView.findViewById(R.id.fragment_arrivals_route_patterns_header_container);
        mRoutePatternsTitleTv = rootView.findViewById(R.id.fragment_arrivals_route_patterns_title_tv);
        mRoutePatternsBackBtn = rootView.findViewById(R.id.fragment_arrivals_route_patterns_back_btn);
        mRoutePatternsCloseBtn = rootView.findViewById(R.id.fragment_arrivals_route_patterns_close_btn);
        mRouteTypeSelectedHeader = rootView.findViewById(R.id.fragment_arrivals_route_type_header_container);
        mRouteTypeSelectedHeaderCloseBtn = rootView.findViewById(R.id.fragment_arrivals_route_type_header_close_btn);
        mRouteTypeSelectedTitleTv = rootView.findViewById(R.id.fragment_arrivals_route_type_title_tv);
        // Assigns the route patterns title view again.
        mRoutePatternsTitleTv = rootView.findViewById(R.id.fragment_arrivals_route_patterns_title_tv);

        mSearchFieldContainer = rootView.findViewById(R.id.search_field_container);

        mGpsNotEnabledMessageContainer = rootView.findViewById(R.id.gps_not_enabled_container);
        mEnableGpsBtn = rootView.findViewById(R.id.enable_gps_btn);

        mFavoritesUserNotLoggedInContainer = rootView.findViewById(R.id.arrivals_favorites_not_logged_in_container);
        mFavoritesLoginBtn = rootView.findViewById(R.id.arrivals_favorites_login_account_btn);
        mFavoritesCreateAccountBtn = rootView.findViewById(R.id.arrivals_favorites_create_account_btn);
        mNoFavoritesStoredContainer = rootView.findViewById(R.id.arrivals_no_favorites_saved_container);

        mNearbyBtn = rootView.findViewById(R.id.nearby_btn);
        mFavoritesBtn = rootView.findViewById(R.id.arrivals_favorites_btn);
        mAllRoutesBtn = rootView.findViewById(R.id.all_routes_btn);

        mNearbyBtnIcon = rootView.findViewById(R.id.nearby_btn_icon);
        mFavoritesBtnIcon = rootView.findViewById(R.id.arrivals_favorites_btn_icon);
        mAllRoutesBtnIcon = rootView.findViewById(R.id.all_stops_btn_icon);

        mNearbyBtnText = rootView.findViewById(R.id.nearby_btn_text);
        mFavoritesBtnText = rootView.findViewById(R.id.arrivals_favorites_btn_text);
        mAllRoutesBtnText = rootView.findViewById(R.id.all_stops_btn_text);

        mNearbyBtnSelector = rootView.findViewById(R.id.nearby_btn_selector);
        // The favorites selector view comes from the all_stops_btn_selector id.
        mFavoritesBtnSelector = rootView.findViewById(R.id.all_stops_btn_selector);
        mAllRoutesBtnSelector = rootView.findViewById(R.id.all_routes_btn_selector);

        mPulley = rootView.findViewById(R.id.arrivals_nested_scroll_view_container);
        mDataListContainer = rootView.findViewById(R.id.arrivals_data_list_container);
        mNearbyListSwipeRefresh = rootView.findViewById(R.id.arrivals_data_list_swipe_refresh);

        mDataList = rootView.findViewById(R.id.data_list);
        mNoNearbyStopsInfo = rootView.findViewById(R.id.no_nearby_stops_info);
        mIncreaseNearbyRadiusBtn = rootView.findViewById(R.id.arrivals_increase_nearby_radius_btn);

        numberOfReminders = rootView.findViewById(R.id.arrivalsReminderNumber);
        reminderContainer = rootView.findViewById(R.id.arrivalsReminderContainer);
    }

    private void setupListeners() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        // Collapsed map height (35% of the screen); the result is not used
        Math.round(height * 0.35);

        // A single tap closes open info windows and resets stop icons if any are open; otherwise
        // it opens the full-screen map. Returning true consumes every single tap, while long
        // presses return false and pass through.
        mMapClickListener = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                if (!mIsMapCollapsed) {
                    if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0) {
                        unselectAllBusStops();
                        InfoWindow.closeAllInfoWindowsOn(mMap);
                    } else {
                        openMapFullScreen();
                    }
                }
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        });
        // Added before stop markers and route lines, so clearMap and refreshMapBusStops re-add it
        // first after clearing.
        mMap.getOverlays().add(mMapClickListener);

        // Closing the route type header returns to the tab header and lists the stored route
        // types.
        mRouteTypeSelectedHeaderCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRouteTypeSelectedHeader.setVisibility(View.GONE);
                mArrivalsHeader.setVisibility(View.VISIBLE);

                clearDataList();
                OtpRouteTypeAdapter adapter = new OtpRouteTypeAdapter(getActivity(), mRouteTypes);
                mDataList.setAdapter(adapter);
            }
        });

        View.OnClickListener searchOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The result comes back in onActivityResult under ROUTE_FROM_RECENT_SEARCH.
                startActivityForResult(intent, ROUTE_FROM_RECENT_SEARCH);
            }
        };
        mSearchFieldContainer.setOnClickListener(searchOnClickListener);

        View.OnClickListener tabsOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab tap resets the pulley to half expansion before switching tabs, then
                // closes open info windows.
                pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

                int i = v.getId();
                if (i == R.id.nearby_btn) {
                    nearbyBtnSelected(0);
                } else if (i == R.id.arrivals_favorites_btn) {
                    favoritesBtnSelected();
                } else if (i == R.id.all_routes_btn) {
                    allRoutesBtnSelected();
                }

                if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0) {
                    InfoWindow.closeAllInfoWindowsOn(mMap);
                }
            }
        };
        mNearbyBtn.setOnClickListener(tabsOnClickListener);
        mFavoritesBtn.setOnClickListener(tabsOnClickListener);
        mAllRoutesBtn.setOnClickListener(tabsOnClickListener);

        reminderContainer.setOnClickListener(view -> reminderContainerTapped());

        mIncreaseNearbyRadiusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widen the nearby search radius by 200
                getNearbyBusStops(0, 200);
            }
        });

        // The button's tag chooses the action: "gps", set by checkLocationSettings, asks before
        // opening location settings; "locationPermission" requests the permission again; a missing
        // or other tag asks the same GPS question.
        mEnableGpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ArrivalsUserLocation", "gps btn tag: "+(String)v.getTag());
                if (v.getTag() != null && v.getTag().equals("gps")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.gps_not_working);
                    builder.setIcon(android.R.drawable.ic_menu_mylocation);
                    builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result returns to onActivityResult under
                            // ENABLE_GPS_REQUEST_CODE, where GPS is checked again.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ENABLE_GPS_REQUEST_CODE);
                        }
                    });
                    builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else if (v.getTag() != null && v.getTag().equals("locationPermission")) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                            ARRIVALS_PERMISSION_ACCESS_FINE_LOCATION);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.gps_not_working);
                    builder.setIcon(android.R.drawable.ic_menu_mylocation);
                    builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ENABLE_GPS_REQUEST_CODE);
                        }
                    });
                    builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });

        mNearbyListSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The increase button stays hidden until the distance answer shows it again;
                // passing 0 reloads with the current radius.
                mIncreaseNearbyRadiusBtn.setVisibility(View.GONE);
                getNearbyBusStops(0, 0);
            }
        });

        // Closing the patterns view re-enters the all-routes tab, which requests route types again
        // and redraws.
        mRoutePatternsCloseBtn.setOnClickListener(view -> {
            mRoutePatternsHeader.setVisibility(View.GONE);
            mArrivalsHeader.setVisibility(View.VISIBLE);

            // Call onClick for AllRoutes btn
            allRoutesBtnSelected();
        });

        mRoutePatternsBackBtn.setOnClickListener(view -> {
            mRoutePatternsHeader.setVisibility(View.GONE);
            mArrivalsHeader.setVisibility(View.VISIBLE);

            // Back restores the list for the current mode and redraws every route.
            if (mAreRouteTypesAvailable) {
                OtpRouteTypeAdapter adapter = new OtpRouteTypeAdapter(getActivity(), mRouteTypes);
                mDataList.setAdapter(adapter);
            } else {
                mRoutesGroupedAdapter = new RoutesGroupedAdapter(getActivity(), mBusRouteList);
                mDataList.setAdapter(mRoutesGroupedAdapter);
            }

            drawAllRoutes();
        });

        // The sheet does not take part in nested scrolling; the list scroll listener below moves
        // it between states instead.
        mPulley.setNestedScrollingEnabled(false);
        pulleyBehavior = BottomSheetBehavior.from(mPulley);
        // With fitToContents off the half-expanded state is available, which the tab and response
        // code uses as the resting state.
        pulleyBehavior.setFitToContents(false);
        pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        pulleyBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Fully expanded turns swipe refresh off and stops its spinner; half expansion
                // turns it back on only on the nearby tab.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mNearbyListSwipeRefresh.setEnabled(false);
                    mNearbyListSwipeRefresh.setRefreshing(false);
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED && isNearbyBtnSelected) {
                    mNearbyListSwipeRefresh.setEnabled(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                return;
            }
        });

        // When the list and the outer scroll view both reach their end and scrolling stops, the
        // sheet changes state: at the bottom while half-expanded it expands, at the top while
        // expanded it drops back to half. The bottom test compares scrollY with the child's height
        // minus the view's height, for example 1800 - 1200 = 600.
        mDataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll down
                if (pulleyBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED
                        && !mDataList.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (mNestedScrollView.getScrollY() == mNestedScrollView.getChildAt(0).getMeasuredHeight() - mNestedScrollView.getMeasuredHeight())) {

                    pulleyBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                // Scroll up
                } else if (pulleyBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                        && !mDataList.canScrollVertically(-1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mNestedScrollView.getScrollY() == 0) {

                    pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            }
        });
    }

    /**
     * Replaces the activity's arrivals container with the reminders screen and adds it to the back
     * stack, handing over this fragment's controller so it starts from reminders already loaded
     * here.
     */
    private void reminderContainerTapped() {
        RemindersFragment remindersFragment = new RemindersFragment();
        remindersFragment.reminderType = "arrivals";
        remindersFragment.remindersDataController = remindersDataController;

        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.arrivalsFrameContainer, remindersFragment)
                .addToBackStack("reminders")
                .commit();
    }

    private void handleReminderNotification() {
        // A reminder id left by a notification is fetched once and then cleared, so a later
        // instance does not fetch it again.
        if (ReminderNotificationHelper.getInstance().identifierId != null) {
            ReminderNetworkUtil.getInstance(requireActivity()).getReminderById(ReminderNotificationHelper.getInstance().identifierId);
            ReminderNotificationHelper.getInstance().identifierId = null;
        }
    }

    private void setupMap() {
        XYTileSource tyleSource = Tools.getMapTileSource(getActivity());
        mMap.setTileSource(tyleSource);

        // Zoom buttons are hidden; pinch zoom replaces them.
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);
        mMapController = mMap.getController();
        mMapController.setZoom(Constants.ARRIVALS_MAP_ZOOM_LEVEL);
        centerMapToPosition(mDefaultLocation);

        // map center is set in the middle but we want it to be below the middle so we need to offset it
        Projection projection = mMap.getProjection();
        Point markerPoint = new Point();
        projection.toPixels(mDefaultLocation, markerPoint);
        mMapController.setCenter(projection.fromPixels(markerPoint.x, markerPoint.y + Tools.calculateScreenHeightQuarter(requireActivity())));

        MapBounding.setMapBounding(mMap);
    }

    /**
     * The marker is created once, added again whenever it is missing from the overlays, then
     * moved. A null position keeps its last position.
     * The click listener returns true, so taps on it open no info window.
     */
    private void setupUserMarker(GeoPoint position) {
        if (mUserMarker == null) {
            mUserMarker = new Marker(mMap);
            mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));
            mUserMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    return true;
                }
            });
        }
        // Any call to clear the overlays also removes this marker, so it is re-added here before
        // moving.
        if (!mMap.getOverlays().contains(mUserMarker)) {
            mMap.getOverlays().add(mUserMarker);
        }
        if (position != null) {
            mUserMarker.setPosition(position);
        }
        mMap.invalidate();
    }

    private void checkLocationSettings() {
        Log.d("InitialLoadingTest", "Checking user GPS");
        // Starts location updates and restores the last tab when GPS is on; otherwise it hides the
        // nearby tab, shows the enable button with the "gps" tag, falls back to the default
        // location and opens favorites.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mGpsNotEnabledMessageContainer.setVisibility(View.GONE);
            UserLocationService.start(getActivity());
            if (mSelectedBtn.equalsIgnoreCase("favorites")) {
                favoritesBtnSelected();
            } else if (mSelectedBtn.equalsIgnoreCase("allRoutes")) {
                allRoutesBtnSelected();
            } else {
                mNearbyBtn.setVisibility(View.VISIBLE);
                nearbyBtnSelected(0);
            }
        } else {
            Log.d("InitialLoadingTest", "GPS not enabled");
            mNearbyBtn.setVisibility(View.GONE);
            mGpsNotEnabledMessageContainer.setVisibility(View.VISIBLE);
            mEnableGpsBtn.setText(R.string.gps_btn_label);
            mEnableGpsBtn.setTag("gps");
            mEnableGpsBtn.setVisibility(View.VISIBLE);
            mUserLocation = mDefaultLocation;

            favoritesBtnSelected();
        }
    }

    private int getNearbyRadius() {
        return DataManager.getInstance(getActivity()).getNearbyRadius();
    }

    private void refreshMapBusStops() {
        // Acts only while route lines are drawn: rebuilds the overlays as tap receiver, user
        // marker, stop clusters and favorite markers, then empties the route list so later calls
        // change nothing.
        if (mSelectedRouteTypeOverlayList != null && mSelectedRouteTypeOverlayList.size() != 0) {
            mMap.getOverlays().clear();
            mMap.getOverlays().add(mMapClickListener);

            // The clear above removed the user marker, so this call adds it back at mUserLocation.
            setupUserMarker(mUserLocation);

            if (mAllBusStopMarkerList != null) {
                mMap.getOverlays().add(mAllBusStopMarkerList);
            }

            if (mFavoritesMarkerList != null) {
                mMap.getOverlays().addAll(mFavoritesMarkerList);
            }

            mMap.invalidate();
            mSelectedRouteTypeOverlayList.clear();
        }
    }

    private void nearbyBtnSelected(int locationCode) {
        mNestedScrollView.setBackgroundColor(Color.TRANSPARENT);

        mDataListContainer.setVisibility(View.VISIBLE);
        mFavoritesUserNotLoggedInContainer.setVisibility(View.GONE);
        mNoFavoritesStoredContainer.setVisibility(View.GONE);
        // Each tab hides the empty-state views of the others, so switching never leaves a stale
        // message visible.
        mNoNearbyStopsInfo.setVisibility(View.GONE);
        mNearbyListSwipeRefresh.setEnabled(true);

        mSelectedBtn = "nearby";
        selectNearbyBtn();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Arrivals - Nearby");
        // Opens the loading dialog and clears the list before asking for stops, then removes route
        // lines if any were drawn.
        getNearbyBusStops(locationCode, 0);

        refreshMapBusStops();
    }

    /**
     * Requests the nearby routes around the user location (or the default location)
     * within the nearby radius, optionally widened by increaseRadius.
     */
    private void getNearbyBusStops(int locationCode, int increaseRadius) {
        showLoadingIndicator(getResources().getString(R.string.creating_nearby_list));
        clearDataList();

        // Location choice, first match wins: default-location mode, an explicit DEFAULT_LOCATION
        // request, a GPS fix, and finally the default location. The service's 0.0 latitude or
        // longitude counts as no fix, and only a real fix recentres the map.
        if (Tools.useDefaultLocation(getActivity())) {
            mUserLocation = mDefaultLocation;
            Log.d("InitialLoadingTest", "Default location used - Masked location true");
        } else {
            if (locationCode == DEFAULT_LOCATION) {
                mUserLocation = mDefaultLocation;
                Log.d("InitialLoadingTest", "DEFAULT GPS location used");
            } else if (UserLocationService.getLatitude() != 0.0
                    && UserLocationService.getLongitude() != 0.0) {
                mUserLocation = new GeoPoint(UserLocationService.getLatitude(), UserLocationService.getLongitude());
                Log.d("InitialLoadingTest", "GPS location used");
                centerMapToPosition(mUserLocation);
            } else {
                mUserLocation = mDefaultLocation;
                Log.d("InitialLoadingTest", "Default location used");
            }
        }

        setupUserMarker(mUserLocation);

        // A non-zero increase is added for good, so later requests with 0 keep the widened radius.
        if (increaseRadius != 0) {
            mNearbyRadius += increaseRadius;
        }

        Log.d("InitialLoadingTest", "Getting nearby stations");
        // The time is sent in epoch seconds; the answer arrives as a NearbyRoutesResponseEvent.
        NetworkUtil.getInstance(getActivity()).getNearbyRoutes(mUserLocation.getLatitude(), mUserLocation.getLongitude(), mNearbyRadius, NUMBER_OF_DEPARTURES, new Date().getTime() / 1000);
    }

    /**
     * Order matters: stops must exist before routes attach to them, the distance request needs
     * their ids, and sorting needs each stop's route list.
     */
    private void createNearbyList(ArrayList<NearbyRouteResponse> nearbyRouteList) {
        createNearbyBusStops(nearbyRouteList);
        addRoutesToNearbyStops(nearbyRouteList); //Add routes to each nearby bus stop in the list
        findBusStopDistance(getActivity());
        sortNearbyListByArrivalTime();
    }

    /**
     * The response has one row per stop and route pattern; this keeps one model per stop id in
     * first-seen order, so rows for stops A, A, B give [A, B].
     */
    private void createNearbyBusStops(ArrayList<NearbyRouteResponse> nearbyRouteList) {
        mNearbyBusStopModelList = new ArrayList<>();
        Log.d("InitialTest", "in createNearbyBusStops()");
        for (int i = 0; i < nearbyRouteList.size(); i++) {
            NearbyRouteResponse nearbyRoute = nearbyRouteList.get(i);

            NearbyBusStopModel nearbyBusStopModel = new NearbyBusStopModel();
            nearbyBusStopModel.setBusStopName(Tools.findBusStopNameById(nearbyRoute.getStopId(), mBusStopsWithRoutesList));
            nearbyBusStopModel.setBusStopId(nearbyRoute.getStopId());
            nearbyBusStopModel.setBusStopCoordinates(Tools.findBusStopCoordinates(nearbyRoute.getStopId(), mBusStopsWithRoutesList));

            // A model is built for every row but added only if no stop with that id is in the list
            // yet.
            if (mNearbyBusStopModelList.size() == 0) {
                mNearbyBusStopModelList.add(nearbyBusStopModel);
            } else {
                boolean isBusStopAlreadyAdded = false;
                for (int j=0; j<mNearbyBusStopModelList.size(); j++) {
                    if (mNearbyBusStopModelList.get(j).getBusStopId().equals(nearbyRoute.getStopId())) {
                        isBusStopAlreadyAdded = true;
                    }
                }

                if (!isBusStopAlreadyAdded) {
                    mNearbyBusStopModelList.add(nearbyBusStopModel);
                }
            }
        }
        Log.d("InitialTest", " Finished in createNearbyBusStops()");
    }

    /**
     * Each response row becomes one route entry attached to the stop with its id; stop ids are
     * unique after createNearbyBusStops, so each entry goes to one stop only.
     */
    private void addRoutesToNearbyStops(ArrayList<NearbyRouteResponse> nearbyRouteList) {
        for (int i=0; i<nearbyRouteList.size(); i++) {
            NearbyRouteResponse nearbyRoute = nearbyRouteList.get(i);

            boolean isRealtime = nearbyRoute.isRealtime();
            String routePatternId = nearbyRoute.getPatternId();
            String busStopId = nearbyRoute.getStopId();
            String routeId = nearbyRoute.getRouteId();

            NearbyRoutesModel routesModel = new NearbyRoutesModel();
            routesModel.setRoutePatternId(routePatternId);
            routesModel.setRouteNumber(Tools.findRouteNumber(routeId, mBusRouteList));
            routesModel.setRouteName(Tools.findRouteNameById(routePatternId, mBusRouteList));
            routesModel.setRouteColor(Tools.findRouteColor(routeId, mBusRouteList));

            for (int j=0; j<mNearbyBusStopModelList.size(); j++) {
                NearbyBusStopModel nearbyBusStop = mNearbyBusStopModelList.get(j);
                String stopName = nearbyBusStop.getBusStopName();

                if (busStopId.equals(nearbyBusStop.getBusStopId())) {
                    // The realtime arrival is shown only when the row is realtime and that arrival
                    // is within two hours per DateHelper; otherwise the scheduled arrival is shown
                    // and the entry is marked not realtime.
                    if (isRealtime && dateHelper.isRealtimeArrivalWithinTwoHours(nearbyRoute.getRealtimeArrival())) {
                        routesModel.setFirstArrivalRealtime(true);
                        routesModel.setFirstArrival(nearbyRoute.getRealtimeArrival());
                    } else {
                        routesModel.setFirstArrivalRealtime(false);
                        routesModel.setFirstArrival(nearbyRoute.getScheduledArrival());
                    }

                    // The first route for a stop creates its list; later ones append.
                    if (nearbyBusStop.getRouteList() == null) {
                        ArrayList<NearbyRoutesModel> nearbyRoutesModelArrayList = new ArrayList<>();
                        nearbyRoutesModelArrayList.add(routesModel);
                        mNearbyBusStopModelList.get(j).setRouteList(nearbyRoutesModelArrayList);
                    } else {
                        nearbyBusStop.getRouteList().add(routesModel);
                    }
                }
            }
        }
    }

    private void findBusStopDistance(Context context) {
        ArrayList<String> busStopsIds = new ArrayList<>();
        for (int i=0; i<mNearbyBusStopModelList.size(); i++) {
            busStopsIds.add(mNearbyBusStopModelList.get(i).getBusStopId());
        }

        // Sends every nearby stop id with the user location; the answer arrives as a
        // NearbyStopsDistanceReceivedEvent tagged "nearbyBusStops".
        NetworkUtil.getInstance(context).getStopDistance(mUserLocation.getLatitude(), mUserLocation.getLongitude(), busStopsIds, "nearbyBusStops");
    }

    private void sortNearbyListByArrivalTime() {
        // Every stop has a route list here, because the row that created a stop also attached a
        // route to it.
        for (int i=0; i<mNearbyBusStopModelList.size(); i++) {
            Collections.sort(mNearbyBusStopModelList.get(i).getRouteList(), new Comparator<NearbyRoutesModel>() {
                @Override
                public int compare(NearbyRoutesModel o1, NearbyRoutesModel o2) {
                    // Entries with a null arrival compare as equal to any other; Collections.sort
                    // is stable, so equal entries keep response order.
                    if (o1.getFirstArrival() != null && o2.getFirstArrival() != null) {
                        return o1.getFirstArrival().compareTo(o2.getFirstArrival());
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Matches distances to stops by id ignoring case and rounds the metres string to a whole
     * number, so "152.6" gives 153; a value that is not a number makes parseDouble throw
     * NumberFormatException. Stops without a matching distance keep their earlier value.
     */
    private void addStopDistanceToNearbyList(ArrayList<StopDistance> stopDistanceList) {
        for (int i=0; i<stopDistanceList.size(); i++) {
            StopDistance distance = stopDistanceList.get(i);
            String busStopId = distance.getStopId();

            for (int j = 0; j<mNearbyBusStopModelList.size(); j++) {
                NearbyBusStopModel nearbyBusStopModel = mNearbyBusStopModelList.get(j);
                if (nearbyBusStopModel.getBusStopId().equalsIgnoreCase(busStopId)) {
                    String distanceInMeters = distance.getStopDistance();
                    nearbyBusStopModel.setDistance(Math.round(Double.parseDouble(distanceInMeters)));
                }
            }
        }
    }

    /**
     * Bubble sort by ascending distance that stops after a pass with no swap. Distances 300, 120,
     * 80 become 120, 80, 300 after the first pass and 80, 120, 300 after the second. The strict
     * comparison keeps stops with equal distance in arrival order.
     */
    private void sortNearbyBusStopsByDistance() {
        int unsortedLength = mNearbyBusStopModelList.size();
        for (int i = 0; i < unsortedLength - 1; i++) {
            boolean swapped = false;
            for (int j = 0; j < unsortedLength - i - 1; j++) {
                if (mNearbyBusStopModelList.get(j).getDistance() > mNearbyBusStopModelList.get(j + 1).getDistance()) {
                    // swap the stops at j and j+1
                    NearbyBusStopModel temp = mNearbyBusStopModelList.get(j);
                    mNearbyBusStopModelList.set(j, mNearbyBusStopModelList.get(j + 1));
                    mNearbyBusStopModelList.set(j + 1, temp);
                    swapped = true;
                }
            }
            if (!swapped) break;
        }
    }

    private void favoritesBtnSelected() {
        // Route lines are removed first so the favorites tab shows the stop markers.
        refreshMapBusStops();

        mSelectedBtn = "favorites";

        mNoNearbyStopsInfo.setVisibility(View.GONE);
        mIncreaseNearbyRadiusBtn.setVisibility(View.GONE);
        mNearbyListSwipeRefresh.setEnabled(false);
        clearDataList();

        selectFavoritesBtn();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Arrivals - Favorites");

        // Logged in: the list is filled later by the favorites handler. Logged out: a login prompt
        // shows, and its button listeners are set again on each visit.
        if (mSharedPref.getBoolean("userLoggedIn", false)) {
            mNestedScrollView.setBackgroundColor(Color.TRANSPARENT);

            mDataListContainer.setVisibility(View.VISIBLE);
            mFavoritesUserNotLoggedInContainer.setVisibility(View.GONE);

            UserLoggedInNetworkUtil.getInstance(getActivity()).getFavorites(mAccountNumber, "arrivals");
        } else {
            mNestedScrollView.setBackgroundColor(getResources().getColor(R.color.primary_red_color));

            mFavoritesUserNotLoggedInContainer.setVisibility(View.VISIBLE);
            mDataListContainer.setVisibility(View.GONE);

            mFavoritesLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });

            mFavoritesCreateAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void allRoutesBtnSelected() {
        // The grouped route list shows at once; route lines are drawn only when the route types
        // answer arrives.
        mNestedScrollView.setBackgroundColor(Color.TRANSPARENT);

        mDataListContainer.setVisibility(View.VISIBLE);
        mFavoritesUserNotLoggedInContainer.setVisibility(View.GONE);
        mNoFavoritesStoredContainer.setVisibility(View.GONE);
        mIncreaseNearbyRadiusBtn.setVisibility(View.GONE);
        mNoNearbyStopsInfo.setVisibility(View.GONE);
        mNearbyListSwipeRefresh.setEnabled(false);
        clearDataList();

        selectAllRoutesBtn();
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Arrivals - All routes");

        NetworkUtil.getInstance(getActivity()).getOtpRouteTypes();
        mRoutesGroupedAdapter = new RoutesGroupedAdapter(getActivity(), mBusRouteList);
        mDataList.setAdapter(mRoutesGroupedAdapter);

        // Set after the request is sent, while the route types handler reads it later.
        mSelectedBtn = "allRoutes";
    }

    private void loadRoutesForSelectedRouteType(RouteTypeOtp routeTypeOtp) {
        Log.d("RouteTypesTest", "routeType.equalsIgnoreCase(Constants.ALL_ROUTE_TYPES)");
        // Sorts mBusRouteList in place, so every later adapter and lookup sees this order.
        sortRouteList(mBusRouteList);

        // After a search, all routes are not drawn; the posted click event draws only the chosen
        // route's group instead.
        if (!isFromSearch) {
            drawRoutesOnMap(mBusRouteList);
        }

        mRoutesGroupedAdapter = new RoutesGroupedAdapter(getActivity(), mBusRouteList);
        mDataList.setAdapter(mRoutesGroupedAdapter);

        if (isFromSearch) {
            // EventBus delivers this post synchronously, so the patterns view opens before the
            // flag is cleared.
            EventBus.getDefault().post(new GroupedRoutesListItemClickedEvent(selectedRoute));
            isFromSearch = false;
        }
    }

    private void drawAllRoutes() {
        loadRoutesForSelectedRouteType(null);
    }

    /**
     * Orders routes by short name, then by destination. A short name compares by its digits as a
     * number, so "2" comes before "10" and "10A" against "9" compares 10 with 9. Names without
     * digits come after the others, in name order, and null short names come last.
     */
    private void sortRouteList(ArrayList<BusRouteModel> routeList) {
        Collections.sort(routeList, new Comparator<BusRouteModel>() {
            @Override
            public int compare(BusRouteModel o1, BusRouteModel o2) {
                // One null short name puts that route after the other; two nulls compare as equal.
                if (o1.getShortName() == null || o2.getShortName() == null) {
                    return o1.getShortName() == null ? (o2.getShortName() == null ? 0 : 1) : -1;
                }
                long routeAShortName = routeNumber(o1.getShortName());
                long routeBShortName = routeNumber(o2.getShortName());
                if (routeAShortName != routeBShortName) {
                    return routeAShortName > routeBShortName ? 1 : -1;
                } else if (routeAShortName == Long.MAX_VALUE && !o1.getShortName().equals(o2.getShortName())) {
                    return o1.getShortName().compareTo(o2.getShortName());
                }
                // Equal numbers compare by destination, so "10A" and "10B" both give 10 and are
                // ordered by destination, not by name.
                return o1.getDestination().compareTo(o2.getDestination());
            }
        });
    }

    // The digits of a short name as a number ("10A" gives 10); a name without digits gives
    // Long.MAX_VALUE.
    private static long routeNumber(String shortName) {
        try {
            // A digit string too long for a long also throws NumberFormatException and gives
            // Long.MAX_VALUE.
            return Long.parseLong(shortName.replaceAll("[\\D]", ""));
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private void clearDataList() {
        // An empty grouped adapter clears the list whatever tab is active.
        mDataList.setAdapter(new RoutesGroupedAdapter(getActivity(), new ArrayList<BusRouteModel>()));
    }

    private void clearMap() {
        // Removes every overlay, stop clusters, favorites and the user marker included, then
        // re-adds the tap receiver so map taps keep working.
        mMap.getOverlays().clear();
        mMap.getOverlays().add(mMapClickListener);
        mMap.invalidate();
    }

    private void selectNearbyBtn() {
        // These flags are read by showRoutesOnMap and the bottom sheet callback.
        isNearbyBtnSelected = true;
        isFavoritesBtnSelected = false;
        isRoutesBtnSelected = false;

        mNearbyBtnIcon.setImageResource(R.drawable.rtl_arrivals_nearby_sel_icon);
        mNearbyBtnText.setTextColor(getResources().getColor(R.color.textColorBlack));
        mNearbyBtnText.setTypeface(mTypefaceMontserratSemiBold);

        mFavoritesBtnIcon.setImageResource(R.drawable.rtl_favorites_tab_not_selected);
        mFavoritesBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mFavoritesBtnText.setTypeface(mTypefaceMontserratRegular);

        mAllRoutesBtnIcon.setImageResource(R.drawable.rtl_arrivals_all_routes_icon);
        mAllRoutesBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mAllRoutesBtnText.setTypeface(mTypefaceMontserratRegular);

        mNearbyBtnSelector.setVisibility(View.VISIBLE);
        mFavoritesBtnSelector.setVisibility(View.INVISIBLE);
        mAllRoutesBtnSelector.setVisibility(View.INVISIBLE);
    }

    private void selectFavoritesBtn() {
        isNearbyBtnSelected = false;
        isFavoritesBtnSelected = true;
        isRoutesBtnSelected = false;

        mFavoritesBtnIcon.setImageResource(R.drawable.rtl_favorites_tab_selected);
        mFavoritesBtnText.setTextColor(getResources().getColor(R.color.textColorBlack));
        mFavoritesBtnText.setTypeface(mTypefaceMontserratSemiBold);

        mNearbyBtnIcon.setImageResource(R.drawable.rtl_arrivals_nearby_icon);
        mNearbyBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mNearbyBtnText.setTypeface(mTypefaceMontserratRegular);

        mAllRoutesBtnIcon.setImageResource(R.drawable.rtl_arrivals_all_routes_icon);
        mAllRoutesBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mAllRoutesBtnText.setTypeface(mTypefaceMontserratRegular);

        mFavoritesBtnSelector.setVisibility(View.VISIBLE);
        mNearbyBtnSelector.setVisibility(View.INVISIBLE);
        mAllRoutesBtnSelector.setVisibility(View.INVISIBLE);
    }

    private void selectAllRoutesBtn() {
        isNearbyBtnSelected = false;
        isFavoritesBtnSelected = false;
        isRoutesBtnSelected = true;

        mAllRoutesBtnIcon.setImageResource(R.drawable.rtl_arrivals_all_routes_sel_icon);
        mAllRoutesBtnText.setTextColor(getResources().getColor(R.color.textColorBlack));
        mAllRoutesBtnText.setTypeface(mTypefaceMontserratSemiBold);

        mNearbyBtnIcon.setImageResource(R.drawable.rtl_arrivals_nearby_icon);
        mNearbyBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mNearbyBtnText.setTypeface(mTypefaceMontserratRegular);

        mFavoritesBtnIcon.setImageResource(R.drawable.rtl_favorites_tab_not_selected);
        mFavoritesBtnText.setTextColor(getResources().getColor(R.color.arrivalsListBtnInactiveColor));
        mFavoritesBtnText.setTypeface(mTypefaceMontserratRegular);

        mAllRoutesBtnSelector.setVisibility(View.VISIBLE);
        mFavoritesBtnSelector.setVisibility(View.INVISIBLE);
        mNearbyBtnSelector.setVisibility(View.INVISIBLE);
    }

    private void showLoadingIndicator(String message) {
        // The dialog cannot be cancelled by the user; only hideLoadingIndicator closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // The message view is looked up after show(), because the dialog's content view exists
        // only once it is shown.
        TextView loadingIndicatorMessageTv = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        loadingIndicatorMessageTv.setText(message);
    }

    private void hideLoadingIndicator() {
        // Null before the first dialog, so hiding then does nothing.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }

    private void createBusStopMapMarkers() {
        // Markers are built off the UI thread; only the step that puts the clusterer on the map
        // runs on the UI thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final RadiusMarkerClusterer clusterer = new RadiusMarkerClusterer(getActivity());
                clusterer.setMaxClusteringZoomLevel(Constants.CLUSTERING_MAX_ZOOM_LEVEL);
                Drawable clusterIconD = getResources().getDrawable(R.drawable.icon_bus_stop_cluster);
                // The cluster drawable is cast to BitmapDrawable, so it must be a bitmap resource.
                Bitmap clusterIcon = ((BitmapDrawable)clusterIconD).getBitmap();
                clusterer.setIcon(clusterIcon);

                Paint paint = clusterer.getTextPaint();
                paint.setColor(getResources().getColor(R.color.textColorBlack));

                for (int i=0; i<mBusStopsWithRoutesList.size(); i++) {
                    BusStopModel busStopModel = mBusStopsWithRoutesList.get(i);
                    final GeoPoint geoPoint = new GeoPoint(busStopModel.getLatitude(), busStopModel.getLongitude());

                    final Marker allStopsMarker = new Marker(mMap);
                    allStopsMarker.setPosition(geoPoint);
                    allStopsMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
                    allStopsMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            // A tap marks the stop selected, centres on it and attaches a new info
                            // window for its id; returning true skips osmdroid's default tap
                            // handling.
                            marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
                            centerMapToPosition(geoPoint);
                            marker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, busStopModel.getStopId(), mBusStopsWithRoutesList));
                            marker.showInfoWindow();

                            return true;
                        }
                    });

                    clusterer.add(allStopsMarker);
                }

                // The clusterer becomes visible only here, which is why other code checks
                // mAllBusStopMarkerList for null.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAllBusStopMarkerList = clusterer;
                        mMap.getOverlays().add(mAllBusStopMarkerList);
                        mMap.invalidate();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Resets every stop marker to the unselected icon; does nothing until the clusterer exists.
     */
    private void unselectAllBusStops() {
        if (mAllBusStopMarkerList != null) {
            ArrayList<Marker> busStopMarkerList = mAllBusStopMarkerList.getItems();
            for (int i = 0; i < busStopMarkerList.size(); i++) {
                busStopMarkerList.get(i).setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            }
        }
    }

    private void createFavoriteBusStopMapMarkers() {
        // Built from mFavoritesList off the UI thread; only "STOP" favorites get markers.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Overlay> favoritesMarkerList = new ArrayList<>();
                for (int i=0; i<mFavoritesList.size(); i++) {
                    JourneyPOI journeyPOI = mFavoritesList.get(i);

                    if (journeyPOI.getFavoriteType().equalsIgnoreCase("STOP")) {
                        GeoPoint busStopCoordinates = new GeoPoint(journeyPOI.getLatitude(), journeyPOI.getLongitude());

                        Marker favoriteMarker = new Marker(mMap);
                        favoriteMarker.setPosition(busStopCoordinates);
                        favoriteMarker.setIcon(getResources().getDrawable(R.drawable.ic_favorite_bus_stop_map_marker));

                        // No click listener is set, so osmdroid's default marker tap handling
                        // shows this info window.
                        String busStopId = Tools.findBusStopIdByCoordinates(journeyPOI.getLongitude(), journeyPOI.getLatitude(), mBusStopsWithRoutesList);
                        favoriteMarker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, busStopId, mBusStopsWithRoutesList));

                        favoritesMarkerList.add(favoriteMarker);
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old favorite markers are removed before the new list is stored and
                        // added, so reloads never leave duplicate markers.
                        if (mFavoritesMarkerList != null) {
                            mMap.getOverlays().removeAll(mFavoritesMarkerList);
                        }
                        mFavoritesMarkerList = favoritesMarkerList;
                        mMap.getOverlays().addAll(mFavoritesMarkerList);
                        mMap.invalidate();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Polylines of the current drawing batch; each drawRoutesOnMap replaces the list, and
     * DrawRouteTask compares list identity to drop lines from earlier batches.
     */
    public static List<Overlay> mSelectedRouteTypeOverlayList;
    /**
     * Route set from a search result, opened once route types arrive.
     */
    private BusRouteModel selectedRoute;
    /**
     * Batch size and finished-task count; the batch completes when the count reaches the size.
     */
    private int routeListSize, mRoutesDrawnCounter;

    @SuppressLint("StaticFieldLeak")
    private void drawRoutesOnMap(ArrayList<BusRouteModel> routeList) {
        // Clearing first removes stop and favorite markers too, so only route lines and the user
        // marker show once the batch finishes.
        clearMap();
        mMapLoadingIndicator.setVisibility(View.VISIBLE);

        routeListSize = routeList.size();
        mRoutesDrawnCounter = 0;

        // A new list makes tasks from any earlier batch fail the identity check in onPostExecute.
        mSelectedRouteTypeOverlayList = new ArrayList<>();
        mDrawingRoutesInProgress = true;

        for (int i=0; i<routeList.size(); i++) {
            BusRouteModel busRoute = routeList.get(i);

            // execute() runs the tasks one at a time on AsyncTask's serial executor, so lines are
            // added in list order. With an empty list no task runs, so the counter never reaches
            // the size and the loading indicator stays visible.
            new DrawRouteTask().execute(busRoute);
        }
    }

    /**
     * Finds the lowest and highest latitude and longitude of the line and zooms to that box, then
     * animates to its centre; points at 21.4, 39.8 and 21.5, 39.9 give north 21.5, south 21.4,
     * east 39.9, west 39.8 and centre 21.45, 39.85.
     */
    private void setBoundingBox(Polyline polyline) {
        double nord = Double.MIN_VALUE;
        double sud = Double.MAX_VALUE;
        double ovest = Double.MAX_VALUE;
        double est = Double.MIN_VALUE;

        for(GeoPoint point : polyline.getPoints()) {
            double lat = point.getLatitude();
            double lon = point.getLongitude();

            if (lat < sud)
                sud = lat;

            if (lon < ovest)
                ovest = lon;

            if (lat > nord)
                nord = lat;

            if (lon > est)
                est = lon;
        }

        BoundingBox mapBounding = new BoundingBox(nord, est, sud, ovest);
        mMap.zoomToBoundingBox(mapBounding, true);
        mMapController.animateTo(new GeoPoint(mapBounding.getCenterLatitude(), mapBounding.getCenterLongitude()));
    }

    private void showRoutesOnMap() {
        // Lines go on the map only if all routes is still the selected tab; the user marker is
        // re-added because clearMap removed it.
        if (isRoutesBtnSelected) {
            mMap.getOverlays().addAll(mSelectedRouteTypeOverlayList);
            setupUserMarker(mUserLocation);
            mMap.invalidate();
        }
    }

    private class DrawRouteTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {
        String color, routeName;
        /**
         * Captures the batch list that is current when the task is created, that is inside
         * drawRoutesOnMap's loop.
         */
        final List<Overlay> overlayList = mSelectedRouteTypeOverlayList;
        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... busRoutes) {
            // Decodes the route's encoded geometry into points off the UI thread.
            ArrayList<GeoPoint> geometryPathList = PolylineEncoder.decode(busRoutes[0].getGeometryPath(), 10, false);
            // Colour stored without "#", so "FF0000" becomes "#FF0000"; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            color = "#"+busRoutes[0].getColor();
            routeName = busRoutes[0].getDestination();

            return geometryPathList;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> geometryPathList) {
            // Skips building the line when the fragment is no longer attached to an activity,
            // because Tools.dpToPx needs one, or when a newer drawing has replaced this task's list.
            if (getActivity() != null && overlayList == mSelectedRouteTypeOverlayList) {
                Polyline line = new Polyline();
                line.setPoints(geometryPathList);
                line.setWidth(Tools.dpToPx(getActivity(), 5));
                line.setColor(Color.parseColor(color));

                mSelectedRouteTypeOverlayList.add(line);
                mRoutesDrawnCounter++;
                // The last task of a batch ends the drawing: with 3 routes the third completion
                // hides the indicator, shows the lines and fits the map to that task's line.
                if (mRoutesDrawnCounter >= routeListSize) {
                    mDrawingRoutesInProgress = false;
                    mMapLoadingIndicator.setVisibility(View.GONE);
                    showRoutesOnMap();
                    setBoundingBox(line);
                }
            }
        }
    }
}
