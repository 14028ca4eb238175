package sa.elraro.makkahbuses.utility;

import android.content.Context;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;

/**
 * Small helpers shared by the screens: the selected language and its locale settings, and lookups
 * in the stop and route lists.
 */
public class Tools {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The language tag the user chose ("en-gb" or "ar-sa"), kept apart for guests and logged-in
     * users by UserData.
     */
    public static String getLanguageFromSharedPref(Context context) {
        return UserData.getInstance(context).getSelectedLanguage();
    }

    /**
     * The system preferences' locale for the selected language, or null before they are loaded
     * or when none matches.
     */
    public static SysPrefLocal getSysPrefLocale(Context context) {
        SystemPreferencesResponse systemPreferences = DataManager.getInstance(context).getSystemPreferences();
        if (systemPreferences == null || systemPreferences.getLocalisation() == null)
            return null;
        String language = getLanguageFromSharedPref(context);
        for (SysPrefLocal locale : systemPreferences.getLocalisation().getLocales()) {
            if (language.equalsIgnoreCase(locale.getLanguageTag()))
                return locale;
        }
        return null;
    }

    /**
     * The colour of the first route with this route id, or null when there is none.
     */
    public static String findRouteColor(String routeId, ArrayList<BusRouteModel> routes) {
        if (routes == null)
            return null;
        for (BusRouteModel route : routes) {
            if (route.getRouteId() != null && route.getRouteId().equals(routeId))
                return route.getColor();
        }
        return null;
    }
}
