/*
 * Writes diagnostic events to the Firebase Realtime Database under a per-user token from UserData.
 * There is one method per event of the card-emulation service lifecycle and its command handling.
 * Each method stamps the event with DateGetter's current date and time, builds keys from the event
 * name plus that stamp, and stores a map of date, time and any payload under token, then key, then
 * event-plus-time, then "Values". logString alone uses the token cached by the latest getInstance
 * call; the other methods read the token again on every call.
 */
package sa.elraro.makkahbuses.utility;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import sa.elraro.makkahbuses.utility.date.DateGetter;

public class Logger {

    /**
     * Event-name prefixes from which the node keys are built.
     */
    public static final String STARTED_INTENT = "startedServiceIntent";
    public static final String ON_START_COMMAND = "onStartCommand";
    public static final String ON_DEACTIVATED = "onDeactivated";
    public static final String STOPPED_SERVICE = "stoppedService";
    public final static String processCommandApdu = "processCommandApdu";
    public static final String SELECT_INS = "SELECT_INS";
    public static final String GET_DATA = "GET_DATA";
    public static final String INS_NOT_SUPPORTED = "INS_NOT_SUPPORTED";
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference databaseReference = database.getReference();
    private Context context;
    /**
     * Reset on every getInstance call, so it holds the token current at that call even though the
     * instance is created only once.
     */
    private static String fcmToken;
    public static Logger instance;

    public Logger(Context context) {
        this.context = context;
    }


    /**
     * The instance is created on the first call and reused afterwards, so its context is the first
     * caller's.
     */
    public static Logger getInstance(Context context) {

        fcmToken = UserData.getInstance(context).getUserToken();

        if (instance == null)
            instance = new Logger(context);

        return instance;
    }


    /**
     * Stores the text and its timestamp as both key and value directly under the cached token,
     * with no "Values" map.
     */
    public void logString(String text) {

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        // The time includes milliseconds, so two events in the same second get different keys,
        // e.g. "14-05-09-123".
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct string
        String string = text + " " + date + " " + time;

        //sending to firebase
        databaseReference.child(fcmToken).child(string).setValue(string);
    }


    public void startedServiceIntent(String data) {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = STARTED_INTENT + " " + date + " " + time;
        // The inner key joins name and time with no separator, e.g.
        // "startedServiceIntent14-05-09-123", while the outer key above separates them with
        // spaces.
        String strTime = STARTED_INTENT + "" + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);
        values.put("qrString", data);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }


    /**
     * Same layout and payload as startedServiceIntent, under the onStartCommand prefix.
     */
    public void onStartCommand(String data) {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = ON_START_COMMAND + " " + date + " " + time;
        String strTime = ON_START_COMMAND + "" + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);
        values.put("qrString", data);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }


    public void onDeactivated() {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = ON_DEACTIVATED + date + time;
        String strTime = ON_DEACTIVATED + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }

    /**
     * Same layout as onDeactivated; NFCHelper.stopNFCService calls it after stopping the service.
     */
    public void serviceStopped() {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = STOPPED_SERVICE + date + time;
        String strTime = STOPPED_SERVICE + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }



    /**
     * Logs a SELECT command together with the selected application id.
     */
    public void select_ins(String appIdHex) {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = SELECT_INS + date + time;
        String strTime = SELECT_INS + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);
        // The application id is stored as given, under "appId".
        values.put("appId", appIdHex);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }

    /**
     * Logs a GET DATA command together with the returned data.
     */
    public void getData(String uuidAsHex) {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = GET_DATA + date + time;
        String strTime = GET_DATA + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);
        // The payload is stored as given, under "data".
        values.put("data", uuidAsHex);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }

    /**
     * Records only the date and time of the rejected instruction.
     */
    public void insNotSupported() {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = INS_NOT_SUPPORTED + date + time;
        String strTime = INS_NOT_SUPPORTED + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }


    /**
     * The reason the command was refused is stored under the "reason" field.
     */
    public void processCommandApdu(String commandApdu, int reason) {

        String token = UserData.getInstance(context).getUserToken();

        // get other data
        String date = DateGetter.getDate("dd-MM-yyyy");
        String time = DateGetter.getTime("HH-mm-ss-SSS");

        // construct strings
        String string = processCommandApdu + date + time;
        String strTime = processCommandApdu + time;

        // packing data
        Map values = new HashMap<>();
        values.put("date", date);
        values.put("time", time);
        values.put("commandApdu", commandApdu);
        values.put("reason", reason);

        //sending to firebase
        databaseReference.child(token).child(string).child(strTime).child("Values").setValue(values);
    }


    private String getByteString(String qrString) {

        // Runs the signed UTF-8 byte values together. For "12", Arrays.toString gives "[49, 50]",
        // removing ", " gives "[4950]", and the substring drops the brackets, leaving "4950".
        String stringBytes = Arrays.toString(qrString.getBytes(StandardCharsets.UTF_8)).replace(", ", "").trim();
        return stringBytes.substring(1, stringBytes.length() - 1);
    }


}
