/*
 * Stores and reads journey-planner recent entries in the jp_recent_table SQLite table for the
 * JpRecentDao interface, using Room's statement adapters. The constructor prepares one statement
 * object per kind of write: a replacing insert, an aborting insert, a delete by id and a delete of
 * every row. Each write method wraps its statement in a transaction that commits only when no
 * exception escapes. The two readers run a SELECT, map each cursor row to a JpRecentModel column
 * by column, and return rows with the highest id first. Each DAO method runs synchronously on the
 * calling thread.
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

import sa.elraro.makkahbuses.database.data.JpRecentModel;

/**
 * All statement adapters are built once over the same RoomDatabase and reused by every call, so
 * one instance serves all DAO methods of that database.
 */
@SuppressWarnings("unchecked")
public final class JpRecentDao_Impl implements JpRecentDao {
  private final RoomDatabase __db;

  /**
   * Used only by insert; its INSERT OR REPLACE overwrites a row whose key clashes instead of
   * failing.
   */
  private final EntityInsertionAdapter<JpRecentModel> __insertionAdapterOfJpRecentModel;

  /**
   * Used only by insertAll; it binds exactly as the field above does, but INSERT OR ABORT makes a
   * key clash throw.
   */
  private final EntityInsertionAdapter<JpRecentModel> __insertionAdapterOfJpRecentModel_1;

  private final EntityDeletionOrUpdateAdapter<JpRecentModel> __deletionAdapterOfJpRecentModel;

