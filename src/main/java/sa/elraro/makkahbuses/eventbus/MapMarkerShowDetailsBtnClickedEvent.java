/*
 * Carries the bus stop id tied to a pressed show-details button on a map marker. The id is set
 * once and read back through its getter.
 */
package sa.elraro.makkahbuses.eventbus;

public class MapMarkerShowDetailsBtnClickedEvent {
    private String busStopId;

    public MapMarkerShowDetailsBtnClickedEvent(String busStopId) {
        this.busStopId = busStopId;
    }

    public String getBusStopId() {
        return busStopId;
    }

    @Override
    public String toString() {
        return "MapMarkerShowDetailsBtnClickedEvent{" +
                "busStopId='" + busStopId + '\'' +
                '}';
    }
}
