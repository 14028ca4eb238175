/*
 * Stores each cached list or object as one JSON string under its own key and parses it back on
 * every read, so each get builds fresh objects from the saved text. Reads and writes share one
 * SharedPreferences handle and one Gson.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;

/**
 * The stored copies behind DataManager: stops, routes and system preferences as JSON in the
 * "DataManagerPrefs" file, so they outlive the process. A value never saved reads back as null.
 */
public class DataManagerPreferenceUtility {

    private static final String DATA_MANAGER_PREFS = "DataManagerPrefs";
    private static final String BUS_STOPS = "busStops";
    private static final String BUS_ROUTES = "busRoutes";
    private static final String SYSTEM_PREFERENCES = "systemPreferences";
    private static DataManagerPreferenceUtility instance;
    private final SharedPreferences sharedPref;
    private final Gson gson = new Gson();

    /**
     * The first caller's context builds the only instance; later contexts are ignored, which does
     * not matter because the constructor keeps just the application context.
     */
    public static DataManagerPreferenceUtility getInstance(Context context) {
        if (instance == null)
            instance = new DataManagerPreferenceUtility(context);
        return instance;
    }

    public DataManagerPreferenceUtility(Context context) {
        sharedPref = context.getApplicationContext().getSharedPreferences(DATA_MANAGER_PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList<BusStopModel> getBusStops() {
        // The TypeToken carries the list's element type, which erasure would lose, so Gson builds
        // BusStopModel items rather than generic maps.
        return gson.fromJson(sharedPref.getString(BUS_STOPS, null), new TypeToken<ArrayList<BusStopModel>>() {}.getType());
    }

    public void saveBusStops(ArrayList<BusStopModel> busStops) {
        // apply updates the in-memory copy at once and writes to disk in the background; the whole
        // list replaces the previous one, and saving null stores "null", which reads back as null.
        sharedPref.edit().putString(BUS_STOPS, gson.toJson(busStops)).apply();
    }

    public ArrayList<BusRouteModel> getBusRouteList() {
        return gson.fromJson(sharedPref.getString(BUS_ROUTES, null), new TypeToken<ArrayList<BusRouteModel>>() {}.getType());
    }

    public void saveBusRouteList(ArrayList<BusRouteModel> busRoutes) {
        sharedPref.edit().putString(BUS_ROUTES, gson.toJson(busRoutes)).apply();
    }

    public SystemPreferencesResponse getSystemPreferences() {
        return gson.fromJson(sharedPref.getString(SYSTEM_PREFERENCES, null), SystemPreferencesResponse.class);
    }

    public void saveSystemPreferences(SystemPreferencesResponse systemPreferences) {
        sharedPref.edit().putString(SYSTEM_PREFERENCES, gson.toJson(systemPreferences)).apply();
    }
}
