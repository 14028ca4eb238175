package sa.elraro.makkahbuses.network.data;

/**
 * One point of interest (attraction). distance is in metres from the position the list was asked
 * for. The JSON keys are the plain field names.
 */
public class POI {
    private String name;
    private double latitude;
    private double longitude;
    private double distance;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }
}
