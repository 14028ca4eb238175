/*
 * Runs the stop-on-pattern DAO calls on AsyncTask worker threads and reports the results through
 * the default EventBus. Reads come back as one of two events:
 * DatabaseQueryAllStopsOnRoutePatternEvent for the whole table, or
 * DatabaseQueryAllStopsWithPatternId for one pattern's rows. The bulk insert posts a
 * DatabaseDataInsertEvent tagged "busStopsOnRoutePattern" when it finishes. Single insert, delete
 * and delete-all post nothing. All inner tasks use the DAO held by the enclosing instance.
 */
package sa.elraro.makkahbuses.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsOnRoutePatternEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsWithPatternId;

public class BusStopOnRoutePatternDatabaseRepository {

    /**
     * Obtained in the constructor from the app database singleton and shared by every task this
     * repository starts.
     */
    private BusStopOnRoutePatternDao mBusStopOnRoutePatternDao;

    public BusStopOnRoutePatternDatabaseRepository(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        mBusStopOnRoutePatternDao = db.getBusStopOnRoutePatternDao();
    }

    public void getAll() {
        new BusStopOnRoutePatternDatabaseRepository.GetAllBusStopsOnRoutePatternAsyncTask().execute();
    }

    /**
     * The id is captured by the task's constructor, because the task is executed with no
     * parameters.
     */
    public void getAllStopsWithPatternId(String patternId) {
        // execute() queues the task on AsyncTask's default serial executor, so a query started
        // after insertAll sees the inserted rows.
        new BusStopOnRoutePatternDatabaseRepository.GetAllStopsWithPatternId(patternId).execute();
    }

    public void insert(BusStopOnRoutePatternModel busStopOnRoutePatternModel) {
        new BusStopOnRoutePatternDatabaseRepository.InsertBusStopOnRoutePatternAsyncTask().execute(busStopOnRoutePatternModel);
    }

    public void insertAll(ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternList) {
        new BusStopOnRoutePatternDatabaseRepository.InsertAllBusStopsOnRoutePatternAsyncTask().execute(busStopOnRoutePatternList);
    }

    public void delete(BusStopOnRoutePatternModel busStopOnRoutePatternModel) {
        new BusStopOnRoutePatternDatabaseRepository.DeleteBusStopOnRoutePatternAsyncTask().execute(busStopOnRoutePatternModel);
    }

    public void deleteAll() {
        new BusStopOnRoutePatternDatabaseRepository.DeleteAllBusStopsOnRoutePatternAsyncTask().execute();
    }

    private class GetAllBusStopsOnRoutePatternAsyncTask extends AsyncTask<Void, Void, ArrayList<BusStopOnRoutePatternModel>> {

        @Override
        protected ArrayList<BusStopOnRoutePatternModel> doInBackground(Void... voids) {
            Log.d("BusStopOnRouteTest","Querying route data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("BusStopOnRouteTest","Querying route data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));

            // The DAO builds its result as an ArrayList, so this cast holds.
            return (ArrayList<BusStopOnRoutePatternModel>) mBusStopOnRoutePatternDao.getAll();
        }

        @Override
        protected void onPostExecute(ArrayList<BusStopOnRoutePatternModel> busStopModels) {
            super.onPostExecute(busStopModels);

            Log.d("BusStopOnRouteTest","Finished querying route data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("BusStopOnRouteTest","Finished querying route data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("BusStopOnRouteTest","busRouteModels.size(): " + busStopModels.size());
            Log.d("BusStopOnRouteTest","busRouteModels.toString(): " + busStopModels.toString());

            // Posted from onPostExecute, so subscribers get the list on the main thread after the
            // query ends.
            EventBus.getDefault().post(new DatabaseQueryAllStopsOnRoutePatternEvent(busStopModels));
        }
    }

    private class GetAllStopsWithPatternId extends AsyncTask<Void, Void, ArrayList<BusStopOnRoutePatternModel>> {

        /**
         * The value passed to the GLOB query; it may contain * or ? wildcards to match several
         * patterns.
         */
        private String patternId;

        public GetAllStopsWithPatternId(String patternId) {
            this.patternId = patternId;
        }

        @Override
        protected ArrayList<BusStopOnRoutePatternModel> doInBackground(Void... voids) {
            // A null or unmatched id yields an empty list rather than null.
            return (ArrayList<BusStopOnRoutePatternModel>) mBusStopOnRoutePatternDao.getBusStopsForRoutePattern(patternId);
        }

        @Override
        protected void onPostExecute(ArrayList<BusStopOnRoutePatternModel> busStopModels) {
            super.onPostExecute(busStopModels);

            // This is a different event type from the query-all result, so subscribers can tell a
            // filtered result from the full table.
            EventBus.getDefault().post(new DatabaseQueryAllStopsWithPatternId(busStopModels));
        }
    }

    private class InsertBusStopOnRoutePatternAsyncTask extends AsyncTask<BusStopOnRoutePatternModel, Void, Void> {

        @Override
        protected Void doInBackground(BusStopOnRoutePatternModel... BusStopOnRoutePatternModels) {
            // Only the first element is used; insert() always passes exactly one model.
            mBusStopOnRoutePatternDao.insert(BusStopOnRoutePatternModels[0]);
            return null;
        }
    }

    private class InsertAllBusStopsOnRoutePatternAsyncTask extends AsyncTask<ArrayList<BusStopOnRoutePatternModel>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<BusStopOnRoutePatternModel>... arrayLists) {

            Log.d("BusStopOnRouteTest","Inserting data...");

            // The DAO inserts the list in one transaction, so a failing row rolls the whole list
            // back.
            mBusStopOnRoutePatternDao.insertAll(arrayLists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.d("BusStopOnRouteTest","All data inserted" );

            // Sent only after insertAll returns, so subscribers that receive it can start reading
            // this table.
            EventBus.getDefault().post(new DatabaseDataInsertEvent("busStopsOnRoutePattern"));
        }
    }

    private class DeleteBusStopOnRoutePatternAsyncTask extends AsyncTask<BusStopOnRoutePatternModel, Void, Void> {

        @Override
        protected Void doInBackground(BusStopOnRoutePatternModel... BusStopOnRoutePatternModels) {
            // Removes the row whose id matches the model's id; no event follows.
            mBusStopOnRoutePatternDao.delete(BusStopOnRoutePatternModels[0]);
            return null;
        }
    }

    private class DeleteAllBusStopsOnRoutePatternAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Empties the table in one transaction. No event reports completion, so callers that
            // need ordering rely on the serial executor.
            mBusStopOnRoutePatternDao.deleteAll();
            return null;
        }
    }
}
