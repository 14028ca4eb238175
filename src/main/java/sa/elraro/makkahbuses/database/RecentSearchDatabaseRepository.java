/*
 * Runs recent-search reads and writes against the Room DAO off the main thread, one AsyncTask per
 * call, and reports results through the default EventBus instead of return values. Each public
 * method builds a fresh task around the DAO held in mRecentSearchDao and calls execute, so it
 * returns before the database work happens. Reads reach subscribers as a
 * DatabaseRecentSearchReceivedEvent and a full clear as a DatabaseRecentSearchDeletedEvent. Single
 * inserts and deletes post nothing, so a caller that needs the updated list must call
 * getAllRecentSearch afterwards.
 */
package sa.elraro.makkahbuses.database;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.database.data.RecentSearchModel;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchDeletedEvent;
import sa.elraro.makkahbuses.eventbus.DatabaseRecentSearchReceivedEvent;

public class RecentSearchDatabaseRepository {
    private RecentSearchDao mRecentSearchDao;

    public RecentSearchDatabaseRepository(Context context) {
        AppDatabase appDatabase = AppDatabase.getInstance(context);
        // The DAO is fetched once here and handed to every task this repository starts, so all of
        // them work on the same database.
        mRecentSearchDao = appDatabase.getRecentSearchDao();
    }

    public void getAllRecentSearch() {
        Log.d("DatabaseTEST", "in Repository: getAllRecentSearch");
        // The list is not returned here; subscribers get it in a DatabaseRecentSearchReceivedEvent
        // once the query has finished.
        new GetAllUserRecentSearchAsyncTask(mRecentSearchDao).execute();
    }

    public void insert(RecentSearchModel userRecentSearch) {
        new InsertUserRecentSearchAsyncTask(mRecentSearchDao).execute(userRecentSearch);
    }

    public void delete(RecentSearchModel userRecentSearch) {
        new DeleteUserRecentSearchAsyncTask(mRecentSearchDao).execute(userRecentSearch);
    }

    public void deleteAll() {
        new DeleteAllUserRecentSearchAsyncTask(mRecentSearchDao).execute();
    }

    private class GetAllUserRecentSearchAsyncTask extends AsyncTask<Void, Void, List<RecentSearchModel>> {

        private RecentSearchDao recentSearchDao;

        private GetAllUserRecentSearchAsyncTask(RecentSearchDao recentSearchDao) {
            this.recentSearchDao = recentSearchDao;
        }

        @Override
        protected List<RecentSearchModel> doInBackground(Void... voids) {
            return recentSearchDao.getAll();
        }

        @Override
        protected void onPostExecute(List<RecentSearchModel> userRecentSearches) {
            super.onPostExecute(userRecentSearches);
            EventBus.getDefault().post(new DatabaseRecentSearchReceivedEvent(userRecentSearches));
        }
    }

    private static class InsertUserRecentSearchAsyncTask extends AsyncTask<RecentSearchModel, Void, Void> {

        private RecentSearchDao recentSearchDao;

        private InsertUserRecentSearchAsyncTask(RecentSearchDao recentSearchDao) {
            this.recentSearchDao = recentSearchDao;
        }

        @Override
        protected Void doInBackground(RecentSearchModel... userRecentSearches) {
            try {
                // Only the first argument is used; insert always passes exactly one model.
                recentSearchDao.insert(userRecentSearches[0]);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
                Log.d("DatabaseDuplicateTest", "Duplicate exception");
            }
            return null;
        }
    }

    private static class DeleteUserRecentSearchAsyncTask extends AsyncTask<RecentSearchModel, Void, Void> {

        private RecentSearchDao recentSearchDao;

        private DeleteUserRecentSearchAsyncTask(RecentSearchDao recentSearchDao) {
            this.recentSearchDao = recentSearchDao;
        }

        @Override
        protected Void doInBackground(RecentSearchModel... userRecentSearches) {
            // Only the first argument is used; delete always passes exactly one model.
            recentSearchDao.delete(userRecentSearches[0]);
            return null;
        }
    }

    private class DeleteAllUserRecentSearchAsyncTask extends AsyncTask<Void, Void, Void> {

        private RecentSearchDao recentSearchDao;

        private DeleteAllUserRecentSearchAsyncTask(RecentSearchDao recentSearchDao) {
            this.recentSearchDao = recentSearchDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            recentSearchDao.deleteAll();
            // Posted from doInBackground, so on the background thread, and only after deleteAll
            // has returned; if deleteAll throws, no event is posted.
            EventBus.getDefault().post(new DatabaseRecentSearchDeletedEvent());
            return null;
        }
    }
}
