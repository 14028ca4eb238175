package sa.elraro.makkahbuses.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.database.data.RecentSearchModel;

/**
 * The app's Room database: stops, routes, stops on route patterns, journey-planner recents and
 * recent searches. One instance is shared by all repositories; Room builds it from
 * AppDatabase_Impl.
 */
@Database(entities = {BusStopModel.class, BusRouteModel.class, BusStopOnRoutePatternModel.class,
        JpRecentModel.class, RecentSearchModel.class}, version = 1, exportSchema = false)
@TypeConverters({DatabaseConverters.class})
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "makkah_buses_database";

    private static AppDatabase sInstance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            // Stops and routes are synced from the server again, so a schema change may drop them.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return sInstance;
    }

    public abstract BusStopDao getBusStopDao();

    public abstract BusRouteDao getBusRouteDao();

    public abstract BusStopOnRoutePatternDao getBusStopOnRoutePatternDao();

    public abstract JpRecentDao getJpRecentDao();

    public abstract RecentSearchDao getRecentSearchDao();
}
