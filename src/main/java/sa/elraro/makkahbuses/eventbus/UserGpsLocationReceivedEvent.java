package sa.elraro.makkahbuses.eventbus;

/**
 * Carries the last location from a batch of GPS updates, in degrees.
 */
public class UserGpsLocationReceivedEvent {
    private double latitude;
    private double longitude;

    public UserGpsLocationReceivedEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
