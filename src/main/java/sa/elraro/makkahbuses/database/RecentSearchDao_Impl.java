/*
 * Implements RecentSearchDao against recent_search_table with Room statement adapters built once
 * in the constructor. Both insert methods share one INSERT OR ABORT adapter, delete matches on id,
 * and deleteAll reuses a shared DELETE statement. Each write runs in its own transaction that
 * commits only when no exception escapes. getAll maps every row to a RecentSearchModel in no set
 * order, and every method runs synchronously on the caller's thread.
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

import sa.elraro.makkahbuses.database.data.RecentSearchModel;

@SuppressWarnings("unchecked")
public final class RecentSearchDao_Impl implements RecentSearchDao {
  private final RoomDatabase __db;

  /**
   * Serves both insert and insertAll, so both reject a clashing id rather than replacing the row.
   */
  private final EntityInsertionAdapter<RecentSearchModel> __insertionAdapterOfRecentSearchModel;

  private final EntityDeletionOrUpdateAdapter<RecentSearchModel> __deletionAdapterOfRecentSearchModel;

  /**
   * Acquired and released by deleteAll on each call, so the compiled DELETE is reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentSearchModel = new EntityInsertionAdapter<RecentSearchModel>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) writes NULL instead of an id of 0; a nonzero id already in the table makes
        // the insert throw.
        return "INSERT OR ABORT INTO `recent_search_table` (`id`,`item_type`,`item_title`,`city_name`,`item_id`,`item_color`,`route_short_name`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentSearchModel value) {
        // Parameter positions 1 to 7 follow the column order in createQuery. item_type is an int
        // bound as a long, and each of the five text fields binds NULL when it is null, because
        // bindString does not take null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemType());
        if (value.getItemTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemTitle());
        }
        if (value.getCityName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCityName());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemId());
        }
        if (value.getItemColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemColor());
        }
        if (value.getRouteShortName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRouteShortName());
        }
      }
    };
    this.__deletionAdapterOfRecentSearchModel = new EntityDeletionOrUpdateAdapter<RecentSearchModel>(__db) {
      @Override
      protected String createQuery() {
        // Only the id takes part in matching; a model whose id has no row deletes nothing and
        // raises no error.
        return "DELETE FROM `recent_search_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentSearchModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_search_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentSearchModel userRecentSearches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a throw, endTransaction runs without setTransactionSuccessful and rolls the insert
      // back.
      __insertionAdapterOfRecentSearchModel.insert(userRecentSearches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RecentSearchModel... userRecentSearches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All models go in under one transaction, so if any one aborts on a clashing id the whole
      // batch is rolled back, including rows already written in this call.
      __insertionAdapterOfRecentSearchModel.insert(userRecentSearches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentSearchModel userRecentSearch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentSearchModel.handle(userRecentSearch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in the outer finally so the shared statement is returned even when the delete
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
  public List<RecentSearchModel> getAll() {
    // Without ORDER BY the row order is up to SQLite, so callers cannot rely on any order.
    final String _sql = "SELECT * FROM recent_search_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfItemTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "item_title");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "item_color");
      final int _cursorIndexOfRouteShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "route_short_name");
      // An empty table gives an empty list, never null.
      final List<RecentSearchModel> _result = new ArrayList<RecentSearchModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentSearchModel _item;
        final int _tmpItemType;
        // item_type is read with getInt and no null check, unlike the five text columns that
        // follow.
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        final String _tmpItemTitle;
        if (_cursor.isNull(_cursorIndexOfItemTitle)) {
          _tmpItemTitle = null;
        } else {
          _tmpItemTitle = _cursor.getString(_cursorIndexOfItemTitle);
        }
        final String _tmpCityName;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCityName = null;
        } else {
          _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpItemColor;
        if (_cursor.isNull(_cursorIndexOfItemColor)) {
          _tmpItemColor = null;
        } else {
          _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
        }
        final String _tmpRouteShortName;
        if (_cursor.isNull(_cursorIndexOfRouteShortName)) {
          _tmpRouteShortName = null;
        } else {
          _tmpRouteShortName = _cursor.getString(_cursorIndexOfRouteShortName);
        }
        // id is not a constructor argument; it is set right after from the same row, so the model
        // can later be passed to delete.
        _item = new RecentSearchModel(_tmpItemType,_tmpItemTitle,_tmpCityName,_tmpItemId,_tmpItemColor,_tmpRouteShortName);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converters are needed, because the columns hold only ints and strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
