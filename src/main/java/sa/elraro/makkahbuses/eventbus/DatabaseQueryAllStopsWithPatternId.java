/*
 * Holds stop-on-route-pattern records from a pattern query; unlike most events here, its list
 * field is package-visible and has a setter, so it can be replaced after construction.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;

public class DatabaseQueryAllStopsWithPatternId {
    ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternModels;

    public DatabaseQueryAllStopsWithPatternId(ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternModels) {
        this.busStopOnRoutePatternModels = busStopOnRoutePatternModels;
    }

    public ArrayList<BusStopOnRoutePatternModel> getBusStopOnRoutePatternModels() {
        return busStopOnRoutePatternModels;
    }

    public void setBusStopOnRoutePatternModels(ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternModels) {
        this.busStopOnRoutePatternModels = busStopOnRoutePatternModels;
    }
}
