/*
 * Implements the stop-on-pattern DAO against a RoomDatabase with prepared SQL. Writes go through
 * insertion, deletion and delete-all statements built once in the constructor, and each write runs
 * in its own transaction. Reads acquire a pooled query, walk the cursor and rebuild one model per
 * row from its four columns. No type converters are needed, because every column is bound as a
 * string or an integer.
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

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;

public final class BusStopOnRoutePatternDao_Impl implements BusStopOnRoutePatternDao {
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT and binds one entity per execution; it is reused for both single and
   * list inserts.
   */
  private final EntityInsertionAdapter<BusStopOnRoutePatternModel> __insertionAdapterOfBusStopOnRoutePatternModel;

  private final EntityDeletionOrUpdateAdapter<BusStopOnRoutePatternModel> __deletionAdapterOfBusStopOnRoutePatternModel;

  /**
   * The delete-all statement is acquired and released around each use so that it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusStopOnRoutePatternDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStopOnRoutePatternModel = new EntityInsertionAdapter<BusStopOnRoutePatternModel>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new model with id 0 gets a key chosen by
        // SQLite, while a nonzero id such as 42 is stored as given. OR ABORT makes a constraint
        // violation abort the statement and throw.
        return "INSERT OR ABORT INTO `bus_stops_on_route_pattern_table` (`id`,`stop_id`,`sequence`,`route_pattern_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BusStopOnRoutePatternModel entity) {
        // Bind indexes 1 to 4 follow the column order in the INSERT text. Strings that are null
        // are bound with bindNull, because bindString rejects null.
        statement.bindLong(1, entity.getId());
        if (entity.getStopId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getStopId());
        }
        statement.bindLong(3, entity.getSequence());
        if (entity.getRoutePatternId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRoutePatternId());
        }
      }
    };
    this.__deletionAdapterOfBusStopOnRoutePatternModel = new EntityDeletionOrUpdateAdapter<BusStopOnRoutePatternModel>(__db) {
      @Override
      protected String createQuery() {
        // The delete matches on id only, so the model's other fields do not affect which row is
        // removed; an id with no matching row deletes nothing.
        return "DELETE FROM `bus_stops_on_route_pattern_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BusStopOnRoutePatternModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bus_stops_on_route_pattern_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BusStopOnRoutePatternModel routePatternModel) {
    // This check throws if a suspending transaction is active, because this blocking write must
    // not run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusStopOnRoutePatternModel.insert(routePatternModel);
      // Success is marked before endTransaction so that the row commits; if insert throws, this
      // step is skipped and endTransaction rolls the row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final ArrayList<BusStopOnRoutePatternModel> routePatternModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so one failing row rolls back the whole list; an empty
      // list writes nothing.
      __insertionAdapterOfBusStopOnRoutePatternModel.insert(routePatternModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BusStopOnRoutePatternModel routePatternModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the model's id and runs the DELETE.
      __deletionAdapterOfBusStopOnRoutePatternModel.handle(routePatternModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally even when the transaction fails, which
    // returns it for the next deleteAll call.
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
  public List<BusStopOnRoutePatternModel> getAll() {
    final String _sql = "SELECT * FROM bus_stops_on_route_pattern_table";
    // Acquires a pooled query with zero bind arguments; it is released in the finally block
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfRoutePatternId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_pattern_id");
      // The list is presized to the row count. An empty result returns an empty list, never null.
      final List<BusStopOnRoutePatternModel> _result = new ArrayList<BusStopOnRoutePatternModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpStopId;
        if (_cursor.isNull(_cursorIndexOfStopId)) {
          _tmpStopId = null;
        } else {
          _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        }
        final int _tmpSequence;
        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
        final String _tmpRoutePatternId;
        if (_cursor.isNull(_cursorIndexOfRoutePatternId)) {
          _tmpRoutePatternId = null;
        } else {
          _tmpRoutePatternId = _cursor.getString(_cursorIndexOfRoutePatternId);
        }
        // The constructor takes only the stop id, sequence and pattern id, so the row id is set
        // afterwards through setId.
        final BusStopOnRoutePatternModel _item = new BusStopOnRoutePatternModel(_tmpStopId,_tmpSequence,_tmpRoutePatternId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BusStopOnRoutePatternModel> getBusStopsForRoutePattern(final String routePatternId) {
    final String _sql = "SELECT * FROM bus_stops_on_route_pattern_table WHERE route_pattern_id GLOB ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern id binds NULL, and GLOB against NULL is never true, so the result is an empty
    // list.
    if (routePatternId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routePatternId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfRoutePatternId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_pattern_id");
      // The row mapping below is the same as in getAll; only the filtered query differs.
      final List<BusStopOnRoutePatternModel> _result = new ArrayList<BusStopOnRoutePatternModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpStopId;
        if (_cursor.isNull(_cursorIndexOfStopId)) {
          _tmpStopId = null;
        } else {
          _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        }
        final int _tmpSequence;
        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
        final String _tmpRoutePatternId;
        if (_cursor.isNull(_cursorIndexOfRoutePatternId)) {
          _tmpRoutePatternId = null;
        } else {
          _tmpRoutePatternId = _cursor.getString(_cursorIndexOfRoutePatternId);
        }
        final BusStopOnRoutePatternModel _item = new BusStopOnRoutePatternModel(_tmpStopId,_tmpSequence,_tmpRoutePatternId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, meaning this DAO relies on no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
