/*
 * Holds the zoom levels that system preferences supply for different map situations, as fifteen
 * plain int values set once through the constructor and read back through getters. The class has
 * no setters, so an instance keeps the values it was built with. toString prints every field by
 * name for logging.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * Defines an object for the "map zoom behavior" setting fetched from system preferences
 */
public class SysPrefMapZoomBehavior {
    /**
     * Zoom levels for the arrivals views; like every field here it is an unchecked int, so zero or
     * a negative number is stored exactly as given.
     */
    private int zoomArrivalsAllRoutes;
    private int zoomArrivalsDefault;
    private int zoomArrivalsFavorite;
    private int zoomArrivalsNoNearby;
    private int zoomArrivalsStop;
    /**
     * Default zoom levels, with separate values for in-network, not-in-network and
     * no-user-location cases; nothing in this class chooses among them.
     */
    private int zoomDefault;
    private int zoomDefaultInNetwork;
    private int zoomDefaultNoUserLocation;
    private int zoomDefaultNotInNetwork;
    private int zoomJourneyPlannerDefault;
    private int zoomJourneyPlannerFeature;
    /**
     * High, low, max and min are stored independently: the constructor does not check that zoomMin
     * is at most zoomMax or that zoomLow is at most zoomHigh, so inverted bounds pass through
     * unchanged.
     */
    private int zoomHigh;
    private int zoomLow;
    private int zoomMax;
    private int zoomMin;

    // Main constructor
    public SysPrefMapZoomBehavior(int zoomArrivalsAllRoutes, int zoomArrivalsDefault, int zoomArrivalsFavorite,
                                  int zoomArrivalsNoNearby, int zoomArrivalsStop, int zoomDefault,
                                  int zoomDefaultInNetwork, int zoomDefaultNoUserLocation, int zoomDefaultNotInNetwork,
                                  int zoomJourneyPlannerDefault, int zoomJourneyPlannerFeature, int zoomHigh,
                                  int zoomLow, int zoomMax, int zoomMin) {
        // All fifteen parameters are int and positional, so swapping two arguments still compiles;
        // each value goes into the field of the same name, in declaration order.
        this.zoomArrivalsAllRoutes = zoomArrivalsAllRoutes;
        this.zoomArrivalsDefault = zoomArrivalsDefault;
        this.zoomArrivalsFavorite = zoomArrivalsFavorite;
        this.zoomArrivalsNoNearby = zoomArrivalsNoNearby;
        this.zoomArrivalsStop = zoomArrivalsStop;
        this.zoomDefault = zoomDefault;
        this.zoomDefaultInNetwork = zoomDefaultInNetwork;
        this.zoomDefaultNoUserLocation = zoomDefaultNoUserLocation;
        this.zoomDefaultNotInNetwork = zoomDefaultNotInNetwork;
        this.zoomJourneyPlannerDefault = zoomJourneyPlannerDefault;
        this.zoomJourneyPlannerFeature = zoomJourneyPlannerFeature;
        this.zoomHigh = zoomHigh;
        this.zoomLow = zoomLow;
        this.zoomMax = zoomMax;
        this.zoomMin = zoomMin;
    }

    // Getters
    public int getZoomArrivalsAllRoutes() {
        return zoomArrivalsAllRoutes;
    }
    public int getZoomArrivalsDefault() {
        return zoomArrivalsDefault;
    }
    public int getZoomArrivalsFavorite() {
        return zoomArrivalsFavorite;
    }
    public int getZoomArrivalsNoNearby() {
        return zoomArrivalsNoNearby;
    }
    public int getZoomArrivalsStop() {
        return zoomArrivalsStop;
    }
    public int getZoomDefault() {
        return zoomDefault;
    }
    public int getZoomDefaultInNetwork() {
        return zoomDefaultInNetwork;
    }
    public int getZoomDefaultNoUserLocation() {
        return zoomDefaultNoUserLocation;
    }
    public int getZoomDefaultNotInNetwork() {
        return zoomDefaultNotInNetwork;
    }
    public int getZoomJourneyPlannerDefault() {
        return zoomJourneyPlannerDefault;
    }
    public int getZoomJourneyPlannerFeature() {
        return zoomJourneyPlannerFeature;
    }
    public int getZoomHigh() {
        return zoomHigh;
    }
    public int getZoomLow() {
        return zoomLow;
    }
    public int getZoomMax() {
        return zoomMax;
    }
    public int getZoomMin() {
        return zoomMin;
    }

    /**
     * Prints all fifteen fields as name=value, in the same order as the constructor parameters.
     */
    @Override
    public String toString() {
        return "SysPrefMapZoomBehavior{" +
                "zoomArrivalsAllRoutes=" + zoomArrivalsAllRoutes +
                ", zoomArrivalsDefault=" + zoomArrivalsDefault +
                ", zoomArrivalsFavorite=" + zoomArrivalsFavorite +
                ", zoomArrivalsNoNearby=" + zoomArrivalsNoNearby +
                ", zoomArrivalsStop=" + zoomArrivalsStop +
                ", zoomDefault=" + zoomDefault +
                ", zoomDefaultInNetwork=" + zoomDefaultInNetwork +
                ", zoomDefaultNoUserLocation=" + zoomDefaultNoUserLocation +
                ", zoomDefaultNotInNetwork=" + zoomDefaultNotInNetwork +
                ", zoomJourneyPlannerDefault=" + zoomJourneyPlannerDefault +
                ", zoomJourneyPlannerFeature=" + zoomJourneyPlannerFeature +
                ", zoomHigh=" + zoomHigh +
                ", zoomLow=" + zoomLow +
                ", zoomMax=" + zoomMax +
                ", zoomMin=" + zoomMin +
                '}';
    }
}
