/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.GSON;
import static stubs.backend.BackendStandIn.localized;
import static stubs.backend.BackendStandIn.obj;
import static stubs.backend.BackendStandIn.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * The stand-in's content: system preferences, customer and general info, help, terms, traffic
 * alerts, lost and found and attraction categories, all from the data file in the language asked
 * for, and the issue reports and lost item enquiries the app sends, kept in memory.
 */
final class Content {

    // Endpoints beside those BackendStandIn.addRoutes declares.
    static void addRoutes(BackendStandIn server) {
        server.route("POST", "api/v1/lost-found/create-item-enquiry", r -> server.content().createLostItem(r));
    }

    private static final long HOUR_MILLIS = 3600_000L;

    private final JsonObject mData;
    private final int mPort;
    private final List<Map<String, String>> mReports = new ArrayList<>();
    private final List<JsonObject> mLostItems = new ArrayList<>();

    Content(JsonObject data, int port) {
        mData = data;
        mPort = port;
    }

    List<Map<String, String>> reports() {
        return mReports;
    }

    List<JsonObject> lostItems() {
        return mLostItems;
    }

    Object systemPreferences(Request request) {
        // The map tiles (and payment landing pages) are on this stand-in, at the port it runs on.
        String preferences = GSON.toJson(localized(mData.get("systemPreferences"), request.isArabic()));
        return JsonParser.parseString(preferences.replace("{port}", String.valueOf(mPort)));
    }

    // What BackendStandIn.setJourneyPlannerPreference changes.
    JsonObject journeyPlannerPreferences() {
        return mData.getAsJsonObject("systemPreferences").getAsJsonObject("journeyPlanner");
    }

    Object customerInfo(Request request) {
        return localized(mData.get("customerInfo"), request.isArabic());
    }

    // An HTML page, which the app shows as it comes.
    Object generalInfo(Request request) {
        return text(mData.get("generalInfo"), request.isArabic());
    }

    Object help(Request request) {
        return obj("sections", localized(mData.get("help"), request.isArabic()));
    }

    Object terms(Request request) {
        return obj("text", text(mData.get("terms"), request.isArabic()));
    }

    Object lostFoundHelp(Request request) {
        return obj("helpItems", localized(mData.get("lostFoundHelp"), request.isArabic()));
    }

    Object lostFoundCategories(Request request) {
        return obj("categories", localized(mData.get("lostFoundCategories"), request.isArabic()));
    }

    /**
     * The found items of the category and location type asked for; a filter left off matches all.
     * dateFound is epoch milliseconds as text, counted back from now.
     */
    Object foundItems(Request request) {
        boolean arabic = request.isArabic();
        String categoryId = request.query("category-id");
        String locationType = request.query("location-type");
        List<Object> items = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("foundItems")) {
            JsonObject item = element.getAsJsonObject();
            if (categoryId != null && !categoryId.equals(item.get("categoryId").getAsString()))
                continue;
            if (locationType != null && !locationType.equalsIgnoreCase(item.get("locationType").getAsString()))
                continue;
            long dateFound = System.currentTimeMillis() - item.get("daysAgo").getAsLong() * 24 * HOUR_MILLIS;
            items.add(obj("name", text(item.get("name"), arabic),
                    "category", localized(category(item.get("categoryId").getAsInt()), arabic),
                    "locationName", text(item.get("locationName"), arabic),
                    "dateFound", String.valueOf(dateFound)));
        }
        return obj("foundItems", items);
    }

    private JsonObject category(int id) {
        for (JsonElement category : mData.getAsJsonArray("lostFoundCategories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == id)
                return category.getAsJsonObject();
        }
        throw new IllegalStateException("backend-data.json has no lost and found category " + id);
    }

    /**
     * The page start (counted from 1) of limit alerts, newest first as the data file lists them.
     */
    Object trafficAlerts(Request request) {
        boolean arabic = request.isArabic();
        int page = Math.max(Integer.parseInt(request.query("start")), 1);
        int limit = Math.max(Integer.parseInt(request.query("limit")), 1);
        List<Object> alerts = new ArrayList<>();
        for (JsonElement alert : mData.getAsJsonArray("trafficAlerts"))
            alerts.add(trafficAlert(alert.getAsJsonObject(), arabic));
        int total = alerts.size();
        List<Object> pageAlerts = alerts.subList(Math.min((page - 1) * limit, total), Math.min(page * limit, total));
        return obj("currentPage", page,
                "currentPageSize", pageAlerts.size(),
                "totalPagesCount", (total + limit - 1) / limit,
                "totalEntriesCount", total,
                "trafficAlerts", pageAlerts);
    }

    Object trafficAlert(Request request) {
        for (JsonElement alert : mData.getAsJsonArray("trafficAlerts")) {
            if (alert.getAsJsonObject().get("id").getAsString().equals(request.path(1)))
                return trafficAlert(alert.getAsJsonObject(), request.isArabic());
        }
        throw new Failure(404, "TRAFFIC_ALERT_NOT_FOUND");
    }

    // createdAt is epoch milliseconds, counted back from now.
    private Object trafficAlert(JsonObject alert, boolean arabic) {
        return obj("id", alert.get("id").getAsString(),
                "title", text(alert.get("title"), arabic),
                "content", text(alert.get("content"), arabic),
                "createdAt", System.currentTimeMillis() - alert.get("hoursAgo").getAsLong() * HOUR_MILLIS);
    }

    // Kept for the tests; the answer is an empty DefaultResponse.
    Object reportIssue(Request request) {
        mReports.add(GSON.fromJson(request.body(), new TypeToken<Map<String, String>>() { }.getType()));
        return obj();
    }

    // A lost item enquiry, kept for the tests as the app sent it (LostItem's fields).
    Object createLostItem(Request request) {
        mLostItems.add(request.body().getAsJsonObject());
        return obj();
    }

    Object attractionCategories(Request request) {
        return localized(mData.get("attractionCategories"), request.isArabic());
    }
}
