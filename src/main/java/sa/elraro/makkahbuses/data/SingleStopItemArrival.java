/*
 * Holds one route arrival at a single stop: the route's pattern id, number, name and colour
 * string, one arrival time string, and whether that time is realtime. NearbyRoutesModel carries
 * three arrival slots, while this class keeps a single slot and is not Parcelable. It can be built
 * in one step with the six-argument constructor or empty and then filled by setters.
 */
package sa.elraro.makkahbuses.data;

public class SingleStopItemArrival {
    private String routePatternId;
    private String routeNumber;
    private String routeName;
    private String routeColor;
    private boolean isArrivalRealtime;
    private String arrivalTime;

    public SingleStopItemArrival(String routePatternId, String routeNumber, String routeName, String routeColor, boolean isArrivalRealtime, String arrivalTime) {
        this.routePatternId = routePatternId;
        this.routeNumber = routeNumber;
        this.routeName = routeName;
        this.routeColor = routeColor;
        this.isArrivalRealtime = isArrivalRealtime;
        this.arrivalTime = arrivalTime;
    }

    /**
     * Leaves all strings null and isArrivalRealtime false until the setters run.
     */
    public SingleStopItemArrival() {}

    public String getRoutePatternId() {
        return routePatternId;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public boolean isArrivalRealtime() {
        return isArrivalRealtime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setRoutePatternId(String routePatternId) {
        this.routePatternId = routePatternId;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public String getRouteColor() {return routeColor;}

    public void setArrivalRealtime(boolean arrivalRealtime) {
        isArrivalRealtime = arrivalRealtime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }
}
