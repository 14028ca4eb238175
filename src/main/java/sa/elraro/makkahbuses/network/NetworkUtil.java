package sa.elraro.makkahbuses.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.BusRouteDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopDatabaseRepository;
import sa.elraro.makkahbuses.database.BusStopOnRoutePatternDatabaseRepository;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.eventbus.ContactInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.CreateAccountActivationCodeSentEvent;
import sa.elraro.makkahbuses.eventbus.CreateAccountResponseEvent;
import sa.elraro.makkahbuses.eventbus.GeneralInfoContentReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GeneralNetworkResponseEvent;
import sa.elraro.makkahbuses.eventbus.GetApiSearchEvent;
import sa.elraro.makkahbuses.eventbus.GetCategoriesEvent;
import sa.elraro.makkahbuses.eventbus.GetFoundItemsEvent;
import sa.elraro.makkahbuses.eventbus.HelpInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.HelpItemsLostAndFoundEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionCategoriesLoadEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerAttractionsLoadEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerManualSearchResultsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.JpAllAttractionsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.NearbyRoutesResponseEvent;
import sa.elraro.makkahbuses.eventbus.NearbyStopsDistanceReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OtpPlanDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OtpRouteTypesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.OtpVersionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ReportIssueBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.ReportIssueSentEvent;
import sa.elraro.makkahbuses.eventbus.ResetPasswordTokenSentEvent;
import sa.elraro.makkahbuses.eventbus.ReverseGeocodeLoadEvent;
import sa.elraro.makkahbuses.eventbus.SingleRouteArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleStopDistanceReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SingleTripArrivalsResponseEvent;
import sa.elraro.makkahbuses.eventbus.SingleTripBusStopLocationEvent;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TrafficAlertDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.TrafficAlertsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserLoginResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.VehicleInfoResponseEvent;
import sa.elraro.makkahbuses.network.data.AttractionCategory;
import sa.elraro.makkahbuses.network.data.BusRouteResponse;
import sa.elraro.makkahbuses.network.data.BusStopResponse;
import sa.elraro.makkahbuses.network.data.LostItem;
import sa.elraro.makkahbuses.network.data.MultipleGeocodeResponse;
import sa.elraro.makkahbuses.network.data.RoutePattern;
import sa.elraro.makkahbuses.network.data.RoutePatternStop;
import sa.elraro.makkahbuses.network.data.StopDistance;
import sa.elraro.makkahbuses.network.data.TermsAndConditionsResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * Requests that need no login. Each method enqueues one MwasalatApi call and posts its outcome on
 * the main thread as the event its callers subscribe to: the body on success, otherwise the HTTP
 * status with the server's error message (status 0 when no answer came). The Retrofit client and
 * the helpers that do this are shared with the other network utils of this package.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    private static NetworkUtil instance;
    private static MwasalatApi mwasalatApi;

    private Context mContext;
    private MwasalatApi mApi;

    /**
     * Builds the outcome of a call into the event to post, or null to post nothing. body is null
     * unless isSuccessful; errorCode and errorMessage are only set when it is not.
     */
    interface ResponseHandler<T> {
        Object toEvent(boolean isSuccessful, T body, int errorCode, String errorMessage);
    }

    /**
     * Only the first caller's context is used, through its application context.
     */
    public static NetworkUtil getInstance(Context context) {
        if (instance == null)
            instance = new NetworkUtil(context);
        return instance;
    }

    private NetworkUtil(Context context) {
        mContext = context.getApplicationContext();
        mApi = getApi(mContext);
    }

    /**
     * The one client of the app, built on first use from the api_base_url setting. Synchronized
     * because the sync worker asks for it from a background thread.
     */
    static synchronized MwasalatApi getApi(Context context) {
        if (mwasalatApi == null) {
            // Subscribers touch views, so callbacks run on the main looper. Under Robolectric
            // Retrofit does not detect Android and would run them on OkHttp's threads.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            mwasalatApi = retrofit.create(MwasalatApi.class);
        }
        return mwasalatApi;
    }

    /**
     * Enqueues the call and posts whatever event the handler builds from its outcome.
     */
    static <T> void enqueue(Call<T> call, ResponseHandler<T> handler) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Object event;
                if (response.isSuccessful()) {
                    event = handler.toEvent(true, response.body(), 0, null);
                } else {
                    event = handler.toEvent(false, null, response.code(), getErrorMessage(response));
                }
                if (event != null)
                    EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // No answer at all. Subscribers compare the message, so it must not be null.
                String message = t.getMessage() != null ? t.getMessage() : t.toString();
                Object event = handler.toEvent(false, null, 0, message);
                if (event != null)
                    EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * The server puts its error code, e.g. INVALID_CREDENTIALS, in the "message" field of the
     * error body. Any other body falls back to the HTTP reason phrase.
     */
    static String getErrorMessage(Response<?> response) {
        try {
            return JsonParser.parseString(response.errorBody().string()).getAsJsonObject().get("message").getAsString();
        } catch (Exception e) {
            return response.message();
        }
    }

    private String getLanguage() {
        // Read on every call, since the user can switch between en-gb and ar-sa at any time.
        return Tools.getLanguageFromSharedPref(mContext);
    }

    /*
     * Account
     */

    public void userLogin(String identity, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("identity", identity);
        body.put("password", password);
        enqueue(mApi.login(body), (isSuccessful, loginResponse, errorCode, errorMessage) ->
                new UserLoginResponseReceivedEvent(isSuccessful, loginResponse, errorCode, errorMessage));
    }

    /**
     * channel is "SMS" or "EMAIL". The screen has already made the user tick the terms box when
     * the system preferences require it, so that requirement is the agreement sent.
     */
    public void createAccount(String channel, String identity, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("registrationType", channel);
        body.put("identity", identity);
        body.put("password", password);
        body.put("termsConditionsAgreement", DataManager.getInstance(mContext).isTermsConditionsConsentRequired());
        enqueue(mApi.createAccount(body), (isSuccessful, createAccountResponse, errorCode, errorMessage) ->
                new CreateAccountResponseEvent(isSuccessful, createAccountResponse, errorCode, errorMessage));
    }

    public void sendActivationCode(String activationCode) {
        enqueue(mApi.sendActivationCode(activationCode), (isSuccessful, response, errorCode, errorMessage) ->
                new CreateAccountActivationCodeSentEvent(isSuccessful, response, errorCode, errorMessage));
    }

    // The reset-password steps answer through the same event as the account activation.
    public void confirmResetCode(String code, String phoneNumber) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        body.put("phoneNumber", phoneNumber);
        enqueue(mApi.confirmResetCode(body), (isSuccessful, response, errorCode, errorMessage) ->
                new CreateAccountActivationCodeSentEvent(isSuccessful, response, errorCode, errorMessage));
    }

    public void resetPassword(String code, String newPassword, String newPasswordCheck, String phoneNumber) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        body.put("newPassword", newPassword);
        body.put("newPasswordCheck", newPasswordCheck);
        body.put("phoneNumber", phoneNumber);
        enqueue(mApi.resetPassword(body), (isSuccessful, response, errorCode, errorMessage) ->
                new CreateAccountActivationCodeSentEvent(isSuccessful, response, errorCode, errorMessage));
    }

    /**
     * recoveryType is "SMS" or "EMAIL"; both are passed back so the screen knows where the code
     * went.
     */
    public void getResetPasswordToken(String recoveryType, String recoveryData, String formattedRecoveryData) {
        Map<String, String> body = new HashMap<>();
        body.put("recoveryType", recoveryType);
        body.put("recoveryData", recoveryData);
        body.put("formattedRecoveryData", formattedRecoveryData);
        enqueue(mApi.getResetPasswordToken(body), (isSuccessful, response, errorCode, errorMessage) ->
                new ResetPasswordTokenSentEvent(isSuccessful, recoveryType, recoveryData, errorCode, errorMessage));
    }

    // The caller reads the response itself, so its callback is enqueued as given.
    public void getTermsAndConditions(Callback<TermsAndConditionsResponse> callback) {
        mApi.getTermsAndConditions(getLanguage()).enqueue(callback);
    }

    /*
     * Configuration and content
     */

    public void getSystemPreferences() {
        enqueue(mApi.getSystemPreferences(getLanguage()), (isSuccessful, systemPreferences, errorCode, errorMessage) -> {
            if (isSuccessful)
                DataManager.getInstance(mContext).setSystemPreferences(systemPreferences);
            return new SystemPreferencesReceivedEvent(isSuccessful, systemPreferences, errorCode, errorMessage);
        });
    }

    public void getCustomerInfoContent() {
        enqueue(mApi.getCustomerInfoContent(getLanguage()), (isSuccessful, contactInfo, errorCode, errorMessage) ->
                new ContactInfoReceivedEvent(isSuccessful, contactInfo, errorMessage));
    }

    public void getGeneralInfoContent() {
        enqueue(mApi.getGeneralInfoContent(getLanguage()), (isSuccessful, body, errorCode, errorMessage) -> {
            if (!isSuccessful)
                return new GeneralInfoContentReceivedEvent(false, null, errorMessage);
            try {
                // The content is an HTML page, passed on as text.
                return new GeneralInfoContentReceivedEvent(true, body.string(), null);
            } catch (IOException e) {
                return new GeneralInfoContentReceivedEvent(false, null, e.toString());
            }
        });
    }

    public void getHelpContent() {
        enqueue(mApi.getHelpContent(getLanguage()), (isSuccessful, helpContent, errorCode, errorMessage) ->
                new HelpInfoReceivedEvent(isSuccessful, helpContent, errorMessage));
    }

    public void getHelpItems() {
        enqueue(mApi.getHelpItems(getLanguage()), (isSuccessful, helpItems, errorCode, errorMessage) ->
                new HelpItemsLostAndFoundEvent(isSuccessful, isSuccessful ? helpItems.getHelpItems() : null, errorMessage));
    }

    public void getCategories() {
        enqueue(mApi.getCategories(getLanguage()), (isSuccessful, categoryList, errorCode, errorMessage) ->
                new GetCategoriesEvent(isSuccessful, isSuccessful ? categoryList.getCategories() : null, errorMessage));
    }

    // Both filters may be null, which leaves them off the query.
    public void getFoundItems(Integer categoryId, String locationType) {
        enqueue(mApi.getFoundItems(getLanguage(), categoryId, locationType), (isSuccessful, foundItemList, errorCode, errorMessage) ->
                new GetFoundItemsEvent(isSuccessful, isSuccessful ? foundItemList.getFoundItems() : null, errorMessage));
    }

    // Anyone may report a lost item, so no login is needed. The answer has no body the app reads.
    public void createLostItem(LostItem lostItem) {
        enqueue(mApi.createLostItem("application/json", lostItem, getLanguage()), (isSuccessful, response, errorCode, errorMessage) ->
                new GeneralNetworkResponseEvent(isSuccessful, null, errorCode, errorMessage));
    }

    public void getTrafficAlertList(int start, int limit) {
        enqueue(mApi.getTrafficAlertList(getLanguage(), start, limit), (isSuccessful, trafficAlerts, errorCode, errorMessage) ->
                new TrafficAlertsReceivedEvent(isSuccessful, trafficAlerts, errorMessage));
    }

    public void getTrafficAlertDetails(String trafficAlertId, String language) {
        enqueue(mApi.getTrafficAlertDetails(trafficAlertId, language), (isSuccessful, trafficAlert, errorCode, errorMessage) ->
                new TrafficAlertDetailsReceivedEvent(isSuccessful, trafficAlert, errorMessage));
    }

    public void reportIssue(ReportIssueBtnClickedEvent form, String language) {
        Map<String, String> body = new HashMap<>();
        body.put("fullName", form.getFullName());
        body.put("firstName", form.getFirstName());
        body.put("lastName", form.getLastName());
        body.put("email", form.getEmail());
        body.put("phoneNumber", form.getPhoneNumber());
        body.put("issueText", form.getIssueText());
        enqueue(mApi.reportIssue(body, language), (isSuccessful, response, errorCode, errorMessage) ->
                new ReportIssueSentEvent(isSuccessful, errorCode, errorMessage));
    }

    public void apiSearch(String query, String searchTypes) {
        enqueue(mApi.getSearchList(getLanguage(), query, searchTypes), (isSuccessful, apiSearch, errorCode, errorMessage) ->
                new GetApiSearchEvent(isSuccessful, apiSearch, errorMessage));
    }

    /*
     * Stops and routes
     */

    /**
     * Replaces the routes and their stop sequences in the database with the server's, one row per
     * route pattern. There is no result event of its own: the repositories post
     * DatabaseDataInsertEvent "allRoutes" when the rows are in.
     */
    public void getAllRoutesWithPatternFromNetwork(Context context, String calledFrom) {
        enqueue(mApi.getAllRoutesWithPattern(true, getLanguage()), (isSuccessful, routesResponse, errorCode, errorMessage) -> {
            if (!isSuccessful) {
                Log.d(TAG, calledFrom + " - routes not loaded: " + errorCode + " " + errorMessage);
                // Forget the stored version so the next sync loads again.
                mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE).edit().remove(Constants.OTP_VERSION).apply();
                return null;
            }
            ArrayList<BusRouteModel> routes = new ArrayList<>();
            ArrayList<BusStopOnRoutePatternModel> stopsOnPatterns = new ArrayList<>();
            for (BusRouteResponse route : routesResponse.getRouteList()) {
                for (RoutePattern pattern : route.getRoutePatternList()) {
                    ArrayList<RoutePatternStop> stops = pattern.getStopList();
                    routes.add(new BusRouteModel(route.getAgency(), route.getColor(), route.getRouteId(),
                            route.getRouteGroupCode(), pattern.getPatternId(), route.getLongName(),
                            route.getShortName(), pattern.getDestination(), pattern.getDirectionId(),
                            pattern.getGeometry().getPoints(), stops.size(), stops.get(0).getId(),
                            stops.get(stops.size() - 1).getId()));
                    for (RoutePatternStop stop : stops) {
                        stopsOnPatterns.add(new BusStopOnRoutePatternModel(stop.getId(), stop.getSequence(), pattern.getPatternId()));
                    }
                }
            }
            // Deletes and inserts run in call order on the repositories' serial executor.
            BusRouteDatabaseRepository routeRepository = new BusRouteDatabaseRepository(context);
            routeRepository.deleteAll();
            routeRepository.insertAll(routes);
            BusStopOnRoutePatternDatabaseRepository stopOnPatternRepository = new BusStopOnRoutePatternDatabaseRepository(context);
            stopOnPatternRepository.deleteAll();
            stopOnPatternRepository.insertAll(stopsOnPatterns);
            DataManager.getInstance(mContext).setBusRouteList(routes);
            return null;
        });
    }

    /**
     * Replaces the stops in the database with the server's. The repository posts
     * DatabaseDataInsertEvent "allStops" when the rows are in.
     */
    public void getAllStopsWithRoutesFromNetwork(Context context, String calledFrom) {
        enqueue(mApi.getAllStopsWithRoutes(getLanguage()), (isSuccessful, stopsResponse, errorCode, errorMessage) -> {
            if (!isSuccessful) {
                Log.d(TAG, calledFrom + " - stops not loaded: " + errorCode + " " + errorMessage);
                // Forget the stored version so the next sync loads again.
                mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE).edit().remove(Constants.OTP_VERSION).apply();
                return null;
            }
            ArrayList<BusStopModel> stops = new ArrayList<>();
            for (BusStopResponse stop : stopsResponse.getStopList()) {
                // The routes serving the stop are kept by short name, with their colours in the
                // same order.
                ArrayList<String> routeNames = new ArrayList<>();
                ArrayList<String> routeColors = new ArrayList<>();
                for (BusRouteResponse route : stop.getRouteList()) {
                    routeNames.add(route.getShortName());
                    routeColors.add(route.getColor());
                }
                stops.add(new BusStopModel(stop.getId(), stop.getStopCode(), stop.getStopName(), stop.getStopCity(),
                        stop.getLatitude(), stop.getLongitude(), stop.getStationCode(), stop.getStationName(),
                        routeNames, routeColors));
            }
            BusStopDatabaseRepository stopRepository = new BusStopDatabaseRepository(context);
            stopRepository.deleteAll();
            stopRepository.insertAll(stops);
            DataManager.getInstance(mContext).setBusStopsWithRoutesList(stops);
            return null;
        });
    }

    /**
     * Run by the periodic sync. Stops and routes are reloaded only when the server's version
     * differs from the one stored at the last reload, which on a first run is none.
     */
    public void getOtpVersion() {
        enqueue(mApi.getOtpVersion(), (isSuccessful, otpVersion, errorCode, errorMessage) -> {
            if (isSuccessful) {
                String version = otpVersion.getOtpBuildVersion() + "/" + otpVersion.getNetworkDataVersion();
                SharedPreferences sharedPref = mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE);
                if (!version.equals(sharedPref.getString(Constants.OTP_VERSION, null))) {
                    sharedPref.edit().putString(Constants.OTP_VERSION, version).apply();
                    getAllRoutesWithPatternFromNetwork(mContext, "Sync");
                    getAllStopsWithRoutesFromNetwork(mContext, "Sync");
                }
            }
            return new OtpVersionReceivedEvent(isSuccessful, errorCode, errorMessage);
        });
    }

    public void getOtpRouteTypes() {
        enqueue(mApi.getOtpRouteTypes(getLanguage()), (isSuccessful, routeTypes, errorCode, errorMessage) ->
                new OtpRouteTypesReceivedEvent(isSuccessful, isSuccessful ? routeTypes.getRouteTypes() : null, errorCode, errorMessage));
    }

    // startTime is in epoch seconds.
    public void getNearbyRoutes(double latitude, double longitude, int radius, int numberOfDepartures, long startTime) {
        enqueue(mApi.getNearbyRoutes(latitude, longitude, radius, numberOfDepartures, startTime, getLanguage()),
                (isSuccessful, nearbyStops, errorCode, errorMessage) ->
                        new NearbyRoutesResponseEvent(isSuccessful ? nearbyStops.getNearbyBusStopList() : null,
                                isSuccessful, errorCode, errorMessage));
    }

    /**
     * calledFrom picks the answer: "singleStop" gets the distance to its one stop in metres, or -1
     * when none came back; "nearbyBusStops" gets the whole list.
     */
    public void getStopDistance(double latitude, double longitude, ArrayList<String> stopIds, String calledFrom) {
        enqueue(mApi.getStopDistance(latitude, longitude, stopIds), (isSuccessful, distances, errorCode, errorMessage) -> {
            ArrayList<StopDistance> distanceList = isSuccessful ? distances.getStopDistanceList() : null;
            if (calledFrom.equals(Constants.SINGLE_STOP)) {
                long stopDistance = -1;
                if (distanceList != null && !distanceList.isEmpty())
                    stopDistance = Math.round(Double.parseDouble(distanceList.get(0).getStopDistance()));
                return new SingleStopDistanceReceivedEvent(isSuccessful, stopDistance, errorMessage);
            }
            return new NearbyStopsDistanceReceivedEvent(isSuccessful, distanceList, errorMessage);
        });
    }

    // startTime is in epoch seconds and travels back with the arrivals.
    public void getArrivalsForSingleBusStop(String stopId, long startTime, int numberOfDepartures) {
        enqueue(mApi.getArrivalsForSingleBusStop(stopId, numberOfDepartures, startTime, getLanguage()),
                (isSuccessful, arrivals, errorCode, errorMessage) ->
                        new SingleStopArrivalsResponseEvent(isSuccessful, isSuccessful ? arrivals.getNearbyBusStopList() : null,
                                startTime, errorCode, errorMessage));
    }

    // The route screen shows the next departures from now.
    public void getArrivalsForSingleRoute(String patternId) {
        enqueue(mApi.getArrivalsForSingleRoute(patternId, Constants.NUM_OF_DEPARTURES, System.currentTimeMillis() / 1000),
                (isSuccessful, arrivals, errorCode, errorMessage) ->
                        new SingleRouteArrivalsResponseEvent(isSuccessful, isSuccessful ? arrivals.getNearbyBusStopList() : null,
                                errorCode, errorMessage));
    }

    public void getArrivalsForTripId(String tripId) {
        enqueue(mApi.getArrivalsForTripId(tripId, getLanguage()), (isSuccessful, arrivals, errorCode, errorMessage) ->
                new SingleTripArrivalsResponseEvent(isSuccessful, isSuccessful ? arrivals.getNearbyBusStopList() : null,
                        errorCode, errorMessage));
    }

    public void getBusStopLocationForTripId(String tripId) {
        enqueue(mApi.getBusStopLocationForTripId(tripId), (isSuccessful, stops, errorCode, errorMessage) ->
                new SingleTripBusStopLocationEvent(isSuccessful, isSuccessful ? stops.getStopList() : null, errorMessage));
    }

    // The event has no success flag: a null list means the request failed.
    public void getVehicleInfoForPatternId(String patternId) {
        enqueue(mApi.getVehicleInfoForPatternId(patternId), (isSuccessful, vehicles, errorCode, errorMessage) ->
                new VehicleInfoResponseEvent(isSuccessful ? vehicles.getVehicleList() : null, errorMessage));
    }

    /*
     * Journey planner
     */

    public void jpGetAttractionCategories() {
        enqueue(mApi.getAttractionCategories(getLanguage()), (isSuccessful, categories, errorCode, errorMessage) ->
                isSuccessful ? new JourneyPlannerAttractionCategoriesLoadEvent(true, categories)
                        : new JourneyPlannerAttractionCategoriesLoadEvent(false, errorMessage));
    }

    /**
     * Places are "latitude,longitude"; the date ("yyyy-MM-dd") and time ("HH:mm") are in UTC and
     * modes is a comma-separated list such as "BUS,METRO". Guests plan too: without a stored
     * token the header is left off.
     */
    public void getTripPlan(String fromPlace, String toPlace, String dateInUtc, String timeInUtc, boolean arriveBy,
                            String maxWalkDistance, String tripPreference, String riderTypeId, String modes) {
        String token = mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE)
                .getString(Constants.USER_ACCESS_TOKEN_SHARED_PREF_KEY, null);
        enqueue(mApi.getOtpTripsPlanInUtcWithModes(token, fromPlace, toPlace, dateInUtc, timeInUtc, arriveBy, getLanguage(),
                maxWalkDistance, tripPreference, riderTypeId, modes), (isSuccessful, plan, errorCode, errorMessage) ->
                isSuccessful ? new OtpPlanDataReceivedEvent(true, 0, plan)
                        : new OtpPlanDataReceivedEvent(false, errorCode, errorMessage));
    }

    // The places whose name holds the query.
    public void jpManualSearch(String query) {
        Map<String, String> body = new HashMap<>();
        body.put("query", query);
        enqueue(mApi.jpSearch(body, getLanguage()), (isSuccessful, results, errorCode, errorMessage) ->
                new JourneyPlannerManualSearchResultsReceivedEvent(isSuccessful, results, errorCode, errorMessage));
    }

    /**
     * The flag travels back with the answer, so the planner knows whether the user long-pressed
     * the map (or entered coordinates) or asked for their own location.
     */
    public void getReverseGeocode(double latitude, double longitude, boolean isFromLongClickOnMap) {
        Map<String, Double> body = new HashMap<>();
        body.put("latitude", latitude);
        body.put("longitude", longitude);
        enqueue(mApi.getReverseGeocode(body, getLanguage()), (isSuccessful, geocodeData, errorCode, errorMessage) ->
                new ReverseGeocodeLoadEvent(isSuccessful, geocodeData, errorMessage, isFromLongClickOnMap));
    }

    // Distances are measured from latitude and longitude; null leaves them off.
    public void jpGetAttractionsByCategory(AttractionCategory category, Double latitude, Double longitude) {
        enqueue(mApi.getAttractionsByCategory(category.getId(), getLanguage(), latitude, longitude),
                (isSuccessful, pois, errorCode, errorMessage) ->
                        isSuccessful ? new JourneyPlannerAttractionsLoadEvent(true, pois, category)
                                : new JourneyPlannerAttractionsLoadEvent(false, errorMessage));
    }

    public void jpGetAllAttractions(Double latitude, Double longitude) {
        enqueue(mApi.getAllAttractions(getLanguage(), latitude, longitude), (isSuccessful, pois, errorCode, errorMessage) ->
                new JpAllAttractionsReceivedEvent(isSuccessful, pois, errorMessage));
    }

    // The caller reads both results itself, so its callback is enqueued as given.
    public void getReverseGeocodeMultiple(ArrayList<Map<String, Double>> coordinates, Callback<ArrayList<MultipleGeocodeResponse>> callback) {
        mApi.getReverseGeocodeMultiple(coordinates, getLanguage()).enqueue(callback);
    }
}
