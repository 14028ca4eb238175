/*
 * Holds the journey planner settings: trip preference and mode lists, walk-distance and display
 * options, and flags for search and itinerary behavior. The first seven fields are final and the
 * rest are not, but the class has no setters, so every field keeps its value after construction;
 * only the contents of the lists can change. Only getLocationSelectionBehavior substitutes a
 * value, turning null into an empty string; every other getter returns its field as stored.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

/**
 * Defines an object for the "Journey planner" setting fetched from system preferences
 */
public class SystemPreferencesJourneyPlanner {
    private final String defaultTripPreference;
    /**
     * An unchecked int; zero or a negative distance is kept as given.
     */
    private final int maxWalkDistance;
    private final boolean showOnlyJourneyStopsForTripPlan;
    private final String tripItinerariesDisplayWalk;
    private final String tripItineraryDetailsDisplayWalk;
    /**
     * The final modifier fixes only which list the field points to; the list itself stays mutable.
     */
    private final ArrayList<String> tripModeTypes;
    private final ArrayList<String> tripPreferences;
    private boolean alwaysShowItinerariesOnSettingsChange;
    private boolean isTripItinerariesLeaveIn;
    private String tripItinerariesFocusPoint;
    /**
     * Holds TripMode objects, unlike the two string lists above.
     */
    private ArrayList<TripMode> tripModes;
    private boolean useApiSearch;
    private String locationSelectionBehavior;

    // Main constructor
    public SystemPreferencesJourneyPlanner(String defaultTripPreference,
                                           int maxWalkDistance,
                                           boolean showOnlyJourneyStopsForTripPlan,
                                           String tripItinerariesDisplayWalk,
                                           String tripItineraryDetailsDisplayWalk,
                                           ArrayList<String> tripModeTypes,
                                           ArrayList<String> tripPreferences,
                                           boolean alwaysShowItinerariesOnSettingsChange,
                                           boolean isTripItinerariesLeaveIn,
                                           String tripItinerariesFocusPoint,
                                           ArrayList<TripMode> tripModes,
                                           boolean useApiSearch,
                                           String locationSelectionBehavior) {
        // The three list arguments are stored by reference, not copied, so later changes the
        // caller makes to those lists show up through the getters.
        this.defaultTripPreference = defaultTripPreference;
        this.maxWalkDistance = maxWalkDistance;
        this.showOnlyJourneyStopsForTripPlan = showOnlyJourneyStopsForTripPlan;
        this.tripItinerariesDisplayWalk = tripItinerariesDisplayWalk;
        this.tripItineraryDetailsDisplayWalk = tripItineraryDetailsDisplayWalk;
        this.tripModeTypes = tripModeTypes;
        this.tripPreferences = tripPreferences;
        this.alwaysShowItinerariesOnSettingsChange = alwaysShowItinerariesOnSettingsChange;
        this.isTripItinerariesLeaveIn = isTripItinerariesLeaveIn;
        this.tripItinerariesFocusPoint = tripItinerariesFocusPoint;
        this.tripModes = tripModes;
        this.useApiSearch = useApiSearch;
        this.locationSelectionBehavior = locationSelectionBehavior;
    }

    // Getters
    public String getDefaultTripPreference() {
        return defaultTripPreference;
    }
    public int getMaxWalkDistance() {
        return maxWalkDistance;
    }
    public boolean isShowOnlyJourneyStopsForTripPlan() {
        return showOnlyJourneyStopsForTripPlan;
    }
    public String getTripItinerariesDisplayWalk() {
        return tripItinerariesDisplayWalk;
    }
    public String getTripItineraryDetailsDisplayWalk() {
        return tripItineraryDetailsDisplayWalk;
    }
    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object's contents for every other reader.
     */
    public ArrayList<String> getTripModeTypes() {
        return tripModeTypes;
    }
    public ArrayList<String> getTripPreferences() {
        return tripPreferences;
    }
    public boolean isAlwaysShowItinerariesOnSettingsChange() {
        return alwaysShowItinerariesOnSettingsChange;
    }
    public boolean isTripItinerariesLeaveIn() {
        return isTripItinerariesLeaveIn;
    }
    public String getTripItinerariesFocusPoint() {
        return tripItinerariesFocusPoint;
    }
    public ArrayList<TripMode> getTripModes() {
        return tripModes;
    }
    public boolean isUseApiSearch() {
        return useApiSearch;
    }
    /**
     * Never returns null: a missing value comes back as an empty string, so callers can compare or
     * switch on it without a null check, but they cannot tell an absent value from an empty one.
     */
    public String getLocationSelectionBehavior() {
        return locationSelectionBehavior != null? locationSelectionBehavior : "";
    }

    @Override
    public String toString() {
        // Strings are single-quoted and lists print through their own toString, so nested TripMode
        // entries appear in whatever form that class gives them.
        return "SystemPreferencesJourneyPlanner{" +
                "defaultTripPreference='" + defaultTripPreference + '\'' +
                ", maxWalkDistance=" + maxWalkDistance +
                ", showOnlyJourneyStopsForTripPlan=" + showOnlyJourneyStopsForTripPlan +
                ", tripItinerariesDisplayWalk='" + tripItinerariesDisplayWalk + '\'' +
                ", tripItineraryDetailsDisplayWalk='" + tripItineraryDetailsDisplayWalk + '\'' +
                ", tripModeTypes=" + tripModeTypes +
                ", tripPreferences=" + tripPreferences +
                ", alwaysShowItinerariesOnSettingsChange=" + alwaysShowItinerariesOnSettingsChange +
                ", isTripItinerariesLeaveIn=" + isTripItinerariesLeaveIn +
                ", tripItinerariesFocusPoint='" + tripItinerariesFocusPoint + '\'' +
                ", tripModes=" + tripModes +
                ", useApiSearch=" + useApiSearch +
                '}';
    }
}
