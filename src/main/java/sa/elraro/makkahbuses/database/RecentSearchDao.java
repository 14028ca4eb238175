/*
 * Declares the reads and writes for recent_search_table: load every row, insert one or many,
 * delete one by id, and clear the table.
 */
package sa.elraro.makkahbuses.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import sa.elraro.makkahbuses.database.data.RecentSearchModel;

@Dao
public interface RecentSearchDao {

    /**
     * There is no ORDER BY, so row order is left to SQLite.
     */
    @Query("SELECT * FROM recent_search_table")
    List<RecentSearchModel> getAll();

    @Insert
    void insert(RecentSearchModel userRecentSearches);

    @Insert
    void insertAll(RecentSearchModel... userRecentSearches);

    @Delete
    void delete(RecentSearchModel userRecentSearch);

    @Query("DELETE FROM recent_search_table")
    void deleteAll();
}
