package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.RoadManager;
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
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.BusBubbleViewDetailsEvent;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.fragments.ArrivalsFragment;
import sa.elraro.makkahbuses.network.data.BusStopResponse;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.service.UserLocationService;
import sa.elraro.makkahbuses.utility.MapBounding;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.views.BusBubbleInfoWindow;
import sa.elraro.makkahbuses.views.CustomMapInfoWindow;

/**
 * Full-screen map that runs in one of several modes, chosen by the "from" intent extra. The bus
 * stop cluster is always built first on a worker thread. The mode-specific setup runs on the UI
 * thread only after that, because every mode reads mAllBusStopMarkerList, mMapClickListener and
 * mUserMarker.
 */
public class MapActivity extends BaseActivity {


    // Widgets
    private MapView mMap;
    /**
     * This progress bar stays visible until a drawing path calls hideLoadingIndicator.
     */
    private ProgressBar mMapLoadingIndicator;
    private AlertDialog mLoadingIndicator;
    private ImageView mBackBtn;


    // Data
    private IMapController mMapController;
    private RoadManager mRoadManager;
    private GeoPoint mUserLocation;
    private Marker mUserMarker;
    private GeoPoint mBusStopPosition;
    private BusRouteModel mRoute;
    private RadiusMarkerClusterer mAllBusStopMarkerList;
    private List<Overlay> mBusStopsMarkerList;
    private List<Overlay> mFavoritesMarkerList;
    private List<Overlay> mRouteVehiclePositionMarkerList;
    private MapEventsOverlay mMapClickListener;
    private ArrayList<BusRouteModel> mRoutesToBeDrawnList;
    private ArrayList<BusStopModel> mBusStopList;
    private ArrayList<JourneyPOI> mFavoritesList;
    private ArrayList<BusStopResponse> mSingleTripBusStops;
    private ArrayList<VehicleInfo> mSingleRouteVehicleInfoList;
    private ArrayList<NearbyRouteResponse> mSingleRouteArrivals;
    private String mBusStopId;
    private String mSingleRoutePatternId;
    private boolean isSingleRoute = false;
    private Marker mSingleBusStopMarker;
    /**
     * mRoutesDrawnCounter and mDrawnRouteWidth are reset in singleStopDrawAllRoutesOnMap and
     * changed only by the draw tasks' onPostExecute.
     */
    private int mRoutesDrawnCounter;
    private int mDrawnRouteWidth;
    private List<Overlay> mDrawnRoutesOverlayList;


    // Constants
    private static final double MAP_ZOOM_LEVEL_BUS_STOP = 19;
    private static final double MAP_ZOOM_LEVEL_NEARBY = 15;
    /**
     * This value is in dp, not pixels. It is converted with Tools.dpToPx before use.
     */
    private static final int ROUTE_BOUNDING_BOX_MARGIN = 15;






    /**
     * On create method
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Allowing support for vector icons loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // This loads osmdroid settings, such as the tile cache and user agent, from the default
        // shared preferences.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        // This list is used both to build the markers and as the lookup table for stop coordinates
        // and bubble details.
        mBusStopList = DataManager.getInstance(MapActivity.this).getBusStopsWithRoutesList();

        // Setup the UI
        setupUI();

        // Setup the map
        setupMap();

        // Bound the map to Makkah Area
        MapBounding.setMapBounding(mMap);

        // Draw all the bus stops on the map
        createBusStopMapMarkers();
    }


    /**
     * Transition animation for MapActivity exiting
     */
    @Override
    public void finish() {
        // The exit animation is set after super.finish() so it replaces the default transition for
        // this exit.
        super.finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
    }


    /**
     * Implemented by the eventbus
     * Triggered when the SHOW DETAILS button on the map bubble is clicked
     * @param event
     */
    @Subscribe
    public void onMapMarkerShowDetailsBtnClickedEvent(MapMarkerShowDetailsBtnClickedEvent event) {
        Intent bubbleShowDetailsIntent = new Intent(MapActivity.this, SingleStopActivity.class);
        // SingleStopActivity reads the stop id under this exact key.
        bubbleShowDetailsIntent.putExtra("busStopId", event.getBusStopId());
        startActivity(bubbleShowDetailsIntent);
    }


