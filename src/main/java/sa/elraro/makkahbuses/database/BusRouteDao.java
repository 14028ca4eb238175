/*
 * Room access to bus_routes_table: single or bulk inserts, deleting one row, clearing the table
 * and reading every route.
 */
package sa.elraro.makkahbuses.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.database.data.BusRouteModel;

@Dao
public interface BusRouteDao {
    /**
     * ABORT makes an insert that clashes with an existing primary key throw; for insertAll the
     * whole batch is rolled back.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(BusRouteModel busRouteModel);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(ArrayList<BusRouteModel> busRouteList);

    @Delete
    void delete(BusRouteModel busRouteModel);

    @Query("DELETE FROM bus_routes_table")
    void deleteAll();

    @Query("SELECT * FROM bus_routes_table")
    List<BusRouteModel> getAll();
}
