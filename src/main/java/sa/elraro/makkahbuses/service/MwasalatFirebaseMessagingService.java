/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. onMessageReceived hands the
 * message's data map to sendNotification. That method parses the map into JSON, shows a system
 * notification when a nested "notification" object is present, and attaches a MainActivity tap
 * action for the two reminder event types. Whether or not a notification is shown, the eventType
 * then decides which UserLoggedInNetworkUtil refreshes run. The "userLoggedIn" flag in the
 * "SharePrefDefault" preferences gates the account-update refresh and the registration of new
 * tokens.
 */
package sa.elraro.makkahbuses.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;

public class MwasalatFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The same id goes to the builder and to the channel created on Android 8 and later, so the
     * two must stay equal for the notification to appear.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "chanelIdMwasalat";
    private static final String NOTIFICATION_CHANNEL_NAME = "chanelNameMwasalat";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("FirebaseTEST", "remoteMessage.getData().toString(): " + remoteMessage.getData().toString());

        sendNotification(remoteMessage.getData());
    }

    public void sendNotification(Map<String, String> notificationDataMap) {
        try {
            // Parses the text from Map.toString, so the map must hold a "data" entry whose value
            // parses as a JSON object. Otherwise getJSONObject throws and nothing below runs.
            JSONObject notificationJson = new JSONObject(notificationDataMap.toString());

            Log.d("FirebaseTEST", "JSON notification: " + notificationJson.toString());

            JSONObject notificationDataJson = notificationJson.getJSONObject("data");
            Log.d("FirebaseTEST", "JSON notification - notificationDataJson: " + notificationDataJson.toString());
            // These log lines already require accountNumber, eventType and notification to be
            // present. If any one is missing, getString throws and the catch skips both the
            // notification and every refresh call.
            Log.d("FirebaseTEST", "JSON notification - accountNumber: " + notificationDataJson.getString("accountNumber"));
            Log.d("FirebaseTEST", "JSON notification - eventType: " + notificationDataJson.getString("eventType"));
            Log.d("FirebaseTEST", "JSON notification - data: " + notificationDataJson.getString("notification"));

            String notificationTitle;
            String notificationBody;

            String notificationData = notificationDataJson.getString("notification");

            // A blank or literal "null" value skips display but still reaches the refresh logic
            // below. Any other non-object value makes getJSONObject throw.
            if (!notificationData.equalsIgnoreCase("") && !notificationData.equalsIgnoreCase("null")) {
                JSONObject data = notificationDataJson.getJSONObject("notification");
                notificationTitle = data.getString("title");
                notificationBody = data.getString("body");
                Log.d("FirebaseTEST", "notificationTitle: " + notificationTitle);
                Log.d("FirebaseTEST", "notificationBody: " + notificationBody);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.rtl_makkah_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MwasalatFirebaseMessagingService.this);

                // Notification channels exist only from Android 8. Creating a channel that already
                // exists does not add a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // The cast keeps only the low 32 bits of the millisecond clock, and the result
                // serves as both the notification id and the PendingIntent request code.
                int notificationId = (int) System.currentTimeMillis();

                // Only REMINDER_JOURNEY and REMINDER_ARRIVALS get a content intent, and each needs
                // an identifierId, which is put under an extra named after the event. Any other
                // event type gets a notification with no tap action.
                if (notificationDataJson.getString("eventType").equalsIgnoreCase("REMINDER_JOURNEY")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("REMINDER_JOURNEY", notificationDataJson.getString("identifierId"));
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    // The notification id is used as request code, so each reminder gets its own
                    // PendingIntent and keeps its own extras.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(resultPendingIntent);
                }
                else if (notificationDataJson.getString("eventType").equalsIgnoreCase("REMINDER_ARRIVALS")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("REMINDER_ARRIVALS", notificationDataJson.getString("identifierId"));
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(resultPendingIntent);
                }

                // current time millis as id so every notification is shown separately
                notificationManager.notify(notificationId, builder.build());

            }
            else {
                Log.d("FirebaseTEST", "notification is empty");
            }

            String accountNumber = notificationDataJson.getString("accountNumber");
            String eventType = notificationDataJson.getString("eventType");
            // The same preference file and key are read in onNewToken.
            SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault",Context.MODE_PRIVATE);
            boolean loginFlag = sharedPreferences.getBoolean("userLoggedIn", false);

            // The account refresh uses the accountNumber from the payload. The smart-card refresh
            // below uses the stored account number and runs even when logged out.
            if (eventType.equalsIgnoreCase("ACCOUNT_UPDATED") && loginFlag) {
                UserLoggedInNetworkUtil.getInstance(MwasalatFirebaseMessagingService.this).getUserPreference(accountNumber, true);
            }
            if (eventType.equalsIgnoreCase("ACCOUNT_SMART_CARD_STATUS_UPDATE")) {
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).getListOfUserCards(UserData.getInstance(getBaseContext()).getUserAccountNumber());
            }
            // Exactly one screen refresh runs per message. Ticket purchases refresh Tickets, the
            // three balance events refresh Wallet, and smart-card top-ups refresh SmartCards.
            // Every other type refreshes JourneyFragment, including the reminder and account
            // events.
            if (eventType.equalsIgnoreCase("ACCOUNT_TICKET_PURCHASED")) {
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.TicketsScreen);
            }else if (eventType.equalsIgnoreCase("ACCOUNT_TOP_UP") || eventType.equalsIgnoreCase("ACCOUNT_AUTO_TOP_UP_CREATED") || eventType.equalsIgnoreCase("ACCOUNT_STORED_VALUE_UPDATED")) {
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.WalletScreen);
            }else if (eventType.equalsIgnoreCase("ACCOUNT_SMART_CARD_TOP_UP")) {
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.SmartCards);
            }else {
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).refreshTicketsFragment(Constants.SCREEN_TO_REFRESH.JourneyFragment);            }


        } catch (JSONException e) {
            // A parse failure is only logged; the message is dropped, with no retry.
            Log.d("FirebaseTEST", "JSON notification - exception: " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault",Context.MODE_PRIVATE);
        boolean loginFlag = sharedPreferences.getBoolean("userLoggedIn", false);

        // A token is registered only while userLoggedIn is true, so a token issued while logged
        // out is not sent from here.
        if (loginFlag) {
            UserLoggedInNetworkUtil.getInstance(MwasalatFirebaseMessagingService.this).registerFirebaseToken(token);
        }
    }

}