    /**
     * Implemented by the eventbus
     * Triggered when the view details button on the Bus Bubble (found on the map) is clicked
     * @param event
     */
    @Subscribe
    public void onBusBubbleViewDetailsEvent(BusBubbleViewDetailsEvent event) {
        Intent intent = new Intent(MapActivity.this, SingleTripActivity.class);
        // mRoute is only set in the single route and single trip modes. Those are also the only
        // modes that create BusBubbleInfoWindow markers, which raise this event.
        intent.putExtra("busStopId", mBusStopId);
        intent.putExtra("patternId", mRoute.getPatternId());
        intent.putExtra("tripIndex", 0);
        // The receiving screen is given the start time in epoch seconds, not milliseconds.
        intent.putExtra("startTime", System.currentTimeMillis() / 1000L);
        startActivity(intent);
    }


    /**
     * Setting up data for the map
     *
     * Each case has it's own data
     */
    private void setupData() {
        // A missing or unrecognised "from" value selects no mode. The map then keeps only its
        // tiles and default center, and the stop cluster is never shown.
        String from = getIntent().getStringExtra("from");

        if (from != null) {
            // Mode names are compared case-insensitively, and the calling screens must send one of
            // these exact words.
            if (from.equalsIgnoreCase("singleRoute"))
                setupMapDataForSingleRoute();
            else if (from.equalsIgnoreCase("singleStop"))
                setupMapDataForSingleStop();
            else if (from.equalsIgnoreCase("singleStopOnRoute"))
                setupMapDataForSingleStopOnRoute();
            else if (from.equalsIgnoreCase("singleTrip"))
                setupMapDataForSingleTrip();
            else if (from.equalsIgnoreCase("nearby"))
                setupMapDataForNearby();
            else if (from.equalsIgnoreCase("favorites"))
                setupMapDataForFavorites();
            else if (from.equalsIgnoreCase("allRoutes"))
                setupMapDataForAllRoutes();
        }
    }


    /**
     * Single route movable map
     */
    private void setupMapDataForSingleRoute() {
        // Get the data sent from the calling activity
        mRoute = getIntent().getParcelableExtra("route");
        // Both lists are iterated without null checks in drawBusStopsOnRoute, so the caller must
        // send both extras.
        mSingleRouteArrivals = getIntent().getParcelableArrayListExtra("routeArrivals");
        mSingleRouteVehicleInfoList = getIntent().getParcelableArrayListExtra("vehicleInfoList");

        // This flag makes drawBusStopsOnRoute build stops from mSingleRouteArrivals. The single
        // trip mode leaves it false, and stops then come from mSingleTripBusStops.
        isSingleRoute = true;

        // Display the loading indicator until the route bus stops are drawn
        showLoadingIndicator();

        // Draw the route on the map
        new SingleRouteWithBusStopsDrawOnMapTask().execute(mRoute);
    }


    /**
     * Single stop movable map
     */
    private void setupMapDataForSingleStop() {

        // Get data sent from calling activity
        mBusStopId = getIntent().getStringExtra("busStopId");

        // Get all the routes which has this bus stop in their route. This was sent with an intent
        // to eliminate the need to search again.
        mRoutesToBeDrawnList = getIntent().getParcelableArrayListExtra("routeListToBeDrawn");

        // Find the bus stop latitude and longitude
        mBusStopPosition = Tools.findBusStopCoordinates(mBusStopId, mBusStopList);

        // Create the single bus stop marker
        mSingleBusStopMarker = new Marker(mMap);
        // Set the icon of the marker
        mSingleBusStopMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
        // Set the position
        mSingleBusStopMarker.setPosition(mBusStopPosition);
        // Setting the info bubble
        CustomMapInfoWindow singleMarkerInfoWindow = new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, mBusStopId, mBusStopList);
        // A new bubble is created for this screen. It shows details for mBusStopId, looked up in
        // mBusStopList.
        mSingleBusStopMarker.setInfoWindow(singleMarkerInfoWindow);

        // Move the map's center point to the position of the single marker
        mMapController.setCenter(mBusStopPosition);

        // Set the zoom level of the map
        mMapController.setZoom(MAP_ZOOM_LEVEL_NEARBY);

