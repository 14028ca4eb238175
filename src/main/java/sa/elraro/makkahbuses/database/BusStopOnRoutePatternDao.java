/*
 * Declares the queries and writes on the table that links bus stops to route patterns, where each
 * row holds a stop id, its sequence and a pattern id.
 */
package sa.elraro.makkahbuses.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;

@Dao
public interface BusStopOnRoutePatternDao {
    @Query("SELECT * FROM bus_stops_on_route_pattern_table")
    public List<BusStopOnRoutePatternModel> getAll();

    /**
     * GLOB matches case-sensitively and treats * and ? as wildcards, so an id without them must
     * match exactly.
     */
    @Query("SELECT * FROM bus_stops_on_route_pattern_table WHERE route_pattern_id GLOB :routePatternId")
    public List<BusStopOnRoutePatternModel> getBusStopsForRoutePattern(String routePatternId);

    @Insert
    public void insert(BusStopOnRoutePatternModel routePatternModel);

    @Insert
    void insertAll(ArrayList<BusStopOnRoutePatternModel> routePatternModels);

    @Delete
    public void delete(BusStopOnRoutePatternModel routePatternModel);

    @Query("DELETE FROM bus_stops_on_route_pattern_table")
    public void deleteAll();
}
