/*
 * Shows one bus route as a map with the route line, stop markers, live bus markers and the user's
 * position, plus a draggable bottom sheet that lists the route's stops. onCreate reads the route
 * from the intent and starts three loads at once: a database query for the stops on the route's
 * pattern, a network request for arrivals, and a background decode of the route geometry. The
 * database result then triggers a request for vehicle info. Results come back as events delivered
 * to the @Subscribe methods, and three boolean flags let createRouteArrivalList and
 * drawBusStopsOnRoute act only once their inputs are all in. Taps on markers, list rows, reminders
 * and the map open other screens, passing ids through intent extras.
 */
package sa.elraro.makkahbuses.activities;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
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
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.SingleRouteArrivalsAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.database.BusStopOnRoutePatternDatabaseRepository;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.eventbus.BusBubbleViewDetailsEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsWithPatternId;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.SingleRouteArrivalsListItemClickedEvent;
import sa.elraro.makkahbuses.eventbus.SingleRouteArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.VehicleInfoResponseEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.fragments.reminders.RemindersFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.MapBounding;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;
import sa.elraro.makkahbuses.views.BusBubbleInfoWindow;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

public class SingleRouteActivity extends BaseActivity {
    /**
     * Route passed in through the "route" intent extra. Its pattern id drives every data request,
     * and its name and color fill the header.
     */
    private BusRouteModel          mRoute;
    /**
     * Full stop list from DataManager, used to look up a stop's coordinates by id when markers are
     * placed.
     */
    private ArrayList<BusStopModel> mBusStopList;
    private ArrayList<BusRouteModel> mBusRouteList;
    private ArrayList<VehicleInfo> mVehicleInfoList;
    /**
     * Arrivals sorted by stop index. It is replaced with a new list on every response, so a failed
     * or empty response leaves it empty rather than stale.
     */
    private ArrayList<NearbyRouteResponse> mSingleRouteArrivals;

    /* MAP */
    private MapView          mMap;
    /**
     * Map tap handler. drawBusStopsOnRoute clears every overlay, so this is kept in a field and
     * added back on each redraw.
     */
    private MapEventsOverlay mExpandMapListener;
    private FrameLayout      mMapContainer;
    private ImageView        mCollapseMapBtn;
    private ProgressBar      mMapLoadingIndicator;
    private IMapController   mMapController;
    private GeoPoint         mUserLocation;
    private Polyline         mRoadOverlay;
    private Marker           mUserMarker;
    /**
     * While false, a single tap on the map either closes the open bubbles or opens the full map
     * screen.
     */
    private boolean mIsMapCollapsed    = false;
    /**
     * Rebuilt on every redraw. unselectAllBusStops walks this list to reset the stop icons.
     */
    private List<Overlay>    mAllBusStopMarkerList;
    private List<Overlay>    mRouteVehiclePositionMarkerList;

    /* RECYCLERVIEW */
    private RecyclerView              mRouteArrivalsList;
    SingleRouteArrivalsAdapter        adapter;
    private SwipeRefreshLayout        mRouteArrivalsListSwipeRefresh;

    /* LAYOUT */
    private NestedScrollView    mNestedScrollView;
    private NestedScrollView    mPulley;
    private TextView            mRouteNumberTv;
    private TextView            mRouteNameTv;
    private TextView            mStopListTitle;
    private TextView            mInfoMessageTv;
    private ImageView           mBackBtn;
    private ImageView           mCloseBtn;
    private FrameLayout         mStopListContainer;
    private LinearLayout        mSingleRouteInfoContainer;

    /* UTILITY */
    BottomSheetBehavior pulleyBehavior;
    /**
     * Starts empty so the adapter never gets null. It is replaced by the stops from the database
     * query.
     */
    ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternModels = new ArrayList<>();
    /**
     * Set when the stop query returns. Both this flag and isVehicleListReceived are cleared at the
     * start of each load or refresh.
     */
    private boolean isRouteDataReceived   = false;
    /**
     * Set once the route line is decoded. A refresh does not clear it, because the line is not
     * fetched again.
     */
    private boolean isRouteDrawn          = false;
    private boolean isVehicleListReceived = false;

    private RemindersDataController remindersDataController;

