/*
 * Implements BusStopDao against bus_stops_table using the given RoomDatabase. The constructor
 * prepares an insert adapter, a delete-by-id adapter and a shared delete-all statement, and each
 * write method wraps its helper in a transaction that commits only if no exception escapes. Two
 * list fields are stored as text: on insert, each ArrayList goes through
 * DatabaseConverters.fromArrayList. getAll turns the stored text back with
 * DatabaseConverters.fromString before rebuilding each BusStopModel and setting its id. All
 * methods block the calling thread.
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

import sa.elraro.makkahbuses.database.data.BusStopModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusStopDao_Impl implements BusStopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusStopModel> __insertionAdapterOfBusStopModel;

  private final EntityDeletionOrUpdateAdapter<BusStopModel> __deletionAdapterOfBusStopModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusStopDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStopModel = new EntityInsertionAdapter<BusStopModel>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL; for example, a new stop with id 0 lets SQLite
        // assign a rowid when id is an integer primary key. OR ABORT turns a clash on a nonzero
        // id, or any other constraint, into an exception.
        return "INSERT OR ABORT INTO `bus_stops_table` (`id`,`stop_id`,`stop_code`,`stop_name`,`stop_city`,`latitude`,`longitude`,`station_code`,`station_name`,`routes_on_stop`,`routes_colors`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BusStopModel value) {
        // Placeholders 1 to 11 follow the column order in createQuery, so the two must change
        // together.
        stmt.bindLong(1, value.getId());
        if (value.getStopId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStopId());
        }
        if (value.getStopCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStopCode());
        }
        if (value.getStopName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStopName());
        }
        if (value.getStopCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStopCity());
        }
        // The coordinates are primitive doubles and are always bound as numbers, so these two
        // columns never receive NULL from here.
        stmt.bindDouble(6, value.getLatitude());
        stmt.bindDouble(7, value.getLongitude());
        if (value.getStationCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStationCode());
        }
        if (value.getStationName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStationName());
        }
        // The route list becomes a single string for column 10; if the converter returns null,
        // NULL is stored, and getAll later passes that NULL back to fromString.
        final String _tmp = DatabaseConverters.fromArrayList(value.getRoutesOnStopList());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // The colour list is converted the same way into column 11; it is stored separately from
        // the route list in column 10.
        final String _tmp_1 = DatabaseConverters.fromArrayList(value.getRoutesColorList());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
      }
    };
    // Matches on id alone, so a stop model must carry the id that getAll set for delete to find
    // its row.
    this.__deletionAdapterOfBusStopModel = new EntityDeletionOrUpdateAdapter<BusStopModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `bus_stops_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BusStopModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared across calls to deleteAll, which acquires it and returns it with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_stops_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusStopModel busStopModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusStopModel.insert(busStopModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final ArrayList<BusStopModel> busStopList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: a conflict on any element throws, the commit is
      // skipped, and the elements inserted before it are rolled back as well.
      __insertionAdapterOfBusStopModel.insert(busStopList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BusStopModel busStopModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A stop whose id matches no row deletes nothing and raises no error.
      __deletionAdapterOfBusStopModel.handle(busStopModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in the outer finally, so the statement is returned even if the delete or the commit
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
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
  public List<BusStopModel> getAll() {
    final String _sql = "SELECT * FROM bus_stops_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once; a missing column throws before any row is read.
      // routes_on_stop and routes_colors are the stored names of the two list fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfStopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_code");
      final int _cursorIndexOfStopName = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_name");
      final int _cursorIndexOfStopCity = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_city");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "station_code");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "station_name");
      final int _cursorIndexOfRoutesOnStopList = CursorUtil.getColumnIndexOrThrow(_cursor, "routes_on_stop");
      final int _cursorIndexOfRoutesColorList = CursorUtil.getColumnIndexOrThrow(_cursor, "routes_colors");
      // Sized to the row count; a table with no rows gives an empty list.
      final List<BusStopModel> _result = new ArrayList<BusStopModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpStopId;
        if (_cursor.isNull(_cursorIndexOfStopId)) {
          _tmpStopId = null;
        } else {
          _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        }
        final String _tmpStopCode;
        if (_cursor.isNull(_cursorIndexOfStopCode)) {
          _tmpStopCode = null;
        } else {
          _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        }
        final String _tmpStopName;
        if (_cursor.isNull(_cursorIndexOfStopName)) {
          _tmpStopName = null;
        } else {
          _tmpStopName = _cursor.getString(_cursorIndexOfStopName);
        }
        final String _tmpStopCity;
        if (_cursor.isNull(_cursorIndexOfStopCity)) {
          _tmpStopCity = null;
        } else {
          _tmpStopCity = _cursor.getString(_cursorIndexOfStopCity);
        }
        final double _tmpLatitude;
        // Read without a null check because the model takes primitive doubles.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getString(_cursorIndexOfStationCode);
        }
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        final ArrayList<String> _tmpRoutesOnStopList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRoutesOnStopList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRoutesOnStopList);
        }
        // Both stored text and a NULL column are handed to fromString, so fromString decides what
        // an absent list becomes.
        _tmpRoutesOnStopList = DatabaseConverters.fromString(_tmp);
        final ArrayList<String> _tmpRoutesColorList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRoutesColorList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfRoutesColorList);
        }
        _tmpRoutesColorList = DatabaseConverters.fromString(_tmp_1);
        // The id is not a constructor argument, so it is set from the row right after
        // construction; delete relies on that id.
        final BusStopModel _item = new BusStopModel(_tmpStopId,_tmpStopCode,_tmpStopName,_tmpStopCity,_tmpLatitude,_tmpLongitude,_tmpStationCode,_tmpStationName,_tmpRoutesOnStopList,_tmpRoutesColorList);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released even when a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list; the DatabaseConverters calls in this class are static calls made
  // directly on that class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
