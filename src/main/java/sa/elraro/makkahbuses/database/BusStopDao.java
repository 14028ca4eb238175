/*
 * Declares the operations on bus_stops_table: insert one stop or a list, delete one stop by its
 * entity, delete all rows, and read all rows.
 */
package sa.elraro.makkahbuses.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.database.data.BusStopModel;

@Dao
public interface BusStopDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(BusStopModel busStopModel);

    /**
     * ABORT makes any conflicting row fail the whole call with an exception.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(ArrayList<BusStopModel> busStopList);

    @Delete
    void delete(BusStopModel busStopModel);

    @Query("DELETE FROM bus_stops_table")
    void deleteAll();

    @Query("SELECT * FROM bus_stops_table")
    List<BusStopModel> getAll();
}