        // Check if the routes have already been drawn on the map
        if (SingleStopActivity.mDrawnRoutesOverlayList != null) {
            // Clear all the existing overlays from the map
            mMap.getOverlayManager().clear();

            // Add the map click listener overlay to the map
            mMap.getOverlays().add(mMapClickListener);

            // Add the routes drawn polyline
            mMap.getOverlays().addAll(SingleStopActivity.mDrawnRoutesOverlayList);

            // Add the all bus stops markers
            mMap.getOverlays().add(mAllBusStopMarkerList);

            // Add the single bus stop marker
            mMap.getOverlays().add(mSingleBusStopMarker);

            // Add the user marker
            mMap.getOverlays().add(mUserMarker);

            // The route polylines cached by SingleStopActivity are reused here instead of being
            // decoded again. The map is cleared first so that nothing is added twice.
            mMap.invalidate();
        } else {
            // Show the loading indicator
            showLoadingIndicator();

            // Draw all the routes on the map
            singleStopDrawAllRoutesOnMap();
        }
    }


    /**
     * Single stop movable map with a single route
     */
    private void setupMapDataForSingleStopOnRoute() {
        // Getting data sent from calling activity
        mBusStopId = getIntent().getStringExtra("busStopId");
        // The extra key is case-sensitive and starts with a capital S, unlike the other keys.
        mSingleRoutePatternId = getIntent().getStringExtra("SingleRoutePatternId");

        // Find the bus stop latitude and longitude
        mBusStopPosition = Tools.findBusStopCoordinates(mBusStopId, mBusStopList);

        mSingleBusStopMarker = new Marker(mMap);
        // Set the single bus stop icon
        mSingleBusStopMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
        // Set the single bus stop position
        mSingleBusStopMarker.setPosition(mBusStopPosition);
        // Set the single bus stop info window
        CustomMapInfoWindow singleMarkerInfoWindow = new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, mBusStopId, mBusStopList);
        mSingleBusStopMarker.setInfoWindow(singleMarkerInfoWindow);

        // Move the map's center point to the position of the single marker
        mMapController.setCenter(mBusStopPosition);

        // Set the map zoom level to 15
        mMapController.setZoom(MAP_ZOOM_LEVEL_NEARBY);

        // Show the loading indicator
        showLoadingIndicator();

        // Draw the single route on the map
        new SingleStopWithRouteDrawOnMapTask().execute(
                Tools.findRouteByPatternId(
                        mSingleRoutePatternId,
                        DataManager.getInstance(MapActivity.this).getBusRouteList())
        );
    }


    /**
     * Single trip movable map
     */
    private void setupMapDataForSingleTrip() {
        // Get the data sent from calling activity
        mRoute = getIntent().getParcelableExtra("route");
        mBusStopId = getIntent().getStringExtra("busStopId");
        // These stop responses carry their own coordinates, so they are not looked up in
        // mBusStopList.
        mSingleTripBusStops = getIntent().getParcelableArrayListExtra("tripBusStopLocations");
        mSingleRouteVehicleInfoList = getIntent().getParcelableArrayListExtra("vehicleInfoList");

        // Display the loading indicator until the route bus stops are drawn
        showLoadingIndicator();

        // Draw the route and all it's bus stops on the map
        new SingleRouteWithBusStopsDrawOnMapTask().execute(mRoute);

    }


    /**
     * Nearby movable map
     */
    private void setupMapDataForNearby() {
        // Add the map click listener overlay to the map
        mMap.getOverlays().add(mMapClickListener);

        // Add all bus stops markers to the map
        mMap.getOverlays().add(mAllBusStopMarkerList);

        // Add the user marker to the map
        mMap.getOverlays().add(mUserMarker);

        // Set the map zoom level to 15
        mMapController.setZoom(MAP_ZOOM_LEVEL_NEARBY);

        mMap.invalidate();
    }


    /**
     * Favorites movable map
     */
    private void setupMapDataForFavorites() {
        // Get the data sent from the calling activity
        mFavoritesList = getIntent().getParcelableArrayListExtra("favoritesList");

        // Setting empty array list for the favorites items incase the fetching process returns null
        if (mFavoritesList == null) mFavoritesList = new ArrayList<>();

        // Display the loading indicator while the markers are being drawn
        showLoadingIndicator();

        // Run drawing the items in a background thread in order to not stall the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Initialize the markers list
                mFavoritesMarkerList = new ArrayList<>();

                // This runs on a worker thread. The markers are only collected here and are added
                // to the map later, on the UI thread.
                for (JourneyPOI item : mFavoritesList) {
                    final GeoPoint itemPosition = new GeoPoint(item.getLatitude(), item.getLongitude());
                    final Marker itemMarker = new Marker(mMap);

                    // Set the position of the marker based on the coordinates from this item
                    itemMarker.setPosition(itemPosition);

                    // Setting the icon of the marker based on the type of the favorites item
                    String itemType = item.getFavoriteType();

                    // Types are compared case-insensitively. Only STOP items get a details bubble.
                    // Unknown types, and CUSTOM items with an unknown icon code, keep osmdroid's
                    // default marker icon.
                    if (itemType.equalsIgnoreCase("STOP")) {
                        // Marker icon
                        itemMarker.setIcon(getResources().getDrawable(R.drawable.ic_favorite_bus_stop_map_marker));

                        // Info bubble
                        // Search for the bus stop ID that match the latitude and longitude of this item
                        String stop_id = Tools.findBusStopIdByCoordinates(item.getLongitude(), item.getLatitude(), mBusStopList);
                        CustomMapInfoWindow singleMarkerInfoWindow = new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, stop_id, mBusStopList);
                        itemMarker.setInfoWindow(singleMarkerInfoWindow);
                    } else if (itemType.equalsIgnoreCase("ATTRACTION")) {
                        itemMarker.setIcon(getResources().getDrawable(R.drawable.ic_attraction_map_marker));
                    } else if (itemType.equalsIgnoreCase("CUSTOM")) {
                        String itemIconCode = item.getIconCode();
                        if (itemIconCode.equalsIgnoreCase("HOME")) {
                            // Home icon
                            itemMarker.setIcon(getResources().getDrawable(R.drawable.rtl_fav_custom_home_icon_map));
                        } else if (itemIconCode.equalsIgnoreCase("WORK")) {
                            // Work icon
                            itemMarker.setIcon(getResources().getDrawable(R.drawable.rtl_fav_custom_work_icon_map));
                        } else if (itemIconCode.equalsIgnoreCase("GENERAL")) {
                            // General icon
                            itemMarker.setIcon(getResources().getDrawable(R.drawable.rtl_fav_custom_general_icon_map));
                        }
                    }

                    // Add the favorites marker to the markers list
                    mFavoritesMarkerList.add(itemMarker);
                }

                // Add the drawn favorites markers to the map
                runOnUiThread(new Runnable() {
                    // Overlays are changed only on the UI thread, because the map reads the
                    // overlay list while drawing.
                    @Override
                    public void run() {
                        // Add the map click listener overlay to the map
                        mMap.getOverlays().add(mMapClickListener);

                        // Add the bus stops markers
                        mMap.getOverlays().add(mAllBusStopMarkerList);

                        // Add the favorites markers
                        mMap.getOverlays().addAll(mFavoritesMarkerList);

                        // Add the user marker
                        mMap.getOverlays().add(mUserMarker);

                        mMap.invalidate();

                        // Hide the loading indicator
                        hideLoadingIndicator();
                    }
                });
            }
        }).start();
    }


    /**
     * Bus Routes screen
     */
    private void setupMapDataForAllRoutes() {

        // Add the map click listener overlay to the map
        mMap.getOverlays().add(mMapClickListener);

        // A route-type overlay list left by ArrivalsFragment replaces the full stop cluster.
        if (ArrivalsFragment.mSelectedRouteTypeOverlayList != null) {
            mMap.getOverlays().addAll(ArrivalsFragment.mSelectedRouteTypeOverlayList);
        } else {
            // Add all bus stops markers
            mMap.getOverlays().add(mAllBusStopMarkerList);
        }

        // Add the user marker
        mMap.getOverlays().add(mUserMarker);

        mMap.invalidate();
    }


    /**
     * Starting process of creating all bus stops markers on a separate thread from the main thread
     */
    private void createBusStopMapMarkers() {
        // Display the loading indicator with the creating bus stops markers message
        showBusStopMarkersLoadingIndicator(getResources().getString(
                R.string.loading_indicator_creating_bus_stop_markers_message));

        // Creating bus stops markers on a separate thread to avoid stalling the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Initialize the bus stops markers list to hold all bus stops markers
                mAllBusStopMarkerList = new RadiusMarkerClusterer(MapActivity.this);

                // Setup the bus stops markers cluster max zoom level
                mAllBusStopMarkerList.setMaxClusteringZoomLevel(Constants.CLUSTERING_MAX_ZOOM_LEVEL);

                // Setting the bus stop cluster icon
                Drawable clusterIconDrawable = getResources().getDrawable(R.drawable.icon_bus_stop_cluster);
                // This cast requires icon_bus_stop_cluster to be a bitmap resource. A vector or
                // other drawable type throws ClassCastException on this worker thread.
                Bitmap clusterIcon = ((BitmapDrawable) clusterIconDrawable).getBitmap();
                mAllBusStopMarkerList.setIcon(clusterIcon);

                // Setting the bus stop cluster marker text color
                mAllBusStopMarkerList.getTextPaint().setColor(getResources().getColor(R.color.textColorBlack));

                // Markers are only built here, never added to the map. Each mode decides whether
                // the cluster is shown at all.
                for (int i = 0; i < mBusStopList.size(); i++) {
                    // Get the current bus stop and store it in a final variable to be used in the click listener
                    final BusStopModel busStop = mBusStopList.get(i);

                    // Get the bus stop GeoPoint
                    final GeoPoint busStopPosition = new GeoPoint(busStop.getLatitude(), busStop.getLongitude());

                    // Create a new marker instance
                    final Marker marker = new Marker(mMap);

                    // Set the position for the marker based on the location we got for the bus stop
                    marker.setPosition(busStopPosition);

                    // Set the bus stop marker icon
                    marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));

                    // Set the click listener for the current marker
                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            // Change the marker icon to icon that indicate it's selected
                            marker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));

                            // Move the map's center point to the position of the marker
                            mMapController.setCenter(busStopPosition);

                            // Set the marker bubble
                            CustomMapInfoWindow markerInfoWindow = new CustomMapInfoWindow(
                                    R.layout.layout_map_bubble, mMap, busStop.getStopId(), mBusStopList);
                            marker.setInfoWindow(markerInfoWindow);

                            // Show the marker bubble
                            marker.showInfoWindow();
                            // Returning true stops osmdroid's own click handling, so only the
                            // bubble built here is shown.
                            return true;
                        }
                    });

                    // Add the marker to the marker list
                    mAllBusStopMarkerList.add(marker);

                }

                // Hide the loading message because we finished drawing the markers on the map
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs only after every cluster marker exists. setupData adds
                        // mAllBusStopMarkerList to the map, so calling it earlier would add an
                        // incomplete cluster or null.
                        hideBusStopMarkersLoadingIndicator();

                        // Setup the data for the screen
                        setupData();
                    }
                });

            }
        }).start();

    }


    /**
     * Change all the bus stops marker icon to the default one
     */
    private void unselectAllBusStops() {
        // The cluster is null until the worker thread creates it. Until then this does nothing.
        if (mAllBusStopMarkerList != null) {
            ArrayList<Marker> busStop = mAllBusStopMarkerList.getItems();

            for (int i = 0; i < busStop.size(); i++) {
                busStop.get(i).setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
            }
        }
    }


    /**
     * Set up the UI for the Map Activity
     */
    private void setupUI() {
        // Get the map object from the layout
        mMap = findViewById(R.id.map);

        // Get the loading indicator object
        mMapLoadingIndicator = findViewById(R.id.map_screen_loading_indicator);

        // Get the back button object
        mBackBtn = findViewById(R.id.map_back_btn);

        // Set the click listener for the back button
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Setup the map settings
     */
    private void setupMap() {
        // Setting the map source
        XYTileSource mapTileSource = Tools.getMapTileSource(this);
        mMap.setTileSource(mapTileSource);

        // Hide the zoom buttons
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        // Enable the multi-touch controls
        mMap.setMultiTouchControls(true);

        // Setting the properties
        mMapController = mMap.getController();

        // Setting the road manager
        mRoadManager = new OSRMRoadManager(this);

        // Setting default zoom level
        mMapController.setZoom(14.5);

        // Setting the default center point of the map
        mMapController.setCenter(Tools.getDefaultLocation(this));

        // Users click on the map listener
        mMapClickListener = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                // A tap on empty map does something only while a bubble is open. It then resets
                // every stop icon and closes all bubbles on this map. Returning true consumes the
                // tap.
                if (InfoWindow.getOpenedInfoWindowsOn(mMap).size() > 0) {
                    unselectAllBusStops();
                    InfoWindow.closeAllInfoWindowsOn(mMap);
                }
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Returning false passes long presses on to any overlays below.
                return false;
            }
        });

        // Setup the user marker

        // Getting user location
        if (UserLocationService.getLatitude() != 0.0 && UserLocationService.getLongitude() != 0.0) {
            // A coordinate of exactly 0.0 on either axis is treated as "no fix", and the default
            // location is used instead. The position is set once here and does not follow later
            // location updates.
            mUserLocation = new GeoPoint(UserLocationService.getLatitude(), UserLocationService.getLongitude());
        } else {
            // Setting default location
            mUserLocation = Tools.getDefaultLocation(this);
        }

        mUserMarker = new Marker(mMap);
        mUserMarker.setPosition(mUserLocation);
        mUserMarker.setIcon(getResources().getDrawable(R.drawable.rtl_user_icon));
        mUserMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                // Disable the OSMDROID defaults
                return true;
            }
        });
    }


    /**
     * A callback task that is ONLY for the Single Stop activity in order to draw
     * all the routes on the map once the markers are drawn
     */
    private class SingleStopAllRoutesDrawOnMapTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {

        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... busRoutes) {
            // The second argument must match the precision the geometry path was encoded with, or
            // every point is off by a power of ten. false means no altitude values are interleaved
            // in the path.
            ArrayList<GeoPoint> routeGeoJson = PolylineEncoder.decode(busRoutes[0].getGeometryPath(), 10, false);

            if (busRoutes[0].getColor() != null) {
                // Route colors are stored as bare hex digits, for example "1A73E8" becomes
                // "#1A73E8". The color field is written on the worker thread and read in
                // onPostExecute, and AsyncTask makes that write visible.
                color = "#" + busRoutes[0].getColor();
            } else { // Fall back to black when the route has no color
                color = "#000000";
            }

            return routeGeoJson;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> routeGeoJson) {
            Polyline routePolyLine = new Polyline();
            routePolyLine.setPoints(routeGeoJson);
            // Widths are handed out in completion order. With the default serial AsyncTask
            // executor that is list order, so for 3 routes mDrawnRouteWidth starts at 4 and the
            // routes get 4, 3 and 2 dp. The widest route is added first and so is drawn underneath
            // the narrower ones.
            routePolyLine.setWidth(Tools.dpToPx(MapActivity.this, mDrawnRouteWidth));

            // Color.parseColor throws IllegalArgumentException on the UI thread unless the stored
            // color is 6 or 8 hex digits.
            routePolyLine.setColor(Color.parseColor(color));

            // onPostExecute always runs on the UI thread, so the shared list, width and counter
            // are updated one task at a time without locking.
            mDrawnRoutesOverlayList.add(routePolyLine);
            mDrawnRouteWidth--;
            mRoutesDrawnCounter++;

            // Overlays are added bottom to top. osmdroid offers taps to the topmost overlay first,
            // so the click listener goes in first. Each marker then gets a tap before the
            // empty-map handler does, and the user marker, added last, sits on top.
            if (mRoutesDrawnCounter >= mRoutesToBeDrawnList.size()) {
                // Add the map click listener overlay to the map
                mMap.getOverlays().add(mMapClickListener);

                // Add the routes drawn polyline
                mMap.getOverlays().addAll(mDrawnRoutesOverlayList);

                // Add the all bus stops markers
                mMap.getOverlays().add(mAllBusStopMarkerList);

                // Add the single bus stop marker
                mMap.getOverlays().add(mSingleBusStopMarker);

                // Add the user marker
                mMap.getOverlays().add(mUserMarker);

                mMap.invalidate();

                hideLoadingIndicator();
            }
        }
    }

    /**
     * A callback task that is ONLY for the Single Stop On Route activity in order to draw
     * the route on the map once the markers are drawn
     */
    private class SingleStopWithRouteDrawOnMapTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {

        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... busRoutes) {
            // Decoding the route geometry path into a list of geopoints to be drawn on the map
            ArrayList<GeoPoint> routeGeoJson = PolylineEncoder.decode(busRoutes[0].getGeometryPath(), 10, false);

            if (busRoutes[0].getColor() != null) {
                color = "#" + busRoutes[0].getColor();
            } else { // Fall back to black when the route has no color
                color = "#000000";
            }
            return routeGeoJson;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> routeGeoJson) {
            Polyline routePolyLine = new Polyline();
            routePolyLine.setPoints(routeGeoJson);
            routePolyLine.setWidth(Tools.dpToPx(MapActivity.this, 5));

            routePolyLine.setColor(Color.parseColor(color));

            // Add the map click listener overlay to the map
            mMap.getOverlays().add(mMapClickListener);

            // Add the route drawn polyline
            mMap.getOverlays().add(routePolyLine);

            // Add the all bus stops markers
            mMap.getOverlays().add(mAllBusStopMarkerList);

            // Add the single bus stop marker
            mMap.getOverlays().add(mSingleBusStopMarker);

            // Add the user marker
            mMap.getOverlays().add(mUserMarker);

            mMap.invalidate();

            hideLoadingIndicator();
        }
    }

    /**
     * A callback task that is ONLY for the Single Route movable map activity in order to draw
     * the route on the map once the markers are drawn
     */
    private class SingleRouteWithBusStopsDrawOnMapTask extends AsyncTask<BusRouteModel, Void, ArrayList<GeoPoint>> {

        String color;

        @Override
        protected ArrayList<GeoPoint> doInBackground(BusRouteModel... busRoutes) {
            ArrayList<GeoPoint> routeGeoJson = PolylineEncoder.decode(busRoutes[0].getGeometryPath(), 10, false);

            if (busRoutes[0].getColor() != null) {
                color = "#" + busRoutes[0].getColor();
            } else { // Fall back to black when the route has no color
                color = "#000000";
            }

            return routeGeoJson;
        }

        @Override
        protected void onPostExecute(ArrayList<GeoPoint> routeGeoJson) {
            Polyline routePolyLine = new Polyline();
            routePolyLine.setPoints(routeGeoJson);
            routePolyLine.setWidth(Tools.dpToPx(MapActivity.this, 5));

            routePolyLine.setColor(Color.parseColor(color));

            // Add the map click listener
            mMap.getOverlays().add(mMapClickListener);

            // Add the route on the map
            mMap.getOverlays().add(routePolyLine);

            mMap.invalidate();

            // Zoom into the route polyline
            mMap.zoomToBoundingBox(
                    Tools.findBoundingBoxForGeoPoints(routeGeoJson),
                    true, Tools.dpToPx(MapActivity.this, ROUTE_BOUNDING_BOX_MARGIN)
            );

            // Draw the bus stops
            drawBusStopsOnRoute();
        }
    }

    /**
     * Draw the bus stops onto the previously drawn route
     */
    private void drawBusStopsOnRoute() {
        mBusStopsMarkerList = new ArrayList<>();
        mRouteVehiclePositionMarkerList = new ArrayList<>();

        // Single-route stops are positioned by looking their ids up in mBusStopList. Trip stops
        // use the coordinates sent with them. Neither mode adds the full stop cluster.
        if (isSingleRoute) {
            for (int i = 0; i < mSingleRouteArrivals.size(); i++) {
                String currentBusStopId = mSingleRouteArrivals.get(i).getStopId();

                Marker aMarker = new Marker(mMap);
                aMarker.setPosition(Tools.findBusStopCoordinates(currentBusStopId, mBusStopList));
                aMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
                aMarker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, currentBusStopId, mBusStopList));

                // Adding the marker to the bus stop list
                mBusStopsMarkerList.add(aMarker);
            }

            for (int i = 0; i < mSingleRouteVehicleInfoList.size(); i++) {
                VehicleInfo vehicleInfo = mSingleRouteVehicleInfoList.get(i);

                Marker aMarker = new Marker(mMap);
                aMarker.setPosition(new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude()));
                aMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_marker));
                aMarker.setInfoWindow(new BusBubbleInfoWindow(R.layout.layout_bus_bubble, mMap, vehicleInfo, mRoute));

                // Adding the marker to the vehicle position list
                mRouteVehiclePositionMarkerList.add(aMarker);
            }
        } else {
            for (int i = 0; i < mSingleTripBusStops.size(); i++) {
                BusStopResponse currentBusStop = mSingleTripBusStops.get(i);

                Marker aMarker = new Marker(mMap);
                aMarker.setPosition(new GeoPoint(currentBusStop.getLatitude(), currentBusStop.getLongitude()));

                // Check if that bus stop ID match the original bus stop ID
                if (currentBusStop.getId().equalsIgnoreCase(mBusStopId)) {
                    aMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker_selected));
                } else {
                    aMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_stop_map_marker));
                }

                aMarker.setInfoWindow(new CustomMapInfoWindow(R.layout.layout_map_bubble, mMap, currentBusStop.getId(), mBusStopList));

                // Adding the marker to the bus stop list
                mBusStopsMarkerList.add(aMarker);
            }

            for (int i = 0; i < mSingleRouteVehicleInfoList.size(); i++) {
                VehicleInfo vehicleInfo = mSingleRouteVehicleInfoList.get(i);

                Marker aMarker = new Marker(mMap);
                aMarker.setPosition(new GeoPoint(vehicleInfo.getLatitude(), vehicleInfo.getLongitude()));
                aMarker.setIcon(getResources().getDrawable(R.drawable.ic_bus_marker));
                aMarker.setInfoWindow(new BusBubbleInfoWindow(R.layout.layout_bus_bubble, mMap, vehicleInfo, mRoute));

                // Adding the marker to the vehicle position list
                mRouteVehiclePositionMarkerList.add(aMarker);
            }
        }

        // Adding the user marker to the map
        mMap.getOverlays().add(mUserMarker);
        // Adding all the bus stops to the map
        mMap.getOverlays().addAll(mBusStopsMarkerList);

        // Adding all the bus position markers on the route
        mMap.getOverlays().addAll(mRouteVehiclePositionMarkerList);

        mMap.invalidate();
        hideLoadingIndicator();
    }

    /**
     * Start drawing all the routes passing through the single stop
     */
    private void singleStopDrawAllRoutesOnMap() {
        // Clear all the existing overlays from the map
        mMap.getOverlays().clear();

        // Initialize the drawn routes overlay list
        mDrawnRoutesOverlayList = new ArrayList<>();

        // Initializing the routes drawn counter to 0
        mRoutesDrawnCounter = 0;

        // Check if there are routes to be drawn
        if (mRoutesToBeDrawnList != null && !mRoutesToBeDrawnList.isEmpty()) {
            // This starts at one more than the route count so the last route drawn is still at
            // least 2 dp wide. Every task decrements it once in onPostExecute.
            mDrawnRouteWidth = mRoutesToBeDrawnList.size() + 1;
            for (final BusRouteModel aRoute : mRoutesToBeDrawnList) {
                // Draw each route on a separate task
                new SingleStopAllRoutesDrawOnMapTask().execute(aRoute);
            }
        } else {
            mDrawnRouteWidth = 1;

            // No routes to draw, so add the remaining overlays now
            mMap.getOverlays().add(mMapClickListener);
            mMap.getOverlays().add(mAllBusStopMarkerList);
            mMap.getOverlays().add(mSingleBusStopMarker);
            mMap.getOverlays().add(mUserMarker);

            mMap.invalidate();

            hideLoadingIndicator();
        }

    }

    /**
     * This dialog covers the map while the stop markers are built. Route drawing uses the lighter
     * mMapLoadingIndicator progress bar instead.
     */
    private void showBusStopMarkersLoadingIndicator(String message) {
        // Initializing the dialog builder
        AlertDialog.Builder loadingIndicatorBuilder = new AlertDialog.Builder(MapActivity.this, R.style.LoadingIndicator);

        // Setting the view for the dialog
        loadingIndicatorBuilder.setView(R.layout.layout_loading_indicator);

        // Disable the ability to cancel the dialog. To avoid the user from exiting the dialog uncontrolled
        loadingIndicatorBuilder.setCancelable(false);

        // Creating the alert dialog object
        mLoadingIndicator = loadingIndicatorBuilder.create();

        // Display the loading indicator (dialog)
        mLoadingIndicator.show();

        // Get the loading indicator message TextView
        TextView loadingIndicatorMessageTextView = mLoadingIndicator.findViewById(R.id.loading_indicator_message);

        // Set the message to display on the Loading Indicator
        loadingIndicatorMessageTextView.setText(message);

        // Hide the message view
        loadingIndicatorMessageTextView.setVisibility(View.GONE);
    }

    /**
     * This only dismisses the dialog when one was created.
     */
    private void hideBusStopMarkersLoadingIndicator() {
        if (mLoadingIndicator != null)
            mLoadingIndicator.dismiss();
    }

    private void showLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        mMapLoadingIndicator.setVisibility(View.GONE);
    }


}
