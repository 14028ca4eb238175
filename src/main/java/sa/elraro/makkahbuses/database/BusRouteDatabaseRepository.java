/*
 * Runs BusRouteDao operations off the main thread by starting one AsyncTask per call, and reports
 * results through the default EventBus rather than through return values. getAll posts a
 * DatabaseQueryAllRoutesEvent carrying the queried list. insertAll posts a DatabaseDataInsertEvent
 * tagged "allRoutes" once the batch is stored, while insert, delete and deleteAll post nothing.
 * Tasks started with execute share the default serial executor of AsyncTask, so calls made in
 * order, such as deleteAll then insertAll, also run in that order.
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

import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.eventbus.DatabaseDataInsertEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseQueryAllRoutesEvent;

public class BusRouteDatabaseRepository {
    private BusRouteDao mBusRouteDao;

    /**
     * Gets the DAO from AppDatabase.getInstance once; every task of this repository uses that same
     * DAO.
     */
    public BusRouteDatabaseRepository(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        mBusRouteDao = db.getBusRouteDao();
    }

    public void getAll() {
        Log.d("LangSwitchTest", "BusRouteDatabaseRepository - getAll: ");
        // Returns at once; subscribers receive the rows later, on the main thread, through the
        // posted event.
        new GetAllBusRoutesAsyncTask().execute();
    }

    public void insert(BusRouteModel busRouteModel) {
        new InsertBusRouteAsyncTask().execute(busRouteModel);
    }

    public void insertAll(ArrayList<BusRouteModel> busRouteList) {
        new InsertAllBusRoutesAsyncTask().execute(busRouteList);
    }

    public void delete(BusRouteModel busRouteModel) {
        new DeleteBusRouteAsyncTask().execute(busRouteModel);
    }

    public void deleteAll() {
        new DeleteAllBusRoutesAsyncTask().execute();
    }

    // Execute transactions on a separate background thread
    private class GetAllBusRoutesAsyncTask extends AsyncTask<Void, Void, ArrayList<BusRouteModel>> {
        @Override
        protected ArrayList<BusRouteModel> doInBackground(Void... voids) {
            Log.d("InitialLoadingTest", "Querying route data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("DatabaseBusRouteTest", "Querying route data - Start time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            // The cast holds when the DAO returns an ArrayList, which BusRouteDao_Impl.getAll
            // does.
            return (ArrayList<BusRouteModel>) mBusRouteDao.getAll();
        }

        @Override
        protected void onPostExecute(ArrayList<BusRouteModel> busRouteModels) {
            super.onPostExecute(busRouteModels);
            Log.d("InitialLoadingTest", "Finished querying route data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            Log.d("DatabaseBusRouteTest", "Finished querying route data - End time: " + new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date()));
            // An empty table gives an empty list, so the size logs as 0 and an event with no
            // routes is still posted.
            Log.d("DatabaseBusRouteTest", "busRouteModels.size(): " + busRouteModels.size());
            Log.d("DatabaseBusRouteTest", "busRouteModels.toString(): " + busRouteModels.toString());
            EventBus.getDefault().post(new DatabaseQueryAllRoutesEvent(busRouteModels));
        }
    }

    private class InsertBusRouteAsyncTask extends AsyncTask<BusRouteModel, Void, Void> {
        @Override
        protected Void doInBackground(BusRouteModel... busRouteModels) {
            // Only the first argument is used; the public methods always pass exactly one.
            mBusRouteDao.insert(busRouteModels[0]);
            return null;
        }
    }

    private class InsertAllBusRoutesAsyncTask extends AsyncTask<ArrayList<BusRouteModel>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<BusRouteModel>... busRouteModels) {
            Log.d("DatabaseBusRouteTest", "Inserting data...");
            mBusRouteDao.insertAll(busRouteModels[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("DatabaseBusRouteTest", "All data inserted");
            // Reached only after doInBackground returns normally; if the insert throws, no insert
            // event is posted.
            EventBus.getDefault().post(new DatabaseDataInsertEvent("allRoutes"));
        }
    }

    private class DeleteBusRouteAsyncTask extends AsyncTask<BusRouteModel, Void, Void> {
        @Override
        protected Void doInBackground(BusRouteModel... busRouteModels) {
            mBusRouteDao.delete(busRouteModels[0]);
            return null;
        }
    }

    private class DeleteAllBusRoutesAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // No onPostExecute is defined, so nothing signals when the rows are gone.
            mBusRouteDao.deleteAll();
            return null;
        }
    }
}
