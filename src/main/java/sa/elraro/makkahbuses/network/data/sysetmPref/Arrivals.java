/*
 * Holds arrival display settings as a mutable record: five boolean switches, three integer values
 * and one string mode. Values come in through the nine-argument constructor or the setters and are
 * returned unchanged. Nothing here checks ranges or ties the two arrival limits to each other.
 * toString lists every field on one line, with the mode in single quotes, for logging.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class Arrivals {
    private boolean allowRouteClickThrough;
    private boolean displayNonCategorisedRoutesInAllNetworks;
    private boolean displayStopsOnRoutesView;
    /**
     * Both arrival limits are plain ints with no floor or ceiling. Zero or a negative value is
     * stored as is, so consumers must decide what such a limit means.
     */
    private int maxNumberOfArrivalsPerStop;
    private int maxNumberOfArrivalsPerStopForTrip;
    private boolean routeSelectionByNetwork;
    /**
     * The mode is free text, and no set of allowed values is enforced here, so comparisons should
     * allow for null and unknown strings.
     */
    private String stopEtaMode;
    /**
     * The class fixes no unit for this value; it is copied through untouched.
     */
    private int timeRange;
    private boolean useApiSearch;
    /**
     * Parameters are positional, and several share a type (five booleans, three ints). Swapping
     * two of them compiles and silently flips or mixes settings.
     */
    public Arrivals(boolean allowRouteClickThrough, boolean displayNonCategorisedRoutesInAllNetworks,
                    boolean displayStopsOnRoutesView, int maxNumberOfArrivalsPerStop,
                    int maxNumberOfArrivalsPerStopForTrip, boolean routeSelectionByNetwork,
                    String stopEtaMode, int timeRange, boolean useApiSearch) {
        this.allowRouteClickThrough = allowRouteClickThrough;
        this.displayNonCategorisedRoutesInAllNetworks = displayNonCategorisedRoutesInAllNetworks;
        this.displayStopsOnRoutesView = displayStopsOnRoutesView;
        this.maxNumberOfArrivalsPerStop = maxNumberOfArrivalsPerStop;
        this.maxNumberOfArrivalsPerStopForTrip = maxNumberOfArrivalsPerStopForTrip;
        this.routeSelectionByNetwork = routeSelectionByNetwork;
        this.stopEtaMode = stopEtaMode;
        this.timeRange = timeRange;
        this.useApiSearch = useApiSearch;
    }

    //getters
    public boolean isAllowRouteClickThrough() {
        return allowRouteClickThrough;
    }

    public boolean isDisplayNonCategorisedRoutesInAllNetworks() {
        return displayNonCategorisedRoutesInAllNetworks;
    }

    public boolean isDisplayStopsOnRoutesView() {
        return displayStopsOnRoutesView;
    }

    public int getMaxNumberOfArrivalsPerStop() {
        return maxNumberOfArrivalsPerStop;
    }

    public int getMaxNumberOfArrivalsPerStopForTrip() {
        return maxNumberOfArrivalsPerStopForTrip;
    }

    public boolean isRouteSelectionByNetwork() {
        return routeSelectionByNetwork;
    }

    public String getStopEtaMode() {
        return stopEtaMode;
    }

    public int getTimeRange() {
        return timeRange;
    }

    public boolean isUseApiSearch() {
        return useApiSearch;
    }
    //setters

    public void setAllowRouteClickThrough(boolean allowRouteClickThrough) {
        this.allowRouteClickThrough = allowRouteClickThrough;
    }

    public void setDisplayNonCategorisedRoutesInAllNetworks(boolean displayNonCategorisedRoutesInAllNetworks) {
        this.displayNonCategorisedRoutesInAllNetworks = displayNonCategorisedRoutesInAllNetworks;
    }

    public void setDisplayStopsOnRoutesView(boolean displayStopsOnRoutesView) {
        this.displayStopsOnRoutesView = displayStopsOnRoutesView;
    }

    public void setMaxNumberOfArrivalsPerStop(int maxNumberOfArrivalsPerStop) {
        this.maxNumberOfArrivalsPerStop = maxNumberOfArrivalsPerStop;
    }

    public void setMaxNumberOfArrivalsPerStopForTrip(int maxNumberOfArrivalsPerStopForTrip) {
        this.maxNumberOfArrivalsPerStopForTrip = maxNumberOfArrivalsPerStopForTrip;
    }

    public void setRouteSelectionByNetwork(boolean routeSelectionByNetwork) {
        this.routeSelectionByNetwork = routeSelectionByNetwork;
    }

    public void setStopEtaMode(String stopEtaMode) {
        this.stopEtaMode = stopEtaMode;
    }

    public void setTimeRange(int timeRange) {
        this.timeRange = timeRange;
    }

    public void setUseApiSearch(boolean useApiSearch) {
        this.useApiSearch = useApiSearch;
    }


    /**
     * Concatenates all nine fields in declaration order. Example: mode "eta" with timeRange 30
     * yields ..., stopEtaMode='eta', timeRange=30, ... A null mode prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "Arrivals{" +
                "allowRouteClickThrough=" + allowRouteClickThrough +
                ", displayNonCategorisedRoutesInAllNetworks=" + displayNonCategorisedRoutesInAllNetworks +
                ", displayStopsOnRoutesView=" + displayStopsOnRoutesView +
                ", maxNumberOfArrivalsPerStop=" + maxNumberOfArrivalsPerStop +
                ", maxNumberOfArrivalsPerStopForTrip=" + maxNumberOfArrivalsPerStopForTrip +
                ", routeSelectionByNetwork=" + routeSelectionByNetwork +
                ", stopEtaMode='" + stopEtaMode + '\'' +
                ", timeRange=" + timeRange +
                ", useApiSearch=" + useApiSearch +
                '}';
    }
}
