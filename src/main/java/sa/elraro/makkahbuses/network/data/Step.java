/*
 * Holds the data of one step: a distance, two direction strings, a street name, an exit value of
 * open type, three flags and a point given as lon and lat. Every field has a plain getter and a
 * setter with no checks, so any code holding a Step can change it after construction.
 */
package sa.elraro.makkahbuses.network.data;

public class Step {
    private double        distance;
    private String        relativeDirection;
    private String        streetName;
    private String        absoluteDirection;
    /**
     * Typed as Object, so callers must check the runtime type before using the value.
     */
    private Object        exit;
    private boolean       stayOn;
    private boolean       area;
    private boolean       bogusName;
    /**
     * Longitude comes before latitude in both the fields and the constructor parameters, so call
     * sites must pass lon first. Swapping them silently moves the point.
     */
    private double        lon;
    private double        lat;

    public Step(double distance, String relativeDirection, String streetName, String absoluteDirection, Object exit, boolean stayOn, boolean area, boolean bogusName, double lon, double lat) {
        this.distance = distance;
        this.relativeDirection = relativeDirection;
        this.streetName = streetName;
        this.absoluteDirection = absoluteDirection;
        this.exit = exit;
        this.stayOn = stayOn;
        this.area = area;
        this.bogusName = bogusName;
        this.lon = lon;
        this.lat = lat;
    }

    public double getDistance() {
        return distance;
    }

    public String getRelativeDirection() {
        return relativeDirection;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getAbsoluteDirection() {
        return absoluteDirection;
    }

    public Object getExit() {
        return exit;
    }

    public boolean isStayOn() {
        return stayOn;
    }

    public boolean isArea() {
        return area;
    }

    public boolean isBogusName() {
        return bogusName;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Setters store values exactly as given, with no range checks on distance or coordinates.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setRelativeDirection(String relativeDirection) {
        this.relativeDirection = relativeDirection;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setAbsoluteDirection(String absoluteDirection) {
        this.absoluteDirection = absoluteDirection;
    }

    public void setExit(Object exit) {
        this.exit = exit;
    }

    public void setStayOn(boolean stayOn) {
        this.stayOn = stayOn;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public void setBogusName(boolean bogusName) {
        this.bogusName = bogusName;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