    /*REMINDERS*/
    private ConstraintLayout reminderContainer;
    private TextView numberOfReminders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setupData, setupMap and setupListeners, since all three use
        // the view fields. setupListeners also creates pulleyBehavior, which the bus marker clicks
        // use later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_route);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Loads osmdroid settings from the default shared preferences. onStart loads them again
        // and onStop saves them back.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        remindersDataController = new RemindersDataController(this);

        // Everything below, including the views and the data requests, is set up only when a route
        // extra is present.
        if(getIntent().getParcelableExtra("route") != null) {

            mRoute           = getIntent().getParcelableExtra("route");
            mBusStopList     = DataManager.getInstance(this).getBusStopsWithRoutesList();
            mBusRouteList    = DataManager.getInstance(this).getBusRouteList();
            // The adapter shares the stop and route lists that DataManager returns.
            adapter          = new SingleRouteArrivalsAdapter(this, mBusStopList, mBusRouteList);

            findViews();
            setupData();
            setupMap();
            setupListeners();
            getReminders();

            // Attached after setupData has given the list its vertical layout manager.
            mRouteArrivalsList.setAdapter(adapter);
            showLoadingIndicator();

            // Starts the stop query and the arrivals request. The vehicle request follows later,
            // from the stop query's event handler.
            getRouteAndVehicleData(mRoute.getPatternId());
            // Decodes the route geometry off the main thread. onPostExecute then sets isRouteDrawn
            // and tries to draw.
            new DrawRouteOnMapTask().execute(mRoute);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        // Resumes the map view in step with the activity becoming visible. It is paired with
        // mMap.onPause in onStop.
        mMap.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration.getInstance().save(this, prefs);
        mMap.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Logs a screen event named from the route's short name and destination.
        FirebaseAnalyticsService.getInstance(this)
                .logEvent("Arrivals - " + mRoute.getShortName() + " " + mRoute.getDestination() + " route");
    }


