/*
 * Describes a click on a nearby-list item by its item type, bus stop id and route pattern id, with
 * an optional arrival time. The two constructors share the first three fields. Only the
 * four-argument constructor sets arrivalTime.
 */
package sa.elraro.makkahbuses.eventbus;

public class NearbyListItemClickedEvent {
    private String itemType;
    private String busStopId;
    private String routePatternId;
    private String arrivalTime;

    /**
     * Leaves arrivalTime null, so getArrivalTime returns null for events built with this
     * constructor.
     */
    public NearbyListItemClickedEvent(String itemType, String busStopId, String routePatternId) {
        this.itemType = itemType;
        this.busStopId = busStopId;
        this.routePatternId = routePatternId;
    }

    public NearbyListItemClickedEvent(String itemType, String busStopId, String routePatternId, String arrivalTime) {
        this.itemType = itemType;
        this.busStopId = busStopId;
        this.routePatternId = routePatternId;
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getItemType() {
        return itemType;
    }

    public String getBusStopId() {
        return busStopId;
    }

    public String getRoutePatternId() {
        return routePatternId;
    }

    /**
     * Covers itemType, busStopId and routePatternId only; arrivalTime does not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "NearbyListItemClickedEvent{" +
                "itemType='" + itemType + '\'' +
                ", busStopId='" + busStopId + '\'' +
                ", routePatternId='" + routePatternId + '\'' +
                '}';
    }
}
