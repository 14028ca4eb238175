/*
 * Sends screen-view events to Firebase Analytics, with the event text prefixed by the shared
 * customer name. getInstance must run before logEvent, because it sets the static analytics handle
 * that logEvent uses.
 */
package sa.elraro.makkahbuses.utility.firebaseAnalytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsService {

    private Context context;
    static FirebaseAnalytics mFirebaseAnalytics;
    public static FirebaseAnalyticsService instance;

    public FirebaseAnalyticsService(Context context) {
        this.context = context;
    }

    /**
     * The Firebase handle is refreshed on every call, while the service object is created once and
     * keeps the first context.
     */
    public static FirebaseAnalyticsService getInstance(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (instance == null)
            instance = new FirebaseAnalyticsService(context);
        return instance;
    }

    public void logEvent(String eventName) {
        Bundle bundle = new Bundle();
        // For example, customer "Makkah" and event "Home" give the screen name "Makkah - Home".
        String text = String.format("%s - %s", FirebaseAnalyticsCustomer.getInstance().getCustomerName(), eventName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, text);
        Log.d("**********", text);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

}
