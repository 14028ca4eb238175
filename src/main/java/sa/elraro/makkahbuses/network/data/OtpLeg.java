package sa.elraro.makkahbuses.network.data;

/**
 * One leg of a planned itinerary: a walk or a ride on one route. The times are ISO strings such
 * as "2024-01-31T08:15:00+0300", distance is in metres and routeColor is hex without '#'. The
 * JSON keys are the plain field names.
 */
public class OtpLeg {
    private String mode;
    private String route;
    private String routeColor;
    private String startTime;
    private String endTime;
    private double distance;
    private OtpPoi from;
    private OtpPoi to;
    // The leg's path, encoded as the route geometries are.
    private Geometry legGeometry;

    public String getMode() {
        return mode;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getDistance() {
        return distance;
    }

    public OtpPoi getFrom() {
        return from;
    }

    public OtpPoi getTo() {
        return to;
    }

    public Geometry getLegGeometry() {
        return legGeometry;
    }
}
