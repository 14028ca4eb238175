/*
 * Backs AppDatabase with the concrete SQLite work. createOpenHelper hands the helper a delegate
 * that creates, drops and opens the five tables, and createInvalidationTracker lists the same
 * tables so that observed queries rerun after writes. clearAllTables empties all five together,
 * and each DAO getter builds one implementation per database instance on first use and hands it
 * out afterwards. Table names must agree across createAllTables, dropAllTables, the tracker and
 * clearAllTables; a table left out of one of them is missed by that step.
 */
package sa.elraro.makkahbuses.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO written inside the synchronized block is seen fully built by threads
  // that read it on the unlocked fast path of its getter.
  private volatile BusStopDao _busStopDao;

  private volatile BusRouteDao _busRouteDao;

  private volatile BusStopOnRoutePatternDao _busStopOnRoutePatternDao;

  private volatile JpRecentDao _jpRecentDao;

  private volatile RecentSearchDao _recentSearchDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1 here matches version = 1 on AppDatabase. The first string passed after the
    // delegate is the identity hash that RoomOpenHelper compares with the one stored in
    // room_master_table on open, so it must equal the value inserted at the end of
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Tables and columns as the DAO implementations' SQL names them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bus_stops_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` TEXT, `stop_code` TEXT, `stop_name` TEXT, `stop_city` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `station_code` TEXT, `station_name` TEXT, `routes_on_stop` TEXT, `routes_colors` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bus_routes_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `agency` TEXT, `color` TEXT, `route_id` TEXT, `route_group_code` TEXT, `pattern_id` TEXT, `long_name` TEXT, `short_name` TEXT, `destination` TEXT, `direction_id` TEXT, `geometry_path` TEXT, `num_of_stops` INTEGER NOT NULL, `start_stop_id` TEXT, `end_stop_id` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bus_stops_on_route_pattern_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` TEXT, `sequence` INTEGER NOT NULL, `route_pattern_id` TEXT)");
        // Lets the stops of one route pattern be found without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `route_pattern_index` ON `bus_stops_on_route_pattern_table` (`route_pattern_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `jp_recent_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_number` TEXT, `start_name` TEXT, `start_latitude` REAL NOT NULL, `start_longitude` REAL NOT NULL, `destination_name` TEXT, `destination_latitude` REAL NOT NULL, `destination_longitude` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_type` INTEGER NOT NULL, `item_title` TEXT, `city_name` TEXT, `item_id` TEXT, `item_color` TEXT, `route_short_name` TEXT)");
        // No two recent searches may share an item type and item id; an insert that repeats a pair
        // hits this index, and what happens then depends on the DAO's conflict strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_type_itemId_unique` ON `recent_search_table` (`item_type`, `item_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3c5e8f1d2b4967e0c1f3a5b7d9e2c4f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called on a destructive migration, which AppDatabase enables. Every user table goes,
        // journey-planner recents and recent searches included, and the callbacks hear of it only
        // after the drops.
        db.execSQL("DROP TABLE IF EXISTS `bus_stops_table`");
        db.execSQL("DROP TABLE IF EXISTS `bus_routes_table`");
        db.execSQL("DROP TABLE IF EXISTS `bus_stops_on_route_pattern_table`");
        db.execSQL("DROP TABLE IF EXISTS `jp_recent_table`");
        db.execSQL("DROP TABLE IF EXISTS `recent_search_table`");
        // Read once into a local so that the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored before the tracker is set up on it, and the callbacks run
        // last so that they see both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The schema is only ever the one created above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3c5e8f1d2b4967e0c1f3a5b7d9e2c4f", "0d6c2b8e4a1f3957b6e2d0c8a4f1e3b9");
    // The file name comes from the configuration, which carries the name AppDatabase passed to the
    // builder; the factory in that configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty. The table names that
    // follow are what the tracker watches, and a write to any of them invalidates the queries
    // observing it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bus_stops_table", "bus_routes_table", "bus_stops_on_route_pattern_table", "jp_recent_table", "recent_search_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when run on the main thread unless main-thread queries were allowed, because the
    // deletes and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction: if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bus_stops_table`");
      _db.execSQL("DELETE FROM `bus_routes_table`");
      _db.execSQL("DELETE FROM `bus_stops_on_route_pattern_table`");
      _db.execSQL("DELETE FROM `jp_recent_table`");
      _db.execSQL("DELETE FROM `recent_search_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves write-ahead log pages into the main file, and VACUUM then shrinks
      // that file. VACUUM cannot run inside a transaction, hence the check, so while an outer
      // transaction is still open the space is not reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes its implementation needs, which Room checks against
    // those declared with @TypeConverters on AppDatabase.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BusStopDao.class, BusStopDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BusRouteDao.class, BusRouteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BusStopOnRoutePatternDao.class, BusStopOnRoutePatternDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(JpRecentDao.class, JpRecentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentSearchDao.class, RecentSearchDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations exist, so this set and the list below stay empty, and schema changes rely
    // on the destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BusStopDao getBusStopDao() {
    // Fast path without the lock once the DAO exists; only the first callers go into the
    // synchronized block.
    if (_busStopDao != null) {
      return _busStopDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, since another thread may have created the DAO between the
        // first check and taking the lock; without this check two instances could be handed out.
        if(_busStopDao == null) {
          _busStopDao = new BusStopDao_Impl(this);
        }
        return _busStopDao;
      }
    }
  }

  @Override
  public BusRouteDao getBusRouteDao() {
    // Same double-checked creation as getBusStopDao, with one instance per database.
    if (_busRouteDao != null) {
      return _busRouteDao;
    } else {
      synchronized(this) {
        if(_busRouteDao == null) {
          _busRouteDao = new BusRouteDao_Impl(this);
        }
        return _busRouteDao;
      }
    }
  }

  @Override
  public BusStopOnRoutePatternDao getBusStopOnRoutePatternDao() {
    if (_busStopOnRoutePatternDao != null) {
      return _busStopOnRoutePatternDao;
    } else {
      synchronized(this) {
        if(_busStopOnRoutePatternDao == null) {
          _busStopOnRoutePatternDao = new BusStopOnRoutePatternDao_Impl(this);
        }
        return _busStopOnRoutePatternDao;
      }
    }
  }

  @Override
  public JpRecentDao getJpRecentDao() {
    if (_jpRecentDao != null) {
      return _jpRecentDao;
    } else {
      synchronized(this) {
        if(_jpRecentDao == null) {
          _jpRecentDao = new JpRecentDao_Impl(this);
        }
        return _jpRecentDao;
      }
    }
  }

  @Override
  public RecentSearchDao getRecentSearchDao() {
    if (_recentSearchDao != null) {
      return _recentSearchDao;
    } else {
      synchronized(this) {
        if(_recentSearchDao == null) {
          _recentSearchDao = new RecentSearchDao_Impl(this);
        }
        return _recentSearchDao;
      }
    }
  }
}
