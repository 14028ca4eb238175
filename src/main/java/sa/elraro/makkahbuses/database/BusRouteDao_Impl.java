/*
 * Stores and reads bus route rows in bus_routes_table through a RoomDatabase, mapping the fourteen
 * fields of each BusRouteModel to columns in a fixed order. The constructor builds three reusable
 * helpers once: an insert adapter, a delete-by-id adapter and a shared delete-all statement. Each
 * write method wraps its helper in its own transaction, which commits only if the statement
 * finishes without throwing. getAll runs a fresh SELECT, resolves every column index by name, and
 * rebuilds one model per row, setting the id after construction. Every method runs synchronously
 * on the calling thread.
 */
package sa.elraro.makkahbuses.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sa.elraro.makkahbuses.database.data.BusRouteModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusRouteDao_Impl implements BusRouteDao {
  // Every write here runs in a transaction on this database, and getAll runs its query on it; all
  // three helpers built in the constructor share it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusRouteModel> __insertionAdapterOfBusRouteModel;

  private final EntityDeletionOrUpdateAdapter<BusRouteModel> __deletionAdapterOfBusRouteModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusRouteDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The bind method fills placeholders 1 to 14 in the same order as the column list in
    // createQuery, so adding or moving a column means changing both together.
    this.__insertionAdapterOfBusRouteModel = new EntityInsertionAdapter<BusRouteModel>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, while any nonzero id is stored as given.
        // For example, a new model whose getId() is 0 inserts id NULL, and SQLite replaces that
        // with a fresh rowid when id is an integer primary key. OR ABORT makes a constraint clash,
        // such as a repeated nonzero id, fail the statement with an exception.
        return "INSERT OR ABORT INTO `bus_routes_table` (`id`,`agency`,`color`,`route_id`,`route_group_code`,`pattern_id`,`long_name`,`short_name`,`destination`,`direction_id`,`geometry_path`,`num_of_stops`,`start_stop_id`,`end_stop_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BusRouteModel value) {
        // The id is always bound, even when it is 0, because the nullif in the SQL needs a value
        // to compare against.
        stmt.bindLong(1, value.getId());
        // Each nullable String getter gets bindNull when it returns null, so bindString is never
        // handed null; the same pattern repeats for every text column below.
        if (value.getAgency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAgency());
        }
        if (value.getColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColor());
        }
        if (value.getRouteId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRouteId());
        }
        if (value.getRouteGroupCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRouteGroupCode());
        }
        if (value.getPatternId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPatternId());
        }
        if (value.getLongName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLongName());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getShortName());
        }
        if (value.getDestination() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDestination());
        }
        if (value.getDirectionId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDirectionId());
        }
        if (value.getGeometryPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGeometryPath());
        }
        // The stop count comes from a primitive getter and is always bound as a number, so this
        // column never receives NULL from this adapter.
        stmt.bindLong(12, value.getNumOfStops());
        if (value.getStartStopId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStartStopId());
        }
        if (value.getEndStopId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEndStopId());
        }
      }
    };
    // Deletes match on id only and ignore the other fields of the passed model, so a model must
    // carry the id it was read with (as getAll sets it) to remove its row.
    this.__deletionAdapterOfBusRouteModel = new EntityDeletionOrUpdateAdapter<BusRouteModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `bus_routes_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BusRouteModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // This parameterless statement is shared across calls to deleteAll; acquire hands it out and
    // release must return it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_routes_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusRouteModel busRouteModel) {
    // Throws if the caller is inside a suspending transaction, which keeps this blocking call out
    // of that context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfBusRouteModel.insert(busRouteModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final ArrayList<BusRouteModel> busRouteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so the table gets all of the list or none of it. For
      // example, if the third of five rows hits an ABORT conflict, the exception skips the commit
      // and the first two rows are rolled back too.
      __insertionAdapterOfBusRouteModel.insert(busRouteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BusRouteModel busRouteModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model's id and runs the DELETE; if no row has that id, nothing changes
      // and no exception is thrown.
      __deletionAdapterOfBusRouteModel.handle(busRouteModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it is
    // returned even when the delete or the commit fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row in one statement; on an empty table it simply affects zero rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<BusRouteModel> getAll() {
    final String _sql = "SELECT * FROM bus_routes_table";
    // Created with zero arguments because the query has no placeholders; it is released in the
    // finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; a missing column throws here rather
      // than reading the wrong column on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAgency = CursorUtil.getColumnIndexOrThrow(_cursor, "agency");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfRouteGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "route_group_code");
      final int _cursorIndexOfPatternId = CursorUtil.getColumnIndexOrThrow(_cursor, "pattern_id");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "long_name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final int _cursorIndexOfDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "direction_id");
      final int _cursorIndexOfGeometryPath = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry_path");
      final int _cursorIndexOfNumOfStops = CursorUtil.getColumnIndexOrThrow(_cursor, "num_of_stops");
      final int _cursorIndexOfStartStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_stop_id");
      final int _cursorIndexOfEndStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_stop_id");
      // Sized to the row count so the list does not need to grow; an empty table yields an empty
      // list, never null.
      final List<BusRouteModel> _result = new ArrayList<BusRouteModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAgency;
        if (_cursor.isNull(_cursorIndexOfAgency)) {
          _tmpAgency = null;
        } else {
          _tmpAgency = _cursor.getString(_cursorIndexOfAgency);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpRouteId;
        if (_cursor.isNull(_cursorIndexOfRouteId)) {
          _tmpRouteId = null;
        } else {
          _tmpRouteId = _cursor.getString(_cursorIndexOfRouteId);
        }
        final String _tmpRouteGroupCode;
        if (_cursor.isNull(_cursorIndexOfRouteGroupCode)) {
          _tmpRouteGroupCode = null;
        } else {
          _tmpRouteGroupCode = _cursor.getString(_cursorIndexOfRouteGroupCode);
        }
        final String _tmpPatternId;
        if (_cursor.isNull(_cursorIndexOfPatternId)) {
          _tmpPatternId = null;
        } else {
          _tmpPatternId = _cursor.getString(_cursorIndexOfPatternId);
        }
        final String _tmpLongName;
        if (_cursor.isNull(_cursorIndexOfLongName)) {
          _tmpLongName = null;
        } else {
          _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        }
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        final String _tmpDestination;
        if (_cursor.isNull(_cursorIndexOfDestination)) {
          _tmpDestination = null;
        } else {
          _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
        }
        final String _tmpDirectionId;
        if (_cursor.isNull(_cursorIndexOfDirectionId)) {
          _tmpDirectionId = null;
        } else {
          _tmpDirectionId = _cursor.getString(_cursorIndexOfDirectionId);
        }
        final String _tmpGeometryPath;
        if (_cursor.isNull(_cursorIndexOfGeometryPath)) {
          _tmpGeometryPath = null;
        } else {
          _tmpGeometryPath = _cursor.getString(_cursorIndexOfGeometryPath);
        }
        final int _tmpNumOfStops;
        // Read without a null check because the model takes a primitive count.
        _tmpNumOfStops = _cursor.getInt(_cursorIndexOfNumOfStops);
        final String _tmpStartStopId;
        if (_cursor.isNull(_cursorIndexOfStartStopId)) {
          _tmpStartStopId = null;
        } else {
          _tmpStartStopId = _cursor.getString(_cursorIndexOfStartStopId);
        }
        final String _tmpEndStopId;
        if (_cursor.isNull(_cursorIndexOfEndStopId)) {
          _tmpEndStopId = null;
        } else {
          _tmpEndStopId = _cursor.getString(_cursorIndexOfEndStopId);
        }
        // The constructor takes no id, so the id is set afterwards from the same row; delete
        // depends on that id to find the row again.
        final BusRouteModel _item = new BusRouteModel(_tmpAgency,_tmpColor,_tmpRouteId,_tmpRouteGroupCode,_tmpPatternId,_tmpLongName,_tmpShortName,_tmpDestination,_tmpDirectionId,_tmpGeometryPath,_tmpNumOfStops,_tmpStartStopId,_tmpEndStopId);
        final int _tmpId;
        // The id column is read as an int, although both adapters bind it as a long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty: every column here maps directly to a String or a number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
