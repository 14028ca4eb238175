/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.localized;
import static stubs.backend.BackendStandIn.obj;
import static stubs.backend.BackendStandIn.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * The stand-in's bus network: the data file's stops and routes with their patterns, and the
 * timetable and vehicles it derives from them. Each route runs a trip every headway minutes from
 * its first to its last departure, every day, in the network's time zone; a trip reaches each
 * stop of its pattern at the data file's average speed along the straight line between stops.
 * A vehicle is on the road for each trip under way, positioned by the time of day.
 */
final class TransitData {

    // As the app parses arrival times, e.g. "2024-05-01T08:30:00+0300".
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    // A trip id is its pattern id, then the local date and time its first stop is served.
    private static final DateTimeFormatter TRIP_START = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm");

    /**
     * A route pattern with the minutes its trips take from the first stop to each of its stops.
     */
    private static final class TripPattern {
        final JsonObject mRoute;
        final JsonObject mPattern;
        final String mId;
        final List<JsonObject> mStops = new ArrayList<>();
        final int[] mMinutes;

        TripPattern(JsonObject route, JsonObject pattern, Map<String, JsonObject> stops, double speedKmh) {
            mRoute = route;
            mPattern = pattern;
            mId = pattern.get("id").getAsString();
            for (JsonElement stopId : pattern.getAsJsonArray("stops"))
                mStops.add(stops.get(stopId.getAsString()));
            mMinutes = new int[mStops.size()];
            for (int i = 1; i < mMinutes.length; i++) {
                double minutes = distance(mStops.get(i - 1), mStops.get(i)) / 1000 / speedKmh * 60;
                mMinutes[i] = mMinutes[i - 1] + (int) Math.max(1, Math.round(minutes));
            }
        }

        int last() {
            return mStops.size() - 1;
        }

        String stopId(int index) {
            return mStops.get(index).get("id").getAsString();
        }
    }

    private record Trip(TripPattern pattern, long start) {
    }

    private final JsonObject mData;
    private final JsonObject mTransit;
    private final ZoneId mZone;
    private final Map<String, JsonObject> mStops = new LinkedHashMap<>();
    private final Map<String, TripPattern> mPatterns = new LinkedHashMap<>();

    TransitData(JsonObject data) {
        mData = data;
        mTransit = data.getAsJsonObject("transit");
        mZone = ZoneId.of(mTransit.get("timezone").getAsString());
        for (JsonElement stop : mTransit.getAsJsonArray("stops"))
            mStops.put(stop.getAsJsonObject().get("id").getAsString(), stop.getAsJsonObject());
        double speedKmh = mTransit.get("speedKmh").getAsDouble();
        for (JsonElement route : mTransit.getAsJsonArray("routes")) {
            for (JsonElement pattern : route.getAsJsonObject().getAsJsonArray("patterns")) {
                TripPattern tripPattern = new TripPattern(route.getAsJsonObject(), pattern.getAsJsonObject(), mStops, speedKmh);
                mPatterns.put(tripPattern.mId, tripPattern);
            }
        }
    }

    /*
     * Network data
     */

    Object otpVersion(Request request) {
        return mTransit.get("otpVersion");
    }

    Object routeTypes(Request request) {
        return obj("routeTypes", localized(mTransit.get("routeTypes"), request.isArabic()));
    }

    Object routesWithPatterns(Request request) {
        boolean arabic = request.isArabic();
        boolean withGeometry = !"false".equals(request.query("include-geometry"));
        List<Object> routes = new ArrayList<>();
        for (JsonElement element : mTransit.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            List<Object> patterns = new ArrayList<>();
            for (JsonElement pattern : route.getAsJsonArray("patterns")) {
                TripPattern tripPattern = mPatterns.get(pattern.getAsJsonObject().get("id").getAsString());
                List<Object> stopList = new ArrayList<>();
                for (int i = 0; i <= tripPattern.last(); i++)
                    stopList.add(obj("id", tripPattern.stopId(i), "sequence", i + 1));
                patterns.add(obj("id", tripPattern.mId,
                        "directionId", pattern.getAsJsonObject().get("directionId").getAsString(),
                        "destination", text(pattern.getAsJsonObject().get("headsign"), arabic),
                        "geometry", withGeometry ? geometry(tripPattern) : null,
                        "stopList", stopList));
            }
            routes.add(route(route, arabic, patterns));
        }
        return obj("routeList", routes);
    }

