/*
 * Runs journey-planner recent DAO calls off the main thread and reports completion through the
 * default EventBus. Each public method starts a new AsyncTask whose doInBackground calls
 * JpRecentDao. Its onPostExecute then runs on the main thread and posts an event: a saved, deleted
 * or all-deleted signal with no payload, or a load event carrying the matching rows. Tasks started
 * with execute run one at a time in start order, so an insert followed by a load sees the new row.
 */
package sa.elraro.makkahbuses.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.eventbus.DeleteAllJourneyPlanerRecentEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentDeleteEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentSavedEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsLoadEvent;

public class JpRecentDatabaseRepository {

    /**
     * Fetched once from the shared AppDatabase instance and used by every task.
     */
    private JpRecentDao mJpRecentDao;

    /**
     * The context only serves to reach AppDatabase.getInstance; this class does not keep it.
     */
    public JpRecentDatabaseRepository(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        mJpRecentDao = db.getJpRecentDao();
    }

    public void getAllJpRecent() {
        new GetAllJpRecentAsyncTask().execute();
    }

    /**
     * A null accountNumber reaches the DAO and produces an empty list in the load event.
     */
    public void getJpRecentForAccountNumber(String accountNumber){
        new GetJpRecentForAccountNumberAsyncTask().execute(accountNumber);
    }

    public void insert(JpRecentModel jpRecentModel) {
        new InsertJpRecentAsyncTask().execute(jpRecentModel);
    }

    public void delete(JpRecentModel jpRecentModel) {
        new DeleteJpRecentAsyncTask().execute(jpRecentModel);
    }

    public void deleteAll() {
        new DeleteAllJpRecentAsyncTask().execute();
    }

    private class GetAllJpRecentAsyncTask extends AsyncTask<Void, Void, List<JpRecentModel>> {


        @Override
        protected List<JpRecentModel> doInBackground(Void... voids) {
            return mJpRecentDao.getAll();
        }

        @Override
        protected void onPostExecute(List<JpRecentModel> jpRecentModels) {
            super.onPostExecute(jpRecentModels);
        }
    }

    private class DeleteAllJpRecentAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            mJpRecentDao.deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            EventBus.getDefault().post(new DeleteAllJourneyPlanerRecentEvent());
        }
    }

    private class InsertJpRecentAsyncTask extends AsyncTask<JpRecentModel, Void, Void> {

        @Override
        protected Void doInBackground(JpRecentModel... jpRecentModels) {
            Log.d("JpRecentsDatabaseTest", "insert doInBackground");
            // Only the first element is read; the public insert always passes exactly one model.
            mJpRecentDao.insert(jpRecentModels[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The event carries nothing, so subscribers that show the list must load it again.
            EventBus.getDefault().post(new JourneyPlannerRecentSavedEvent());

        }
    }


    private class DeleteJpRecentAsyncTask extends AsyncTask<JpRecentModel, Void, Void> {

        @Override
        protected Void doInBackground(JpRecentModel... jpRecentModels) {
            Log.d("JpRecentsDatabaseTest", "delete doInBackground");
            mJpRecentDao.delete(jpRecentModels[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            EventBus.getDefault().post(new JourneyPlannerRecentDeleteEvent());

        }
    }

    private class GetJpRecentForAccountNumberAsyncTask extends AsyncTask<String, Void, List<JpRecentModel>> {

        @Override
        protected List<JpRecentModel> doInBackground(String... strings) {
            Log.d("JpRecentsDatabaseTest", "GetJpRecentForAccountNumber doInBackground");
            // Only strings[0] is used, which getJpRecentForAccountNumber always supplies.
            return mJpRecentDao.getJpRecentsByAccountNumber(strings[0]);
        }

        @Override
        protected void onPostExecute(List<JpRecentModel> jpRecentModels) {
            super.onPostExecute(jpRecentModels);
            // JpRecentDao_Impl builds its result as an ArrayList, and this cast depends on that.
            EventBus.getDefault().post(new JourneyPlannerRecentsLoadEvent((ArrayList)jpRecentModels));
        }
    }
}
