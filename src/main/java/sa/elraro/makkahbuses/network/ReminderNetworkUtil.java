package sa.elraro.makkahbuses.network;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import sa.elraro.makkahbuses.eventbus.reminders.GetRemindersEvent;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeArrivalReminder;
import sa.elraro.makkahbuses.eventbus.reminders.SubscribeJourneyReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.UnsubscribeReminderEvent;
import sa.elraro.makkahbuses.eventbus.reminders.ViewReminderEvent;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * The logged-in user's arrival reminders. Requests go through the client of NetworkUtil with the
 * stored access token, and each outcome is posted as the event the reminder screens subscribe to.
 */
public class ReminderNetworkUtil {

    private static final String TAG = "ReminderNetworkUtil";

    private static ReminderNetworkUtil instance;

    private Context mContext;
    private MwasalatApi mApi;

    /**
     * Only the first caller's context is used, through its application context.
     */
    public static ReminderNetworkUtil getInstance(Context context) {
        if (instance == null)
            instance = new ReminderNetworkUtil(context);
        return instance;
    }

    private ReminderNetworkUtil(Context context) {
        mContext = context.getApplicationContext();
        mApi = NetworkUtil.getApi(mContext);
    }

    /**
     * Read on every call because login and logout change it. It is stored with its "Bearer "
     * prefix; when logged out it is null and Retrofit leaves the header off.
     */
    private String getAccessToken() {
        return mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE)
                .getString(Constants.USER_ACCESS_TOKEN_SHARED_PREF_KEY, null);
    }

    public void getReminders() {
        NetworkUtil.enqueue(mApi.getReminders(getAccessToken()), (isSuccessful, reminders, errorCode, errorMessage) ->
                new GetRemindersEvent(isSuccessful, reminders, errorMessage));
    }

    /**
     * Opens the reminder a notification points to. ViewReminderEvent can carry no error, so a
     * failed request posts nothing.
     */
    public void getReminderById(String reminderId) {
        NetworkUtil.enqueue(mApi.getReminderById(getAccessToken(), reminderId), (isSuccessful, reminder, errorCode, errorMessage) -> {
            if (!isSuccessful) {
                Log.d(TAG, "Reminder " + reminderId + " not loaded: " + errorCode + " " + errorMessage);
                return null;
            }
            return new ViewReminderEvent(reminder);
        });
    }

    // The body is built by the trip screen: alert, dataJson, arrivalScheduledAt, tripId, stopId
    // and routeId.
    public void subscribeArrivalReminder(Map<String, String> reminderRequestBody) {
        NetworkUtil.enqueue(mApi.subscribeArrivalReminder(getAccessToken(), reminderRequestBody),
                (isSuccessful, reminder, errorCode, errorMessage) -> new SubscribeArrivalReminder(isSuccessful, errorMessage));
    }

    // The body is built by the journey planner: alert, dataJson (a ReminderJourney) and
    // journeyScheduledAt.
    public void subscribeJourneyReminder(Map<String, String> reminderRequestBody) {
        NetworkUtil.enqueue(mApi.subscribeJourneyReminder(getAccessToken(), reminderRequestBody),
                (isSuccessful, reminder, errorCode, errorMessage) -> new SubscribeJourneyReminderEvent(isSuccessful, errorMessage));
    }

    public void unsubscribeReminder(int reminderId) {
        NetworkUtil.enqueue(mApi.unsubscribeReminder(getAccessToken(), reminderId), (isSuccessful, response, errorCode, errorMessage) ->
                new UnsubscribeReminderEvent(isSuccessful, errorMessage));
    }
}
