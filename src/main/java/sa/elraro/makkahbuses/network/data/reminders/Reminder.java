/*
 * Carries one reminder record: trip, stop and route ids, scheduling strings, an alert, a minute
 * count and a raw JSON payload in dataJson. Two methods read that payload on demand.
 * getReminderJourney maps the whole JSON onto a ReminderJourney with Gson, and getPatternId pulls
 * only the routePatternId key with org.json. Neither result is cached, so each call parses
 * dataJson again, and setDataJson changes what later calls return.
 */
package sa.elraro.makkahbuses.network.data.reminders;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sa.elraro.makkahbuses.data.reminders.ReminderJourney;

public class Reminder {

    private int id;
    private String reminderScheduledAt;
    /**
     * Raw JSON text; it is the only input of getReminderJourney and getPatternId.
     */
    private String dataJson;
    private String tripId;
    private String stopId;
    private String routeId;
    private String reminderType;
    private String eventStartAt;
    private String alert;
    private int minutes;
    private String sentAt;


    public Reminder(int id, String reminderScheduledAt, String dataJson, String tripId, String stopId, String routeId,
                    String reminderType, String eventStartAt, String alert, int minutes, String sentAt) {
        this.id = id;
        this.reminderScheduledAt = reminderScheduledAt;
        this.dataJson = dataJson;
        this.tripId = tripId;
        this.stopId = stopId;
        this.routeId = routeId;
        this.reminderType = reminderType;
        this.eventStartAt = eventStartAt;
        this.alert = alert;
        this.minutes = minutes;
        this.sentAt = sentAt;
    }

    /**
     * Leaves every field at its default (0 or null), so the JSON readers have nothing real to
     * parse until setDataJson is called.
     */
    public Reminder() {
    }

    /**
     * Builds a new ReminderJourney on every call. Gson ignores JSON keys the class lacks and
     * leaves missing ones at their defaults. Malformed JSON is not caught here, unlike in
     * getPatternId.
     */
    public ReminderJourney getReminderJourney() {
        return new Gson().fromJson(dataJson, ReminderJourney.class);
    }

    public String getPatternId() {
        String patternId;
        try {
            // Any JSONException, from unparsable text or a missing routePatternId key, is printed
            // and becomes an empty string. Example: {"routePatternId":"P1"} gives "P1" and {}
            // gives "", so callers cannot tell a missing key from a bad payload.
            JSONObject jsonObject = new JSONObject(dataJson);
            patternId = jsonObject.getString("routePatternId");
        } catch (JSONException e) {
            e.printStackTrace();
            patternId = "";
        }
        return patternId;
    }


    /*
    Getters
     */

    public int getId() {
        return id;
    }

    public String getReminderScheduledAt() {
        return reminderScheduledAt;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getTripId() {
        return tripId;
    }

    public String getStopId() {
        return stopId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getReminderType() {
        return reminderType;
    }

    public String getEventStartAt() {
        return eventStartAt;
    }

    public String getAlert() {
        return alert;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getSentAt() {
        return sentAt;
    }

    /*
    Setters
     */

    public void setId(int id) {
        this.id = id;
    }

    public void setReminderScheduledAt(String reminderScheduledAt) {
        this.reminderScheduledAt = reminderScheduledAt;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public void setEventStartAt(String eventStartAt) {
        this.eventStartAt = eventStartAt;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }
}
