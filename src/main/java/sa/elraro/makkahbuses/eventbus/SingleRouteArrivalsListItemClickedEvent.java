/*
 * Pairs a bus stop id with a pattern id. Both strings are set once by the constructor and returned
 * by getters, and toString quotes both.
 */
package sa.elraro.makkahbuses.eventbus;

public class SingleRouteArrivalsListItemClickedEvent {
	private String busStopId;
	private String patternId;

	public SingleRouteArrivalsListItemClickedEvent(String busStopId, String patternId) {
		this.busStopId = busStopId;
		this.patternId = patternId;
	}

	public String getBusStopId() {
		return busStopId;
	}

	public String getPatternId() {
		return patternId;
	}

	@Override
	public String toString() {
		return "SingleRouteArrivalsListItemClickedEvent{" +
				"busStopId='" + busStopId + '\'' +
				", patternId='" + patternId + '\'' +
				'}';
	}
}
