package sa.elraro.makkahbuses.network.data;

/**
 * A named place from the geocoder (reverse lookup or search), or a bus stop turned into the same
 * shape. The JSON keys are the plain field names.
 */
public class GeocodeData {
    private String displayName;
    private String city;
    private double latitude;
    private double longitude;

    public String getDisplayName() {
        return displayName;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
