package sa.elraro.makkahbuses.eventbus;

/**
 * Carries the coordinates typed by the user as raw strings. Nothing here parses them or checks
 * their range.
 */
public class CoordinatesEnteredEvent {
    private String latitude;
    private String longitude;

    public CoordinatesEnteredEvent(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