    @Subscribe
    public void onGetRemindersEvent(GetRemindersEvent event) {
        // The container is shown only when the request succeeded, the list is non-null and
        // non-empty, and at least one of the reminders is an arrival reminder.
        if (event.isSuccessful() && event.getReminders() != null && event.getReminders().size() > 0) {

            // Cleared first so that reminders from an earlier response do not stay in the
            // controller.
            remindersDataController.clearDataController();
            remindersDataController.setReminders(event.getReminders());

            if(remindersDataController.arrivalReminders.size() > 0 ) {
                reminderContainer.setVisibility(View.VISIBLE);
            }else{
                reminderContainer.setVisibility(View.GONE);
            }

            showReminderNumber();

        } else {
            reminderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the arrival reminder count on the badge when the controller allows it, and hides the
     * badge otherwise.
     */
    private void showReminderNumber(){
        if (remindersDataController.shouldShowArrivalsReminderNumber()) {
            numberOfReminders.setText(String.valueOf(remindersDataController.arrivalReminders.size()));
            numberOfReminders.setVisibility(View.VISIBLE);
        }else{
            numberOfReminders.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void onEvent(ViewReminderEvent event){
        // Opens the trip screen for the reminder's stop and pattern, starting at trip index 0.
        Intent intent = new Intent(this, SingleTripActivity.class);
        intent.putExtra("busStopId", event.getReminder().getStopId());
        intent.putExtra("patternId", event.getReminder().getPatternId());
        intent.putExtra("tripIndex", 0);

        startActivity(intent);
    }

    /**
     * Handles the stop query result. It marks the stop data as received, stores it, and then
     * requests the vehicles for the same pattern. So the vehicle request always comes after the
     * stop query.
     */
    @Subscribe
    public void onEvent(DatabaseQueryAllStopsWithPatternId event){
        isRouteDataReceived           = true;
        busStopOnRoutePatternModels   = event.getBusStopOnRoutePatternModels();
        NetworkUtil.getInstance(getApplicationContext()).getVehicleInfoForPatternId(mRoute.getPatternId());

    }

    @Subscribe
    public void onSingleRouteArrivalsReceivedEvent(SingleRouteArrivalsResponseEvent event) {
        mSingleRouteArrivals = new ArrayList<>();

        if (event.isResponseSuccessfull()) {
            // A successful response with no list shows the no-arrivals message. Since
            // mSingleRouteArrivals stays empty, no stop markers are drawn.
            if (event.getSingleRouteArrivals() != null) {
                mSingleRouteArrivals = Tools.sortSingleRouteArrivalsByStopIndex(event.getSingleRouteArrivals());
            }
            else {
                mInfoMessageTv.setVisibility(View.VISIBLE);
                mInfoMessageTv.setText(R.string.single_route_no_arrivals_info_message);
            }
        }
        else {
            mInfoMessageTv.setVisibility(View.VISIBLE);
            mInfoMessageTv.setText(R.string.server_error);
            // Sets the server error text, then hands the error code and message to Tools for
            // further handling.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
        // Called on every outcome. Whether or not arrivals came back, the redraw still happens
        // once the three flags are set.
        drawBusStopsOnRoute();

    }

    @Subscribe
    public void onSingleRouteArrivalsListItemClickedEvent(SingleRouteArrivalsListItemClickedEvent event) {
        unselectAllBusStops();
        Intent intent = new Intent(this, SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        intent.putExtra("patternId", event.getPatternId());
        intent.putExtra("tripIndex", 0);
        intent.putExtra("fromSingleRoute", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.no_change);

    }

    @Subscribe
    public void onVehicleInfoResponseEvent(VehicleInfoResponseEvent event){
        mVehicleInfoList    = new ArrayList<>();
        isVehicleListReceived = true;

        if(event.getVehicleList() != null){
            mVehicleInfoList    = event.getVehicleList();
        }
        createRouteArrivalList();
    }

    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        unselectAllBusStops();
        Intent intent = new Intent(this, SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        startActivity(intent);
    }

    @Subscribe
    public void onBusBubbleViewDetailsEvent(BusBubbleViewDetailsEvent event) {
        Intent intent = new Intent(this, SingleTripActivity.class);
        intent.putExtra("busStopId", event.getBusStpId());
        intent.putExtra("patternId", mRoute.getPatternId());
        intent.putExtra("tripIndex", 0);
        // The current time in whole seconds, since the integer division drops the milliseconds.
        intent.putExtra("startTime", System.currentTimeMillis()/1000);
        startActivity(intent);

    }

    /**
     * Reminders are requested only when they are enabled. Otherwise no GetRemindersEvent arrives
     * and the container keeps its layout visibility.
     */
    private void getReminders() {
        if(DataManager.getInstance(this).isRemindersEnabled()) {
            ReminderNetworkUtil.getInstance(this).getReminders();
        }
    }

    /**
     * Clears both received flags first, so createRouteArrivalList waits for the fresh stop and
     * vehicle results instead of using old ones. Both callers pass mRoute's pattern id, so the
     * query and the request target the same pattern.
     */
    private void getRouteAndVehicleData(String patternId) {
        isRouteDataReceived            = false;
        isVehicleListReceived          = false;
        new BusStopOnRoutePatternDatabaseRepository(this).getAllStopsWithPatternId(mRoute.getPatternId());
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleRoute(patternId);
    }

    /**
     * Restores the header, list title and list, hides the collapse button, and shrinks the map
     * container back to 200dp tall at full width. Enabling CHANGING lets the map animate the size
     * change.
     */
    private void collapseMap() {
        mMap.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        mSingleRouteInfoContainer.setVisibility(View.VISIBLE);
        mStopListTitle.setVisibility(View.VISIBLE);
        mStopListContainer.setVisibility(View.VISIBLE);
        mCollapseMapBtn.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mMapContainer.getLayoutParams();
        layoutParams.height = Tools.dpToPx(this, 200);
        layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        mMapContainer.setLayoutParams(layoutParams);
    }

    private void showLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Runs only when the stop query and the vehicle response have both arrived, whichever comes
     * last. It then fills the adapter, ends the refresh spinner and tries to redraw the map.
     */
    private void createRouteArrivalList() {

        if (isRouteDataReceived && isVehicleListReceived) {
            mInfoMessageTv.setVisibility(View.GONE);
            adapter.updateAdapterWith(busStopOnRoutePatternModels, mVehicleInfoList);
            mRouteArrivalsListSwipeRefresh.setRefreshing(false);
            drawBusStopsOnRoute();
        }
    }

    private void setupData() {
        // The route color is stored as hex without a '#'. A null or empty value falls back to the
        // app's primary red.
        String color  = Tools.findRouteColor(mRoute.getRouteId(), mBusRouteList);

        int intColor  = color != null && !color.equalsIgnoreCase("") ? Color.parseColor("#" + color)
                                                                 : getResources().getColor(R.color.primary_red_color);
        mSingleRouteInfoContainer.setBackgroundColor(intColor);

        // Fits the route number in its badge by length. Four or more characters get 12sp, three
        // get 15sp, and anything shorter gets 18sp, so "12" shows at 18sp and "100A" at 12sp.
        if (mRoute.getShortName().length() >= 4) {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (mRoute.getShortName().length() == 3) {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        mRouteNumberTv.setText(mRoute.getShortName());
        mRouteNameTv.setText(mRoute.getDestination());
        mRouteArrivalsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    private void findViews() {
        mMapContainer             = findViewById(R.id.single_route_map_container);
        mMap                      = findViewById(R.id.single_route_map);
        mCollapseMapBtn           = findViewById(R.id.single_route_collapse_map_btn);
        mMapLoadingIndicator      = findViewById(R.id.single_route_map_loading_indicator);
        mSingleRouteInfoContainer = findViewById(R.id.single_route_info_container);
        mStopListTitle            = findViewById(R.id.single_route_stop_list_title_label);
        mStopListContainer        = findViewById(R.id.single_route_arrivals_list_container);
        mBackBtn                  = findViewById(R.id.single_route_back_btn);
        mRouteNumberTv            = findViewById(R.id.single_route_number);
        mRouteNameTv              = findViewById(R.id.single_route_name);
        mCloseBtn                 = findViewById(R.id.single_route_close_btn);
        mInfoMessageTv            = findViewById(R.id.single_route_info_message);
        mRouteArrivalsListSwipeRefresh = findViewById(R.id.route_arrivals_list_swipe_refresh);
        mRouteArrivalsList             = findViewById(R.id.single_route_arrival_list);
        mPulley                        = findViewById(R.id.single_route_pulley);
        mNestedScrollView              = findViewById(R.id.single_route_nested_scroll_view);
        reminderContainer               = findViewById(R.id.singleRouteReminderContainer);
        numberOfReminders               = findViewById(R.id.singleRoutereminderNumber);
    }

    private void setupMap() {
        // Sets the app's tile source, hides the zoom buttons in favor of pinch zoom, and starts at
        // the fixed route zoom level.
        XYTileSource mapTileSource = Tools.getMapTileSource(this);
        mMap.setTileSource(mapTileSource);
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);
        mMapController = mMap.getController();
        mMapController.setZoom(Constants.SINGLE_ROUTE_MAP_ZOOM_LEVEL);

        // A latitude or longitude of exactly 0.0 is taken to mean there is no location fix, and
        // the app's default location is used instead.
        if (UserLocationService.getLatitude() != 0.0 && UserLocationService.getLongitude() != 0.0) {
            mUserLocation = new GeoPoint(UserLocationService.getLatitude(), UserLocationService.getLongitude());
        }
        else {
            mUserLocation = Tools.getDefaultLocation(this);
        }

        mUserMarker = new Marker(mMap);
        mUserMarker.setPosition(mUserLocation);
        mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));
        // Returning true consumes the tap, so the user marker never opens a bubble.
        mUserMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return true;
            }
        });

        mExpandMapListener = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                if (!mIsMapCollapsed) {
                    // When a bubble is open, the first tap only closes it. A tap with no bubble
                    // open opens the full map screen, passing the route, arrivals and vehicles as
                    // extras.
                    if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0) {
                        unselectAllBusStops();
                    }
                    else {
                        Intent intent = new Intent(SingleRouteActivity.this, MapActivity.class);
                        intent.putExtra("from", "singleRoute");
                        intent.putExtra("route", mRoute);
                        intent.putExtra("routeArrivals", mSingleRouteArrivals);
                        intent.putExtra("vehicleInfoList", mVehicleInfoList);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_down);
                    }
                }
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Long presses are not consumed, so they pass through to the other overlays.
                return false;
            }
        });
        mMap.getOverlays().add(mExpandMapListener);

        // The collapse button restores the half-screen layout through collapseMap.
        mCollapseMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMap();
            }
        });

        //make the map not panable out of the showable region
        MapBounding.setMapBounding(mMap);

    }

    private void setupListeners() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Math.round(displayMetrics.heightPixels * 0.35);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Returns to MainActivity on the arrivals tab. CLEAR_TOP drops the activities above an
        // existing MainActivity in the task.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleRouteActivity.this, MainActivity.class);
                intent.putExtra("openFragment", "arrivals");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Pull-to-refresh reloads the stops, vehicles and arrivals. The route line drawn earlier
        // is reused.
        mRouteArrivalsListSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRouteAndVehicleData(mRoute.getPatternId());
            }
        });

        // Scrolling is left to the inner list and scroll view, not to the sheet itself.
        mPulley.setNestedScrollingEnabled(false);

        /* DRAGGABLE LIST BEHAVIOR CONTROL */
        pulleyBehavior = BottomSheetBehavior.from(mPulley);
        // Not fitting to contents lets the sheet rest at the half-expanded height, which is where
        // it starts.
        pulleyBehavior.setFitToContents(false);
        pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        // Pull-to-refresh is off while the sheet is fully expanded, so a downward drag there moves
        // the sheet instead. It is turned back on at half height, and other states leave it as it
        // was.
        pulleyBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mRouteArrivalsListSwipeRefresh.setEnabled(false);
                    mRouteArrivalsListSwipeRefresh.setRefreshing(false);
                } else if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    mRouteArrivalsListSwipeRefresh.setEnabled(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Moves the sheet between its two states once scrolling stops. At half height, with the
        // list unable to scroll further down and the scroll view at its bottom, the sheet expands.
        // Fully expanded, with the list and scroll view at the top, it drops back to half.
        mRouteArrivalsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The scroll view is at its bottom when scrollY equals the child's height minus
                // the view's height. A 1500px child in a 1000px view is at the bottom at scrollY
                // 500.
                if(pulleyBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED && !mRouteArrivalsList.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mNestedScrollView.getScrollY() == (mNestedScrollView.getChildAt(0).getMeasuredHeight() - mNestedScrollView.getMeasuredHeight())) {
                    pulleyBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if(pulleyBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && !mRouteArrivalsList.canScrollVertically(-1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mNestedScrollView.getScrollY() == 0) {
                    pulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            }
        });

        reminderContainer.setOnClickListener(view -> reminderContainerTapped() );
    }

    private void reminderContainerTapped(){
        // The fragment shares this activity's controller, so it sees the same reminders. Adding it
        // to the back stack lets Back return to the route screen.
        RemindersFragment remindersFragment = new RemindersFragment();
        remindersFragment.reminderType = "arrivals";
        remindersFragment.remindersDataController = remindersDataController;

        getSupportFragmentManager().beginTransaction().replace(R.id.singleRouteFrameContainer, remindersFragment).addToBackStack("reminders").commit();
    }

    /**
     * Draws only once all three inputs are in: stops from the database, the vehicle list and the
     * decoded route line. createRouteArrivalList, DrawRouteOnMapTask and the arrivals handler call
     * this, so whichever finishes last does the drawing, and later arrivals redraw the stops. A
     * refresh resets only the first two flags, so the line already drawn is reused.
     */
    private void drawBusStopsOnRoute () {

        if (isRouteDataReceived && isVehicleListReceived && isRouteDrawn) {
            // Clearing removes the user marker and the tap overlay too, which is why both are
            // added back below.
            mMap.getOverlays().clear();
            mAllBusStopMarkerList           = new ArrayList<>();
            mRouteVehiclePositionMarkerList = new ArrayList<>();
            if (mSingleRouteArrivals != null) {
                for (int i = 0; i < mSingleRouteArrivals.size(); i++) {
                    // Each stop marker is placed from the arrivals list and positioned by looking
                    // up its stop id in the full stop list.
                    if (mMap.getContext() != null) {
                        final String stopId = mSingleRouteArrivals.get(i).getStopId();
                        final Marker marker = new Marker(mMap);

                        final GeoPoint busStopCoordinates = Tools.findBusStopCoordinates(stopId, mBusStopList);
                        marker.setPosition(busStopCoordinates);
                        marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));

                        // A tap swaps in the selected icon, centers on the stop and opens its
                        // detail bubble. Returning true consumes the tap so the map's tap overlay
                        // does not also act on it.
                        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker, MapView mapView) {
                                marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
                                mMapController.setCenter(busStopCoordinates);
                                marker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble,  mMap, stopId, mBusStopList));
                                marker.showInfoWindow();
                                return true;
                            }
                        });
                        mAllBusStopMarkerList.add(marker);
                    }
                }
            }
            if(mVehicleInfoList != null){
                for(int i = 0; i < mVehicleInfoList.size(); i++) {
                    final  VehicleInfo vehicleInfo = mVehicleInfoList.get(i);
                    // Each bus gets a marker at its reported position, with a bubble built from
                    // its vehicle info and the route.
                    Marker marker = new Marker(mMap);
                    marker.setPosition(new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude()));
                    marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_marker));
                    marker.setInfoWindow(new BusBubbleInfoWindow(R.layout.layout_bus_bubble, mMap, vehicleInfo, mRoute));
                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            marker.showInfoWindow();
                            // Collapses the sheet so the bus and its bubble are not hidden under
                            // the list.
                            pulleyBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            mMapController.animateTo(new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude()));

                            return true;
                        }
                    });
                    mRouteVehiclePositionMarkerList.add(marker);
                }
            }

            // The order of addition sets the drawing order: the line at the bottom, then the tap
            // overlay, then stops and buses, with the user marker on top.
            mMap.getOverlays().add(mRoadOverlay);
            mMap.getOverlays().add(mExpandMapListener);
            mMap.getOverlays().addAll(mAllBusStopMarkerList);
            mMap.getOverlays().addAll(mRouteVehiclePositionMarkerList);
            mMap.getOverlays().add(mUserMarker);
            mMap.invalidate();

        }
    }

    /**
     * Closes every bubble on the map and gives every stop marker its unselected icon. Before the
     * first draw the marker list is null and only the bubbles are closed.
     */
    private void unselectAllBusStops() {
        InfoWindow.closeAllInfoWindowsOn(mMap);
        if (mAllBusStopMarkerList != null) {
            for (int i = 0; i < mAllBusStopMarkerList.size(); i++) {
                ((Marker) mAllBusStopMarkerList.get(i)).setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            }
        }
    }

    /**
     * zoomToBoundingBox needs a laid-out view. When the height is still 0, the zoom waits for the
     * next global layout, and the listener removes itself so it runs only once.
     */
    private void zoomToBounds(final BoundingBox box) {

        if (mMap.getHeight() > 0) {
            mMap.zoomToBoundingBox(box, true);
        }
        else {
            ViewTreeObserver observer = mMap.getViewTreeObserver();

            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mMap.zoomToBoundingBox(box, true);
                    mMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Decodes the route geometry and picks its color on a worker thread. The results are applied
     * to the map on the main thread.
     */
    private class DrawRouteOnMapTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {
        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... params) {
            ArrayList<GeoPoint> geoPoints = PolylineEncoder.decode(params[0].getGeometryPath(), 10, false);
            // The route's hex color gets a '#' prefix for Color.parseColor. A null color draws the
            // line in black.
            if(params[0].getColor() != null) {
                color = "#" + params[0].getColor();
            }
            else{
                color = "#000000" ;
            }

            return geoPoints;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> geoPoints) {
            Polyline polyline = new Polyline();
            polyline.setPoints(geoPoints);
            mRoadOverlay = polyline;
            mRoadOverlay.setWidth(Tools.dpToPx(SingleRouteActivity.this, 5));
            mRoadOverlay.setColor(Color.parseColor(color));
            hideLoadingIndicator();
            isRouteDrawn = true;
            BoundingBox boundingBox = Tools.findBoundingBoxForGeoPoints(geoPoints);
            zoomToBounds(boundingBox);
            drawBusStopsOnRoute();
        }
    }
}
