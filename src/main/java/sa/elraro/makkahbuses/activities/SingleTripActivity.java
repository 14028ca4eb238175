/*
 * Shows one bus trip of a route as seen from a chosen stop: a horizontal selector of that route's
 * upcoming trips at the stop, a bottom-sheet list of the selected trip's stop arrivals, and an
 * osmdroid map with the route line, the trip's stop markers, live vehicle markers and the user's
 * position. The work runs as a chain of network requests whose replies come back as EventBus
 * events. The stop's arrivals fill the selector, and selecting a trip requests that trip's
 * arrivals, the vehicles on the route pattern and the trip's stop locations. Boolean flags gate
 * each drawing step. The list is filled only once both trip arrivals and vehicles are in, and the
 * map overlays are rebuilt only once the background-decoded route line and the stop markers both
 * exist. Reminder handlers keep the subscribe and unsubscribe buttons, the notice and the reminder
 * counter in step with the reminders fetched for the selected trip.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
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
import sa.elraro.makkahbuses.adapters.TripArrivalsAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.dataControllers.RemindersDataController;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.BusBubbleViewDetailsEvent;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleTripArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleTripBusStopLocationEvent;
import sa.elraro.makkahbuses.eventbus.VehicleInfoResponseEvent;
import sa.elraro.makkahbuses.eventbus.reminders.CreateReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeArrivalReminder;
import sa.elraro.makkahbuses.eventbus.reminders.UnsubscribeReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.fragments.reminders.ReminderTimePickerFragment;
import sa.elraro.makkahbuses.fragments.reminders.RemindersFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.ReminderNetworkUtil;
import sa.elraro.makkahbuses.network.data.BusStopResponse;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;
import sa.elraro.makkahbuses.views.BusBubbleInfoWindow;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

public class SingleTripActivity extends BaseActivity {

    private ImageView mCloseBtn;
    private ImageView closeReminderNotificationButton;
    private ImageView subscribeReminderButton;
    private ImageView unsubscribeReminderButton;
    private ImageView mBackBtn;
    private ImageView refreshRouteInfoButton;
    private MapView mMap;
    private ProgressBar mMapLoadingIndicator;
    private TextView mRouteNumberTv;
    private TextView mRouteDestinationTv;
    private TextView mShowRouteDetailsBtn;
    private TextView numberOfReminders;
    private TextView mShowBusStopDetailsBtn;
    private TextView mNoArrivalsInfoTv;
    /**
     * The underline and time label of the trip currently highlighted in the selector. They are
     * kept so that the next selection can restore their normal style without scanning every child
     * of the selector.
     */
    private TextView previousSelectorView;
    private TextView previousTripTimeView;
    private ConstraintLayout reminderContainer;
    private ConstraintLayout reminderNotificationContainer;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mRouteInfoContainer;
    private LinearLayout mTripSelectorViewContainer;
    private HorizontalScrollView mTripSelectorHorizontalScroll;
    /**
     * Held so that setupTripSelector can remove the listener it added last time before adding a
     * new one. Without this, every rebuild of the selector would stack one more listener on the
     * scroll view.
     */
    private View.OnLayoutChangeListener mTripSelectorLayoutListener;
    private Marker mUserMarker;
    private TripArrivalsAdapter tripArrivalsAdapter;
    private RecyclerView mArrivalsList;
    /**
     * Stop markers built by drawBusStops. showRouteAndBusStopOnMap adds them back each time it
     * rebuilds the overlay list.
     */
    private List<Overlay> mAllBusStopMarkerList;
    private List<Overlay> mVehiclePositionMarkerList;
    /**
     * Vehicle markers built by drawBusStopsOnRoute, kept so that showRouteAndBusStopOnMap can
     * restore them after clearing the overlays. It stays null until vehicles have been drawn at
     * least once.
     */
    private List<Overlay> mRouteVehiclePositionMarkerList;
    private NestedScrollView mPulley;
    private RemindersDataController remindersDataController;
    private Typeface mTypefaceMontserratSemiBold;
    private Typeface mTypefaceMontserratBold;

    private BottomSheetBehavior mPulleyBehavior;
    /**
     * Tap receiver that opens the full map. Every overlay clear in this class adds it back
     * straight away.
     */
    private MapEventsOverlay mExpandMapListener;
    private SwipeRefreshLayout mSwipeRefreshList;
    /**
     * Route line built in DrawRouteOnMapTask.onPostExecute, so it is only ever assigned on the UI
     * thread.
     */
    private Polyline mTripRoadOverlay;
    private IMapController mMapController;
    private BusRouteModel mRoute;
    private GeoPoint mUserLocation;
    private ArrayList<VehicleInfo> mVehicleInfoList;
    private ArrayList<NearbyRouteResponse> mTripArrivalsListData;
    /**
     * The arrivals at this stop that belong to the shown route pattern. They are kept in the same
     * order as mTripIds and mTripsArrivalTime, so one index addresses the same trip in all three
     * lists.
     */
    private ArrayList<NearbyRouteResponse> filteredBusStops = new ArrayList<>();


    /**
     * Arrival time string from the intent. createTripSelectorData compares it, as a raw string,
     * with each trip's realtime or scheduled arrival to choose the starting trip.
     */
    private String selectedArrivalTime;
    /**
     * Scheduled arrival of the selected trip, set whenever the selection changes. It is converted
     * to milliseconds and sent as arrivalScheduledAt when a reminder is created.
     */
    private String arrivalStartAt;
    private DateHelper dateHelper;

    /**
     * isRouteDrawn and areBusStopsDrawn gate showRouteAndBusStopOnMap. The shown code sets them to
     * true but never back to false, so after the first draw any later stop or route result redraws
     * at once.
     */
    private boolean isRouteDrawn = false;
    private boolean areBusStopsDrawn = false;
    private boolean mIsMapCollapsed = false;
    /**
     * These two flags gate setupWholeTripArrivalsList. refreshRouteInfo clears both, so the list
     * waits for a fresh pair of replies before it updates.
     */
    private boolean isRouteDataReceived = false;
    private boolean isVehicleListReceived = false;

    /**
     * Start of the arrivals query window in whole seconds since the epoch, as passed to
     * getArrivalsForSingleBusStop.
     */
    private long mStartTime;

    private String mBusStopId;
    private String routePatternId;
    /**
     * Trip selected in the selector. It filters the vehicle list, looks up reminders and fills the
     * tripId field of reminder requests.
     */
    private String tripId;

    private ArrayList<String> mTripIds;
    private ArrayList<String> mTripsArrivalTime;
    /**
     * Reminder lead times offered for the selected trip, recomputed from its scheduled arrival on
     * each selection. If this list is empty, subscribeButtonTapped shows an alert instead of the
     * time picker.
     */
    private ArrayList<String> reminderTimes = new ArrayList<>() ;
    private ArrayList<NearbyRouteResponse> busStopArrivals = new ArrayList<>();
    private ArrayList<BusStopModel> mBusStopList;
    private ArrayList<BusStopResponse> mBusStopLocation;

    /**
     * Index into mTripIds, mTripsArrivalTime and filteredBusStops. It starts from the intent's
     * tripIndex (default 0) and may be moved by a matching selectedArrivalTime.
     */
    private int mSelectedTripIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_trip);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // osmdroid reads its settings, such as its user agent and tile cache, from the default
        // shared preferences. onStop writes them back.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));

        loadFonts();
        dateHelper = new DateHelper(SingleTripActivity.this);
        remindersDataController = new RemindersDataController(SingleTripActivity.this);

        // All setup runs only when the intent carries a stop id. Without one, the views,
        // listeners, map and route are never set in this method.
        if (getIntent().getStringExtra("busStopId") != null)
        {
            mBusStopId = getIntent().getStringExtra("busStopId");
            mSelectedTripIndex = getIntent().getIntExtra("tripIndex", 0);
            mStartTime = getIntent().getLongExtra("startTime", 0);
            selectedArrivalTime = getIntent().getStringExtra("selectedArrivalTime");

            // A missing startTime extra reads as 0, so the window then starts at the current
            // second.
            if (mStartTime == 0)
            {
                mStartTime = getCurrentTimeSeconds();
            }

            mBusStopList = DataManager.getInstance(this).getBusStopsWithRoutesList();
            routePatternId = getIntent().getStringExtra("patternId");
            // The route is resolved from the cached route list by the intent's pattern id. Its
            // fields then drive the header colour, the reminder payload and the drawn route line.
            mRoute = Tools.findRouteByPatternId(routePatternId, DataManager.getInstance(this).getBusRouteList());

            // The order matters. setupUI finds the views that the later calls use, and
            // setupListeners creates mExpandMapListener, which setupMap then adds to the map.
            setupUI();
            setupListeners();
            setupMap();
            getReminders();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Settings are reloaded and the map resumed whenever the activity becomes visible,
        // matching the save and pause in onStop.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        if (mMap != null)
        {
            mMap.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the whole chain. The stop's arrivals from mStartTime (with 10 as
        // the last argument) come back as SingleStopArrivalsResponseEvent, and the route line is
        // decoded again in the background.
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(mBusStopId, mStartTime, 10);
        // The indicator stays visible until showRouteAndBusStopOnMap has both the route line and
        // the stop markers.
        showMapLoadingIndicator(true);
        new DrawRouteOnMapTask().execute(mRoute);

        FirebaseAnalyticsService.getInstance(this).logEvent("Arrivals - " + mRoute.getShortName() + " " + mRoute.getDestination() + " trip");
    }


    @Override
    protected void onStop() {
        super.onStop();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration.getInstance().save(this, prefs);
        mMap.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scroll position to selected trip
        if (mTripSelectorViewContainer.getChildAt(mSelectedTripIndex) != null)
        {
            // Scrolls so that the selected trip sits one item width in from the left edge. For
            // example, a child at left 600 px and 200 px wide gives a scroll position of 400 px.
            // This runs on every focus change, including when returning from another screen.
            int scrollTo = mTripSelectorViewContainer.getChildAt(mSelectedTripIndex).getLeft() - mTripSelectorViewContainer.getChildAt(mSelectedTripIndex).getWidth();
            mTripSelectorHorizontalScroll.scrollTo(scrollTo, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is used only when this screen was opened with fromSingleRoute
        // set to true.
        if (getIntent().getBooleanExtra("fromSingleRoute", false))
        {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_right);
        }
    }

    /**
     * Builds a reminder request for the selected trip at this stop. The route pattern id is
     * wrapped in a JSON object sent as a string under dataJson, the alert lead time comes from the
     * event, and the route id and stop id come from this screen. tripId and arrivalStartAt must
     * already be set by a trip selection.
     */
    @Subscribe
    public  void onEvent(CreateReminderEvent event) throws JSONException {
        JSONObject reminderJson = new JSONObject();
        reminderJson.put("routePatternId", mRoute.getPatternId());

        Map<String, String> params = new HashMap<>();
        params.put("alert", event.getAlertTimeBefore());
        params.put("dataJson", String.valueOf(reminderJson));
        // The scheduled arrival string is turned into epoch milliseconds by DateHelper and then
        // sent as text.
        params.put("arrivalScheduledAt", String.valueOf(dateHelper.getDateTimeInMillis(arrivalStartAt)));
        params.put("tripId", tripId);
        params.put("stopId", mBusStopId);
        params.put("routeId", mRoute.getRouteId());

        ReminderNetworkUtil.getInstance(this).subscribeArrivalReminder(params);
    }

    @Subscribe
    public void onEvent(ViewReminderEvent event) {
        mBusStopId = event.getReminder().getStopId();
        // The reminder's start time is parsed with a UTC-style ISO pattern, and its milliseconds
        // are divided down to whole seconds. For example, 123456789 ms becomes 123456 s, because
        // integer division drops the remainder.
        mStartTime = (dateHelper.getDateFromString(event.getReminder().getEventStartAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").getTime() / 1000) ;
        mRoute = Tools.findRouteByPatternId(event.getReminder().getPatternId(), DataManager.getInstance(this).getBusRouteList());

        // Only the stop arrivals are requested here, and the rest follows through the event chain.
        // This handler does not start DrawRouteOnMapTask for the newly resolved route.
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(mBusStopId, mStartTime, 10);
    }

    /**
     * Handles the reply to a subscribe request in three ways. Success shows the notice and the
     * unsubscribe button, the active-limit error code shows a modal alert, and any other error
     * text is shown in a short toast.
     */
    @Subscribe
    public void onEvent(SubscribeArrivalReminder event) {
        if (event.isSuccessful())
        {
            showReminderCreatedNotification();
        }
        else if (event.getErrorMessage().equalsIgnoreCase("ACTIVE_REMINDERS_LIMIT_REACHED"))
        {
            showReminderNotificationAlert(R.string.arrivalsNotification, R.string.reminderNotificationLimit);
        }

        else
        {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, the local cache is cleared and reminders are fetched again, so the counter and
     * buttons follow the server. unsubscribeButtonTapped has already switched the buttons before
     * this reply arrives, and a failure only shows a toast.
     */
    @Subscribe
    public void onEvent(UnsubscribeReminderEvent event) {
        if (event.isSuccessful())
        {
            remindersDataController.clearDataController();
            ReminderNetworkUtil.getInstance(this).getReminders();
        }
        else
        {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    // === Events Listeners


    @Subscribe
    public void onGetRemindersEvent (GetRemindersEvent event) {
        // Only a successful, non-empty reply replaces the cached reminders. A failed or empty
        // reply hides the reminders entry point but leaves the controller's cached data as it was.
        if (event.isSuccessful() && event.getReminders() != null && event.getReminders().size() > 0) {
            remindersDataController.clearDataController();
            remindersDataController.setReminders(event.getReminders());
            // The entry point appears only when the controller holds at least one arrival reminder
            // after setReminders.
            if (remindersDataController.arrivalReminders.size() > 0) {
                reminderContainer.setVisibility(View.VISIBLE);
            } else {
                reminderContainer.setVisibility(View.GONE);
            }
            showReminderNumber();
        }

        else { reminderContainer.setVisibility(View.GONE); }

        // Update Status
        if (remindersDataController.shouldShowArrivalNotification(tripId)) {
            // A reminder already set for the selected trip shows the notice and swaps the
            // subscribe button for unsubscribe. This check runs even after a failed reply, using
            // whatever the controller still holds.
            reminderNotificationContainer.setVisibility(View.VISIBLE);
            subscribeReminderButton.setVisibility(View.GONE);
            unsubscribeReminderButton.setVisibility(View.VISIBLE);
        } else {
            reminderNotificationContainer.setVisibility(View.GONE);
            subscribeReminderButton.setVisibility(View.VISIBLE);
            unsubscribeReminderButton.setVisibility(View.GONE);
        }
    }

    private void showReminderNumber() {
        // The count shown is the size of the arrival reminders list, and only when the controller
        // allows the number to be shown.
        if (remindersDataController.shouldShowArrivalsReminderNumber()) {
            numberOfReminders.setText(String.valueOf(remindersDataController.arrivalReminders.size()));
            numberOfReminders.setVisibility(View.VISIBLE);
        } else {
            numberOfReminders.setVisibility(View.GONE);
        }
    }

    /**
     * First link of the data chain. It receives this stop's arrivals, builds the trip selector for
     * the current route pattern, and then starts the per-trip requests for the selected index.
     */
    @Subscribe
    public void onSingleStopArrivalsResponseEvent(SingleStopArrivalsResponseEvent event) {

        if (event.isResponseSuccessful())
        {
            busStopArrivals = event.getSingleStopArrivals();
            // A null or empty reply shows a toast and leaves the existing selector and trip data
            // untouched.
            if (busStopArrivals == null || busStopArrivals.isEmpty())
            {
                Toast.makeText(this, getResources().getString(R.string.no_trips_message), Toast.LENGTH_LONG).show();

            }
            else
            {
                // The order matters. The selector data must exist before its views are built, and
                // getTripAndVehicleData reads mSelectedTripIndex, which createTripSelectorData may
                // have just moved to match selectedArrivalTime.
                createTripSelectorData(busStopArrivals,mRoute.getPatternId());
                setupTripSelector();
                getTripAndVehicleData(mSelectedTripIndex,mRoute.getPatternId());
            }

            // The header is refreshed on every successful reply, even an empty one.
            setRouteTextAndColor();
        }
        else {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the arrivals along the whole selected trip. The route-data flag is set whatever the
     * outcome, so a later vehicle reply can still reach setupWholeTripArrivalsList.
     */
    @Subscribe
    public void onSingleTripArrivalsResponseEvent (SingleTripArrivalsResponseEvent event) {
        // This stops the pull-to-refresh spinner started by a swipe, because this reply is the
        // last link of the refresh chain.
        mSwipeRefreshList.setRefreshing(false);
        isRouteDataReceived = true;
        if (event.isResponseSuccessfull())
        {
            mTripArrivalsListData = event.getSingleStopArrivals();
            // Only a null list counts as no arrivals. An empty list still goes on to the adapter.
            if (mTripArrivalsListData != null)
            {
                mNoArrivalsInfoTv.setVisibility(View.GONE);
                setupWholeTripArrivalsList();
            }
            else
            {
                mNoArrivalsInfoTv.setVisibility(View.VISIBLE);
                mNoArrivalsInfoTv.setText(R.string.trip_no_arrivals_info_message);
            }
        }
        else
        {
            mNoArrivalsInfoTv.setVisibility(View.VISIBLE);
            mNoArrivalsInfoTv.setText(R.string.server_error);
            // Error handling beyond the on-screen message is passed to Tools with the reply's code
            // and text.
            Tools.handleUnsuccessfulResponse(this,event.getErrorCode(),event.getErrorMessage());
        }
    }

    /**
     * Keeps only the vehicles running the selected trip. The flag is set even when the reply's
     * list is null, which leaves an empty vehicle list so the arrivals list can still be shown.
     */
    @Subscribe
    public void onVehicleInfoResponseEvent(VehicleInfoResponseEvent event) {
        mVehicleInfoList = new ArrayList<>();
        isVehicleListReceived = true;
        if (event.getVehicleList() != null)
        {
            for (int i = 0; i < event.getVehicleList().size(); i++) {
                if (event.getVehicleList().get(i).getTripId().equals(tripId))
                {
                    mVehicleInfoList.add(event.getVehicleList().get(i));
                }
            }
        }
        setupWholeTripArrivalsList();
    }

    /**
     * Receives the locations of the selected trip's stops and turns them into map markers through
     * drawBusStops. The list is also kept to be passed to the full map screen.
     */
    @Subscribe
    public void onSingleTripBusStopLocationEvent (SingleTripBusStopLocationEvent event){
        if (event.isResponseSuccessfull())
        {
            if (event.getBusStopLocationList() != null)
            {
                mBusStopLocation = event.getBusStopLocationList();
                drawBusStops();
            }
            else
            {
                Toast.makeText(this, R.string.trip_no_bus_stop_location_info_message, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // On failure, two toasts are queued: a generic server error, followed by the server's
            // own message.
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the stop screen for the stop whose map bubble button was pressed, which need not be
     * this screen's stop.
     */
    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        Intent intent = new Intent(SingleTripActivity.this, SingleStopActivity.class);
        intent.putExtra("busStopId", event.getBusStopId());
        startActivity(intent);
    }

    /**
     * A tap on a bus bubble's details button raises a collapsed sheet to half height, requests
     * arrivals for the stop id carried by the event, and redraws the route line. mBusStopId itself
     * is not changed here.
     */
    @Subscribe
    public void onBusBubbleViewDetailsEvent (BusBubbleViewDetailsEvent event) {
        if (mPulleyBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
        {
            mPulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(event.getBusStpId(), mStartTime, 10);
        showMapLoadingIndicator(true);
        new DrawRouteOnMapTask().execute(mRoute);
    }


    /**
     * Builds the three parallel selector lists from the stop's arrivals, keeping only arrivals on
     * the given pattern. For example, arrivals A on P, B on Q and C on P with pattern P give the
     * trips [A, C], so index 1 addresses C in every list. It then picks the starting index from
     * selectedArrivalTime, if one was given.
     */
    private void createTripSelectorData(ArrayList<NearbyRouteResponse> busStopArrivals, String routePatternId)
    {
        mTripIds = new ArrayList<>();
        mTripsArrivalTime = new ArrayList<>();
        filteredBusStops.clear();
        for (int i = 0; i < busStopArrivals.size(); i++)
        {
            NearbyRouteResponse nearbyRouteResponse = busStopArrivals.get(i);
            if (nearbyRouteResponse.getPatternId().equals(routePatternId))
            {
                mTripIds.add(nearbyRouteResponse.getTripId());
                filteredBusStops.add(nearbyRouteResponse);
                // The ETA offset is read from DataManager for each matching arrival. When it is
                // null, every label falls back to the scheduled time.
                SystemPreferencesEta eta = getArrivalsEtaOffset();
                String realtimeArrivalTime;
                // A realtime label is used only when the arrival is realtime, is within the
                // two-hour window checked by DateHelper, and an ETA offset exists. Otherwise the
                // scheduled arrival is formatted for this screen.
                if (nearbyRouteResponse.isRealtime() && dateHelper.isRealtimeArrivalWithinTwoHours(nearbyRouteResponse.getRealtimeArrival()) && eta != null)
                {
                    realtimeArrivalTime = dateHelper.formatRealtimeArrival(nearbyRouteResponse.getRealtimeArrival(), eta);
                    mTripsArrivalTime.add(realtimeArrivalTime);
                }
                else
                {
                    String scheduledArrivalTime = dateHelper.formatScheduledArrivalForTripScreen(nearbyRouteResponse.getScheduledArrival());
                    mTripsArrivalTime.add(scheduledArrivalTime);
                }
            }
        }
         // Raw string equality against the realtime or scheduled arrival, depending on the trip's
         // realtime flag. If several trips match, the last one wins. If none match, the index from
         // the intent is kept.
         if(selectedArrivalTime != null)
         for(int i = 0; i < filteredBusStops.size(); i++){
             if(filteredBusStops.get(i).isRealtime() && selectedArrivalTime.equals(filteredBusStops.get(i).getRealtimeArrival()))
                 mSelectedTripIndex = i;
             else if(!filteredBusStops.get(i).isRealtime() && selectedArrivalTime.equals(filteredBusStops.get(i).getScheduledArrival()))
                 mSelectedTripIndex = i;
         }
    }

    private long getCurrentTimeSeconds()
    {
        // Integer division truncates to whole seconds. For example, 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    private void setupUI()
    {
        findViews();

        mArrivalsList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Falls back to the hex text 000000 when no route is known. Like route colours, it is
        // passed without a leading '#'.
        String color = "000000";
        if (mRoute != null)
        {
            color = mRoute.getColor();
        }
        tripArrivalsAdapter = new TripArrivalsAdapter(this,mBusStopId, color);
        mArrivalsList.setAdapter(tripArrivalsAdapter);
        // The observer must be attached before the first data update so that the first fill also
        // scrolls to this stop.
        registerTripAdapterDataObserver();
    }

    private void setRouteTextAndColor()
    {
        // The route number shrinks as it gets longer: four or more characters use 12sp, three use
        // 16sp, and shorter ones use 18sp. For example, a three-character number is drawn at 16sp.
        mRouteDestinationTv.setText(mRoute.getDestination());
        if (mRoute.getShortName().length() >=4)
        {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        else if (mRoute.getShortName().length() == 3)
        {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        else
        {
            mRouteNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        mRouteNumberTv.setText(mRoute.getShortName());

        // The route colour is stored without '#', so FF0000 becomes #FF0000. Color.parseColor
        // throws IllegalArgumentException for text it cannot read.
        if (mRoute.getColor() != null)
        {
            mRouteInfoContainer.setBackgroundColor(Color.parseColor("#" + mRoute.getColor()));
            mShowRouteDetailsBtn.setBackgroundColor(Color.parseColor("#" + mRoute.getColor()));
        }
        else
        {
            mRouteInfoContainer.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
            mShowRouteDetailsBtn.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
        }
    }



    /**
     * Returns the outer scroll view to the top, then scrolls the arrivals list down to this stop's
     * row after a short delay.
     */
    private void scrollToPosition() {
        mNestedScrollView.scrollTo(0,0);
        // The 250 ms delay gives the adapter's new rows time to lay out, so the first child exists
        // and has a height.
        new Handler().postDelayed(() -> {
                // Scroll List to selected Bus Stop
                mArrivalsList.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
                if(mArrivalsList != null && mArrivalsList.getChildAt(0) != null){
                    // The distance is the first row's height times the stop index, which assumes
                    // all rows are the same height. For example, 120 px rows and stop index 5
                    // scroll 600 px.
                    mArrivalsList.smoothScrollBy(0, mArrivalsList.getChildAt(0).getHeight() * findBusStopIndex());
                }

        },250);
    }


    /**
     * Must run before any other setup, because every view field used by listeners and handlers is
     * assigned only here.
     */
    private void findViews()
    {
        mMap = (MapView)findViewById(R.id.single_trip_map);
        mMapLoadingIndicator = (ProgressBar)findViewById(R.id.single_trip_map_loading_indicator);
        mRouteInfoContainer = (LinearLayout)findViewById(R.id.single_trip_route_info_container);
        mBackBtn = (ImageView)findViewById(R.id.single_trip_back_btn);
        mCloseBtn = (ImageView)findViewById(R.id.single_trip_close_btn);
        mRouteNumberTv = (TextView)findViewById(R.id.single_trip_route_number);
        mRouteDestinationTv = (TextView)findViewById(R.id.single_trip_route_name);
        mTripSelectorHorizontalScroll = (HorizontalScrollView) findViewById(R.id.trip_selector_hsv);
        mTripSelectorViewContainer = (LinearLayout)findViewById(R.id.trip_selector_horizontal_scroll);
        mSwipeRefreshList = (SwipeRefreshLayout)findViewById(R.id.single_trip_list_swipe_refresh);
        mArrivalsList = (RecyclerView)findViewById(R.id.single_trip_arrivals_list);
        mNoArrivalsInfoTv = (TextView)findViewById(R.id.single_trip_no_data_message);
        mShowRouteDetailsBtn = (TextView)findViewById(R.id.single_trip_show_route_details);
        mShowBusStopDetailsBtn = (TextView)findViewById(R.id.single_trip_show_bus_stop_details);
        mNestedScrollView = (NestedScrollView)findViewById(R.id.single_trip_nested_scroll_view_container);
        mPulley = (NestedScrollView)findViewById(R.id.single_trip_pulley);
        numberOfReminders = findViewById(R.id.singleTripReminderNumber);
        reminderContainer = findViewById(R.id.singleTripReminderContainer);
        subscribeReminderButton = findViewById(R.id.singleTripSubscribeButton);
        refreshRouteInfoButton = findViewById(R.id.refresh_route_info_button);
        unsubscribeReminderButton = findViewById(R.id.singleTripUnsubscribeButton);
        closeReminderNotificationButton = findViewById(R.id.singleTripCloseReminderNotificationButton);
        reminderNotificationContainer = findViewById(R.id.singleTripReminderNotificationContainer);
    }


    private void subscribeButtonTapped() {
        // A reminder needs a logged-in user and at least one offered lead time. Each missing
        // condition shows its own modal alert.
        if (UserData.getInstance(this).isUserLoggedIn())
        {
            if(reminderTimes != null && reminderTimes.size() > 0)
            {
                showReminderTimePicker();
            }else {
                showReminderNotificationAlert(R.string.arrivalsNotification, R.string.canNotSetArrivalReminder);
            }
        } else {
            showReminderNotificationAlert(R.string.arrivalsNotification, R.string.arrivalReminderErrorNotLoggedUser);
        }
    }

    private void showReminderNotificationAlert(int title, int message)
    {
        // The dialog cannot be dismissed by tapping outside or pressing back. Only OK closes it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The buttons and notice are switched before the server replies. The reminder id is looked up
     * in the controller by the selected trip id.
     */
    private void unsubscribeButtonTapped()
    {
        subscribeReminderButton.setVisibility(View.VISIBLE);
        unsubscribeReminderButton.setVisibility(View.GONE);
        reminderNotificationContainer.setVisibility(View.GONE);
        ReminderNetworkUtil.getInstance(this).unsubscribeReminder(remindersDataController.getReminderIdWithTripId(tripId));
    }

    private void showReminderTimePicker() {
        // The picker receives the lead times and the shared controller through direct field
        // assignment before the transaction. It is added to the back stack so that back closes it.
        ReminderTimePickerFragment fragment = new ReminderTimePickerFragment();
        fragment.reminderTimes = reminderTimes;
        fragment.remindersDataController = remindersDataController;
        getSupportFragmentManager().beginTransaction().replace(R.id.singleTripFrameContainer, fragment).addToBackStack("reminderTimePicker").commit();
    }

    private void closeNotificationButtonTapped() {
        reminderNotificationContainer.setVisibility(View.GONE);
    }

    private void showReminderCreatedNotification()
    {
        // The subscribe button hides and unsubscribe shows, so only the action that fits the
        // current state is offered.
        subscribeReminderButton.setVisibility(View.GONE);
        unsubscribeReminderButton.setVisibility(View.VISIBLE);
        reminderNotificationContainer.setVisibility(View.VISIBLE);
    }

    // Add Views in Selector bar and setup their listeners
    private void setupTripSelector()
    {
        // The selector is rebuilt from scratch on every stop-arrivals reply, so old items and
        // their click listeners are dropped.
        mTripSelectorViewContainer.removeAllViews();

        // loop through list and add Views
        for(int i = 0; i < mTripsArrivalTime.size(); i++)
        {
            // Container for each item
            LinearLayout tripContainer = new LinearLayout(this);
            tripContainer.setOrientation(LinearLayout.VERTICAL);
            // Each item is as wide as its text and as tall as the bar. Bottom gravity keeps the 3
            // dp underline at the bottom edge.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tripContainer.setLayoutParams(layoutParams);
            tripContainer.setGravity(Gravity.BOTTOM);

            final TextView tripTime = new TextView(this);
            tripTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tripTime.setPadding(Tools.dpToPx(this,20), Tools.dpToPx(this,10),Tools.dpToPx(this,20),Tools.dpToPx(this,10));
            String arrivalTime = mTripsArrivalTime.get(i);
            tripTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tripTime.setText(arrivalTime);
            tripTime.setTypeface(mTypefaceMontserratSemiBold);
            tripTime.setTextColor(getResources().getColor(R.color.dark_gray));
            tripTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            final TextView selector = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Tools.dpToPx(this, 3));
            selector.setLayoutParams(params);
            selector.setBackgroundColor(getResources().getColor(R.color.buttonBackgroundColor));

            // The pre-selected item gets the underline, bold face and black text. It also seeds
            // the previous-view fields and the reminder data that a later tap swaps out.
            if (i == mSelectedTripIndex)
            {
                selector.setVisibility(View.VISIBLE);
                tripTime.setTypeface(mTypefaceMontserratBold);
                tripTime.setTextColor(getResources().getColor(R.color.textColorBlack));
                previousSelectorView = selector;
                previousTripTimeView = tripTime;
                // arrivalStartAt always uses the scheduled arrival, even when the label shows a
                // realtime time, and the offered reminder times derive from that same value.
                arrivalStartAt = filteredBusStops.get(mSelectedTripIndex).getScheduledArrival();
                reminderTimes = remindersDataController.getReminderTimes(filteredBusStops.get(mSelectedTripIndex).getScheduledArrival());

            }
            else
            {
                selector.setVisibility(View.GONE);
            }
            // The loop index is copied into a final local so that each click listener keeps its
            // own trip index.
            final int tripIndex = i;

            // set on click listeners
            tripContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the trip that is already selected does nothing, which avoids
                    // repeating the three requests.
                    if (mSelectedTripIndex != tripIndex) {
                        mSelectedTripIndex = tripIndex;
                        // The trip's requests are sent first, and the highlight then moves from
                        // the stored previous views to this item.
                        getTripAndVehicleData(mSelectedTripIndex, mRoute.getPatternId());
                        selector.setVisibility(View.VISIBLE);
                        if (previousSelectorView != null) {
                            previousSelectorView.setVisibility(View.GONE);
                        }
                        tripTime.setTypeface(mTypefaceMontserratBold);
                        tripTime.setTextColor(getResources().getColor(R.color.textColorBlack));
                        if (previousTripTimeView != null) {
                            previousTripTimeView.setTypeface(mTypefaceMontserratSemiBold);
                            previousTripTimeView.setTextColor(getResources().getColor(R.color.dark_gray));
                        }

                        arrivalStartAt = filteredBusStops.get(mSelectedTripIndex).getScheduledArrival();
                        reminderTimes = remindersDataController.getReminderTimes(filteredBusStops.get(mSelectedTripIndex).getScheduledArrival());

                        previousTripTimeView = tripTime;
                        previousSelectorView = selector;
                    }
                }
            });

            tripContainer.addView(tripTime);
            tripContainer.addView(selector);
            mTripSelectorViewContainer.addView(tripContainer);
        }

        if (mTripSelectorLayoutListener != null)
        {
            // The old listener is removed before the new one is added, so that only one scroll
            // rule runs per layout pass.
            mTripSelectorHorizontalScroll.removeOnLayoutChangeListener(mTripSelectorLayoutListener);
        }
        mTripSelectorLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the saved language is ar-sa, the selector jumps to its right end on every
                // layout change. This is the start of a right-to-left list, and it overrides the
                // position set in onWindowFocusChanged.
                if (Tools.getLanguageFromSharedPref(SingleTripActivity.this).equalsIgnoreCase("ar-sa"))
                {
                    mTripSelectorHorizontalScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }
        };
        mTripSelectorHorizontalScroll.addOnLayoutChangeListener(mTripSelectorLayoutListener);
    }



    private void setupListeners()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        long screenHeight = Math.round(displayMetrics.heightPixels * 0.35);

        // Map taps are handled by an overlay rather than the view. The first tap closes any open
        // bubbles, and a tap with none open launches the full map screen with the route, stop,
        // stop locations and vehicles.
        mExpandMapListener = new MapEventsOverlay(new MapEventsReceiver() {

            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                if (!mIsMapCollapsed)
                {
                    if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0)
                    {
                        InfoWindow.closeAllInfoWindowsOn(mMap);
                    }
                    else {
                        Intent intent = new Intent(SingleTripActivity.this, MapActivity.class);
                        intent.putExtra("from","singleTrip");
                        intent.putExtra("route",mRoute);
                        intent.putExtra("busStopId", mBusStopId);
                        intent.putParcelableArrayListExtra("tripBusStopLocations", mBusStopLocation);
                        intent.putExtra("vehicleInfoList", mVehicleInfoList);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_down);
                    }
                }
                // Returning true marks the tap as handled, so osmdroid passes it to no other
                // overlay.
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        });

        mBackBtn.setOnClickListener(v -> onBackPressed());
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleTripActivity.this, MainActivity.class);
                intent.putExtra("openFragment", "arrivals");

                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are finished, instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mShowBusStopDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleTripActivity.this, SingleStopActivity.class);
                intent.putExtra("busStopId", mBusStopId);
                startActivity(intent);
            }
        });

        mShowRouteDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleTripActivity.this,SingleRouteActivity.class);
                intent.putExtra("route", mRoute);
                startActivity(intent);
            }
        });

        mSwipeRefreshList.setOnRefreshListener(this::refreshRouteInfo);

        // Nested scrolling is disabled on the sheet. The list's scroll listener below moves the
        // sheet between half and full height by hand.
        mPulley.setNestedScrollingEnabled(false);
        mPulleyBehavior = BottomSheetBehavior.from(mPulley);
        // Turning off fit-to-contents lets the sheet rest at a half-expanded height as well as
        // collapsed and fully expanded. The sheet starts at half height.
        mPulleyBehavior.setFitToContents(false);
        mPulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mPulleyBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Pull-to-refresh is disabled while the sheet is fully open, so a downward drag
                // there does not trigger a refresh, and a running spinner is stopped. It is
                // enabled again at half height.
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mSwipeRefreshList.setEnabled(false);
                    mSwipeRefreshList.setRefreshing(false);
                } else if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED)
                {
                    mSwipeRefreshList.setEnabled(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

        });

        mArrivalsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(mPulleyBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED)
                {
                    // At half height, once the list and the outer view both sit at their bottoms
                    // and scrolling has stopped, the sheet opens fully. For example, a 2000 px
                    // child in an 800 px view is at the bottom when scrollY equals 1200.
                    if(!mArrivalsList.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && mNestedScrollView.getScrollY() == mNestedScrollView.getChildAt(0).getMeasuredHeight() - mNestedScrollView.getMeasuredHeight())
                    {
                        mPulleyBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                else if(mPulleyBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                {
                    // When fully open, reaching the top of both the list and the outer view brings
                    // the sheet back to half height.
                    if(!mArrivalsList.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE && mNestedScrollView.getScrollY() == 0)
                    {
                        mPulleyBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }
            }

        });
        reminderContainer.setOnClickListener(view -> reminderContainerTapped());
        subscribeReminderButton.setOnClickListener(view -> subscribeButtonTapped());
        unsubscribeReminderButton.setOnClickListener(view -> unsubscribeButtonTapped());
        refreshRouteInfoButton.setOnClickListener(view -> refreshRouteInfo());

        closeReminderNotificationButton.setOnClickListener(view -> closeNotificationButtonTapped());
    }


    private void registerTripAdapterDataObserver()
    {
        // Every full data-change notice from the adapter triggers scrollToPosition, so each
        // refresh scrolls the list back to this stop.
        tripArrivalsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                scrollToPosition();
            }
        });
    }

    private void reminderContainerTapped() {
        // Opens the reminders list for arrival reminders, sharing this screen's controller, on the
        // back stack.
        RemindersFragment remindersFragment = new RemindersFragment();
        remindersFragment.reminderType = "arrivals";
        remindersFragment.remindersDataController = remindersDataController;
        getSupportFragmentManager().beginTransaction().replace(R.id.singleTripFrameContainer, remindersFragment).addToBackStack("reminders").commit();
    }

    private void setupMap()
    {
        // Zoom buttons are hidden and pinch gestures allowed. The tap receiver is added as the
        // first overlay.
        XYTileSource mapTileSource = Tools.getMapTileSource(this);
        mMap.setTileSource(mapTileSource);
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);

        // Map Position
        mMap.getOverlays().add(mExpandMapListener);
        mMapController = mMap.getController();
        mMapController.setZoom(17.0);
        Point point = new Point();
        // The stop is projected to screen pixels, pushed down by the amount returned from
        // Tools.calculateScreenHeightQuarter, and projected back. Centring on that point places
        // the stop above the map's centre, away from the half-open sheet.
        mMap.getProjection().toPixels(Tools.findBusStopCoordinates(mBusStopId, mBusStopList), point);
        mMapController.setCenter(mMap.getProjection().fromPixels(point.x, point.y + Tools.calculateScreenHeightQuarter(this)));

        // User marker position
        if (UserLocationService.getLatitude() == 0 || UserLocationService.getLongitude() == 0)
        {
            // A zero latitude or longitude from the location service is treated as no fix, and the
            // default location from Tools is used instead.
            mUserLocation = Tools.getDefaultLocation(this);
        }
        else {
            mUserLocation = new GeoPoint(UserLocationService.getLatitude(),UserLocationService.getLongitude());
        }

        // The user marker is created here but added to the map only in showRouteAndBusStopOnMap.
        mUserMarker = new Marker(mMap);
        mUserMarker.setPosition(mUserLocation);
        mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));


        mUserMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                // Consuming the click keeps osmdroid from opening an info window for the user
                // marker.
                return true;
            }
        });

        mMap.invalidate();

    }

    /**
     * Fills the list only once both the trip arrivals and the vehicle reply have arrived,
     * whichever comes last, and then tries to place vehicle markers.
     */
    private void setupWholeTripArrivalsList() {
        if (isRouteDataReceived && isVehicleListReceived)
        {
            tripArrivalsAdapter.updateAdapterWith(mTripArrivalsListData, mBusStopList, mVehicleInfoList);

            drawBusStopsOnRoute();
        }
    }

    /**
     * Places vehicle markers only when trip arrivals, vehicles and the route line are all ready.
     */
    private void drawBusStopsOnRoute() {

        if (isRouteDataReceived && isVehicleListReceived && isRouteDrawn)
        {
            // This clears every overlay, including the tap receiver, route line, stop markers and
            // user marker, and then adds back the tap receiver and vehicle markers. The route and stops return
            // when showRouteAndBusStopOnMap runs, once both are ready.
            mMap.getOverlays().clear();
            // The tap receiver goes back at once, or a tap could never open the full map.
            mMap.getOverlays().add(mExpandMapListener);
            mRouteVehiclePositionMarkerList = new ArrayList<>();

            // Each vehicle on the selected trip gets a bus marker at its reported position, with a
            // bubble showing its vehicle and route details.
            for (int index = 0; index < mVehicleInfoList.size(); index++) {
                final VehicleInfo vehicleInfo = mVehicleInfoList.get(index);

                Marker marker = new Marker(mMap);

                GeoPoint point = new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude());
                marker.setPosition(point);
                marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_marker));

                marker.setInfoWindow(new BusBubbleInfoWindow(R.layout.layout_bus_bubble,mMap, vehicleInfo,mRoute));

                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        // A tap opens the bus bubble, drops the sheet to collapsed so the map is
                        // visible, and pans the map to the bus.
                        marker.showInfoWindow();
                        mPulleyBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        mMapController.animateTo(new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude()));
                        return true;
                    }
                });

                mRouteVehiclePositionMarkerList.add(marker);

            }

            mMap.getOverlays().addAll(mRouteVehiclePositionMarkerList);
            showRouteAndBusStopOnMap();
            mMap.invalidate();
            // The back and close buttons are enabled once the vehicle markers are placed.
            mBackBtn.setEnabled(true);
            mCloseBtn.setEnabled(true);
        }
    }

    /**
     * Returns the stop's own stop index from the trip arrivals, not its position in the list. Ids
     * are matched ignoring case, the last match wins, and no match returns 0.
     */
    private int findBusStopIndex()
    {
        int index = 0;
        for(int i = 0; i < mTripArrivalsListData.size(); i++)
        {
            NearbyRouteResponse item = mTripArrivalsListData.get(i);
            if (item.getStopId().equalsIgnoreCase(mBusStopId))
            {
                index = item.getStopIndex();
            }
        }
        return index;
    }

    private SystemPreferencesEta getArrivalsEtaOffset()
    {
        // Read from the DataManager cache. The caller treats a null result as no realtime offset.
        return DataManager.getInstance(this).getEta();
    }

    // UTILS

    private void getTripAndVehicleData(int tripIndex, String routePatternId)
    {
        // With no trips for this route at the stop, nothing is requested and tripId keeps its
        // earlier value.
        if (mTripIds.isEmpty())
        {
            return;
        }
        // tripIndex must be below mTripIds' size. All three requests key on this trip, or on the
        // route pattern for vehicles.
        tripId = mTripIds.get(tripIndex);
        // The three replies arrive separately as SingleTripArrivalsResponseEvent,
        // VehicleInfoResponseEvent and SingleTripBusStopLocationEvent, and the gating flags handle
        // their order.
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForTripId(tripId);

        NetworkUtil.getInstance(getApplicationContext()).getVehicleInfoForPatternId(routePatternId);

        NetworkUtil.getInstance(getApplicationContext()).getBusStopLocationForTripId(tripId);


        // The reminder controls are updated only when reminders are enabled in DataManager, using
        // the controller's state for the new trip.
        if (DataManager.getInstance(this).isRemindersEnabled())
        {
            if (remindersDataController.shouldShowArrivalNotification(tripId)) {
                reminderNotificationContainer.setVisibility(View.VISIBLE);
                subscribeReminderButton.setVisibility(View.GONE);
                unsubscribeReminderButton.setVisibility(View.VISIBLE);
            } else {
                reminderNotificationContainer.setVisibility(View.GONE);
                subscribeReminderButton.setVisibility(View.VISIBLE);
                unsubscribeReminderButton.setVisibility(View.GONE);
            }
        }
    }

    private void getReminders()
    {
        // When reminders are disabled, no request is sent and both reminder buttons stay hidden.
        if (DataManager.getInstance(this).isRemindersEnabled())
        {
            ReminderNetworkUtil.getInstance(SingleTripActivity.this).getReminders();
        }
        else
        {
            subscribeReminderButton.setVisibility(View.GONE);
            unsubscribeReminderButton.setVisibility(View.GONE);
        }
    }

    private void loadFonts() {
        // Both typeface fields load the same font resource. In the selector, the selected trip
        // therefore stands out through its colour and underline.
        this.mTypefaceMontserratSemiBold = ResourcesCompat.getFont(this, R.font.janna_lt_regular);
        this.mTypefaceMontserratBold = ResourcesCompat.getFont(this, R.font.janna_lt_regular);
    }

    private void showRouteAndBusStopOnMap() {
        // The route is shown only once both the route line and the stop markers exist. The route
        // is added before the stop markers and the user marker, so they draw above it, since osmdroid draws
        // overlays in list order.
        if (isRouteDrawn && areBusStopsDrawn)
        {
            mMap.getOverlays().clear();
            mMap.getOverlays().add(mExpandMapListener);
            // The vehicle markers are null until drawBusStopsOnRoute has run once, and they are
            // then placed above the tap receiver.
            if (mRouteVehiclePositionMarkerList != null)
            {
                mMap.getOverlays().addAll(mRouteVehiclePositionMarkerList);
            }
            mMap.getOverlays().add(mTripRoadOverlay);
            mMap.getOverlays().addAll(mAllBusStopMarkerList);
            mMap.getOverlays().add(mUserMarker);
            mMap.invalidate();
            // This is the only place in this class that hides the map loading indicator.
            showMapLoadingIndicator(false);
        }
    }



    /**
     * Decodes the route's encoded geometry off the UI thread and then builds the coloured route
     * line on the UI thread. Each call to execute uses a new instance.
     */
    private class DrawRouteOnMapTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>>
    {
        String color;

        /**
         * The color field is written here and read in onPostExecute. AsyncTask runs onPostExecute
         * on the UI thread after this method returns.
         */
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... routes) {
            int precision = 10;
            // Only the first route argument is used, decoded with a precision argument of 10. A
            // missing colour falls back to black.
            ArrayList<GeoPoint> decodedPolygon = PolylineEncoder.decode(routes[0].getGeometryPath(), precision, false);
            if (routes[0].getColor() != null)
            {
                color = "#" + routes[0].getColor();
            }
            else
            {
                color = "#000000";
            }
            return decodedPolygon;
        }

        protected void onPostExecute(ArrayList<GeoPoint> result) {
            Polyline tripRoad = new Polyline();
            tripRoad.setPoints(result);
            mTripRoadOverlay = tripRoad;
            // The line is 5 dp wide, converted to pixels for this screen's density.
            mTripRoadOverlay.setWidth(Tools.dpToPx(SingleTripActivity.this, 5));
            mTripRoadOverlay.setColor(Color.parseColor(color));
            // Marks the line ready and tries the overlay rebuild, which waits until the stop
            // markers exist too.
            isRouteDrawn = true;
            showRouteAndBusStopOnMap();
        }
    }

    /**
     * Turns each received stop location into a marker. This screen's stop gets the selected icon,
     * and every marker's bubble links to that stop's details.
     */
    private void drawBusStops()
    {
        mAllBusStopMarkerList = new ArrayList<>();

        for (int i = 0; i < mBusStopLocation.size(); i++) {
            BusStopResponse busStop = mBusStopLocation.get(i);
            Marker marker = new Marker(mMap);

            GeoPoint point = new GeoPoint(busStop.getLatitude(),busStop.getLongitude());
            marker.setPosition(point);
            if (busStop.getId().equals(mBusStopId))
            {
                marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
            }
            else
            {
                marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            }

            // Each bubble is given the stop id and the full cached stop list, so it can show
            // details and post the button-clicked event.
            marker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble,mMap,busStop.getId(), mBusStopList));

            mAllBusStopMarkerList.add(marker);
        }
        // This is set only when the list has stops, so an empty location list leaves it false and
        // the route is never shown or the loading indicator hidden by this path.
        if (!mAllBusStopMarkerList.isEmpty())
        {
            areBusStopsDrawn = true;
            showRouteAndBusStopOnMap();
        }
    }



    private void showMapLoadingIndicator(boolean shouldShow)
    {
        int indicatorVisibility = shouldShow? View.VISIBLE : View.GONE;
        // The null check covers calls made when findViews has not run.
        if (mMapLoadingIndicator != null)
        {
            mMapLoadingIndicator.setVisibility(indicatorVisibility);
        }
    }

    /**
     * Clears both data flags and requests the stop's arrivals again. The reply restarts the chain
     * through the selector, the three trip requests and the list, and the trip-arrivals reply
     * stops the swipe spinner.
     */
    private void refreshRouteInfo()
    {
        isRouteDataReceived = false;
        isVehicleListReceived = false;
        NetworkUtil.getInstance(getApplicationContext()).getArrivalsForSingleBusStop(mBusStopId, mStartTime, 10);
    }
}
