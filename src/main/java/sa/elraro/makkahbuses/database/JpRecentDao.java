/*
 * Declares reads and writes on jp_recent_table, including a lookup of rows by account number.
 */
package sa.elraro.makkahbuses.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import sa.elraro.makkahbuses.database.data.JpRecentModel;

@Dao
public interface JpRecentDao {
    @Query("SELECT * FROM jp_recent_table")
    public List<JpRecentModel> getAll();

    /**
     * GLOB compares case-sensitively and treats * and ? as wildcards, so an account number without
     * them must match exactly.
     */
    @Query("SELECT * FROM jp_recent_table WHERE account_number GLOB :accountNumber")
    public List<JpRecentModel> getJpRecentsByAccountNumber(String accountNumber);

    @Insert
    public void insert(JpRecentModel jpRecentModel);

    /**
     * Accepts any number of models, including none.
     */
    @Insert
    public void insertAll(JpRecentModel... jpRecentModels);

    @Delete
    public void delete(JpRecentModel jpRecentModel);

    @Query("DELETE FROM jp_recent_table")
    public void deleteAll();
}
