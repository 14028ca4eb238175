/*
 * Passes a list of stop-on-route-pattern records from a database query to its receiver; the list
 * reference is kept as given and returned unchanged.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;

public class DatabaseQueryAllStopsOnRoutePatternEvent {
    private ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternList;

    public DatabaseQueryAllStopsOnRoutePatternEvent(ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternList) {
        this.busStopOnRoutePatternList = busStopOnRoutePatternList;
    }

    public ArrayList<BusStopOnRoutePatternModel> getBusStopOnRoutePatternList() {
        return busStopOnRoutePatternList;
    }

    /**
     * Log output is labelled DatabaseQueryAllStopsEvent with an mBusStopList field, so search logs
     * for that text when tracing this event.
     */
    @Override
    public String toString() {
        return "DatabaseQueryAllStopsEvent{" +
                "mBusStopList=" + busStopOnRoutePatternList +
                '}';
    }
}
