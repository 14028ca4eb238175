/*
 * Keeps bus stops, bus routes and system preferences in memory for the app. Each setter updates
 * memory and also saves to DataManagerPreferenceUtility. The three main getters return the
 * in-memory copy when set, or else load the stored copy. Most of the many small getters read only
 * the in-memory preferences and return fixed defaults when none are set. Number format and
 * currency symbol come instead from the locale entry picked by Tools.getSysPrefLocale.
 */
package sa.elraro.makkahbuses.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesEta;
import sa.elraro.makkahbuses.network.data.sysetmPref.SystemPreferencesResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.TripMode;
import sa.elraro.makkahbuses.utility.DataManagerPreferenceUtility;
import sa.elraro.makkahbuses.utility.Tools;

public class DataManager {
    private Context context;
    /**
     * Process-wide instance created by the first getInstance call.
     */
    private static DataManager instance;
    /**
     * In-memory copies, null until the matching setter runs in this process; getters then fall
     * back to storage.
     */
    private ArrayList<BusStopModel> busStopsWithRoutesList;
    private ArrayList<BusRouteModel> busRouteList;
    private SystemPreferencesResponse systemPreferences;

    public DataManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance lazily on first use. The context from that first call is kept, and
     * contexts passed later are ignored.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null)
            instance = new DataManager(context);
        return instance;
    }

    public ArrayList<BusStopModel> getBusStopsWithRoutesList() {
        // When nothing is cached, the list is loaded from storage on every call and not kept in
        // the field, so repeated calls reread storage until the setter is used.
        if (busStopsWithRoutesList != null)
            return busStopsWithRoutesList;
        else {
            return DataManagerPreferenceUtility.getInstance(context).getBusStops();
        }
    }

    public void setBusStopsWithRoutesList(ArrayList<BusStopModel> busStopsList) {
        // Updates memory first and then writes the same list to storage, so after a restart the
        // getter can still load it.
        this.busStopsWithRoutesList = busStopsList;
        DataManagerPreferenceUtility.getInstance(context).saveBusStops(busStopsList);
    }


    public ArrayList<BusRouteModel> getBusRouteList() {
        if (busRouteList != null)
            return busRouteList;
        else {
            return DataManagerPreferenceUtility.getInstance(context).getBusRouteList();
        }
    }

    public void setBusRouteList(ArrayList<BusRouteModel> busRouteList) {
        this.busRouteList = busRouteList;
        DataManagerPreferenceUtility.getInstance(context).saveBusRouteList(busRouteList);
    }

    public SystemPreferencesResponse getSystemPreferences() {
        if (systemPreferences != null) {
            return systemPreferences;
        }
        else
            return DataManagerPreferenceUtility.getInstance(context).getSystemPreferences();
    }

    public void setSystemPreferences(SystemPreferencesResponse systemPreferences) {
        this.systemPreferences = systemPreferences;
        DataManagerPreferenceUtility.getInstance(context).saveSystemPreferences(systemPreferences);
    }

    /**
     * Falls back to the stored preferences when none are in memory, and to an empty list when
     * none are stored.
     */
    public ArrayList<String> getReminderAlertTimes() {
        SystemPreferencesResponse prefs = getSystemPreferences();
        return prefs == null ? new ArrayList<>() : prefs.getReminders().getAlertOptions();
    }

    /**
     * This getter and the ones below read only the in-memory field, not stored preferences. Until
     * setSystemPreferences runs in this process they return the fixed fallback, here GREGORIAN.
     */
    public String getDefaultCalendarType(){
        return systemPreferences == null ? "GREGORIAN" : systemPreferences.getCalendarPreferences().getDefaultCalendarType();
    }

    public boolean isTcConsent() {
        // Boolean settings are false when no preferences are held, because && stops before the
        // nested getter is called.
        return systemPreferences != null && systemPreferences.getIssues().isTcConsent();
    }

    public SystemPreferencesEta getEta() {
        // With no preferences, a new SystemPreferencesEta with fixed values is built on each call
        // rather than shared.
        return systemPreferences == null ? new SystemPreferencesEta(-10, 10, 15, 60) : systemPreferences.getEta();
    }


    public boolean isTermsConditionsConsentRequired() {
        return systemPreferences != null && systemPreferences.getRegistrationPreferences().isTermsConditionsConsentRequired();
    }

    public String getDefaultRouteColor() {
        return systemPreferences == null ? "000000" : systemPreferences.getMasterData().getDefaultRouteColor();
    }

    public boolean isShowCalendarPreference(){
        return systemPreferences != null && systemPreferences.getCalendarPreferences().isShowCalendarPreference();
    }

    public boolean isShowIncompletePurchases() {
        return systemPreferences != null && systemPreferences.getPurchaseHistoryPreferences().isShowIncompletePurchases();
    }

    public boolean isRemindersEnabled() {
        return systemPreferences != null && systemPreferences.getReminders().isEnabled();
    }

    public boolean isShowPaymentConfirmationAtTheEnd() {
        return systemPreferences != null && systemPreferences.getPurchasePreference().isShowPaymentConfirmationAtTheEnd();
    }

    public String getContactRequiredFields() {
        return systemPreferences == null ? "EMAIL_OR_PHONE" : systemPreferences.getIssues().getContactRequiredFields().getValue();
    }

    public String getTermsConditionsUrl() {
        return systemPreferences == null ? "/other/help/" : systemPreferences.getGeneralUi().getTermsConditionsUrl();
    }

    public boolean isUseApiSearchArrivals(){
        return systemPreferences != null && systemPreferences.getArrivals().isUseApiSearch();
    }

    public boolean isUseApiSearchJourneyPlanner(){
        return systemPreferences != null && systemPreferences.getJourneyPlanner().isUseApiSearch();
    }

    public int getSmsResendPreventionInterval() {
        return systemPreferences == null ? 30 : systemPreferences.getSmsQuotaConfig().getSmsResendPreventionInterval();
    }

    public int getNearbyRadius(){
        return systemPreferences==null?1000:systemPreferences.getNearbyConfig().getRadius();
    }

    public String getJourneyLocationSelectionBehavior(){
        return systemPreferences==null?"STOPS":systemPreferences.getJourneyPlanner().getLocationSelectionBehavior();
    }

    /**
     * Without preferences, returns a new list holding one BUS mode, so callers get at least one
     * mode in that case.
     */
    public ArrayList<TripMode> getTripModes(){
        if (systemPreferences==null){
            ArrayList<TripMode> tripModes=new ArrayList<>();
            tripModes.add(new TripMode(true,"BUS",true));
            return tripModes;
        }
        return systemPreferences.getJourneyPlanner().getTripModes();
    }

    public ArrayList<String> geteWalletContextProductGroups(){
        // The fallback wraps Arrays.asList in an ArrayList, so callers get a fresh, resizable list
        // containing only STORED_VALUE.
        return systemPreferences==null?new ArrayList<>(Arrays.asList("STORED_VALUE")):systemPreferences.getPurchasePreference().geteWalletContextProductGroups();
    }

    public ArrayList<String> getSmartCardContextProductGroups(){
        return systemPreferences==null?new ArrayList<>(Arrays.asList("STORED_VALUE")):systemPreferences.getPurchasePreference().getSmartCardContextProductGroups();
    }
    public ArrayList<SysPrefLocal> getLocales(){
        // Returns an empty list, not null, when no preferences are held.
        return systemPreferences!=null? systemPreferences.getLocalisation().getLocales() : new ArrayList<>();
    }

    public boolean isMaskUserLocation(){
        return systemPreferences!=null && systemPreferences.getMap().isMaskUserLocation();
    }

    public double getLatitude(){
        return systemPreferences!=null? systemPreferences.getMap().getLatitude():21.421610869209232;
    }

    public double getLongitude(){
        return systemPreferences!=null? systemPreferences.getMap().getLongitude():39.82146978378295;
    }

    public String getTilesUrl(){
        return systemPreferences!=null? systemPreferences.getMap().getTilesUrl():"https://map-tiles.example/tile/{z}/{x}/{y}.png";
    }
    public int getDefaultRiderTypeId(){
        return systemPreferences!=null? systemPreferences.getDefaultRiderType().getRiderTypeId():1;
    }

    public String getDecimalNumberFormat(){
        // Uses the locale entry for this context, not the systemPreferences field. With no entry,
        // the format #,##0.00 is used, which shows 1234.5 as 1,234.50.
        SysPrefLocal sysPrefLocal = Tools.getSysPrefLocale(context);
        if (sysPrefLocal == null) {
            return "#,##0.00";
        }
        return sysPrefLocal.getDecimalNumberFormat();
    }

    public String getCurrencySymbol(){
        SysPrefLocal sysPrefLocal = Tools.getSysPrefLocale(context);
        if (sysPrefLocal == null) {
            // Same locale lookup as getDecimalNumberFormat, falling back to the symbol SAR when no
            // entry is found.
            return "SAR";
        }
        return sysPrefLocal.getCurrencySymbol();
    }

}
