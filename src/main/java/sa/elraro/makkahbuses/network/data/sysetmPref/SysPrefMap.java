/*
 * Carries map settings: a latitude and longitude, the tile source URL and opacity, a zoom
 * behaviour, and flags for masking the user location, scaling features and clustering attractions
 * and stops. The constructor sets every value once. Getters return the values unchanged, and the
 * zoom behaviour is held as a SysPrefMapZoomBehavior reference.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class SysPrefMap {

    /**
     * The fields are not final, but no method here changes them after construction.
     */
    private double latitude, longitude, tilesOpacity;
    private boolean maskUserLocation, zoomFeaturesScaling, isAttractionsClustering, isClusterIconFeatureScaling, isStopsClustering;
    private String tilesUrl, mapContributors, stopClusterDisplayStyle;
    private SysPrefMapZoomBehavior zoomBehavior;

    /**
     * Takes twelve positional arguments in an order different from the field declarations.
     * tilesOpacity comes last, and four booleans run in a row from zoomFeaturesScaling to
     * isStopsClustering. Passing longitude where latitude belongs, or swapping two flags, compiles
     * silently.
     */
    public SysPrefMap(double latitude, double longitude, boolean maskUserLocation, String tilesUrl, SysPrefMapZoomBehavior zoomBehavior, boolean zoomFeaturesScaling, boolean isAttractionsClustering, boolean isClusterIconFeatureScaling, boolean isStopsClustering, String mapContributors, String stopClusterDisplayStyle, double tilesOpacity) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.maskUserLocation = maskUserLocation;
        this.tilesUrl = tilesUrl;
        this.zoomBehavior = zoomBehavior;
        this.zoomFeaturesScaling = zoomFeaturesScaling;
        this.isAttractionsClustering = isAttractionsClustering;
        this.isClusterIconFeatureScaling = isClusterIconFeatureScaling;
        this.isStopsClustering = isStopsClustering;
        this.mapContributors = mapContributors;
        this.stopClusterDisplayStyle = stopClusterDisplayStyle;
        this.tilesOpacity = tilesOpacity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isMaskUserLocation() {
        return maskUserLocation;
    }

    public String getTilesUrl() {
        return tilesUrl;
    }

    public SysPrefMapZoomBehavior getZoomBehavior() {
        return zoomBehavior;
    }

    public boolean isZoomFeaturesScaling() {
        return zoomFeaturesScaling;
    }

    public boolean isAttractionsClustering() {
        return isAttractionsClustering;
    }

    public boolean isClusterIconFeatureScaling() {
        return isClusterIconFeatureScaling;
    }

    public boolean isStopsClustering() {
        return isStopsClustering;
    }

    public String getMapContributors() {
        return mapContributors;
    }

    public String getStopClusterDisplayStyle() {
        return stopClusterDisplayStyle;
    }

    public double getTilesOpacity() {
        return tilesOpacity;
    }

    /**
     * Lists the fields in constructor order rather than declaration order, so latitude comes first
     * and tilesOpacity last.
     */
    @Override
    public String toString() {
        return "SysPrefMap{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", maskUserLocation=" + maskUserLocation +
                ", tilesUrl='" + tilesUrl + '\'' +
                ", zoomBehavior=" + zoomBehavior +
                ", zoomFeaturesScaling=" + zoomFeaturesScaling +
                ", isAttractionsClustering=" + isAttractionsClustering +
                ", isClusterIconFeatureScaling=" + isClusterIconFeatureScaling +
                ", isStopsClustering=" + isStopsClustering +
                ", mapContributors='" + mapContributors + '\'' +
                ", stopClusterDisplayStyle='" + stopClusterDisplayStyle + '\'' +
                ", tilesOpacity=" + tilesOpacity +
                '}';
    }
}