    private Map<String, Object> route(JsonObject route, boolean arabic, List<Object> patterns) {
        return obj("id", route.get("id").getAsString(),
                "shortName", route.get("shortName").getAsString(),
                "longName", text(route.get("longName"), arabic),
                "color", route.get("color").getAsString(),
                "agency", route.get("agency").getAsString(),
                "routeGroupCode", route.get("routeGroupCode").getAsString(),
                "patternList", patterns);
    }

    // The pattern's line through its stops, encoded as Google's polyline algorithm does (1e-5).
    private Map<String, Object> geometry(TripPattern pattern) {
        StringBuilder points = new StringBuilder();
        long lastLatitude = 0;
        long lastLongitude = 0;
        for (JsonObject stop : pattern.mStops) {
            long latitude = Math.round(stop.get("lat").getAsDouble() * 1e5);
            long longitude = Math.round(stop.get("lon").getAsDouble() * 1e5);
            encode(latitude - lastLatitude, points);
            encode(longitude - lastLongitude, points);
            lastLatitude = latitude;
            lastLongitude = longitude;
        }
        return obj("points", points.toString(), "length", pattern.mStops.size());
    }

    private static void encode(long value, StringBuilder points) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            points.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        points.append((char) (value + 63));
    }

    Object stopsWithRoutes(Request request) {
        List<Object> stops = new ArrayList<>();
        for (JsonObject stop : mStops.values())
            stops.add(stop(stop, request.isArabic()));
        return obj("stopList", stops);
    }

    // A stop with the routes that call at it (without their patterns).
    private Map<String, Object> stop(JsonObject stop, boolean arabic) {
        List<Object> routes = new ArrayList<>();
        List<JsonObject> seen = new ArrayList<>();
        for (TripPattern pattern : mPatterns.values()) {
            if (pattern.mStops.contains(stop) && !seen.contains(pattern.mRoute)) {
                seen.add(pattern.mRoute);
                routes.add(route(pattern.mRoute, arabic, null));
            }
        }
        String name = text(stop.get("name"), arabic);
        return obj("id", stop.get("id").getAsString(),
                "stopCode", stop.get("stopCode").getAsString(),
                "stopName", name,
                "stopCity", text(mData.get("city"), arabic),
                "latitude", stop.get("lat").getAsDouble(),
                "longitude", stop.get("lon").getAsDouble(),
                "stationCode", stop.get("stopCode").getAsString(),
                "stationName", name,
                "routeList", routes);
    }

    Object tripStops(Request request) {
        List<Object> stops = new ArrayList<>();
        for (JsonObject stop : trip(request.path(1)).pattern().mStops)
            stops.add(stop(stop, request.isArabic()));
        return obj("stopList", stops);
    }

    /*
     * Times
     */

    /**
     * The next number-of-departures departures from the stop after start-time on each pattern
     * that leaves from it, soonest first.
     */
    Object stopStopTimes(Request request) {
        JsonObject stop = stop(request.path(1));
        int count = Integer.parseInt(request.query("number-of-departures"));
        long from = Long.parseLong(request.query("start-time"));
        List<Map<String, Object>> stopTimes = new ArrayList<>();
        for (TripPattern pattern : mPatterns.values()) {
            // A pattern's last stop has arrivals only, no departures.
            int index = pattern.mStops.indexOf(stop);
            if (index >= 0 && index < pattern.last()) {
                for (long start : tripStarts(pattern, index, from, count))
                    stopTimes.add(stopTime(pattern, start, index, request.isArabic()));
            }
        }
        return stopTimes(stopTimes);
    }

    /**
     * For each stop of the pattern, its next number-of-departures calls after start-time.
     */
    Object patternStopTimes(Request request) {
        TripPattern pattern = pattern(request.path(1));
        int count = Integer.parseInt(request.query("number-of-departures"));
        long from = Long.parseLong(request.query("start-time"));
        List<Map<String, Object>> stopTimes = new ArrayList<>();
        for (int index = 0; index <= pattern.last(); index++) {
            for (long start : tripStarts(pattern, index, from, count))
                stopTimes.add(stopTime(pattern, start, index, request.isArabic()));
        }
        return obj("stopTimeList", stopTimes);
    }

    // Every call of the trip, in stop order.
    Object tripStopTimes(Request request) {
        Trip trip = trip(request.path(1));
        List<Map<String, Object>> stopTimes = new ArrayList<>();
        for (int index = 0; index <= trip.pattern().last(); index++)
            stopTimes.add(stopTime(trip.pattern(), trip.start(), index, request.isArabic()));
        return obj("stopTimeList", stopTimes);
    }

    /**
     * The stops within radius metres of the point, nearest first, each with the next departure
     * after start-time of each pattern leaving from it, at most number-of-departures of them.
     */
    Object nearbyStopTimes(Request request) {
        double latitude = Double.parseDouble(request.path(1));
        double longitude = Double.parseDouble(request.path(2));
        int radius = Integer.parseInt(request.path(3));
        String numberOfDepartures = request.query("number-of-departures");
        int count = numberOfDepartures != null ? Integer.parseInt(numberOfDepartures) : Integer.MAX_VALUE;
        long from = Long.parseLong(request.query("start-time"));
        List<JsonObject> nearby = new ArrayList<>();
        for (JsonObject stop : mStops.values()) {
            if (distance(stop, latitude, longitude) <= radius)
                nearby.add(stop);
        }
        nearby.sort(Comparator.comparingDouble(stop -> distance(stop, latitude, longitude)));
        List<Map<String, Object>> stopTimes = new ArrayList<>();
        for (JsonObject stop : nearby) {
            List<Map<String, Object>> departures = new ArrayList<>();
            for (TripPattern pattern : mPatterns.values()) {
                int index = pattern.mStops.indexOf(stop);
                if (index >= 0 && index < pattern.last())
                    departures.add(stopTime(pattern, tripStarts(pattern, index, from, 1).get(0), index, request.isArabic()));
            }
            departures.sort(Comparator.comparing(stopTime -> (String) stopTime.get("scheduledArrival")));
            stopTimes.addAll(departures.subList(0, Math.min(count, departures.size())));
        }
        return obj("stopTimeList", stopTimes);
    }

    // Soonest first. All times share the zone's offset, so their text sorts as the times do.
    private Map<String, Object> stopTimes(List<Map<String, Object>> stopTimes) {
        stopTimes.sort(Comparator.comparing(stopTime -> (String) stopTime.get("scheduledArrival")));
        return obj("stopTimeList", stopTimes);
    }

    /**
     * The start times (epoch seconds) of the pattern's first count trips that call at the stop at
     * index at or after from.
     */
    private List<Long> tripStarts(TripPattern pattern, int index, long from, int count) {
        LocalTime first = LocalTime.parse(pattern.mRoute.get("firstDeparture").getAsString());
        LocalTime last = LocalTime.parse(pattern.mRoute.get("lastDeparture").getAsString());
        int headway = pattern.mRoute.get("headwayMinutes").getAsInt();
        List<Long> starts = new ArrayList<>();
        // Yesterday's late trips may still be on their way.
        LocalDate day = Instant.ofEpochSecond(from).atZone(mZone).toLocalDate().minusDays(1);
        while (starts.size() < count) {
            for (LocalDateTime start = day.atTime(first); !start.isAfter(day.atTime(last)) && starts.size() < count;
                 start = start.plusMinutes(headway)) {
                long startSeconds = start.atZone(mZone).toEpochSecond();
                if (startSeconds + pattern.mMinutes[index] * 60L >= from)
                    starts.add(startSeconds);
            }
            day = day.plusDays(1);
        }
        return starts;
    }

    /**
     * The trip's call at the stop at index. A trip under way is tracked, so its time is realtime
     * too; the buses of this network are always on time.
     */
    private Map<String, Object> stopTime(TripPattern pattern, long start, int index, boolean arabic) {
        long now = System.currentTimeMillis() / 1000;
        boolean realtime = start <= now && now <= start + pattern.mMinutes[pattern.last()] * 60L;
        String time = time(start + pattern.mMinutes[index] * 60L);
        return obj("headSign", text(pattern.mPattern.get("headsign"), arabic),
                "patternId", pattern.mId,
                "realtime", realtime,
                "realtimeArrival", realtime ? time : null,
                "realtimeDeparture", realtime ? time : null,
                "routeId", pattern.mRoute.get("id").getAsString(),
                "scheduledArrival", time,
                "scheduledDeparture", time,
                "stopCount", pattern.mStops.size(),
                "stopId", pattern.stopId(index),
                "stopIndex", index,
                "tripId", tripId(pattern, start));
    }

    private String tripId(TripPattern pattern, long start) {
        return pattern.mId + "-" + TRIP_START.format(Instant.ofEpochSecond(start).atZone(mZone));
    }

    private String time(long epochSeconds) {
        return TIME.format(Instant.ofEpochSecond(epochSeconds).atZone(mZone));
    }

    /*
     * Vehicles, distances, search and places
     */

    /**
     * A vehicle for each of the pattern's trips under way: at a stop within half a minute of its
     * call there, otherwise between two stops, on its way to the next.
     */
    Object vehicles(Request request) {
        TripPattern pattern = pattern(request.path(1));
        int last = pattern.last();
        int headway = pattern.mRoute.get("headwayMinutes").getAsInt();
        long now = System.currentTimeMillis() / 1000;
        List<Object> vehicles = new ArrayList<>();
        for (long start : tripStarts(pattern, last, now, pattern.mMinutes[last] / headway + 2)) {
            if (start > now)
                break;
            double minutes = (now - start) / 60.0;
            int from = 0;
            while (from < last - 1 && minutes >= pattern.mMinutes[from + 1])
                from++;
            int to = from + 1;
            double fraction = (minutes - pattern.mMinutes[from]) / (pattern.mMinutes[to] - pattern.mMinutes[from]);
            JsonObject fromStop = pattern.mStops.get(from);
            JsonObject toStop = pattern.mStops.get(to);
            int stopIndex = minutes - pattern.mMinutes[from] < 0.5 ? from : to;
            boolean stopped = stopIndex == from || pattern.mMinutes[to] - minutes < 0.5;
            String tripId = tripId(pattern, start);
            vehicles.add(obj("id", "V-" + tripId,
                    "label", pattern.mRoute.get("shortName").getAsString() + " / " + tripId.substring(tripId.length() - 4),
                    "tripId", tripId,
                    "routeId", pattern.mRoute.get("id").getAsString(),
                    "latitude", between(fromStop, toStop, "lat", fraction),
                    "longitude", between(fromStop, toStop, "lon", fraction),
                    "stopSequence", stopIndex + 1,
                    "stopId", pattern.stopId(stopIndex),
                    "stopStatus", stopped ? "STOPPED_AT" : "IN_TRANSIT_TO",
                    "patternId", pattern.mId));
        }
        return obj("VehicleList", vehicles);
    }

    private static double between(JsonObject from, JsonObject to, String coordinate, double fraction) {
        double start = from.get(coordinate).getAsDouble();
        return start + (to.get(coordinate).getAsDouble() - start) * fraction;
    }

    // The distance in metres from the point to each stop of the body's list, in its order.
    Object stopDistances(Request request) {
        double latitude = Double.parseDouble(request.path(1));
        double longitude = Double.parseDouble(request.path(2));
        List<Object> distances = new ArrayList<>();
        for (JsonElement stopId : request.body().getAsJsonArray()) {
            JsonObject stop = mStops.get(stopId.getAsString());
            if (stop != null) {
                long decimetres = Math.round(distance(stop, latitude, longitude) * 10);
                distances.add(obj("id", stopId.getAsString(), "distance", String.valueOf(decimetres / 10.0)));
            }
        }
        return obj("stopDistanceList", distances);
    }

    /**
     * The stops (by name or code) and route patterns (by route number, name or headsign) whose text
     * holds the query, of the searchTypes asked for. With no match every stop is suggested.
     */
    Object search(Request request) {
        boolean arabic = request.isArabic();
        String query = request.query("query") == null ? "" : request.query("query").trim().toLowerCase();
        String types = request.query("searchTypes") == null ? "ROUTE,STOP" : request.query("searchTypes").toUpperCase();
        List<Object> results = new ArrayList<>();
        List<Object> suggestions = new ArrayList<>();
        String city = text(mData.get("city"), arabic);
        for (JsonObject stop : mStops.values()) {
            String name = text(stop.get("name"), arabic);
            Object item = searchItem(stop.get("id").getAsString(), "STOP", name, city, stop);
            if (types.contains("STOP") && (name.toLowerCase().contains(query) || stop.get("stopCode").getAsString().contains(query)))
                results.add(item);
            suggestions.add(item);
        }
        for (TripPattern pattern : mPatterns.values()) {
            String shortName = pattern.mRoute.get("shortName").getAsString();
            String headsign = text(pattern.mPattern.get("headsign"), arabic);
            String text = (shortName + " " + text(pattern.mRoute.get("longName"), arabic) + " " + headsign).toLowerCase();
            // A route item carries its pattern id, the route number as its name (the app shows it
            // in a badge) and the headsign as its second line, where a stop has its city.
            if (types.contains("ROUTE") && text.contains(query))
                results.add(searchItem(pattern.mId, "ROUTE", shortName, headsign, pattern.mStops.get(0)));
        }
        if (!results.isEmpty())
            suggestions.clear();
        return obj("resultItems", obj("count", results.size(), "items", results),
                "suggestedResultItems", obj("count", suggestions.size(), "items", suggestions));
    }

    private Object searchItem(String id, String type, String name, String city, JsonObject stop) {
        double latitude = stop.get("lat").getAsDouble();
        double longitude = stop.get("lon").getAsDouble();
        return obj("id", id, "type", type, "name", name, "latitude", latitude, "longitude", longitude,
                "geocodeResponse", geocode(name, city, latitude, longitude));
    }

    private static Map<String, Object> geocode(String displayName, String city, double latitude, double longitude) {
        return obj("displayName", displayName, "city", city, "latitude", latitude, "longitude", longitude);
    }

    /**
     * For each point of the body, in its order, the name of the nearest stop or point of interest
     * within 300 m, or else the point's coordinates.
     */
    Object reverseGeocodeMultiple(Request request) {
        boolean arabic = request.isArabic();
        List<JsonObject> places = new ArrayList<>(mStops.values());
        for (JsonElement poi : mData.getAsJsonArray("pois")) {
            JsonObject place = poi.getAsJsonObject().deepCopy();
            place.add("lat", place.get("latitude"));
            place.add("lon", place.get("longitude"));
            places.add(place);
        }
        List<Object> answers = new ArrayList<>();
        for (JsonElement element : request.body().getAsJsonArray()) {
            double latitude = element.getAsJsonObject().get("latitude").getAsDouble();
            double longitude = element.getAsJsonObject().get("longitude").getAsDouble();
            String name = String.format("%.5f, %.5f", latitude, longitude);
            double nearest = 300;
            for (JsonObject place : places) {
                double distance = distance(place, latitude, longitude);
                if (distance <= nearest) {
                    nearest = distance;
                    name = text(place.get("name"), arabic);
                }
            }
            answers.add(obj("coordinates", latitude + "," + longitude,
                    "data", geocode(name, text(mData.get("city"), arabic), latitude, longitude)));
        }
        return answers;
    }

    /*
     * Look-ups and geometry
     */

    private JsonObject stop(String stopId) {
        JsonObject stop = mStops.get(stopId);
        if (stop == null)
            throw new Failure(404, "NOT_FOUND");
        return stop;
    }

    private TripPattern pattern(String patternId) {
        TripPattern pattern = mPatterns.get(patternId);
        if (pattern == null)
            throw new Failure(404, "NOT_FOUND");
        return pattern;
    }

    private Trip trip(String tripId) {
        int split = tripId.length() - "yyyyMMdd-HHmm".length();
        try {
            LocalDateTime start = LocalDateTime.parse(tripId.substring(split), TRIP_START);
            return new Trip(pattern(tripId.substring(0, split - 1)), start.atZone(mZone).toEpochSecond());
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            throw new Failure(404, "NOT_FOUND");
        }
    }

    private static double distance(JsonObject from, JsonObject to) {
        return distance(from, to.get("lat").getAsDouble(), to.get("lon").getAsDouble());
    }

    // Great-circle distance in metres.
    private static double distance(JsonObject stop, double latitude, double longitude) {
        double lat1 = Math.toRadians(stop.get("lat").getAsDouble());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - stop.get("lon").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
