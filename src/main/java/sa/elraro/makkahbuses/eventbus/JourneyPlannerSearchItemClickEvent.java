package sa.elraro.makkahbuses.eventbus;

/**
 * Posted when a place is picked from any of the journey planner search lists. Only the title and
 * the coordinates travel with it, not the item.
 */
public class JourneyPlannerSearchItemClickEvent {
    private String title;
    private double latitude;
    private double longitude;

    public JourneyPlannerSearchItemClickEvent(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