  /**
   * Shared statement for deleteAll, compiled once, handed out by acquire and returned by release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public JpRecentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJpRecentModel = new EntityInsertionAdapter<JpRecentModel>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a model with id 0 is written without an
        // explicit id; any other id is stored as given and, under OR REPLACE, replaces the row
        // already holding it.
        return "INSERT OR REPLACE INTO `jp_recent_table` (`id`,`account_number`,`start_name`,`start_latitude`,`start_longitude`,`destination_name`,`destination_latitude`,`destination_longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, JpRecentModel value) {
        // Parameter positions 1 to 8 follow the column list in createQuery; reordering either side
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings must go through bindNull because bindString does not accept null; the three
        // text columns each get this check, while the four coordinates are primitives and are
        // bound directly.
        if (value.getAccountNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountNumber());
        }
        if (value.getStartName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartName());
        }
        stmt.bindDouble(4, value.getStartLatitude());
        stmt.bindDouble(5, value.getStartLongitude());
        if (value.getDestinationName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDestinationName());
        }
        stmt.bindDouble(7, value.getDestinationLatitude());
        stmt.bindDouble(8, value.getDestinationLongitude());
      }
    };
    this.__insertionAdapterOfJpRecentModel_1 = new EntityInsertionAdapter<JpRecentModel>(__db) {
      @Override
      protected String createQuery() {
        // Same column list and id handling as the replacing insert; here a clash on an existing id
        // raises a constraint exception instead of overwriting.
        return "INSERT OR ABORT INTO `jp_recent_table` (`id`,`account_number`,`start_name`,`start_latitude`,`start_longitude`,`destination_name`,`destination_latitude`,`destination_longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, JpRecentModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getAccountNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountNumber());
        }
        if (value.getStartName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartName());
        }
        stmt.bindDouble(4, value.getStartLatitude());
        stmt.bindDouble(5, value.getStartLongitude());
        if (value.getDestinationName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDestinationName());
        }
        stmt.bindDouble(7, value.getDestinationLatitude());
        stmt.bindDouble(8, value.getDestinationLongitude());
      }
    };
    this.__deletionAdapterOfJpRecentModel = new EntityDeletionOrUpdateAdapter<JpRecentModel>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched by id alone and the model's other fields play no part; an id with no
        // row simply deletes nothing.
        return "DELETE FROM `jp_recent_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, JpRecentModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM jp_recent_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final JpRecentModel jpRecentModel) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfJpRecentModel.insert(jpRecentModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final JpRecentModel... jpRecentModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction. With models a, b and c where b's id already
      // exists, OR ABORT throws on b and the rollback also drops a, so nothing from the call is
      // kept. An empty array commits an empty transaction.
      __insertionAdapterOfJpRecentModel_1.insert(jpRecentModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final JpRecentModel jpRecentModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model's id and executes the DELETE; a model with no matching row leaves
      // the table unchanged and raises no error.
      __deletionAdapterOfJpRecentModel.handle(jpRecentModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and released in the outer finally, so
    // it is returned even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row of the table whatever its account number; the count of affected rows
        // is discarded.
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
  public List<JpRecentModel> getAll() {
    // Highest id first, which lists entries in reverse insertion order as long as ids only grow.
    final String _sql = "SELECT * FROM jp_recent_table ORDER BY id DESC";
    // The query takes no arguments; the pooled query object is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; if mapping a row fails, the finally block still closes
    // the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfStartName = CursorUtil.getColumnIndexOrThrow(_cursor, "start_name");
      final int _cursorIndexOfStartLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "start_latitude");
      final int _cursorIndexOfStartLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "start_longitude");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_name");
      final int _cursorIndexOfDestinationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_latitude");
      final int _cursorIndexOfDestinationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_longitude");
      // getCount presizes the list; an empty table yields an empty list, never null.
      final List<JpRecentModel> _result = new ArrayList<JpRecentModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JpRecentModel _item;
        final String _tmpAccountNumber;
        // Text columns keep NULL as null, while the coordinate columns below are read with
        // getDouble and no null check.
        if (_cursor.isNull(_cursorIndexOfAccountNumber)) {
          _tmpAccountNumber = null;
        } else {
          _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        }
        final String _tmpStartName;
        if (_cursor.isNull(_cursorIndexOfStartName)) {
          _tmpStartName = null;
        } else {
          _tmpStartName = _cursor.getString(_cursorIndexOfStartName);
        }
        final double _tmpStartLatitude;
        _tmpStartLatitude = _cursor.getDouble(_cursorIndexOfStartLatitude);
        final double _tmpStartLongitude;
        _tmpStartLongitude = _cursor.getDouble(_cursorIndexOfStartLongitude);
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        final double _tmpDestinationLatitude;
        _tmpDestinationLatitude = _cursor.getDouble(_cursorIndexOfDestinationLatitude);
        final double _tmpDestinationLongitude;
        _tmpDestinationLongitude = _cursor.getDouble(_cursorIndexOfDestinationLongitude);
        // The constructor takes every column except id. The id is set right after from the same
        // row, so the returned model can be passed to delete, or to insert to replace that row.
        _item = new JpRecentModel(_tmpAccountNumber,_tmpStartName,_tmpStartLatitude,_tmpStartLongitude,_tmpDestinationName,_tmpDestinationLatitude,_tmpDestinationLongitude);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<JpRecentModel> getJpRecentsByAccountNumber(final String account_number) {
    // GLOB treats the argument as a pattern: *, ? and [ inside an account number act as wildcards.
    // Letters match case-sensitively.
    final String _sql = "SELECT * FROM jp_recent_table WHERE account_number GLOB ? ORDER BY id DESC";
    // One placeholder, bound below at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account number binds NULL, and GLOB NULL never matches, so the result is an empty
    // list.
    if (account_number == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The string is bound as a parameter rather than spliced into the SQL text, so quotes in it
      // need no escaping.
      _statement.bindString(_argIndex, account_number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // From here on the mapping matches getAll row for row; only the WHERE clause differs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "account_number");
      final int _cursorIndexOfStartName = CursorUtil.getColumnIndexOrThrow(_cursor, "start_name");
      final int _cursorIndexOfStartLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "start_latitude");
      final int _cursorIndexOfStartLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "start_longitude");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_name");
      final int _cursorIndexOfDestinationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_latitude");
      final int _cursorIndexOfDestinationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_longitude");
      final List<JpRecentModel> _result = new ArrayList<JpRecentModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JpRecentModel _item;
        final String _tmpAccountNumber;
        if (_cursor.isNull(_cursorIndexOfAccountNumber)) {
          _tmpAccountNumber = null;
        } else {
          _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        }
        final String _tmpStartName;
        if (_cursor.isNull(_cursorIndexOfStartName)) {
          _tmpStartName = null;
        } else {
          _tmpStartName = _cursor.getString(_cursorIndexOfStartName);
        }
        final double _tmpStartLatitude;
        _tmpStartLatitude = _cursor.getDouble(_cursorIndexOfStartLatitude);
        final double _tmpStartLongitude;
        _tmpStartLongitude = _cursor.getDouble(_cursorIndexOfStartLongitude);
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        final double _tmpDestinationLatitude;
        _tmpDestinationLatitude = _cursor.getDouble(_cursorIndexOfDestinationLatitude);
        final double _tmpDestinationLongitude;
        _tmpDestinationLongitude = _cursor.getDouble(_cursorIndexOfDestinationLongitude);
        _item = new JpRecentModel(_tmpAccountNumber,_tmpStartName,_tmpStartLatitude,_tmpStartLongitude,_tmpDestinationName,_tmpDestinationLatitude,_tmpDestinationLongitude);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Holds only rows whose account_number matched the pattern, highest id first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps to a String, a double or an integer
   * id.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
