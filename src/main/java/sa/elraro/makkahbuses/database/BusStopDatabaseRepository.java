/*
 * Wraps the bus stop DAO so that each read and write runs on an AsyncTask worker thread instead of
 * the caller's thread. The public methods return at once and hand back no data. Results and
 * completion are posted on the default EventBus from onPostExecute, which runs on the main thread.
 * Only the query-all and insert-all tasks post events; single insert, delete and delete-all finish
 * silently. Every inner task reads the mBusStopDao field of its enclosing instance.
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

import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllStopsEvent;

public class BusStopDatabaseRepository {

    /**
     * Taken once from the app database singleton in the constructor and shared by all inner tasks.
     */
    private BusStopDao mBusStopDao;

    public BusStopDatabaseRepository(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        mBusStopDao = db.getBusStopDao();
    }

    public void getAll() {
        Log.d("LangSwitchTest","BusStopDatabaseRepository - getAll: " );
        // execute() uses AsyncTask's default serial executor, so tasks started here run one after
        // another in call order; for example, deleteAll() followed by insertAll() clears the table
        // before inserting.
        new BusStopDatabaseRepository.GetAllBusStopsAsynctask().execute();
    }

    public void insert(BusStopModel busStopModel) {
        new InsertBusStopAsyncTask().execute(busStopModel);
    }

    public void insertAll(ArrayList<BusStopModel> busStopList) {
        // The whole list goes to the DAO in one call, and completion is signalled only by the
        // event posted in onPostExecute.
        new InsertAllBusStopsAsyncTask().execute(busStopList);
    }

    public void delete(BusStopModel busStopModel) {
        new DeleteBusStopAsyncTask().execute(busStopModel);
    }

    public void deleteAll() {
        new DeleteAllBusStopsAsyncTask().execute();
    }

    private class GetAllBusStopsAsynctask extends AsyncTask<Void, Void, ArrayList<BusStopModel>> {

        @Override
        protected ArrayList<BusStopModel> doInBackground(Void... voids) {
            Log.d("InitialLoadingTest","Querying bus stop data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("DatabaseBusStopTest","Querying bus stop data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));

            // The cast succeeds only when the DAO returns an ArrayList; any other List type throws
            // ClassCastException here on the worker thread.
            return (ArrayList<BusStopModel>) mBusStopDao.getAll();
        }

        @Override
        protected void onPostExecute(ArrayList<BusStopModel> busStopModels) {
            super.onPostExecute(busStopModels);

            Log.d("InitialLoadingTest","Finished querying bus stop data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("DatabaseBusStopTest","Finished querying bus stop data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("DatabaseBusStopTest","busStopModels.size(): " + busStopModels.size());
            Log.d("DatabaseBusStopTest","busStopModels.toString: " + busStopModels.toString());

            // Posted from the main thread, so subscribers using EventBus's posting thread mode
            // receive the list there and may touch views directly.
            EventBus.getDefault().post(new DatabaseQueryAllStopsEvent(busStopModels));
        }
    }

    private class InsertBusStopAsyncTask extends AsyncTask<BusStopModel, Void, Void> {

        @Override
        protected Void doInBackground(BusStopModel... busStopModels) {
            // Only the first element is used; insert() always passes exactly one model.
            mBusStopDao.insert(busStopModels[0]);
            return null;
        }
    }

    private class InsertAllBusStopsAsyncTask extends AsyncTask<ArrayList<BusStopModel>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<BusStopModel>... arrayLists) {

            Log.d("DatabaseBusStopTest","InsertAll-doInBackground: " + "Inserting all data..." );

            mBusStopDao.insertAll(arrayLists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.d("DatabaseBusStopTest","InsertAll-PostExecute: " + "All data inserted" );

            // The "allStops" tag lets subscribers tell this completion apart from the
            // "busStopsOnRoutePattern" insert event.
            EventBus.getDefault().post(new DatabaseDataInsertEvent("allStops"));
        }
    }

    private class DeleteBusStopAsyncTask extends AsyncTask<BusStopModel, Void, Void> {

        @Override
        protected Void doInBackground(BusStopModel... busStopModels) {
            // Uses the same one-element convention as the insert task; no event follows the
            // delete.
            mBusStopDao.delete(busStopModels[0]);
            return null;
        }
    }

    private class DeleteAllBusStopsAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            mBusStopDao.deleteAll();
            return null;
        }
    }
}
