/*
 * Runs as a WorkManager job that records when it started and triggers the OTP version request. The
 * start time goes into the "ServerSync" preferences under WorkManagerTaskStart, and then
 * NetworkUtil.getOtpVersion is called. Unless that call throws, the job reports success whatever
 * the request's outcome.
 */
package sa.elraro.makkahbuses.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sa.elraro.makkahbuses.network.NetworkUtil;

public class SyncDataWithServerWorker extends Worker {
    private Context mContext;

    public SyncDataWithServerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Formats the time as day/month/year, a dash, and 24-hour time, using the device's default
        // locale.
        String currentDateTime = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault()).format(new Date());
        Log.d("InitialDataLoad", "doWork started at: " + currentDateTime);
        Log.d("BackgroundSyncTest", "doWork started at: " + currentDateTime);
        SharedPreferences pesrSharedPref = mContext.getSharedPreferences("ServerSync", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pesrSharedPref.edit();
        prefEditor.putString("WorkManagerTaskStart", currentDateTime);
        // apply writes to disk in the background, so the job does not block on the preference
        // save.
        prefEditor.apply();

        NetworkUtil networkUtil = NetworkUtil.getInstance(mContext);
        networkUtil.getOtpVersion();

        return Result.success();
    }
}
