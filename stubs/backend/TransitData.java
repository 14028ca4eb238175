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

    // Endpoints beside those BackendStandIn.addRoutes declares.
    static void addRoutes(BackendStandIn server) {
        server.route("GET", "api/v1/otp/trips/plan", r -> server.transit().tripPlan(r, server.purchases()));
        server.route("POST", "api/v1/geocode/search", r -> server.transit().geocodeSearch(r));
        server.route("POST", "api/v1/geocode/reverse", r -> server.transit().reverseGeocode(r));
        server.route("GET", "api/v1/points-of-interest", r -> server.transit().pointsOfInterest(r));
    }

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
     * Trip plans
     */

    // Walking speed in metres a second, and how many itineraries a plan offers at most.
    private static final double WALK_SPEED = 1.33;
    private static final int ITINERARIES = 3;

    /**
     * An itinerary with its cost: the seconds it takes from the asked time, each second of walking
     * counted reluctance times.
     */
    private record Option(double cost, Map<String, Object> itinerary) {
    }

    // The price of a ride on the pattern from the stop at board to the stop at alight.
    private interface Fare {
        Double price(TripPattern pattern, int board, int alight);
    }

    /**
     * Itineraries from from-place to to-place ("latitude,longitude") that leave at or after the
     * asked time, or arrive at or before it with arrive-by: a walk when the two are within
     * max-walk-distance metres, and for each pattern that serves, in order, a stop within that
     * walk of each, a walk to the first, the ride and a walk from the second, on the pattern's next
     * (or last) trips. The time is dateInUtc and timeInUtc (or date and time), now without them;
     * LEAST_WALKING weighs walking more. Buses ride only when trip-modes, if sent, names BUS. The
     * cheapest ITINERARIES options come back, cheapest first, a ride priced as the ticket for it
     * of the rider-type-id sent.
     */
    Object tripPlan(Request request, Purchases purchases) {
        String riderType = request.query("rider-type-id");
        Fare fare = (pattern, board, alight) -> purchases.ridePrice(pattern.mRoute.get("id").getAsString(),
                pattern.mStops.get(board).get("stopCode").getAsString(), pattern.mStops.get(alight).get("stopCode").getAsString(),
                riderType == null ? 0 : Integer.parseInt(riderType));
        double[] from = place(request.query("from-place"));
        double[] to = place(request.query("to-place"));
        boolean arriveBy = "true".equals(request.query("arrive-by"));
        long time = planTime(request);
        double maxWalk = request.query("max-walk-distance") != null ? Double.parseDouble(request.query("max-walk-distance")) : 1000;
        double reluctance = "LEAST_WALKING".equals(request.query("trip-preference")) ? 10 : 2;
        String modes = request.query("trip-modes");
        List<Option> options = new ArrayList<>();
        double direct = distance(from, to);
        if (direct <= maxWalk) {
            long seconds = Math.round(direct / WALK_SPEED);
            long start = arriveBy ? time - seconds : time;
            List<Object> legs = List.of(walkLeg(from, to, start, start + seconds));
            options.add(new Option(seconds * reluctance, itinerary(legs, start, start + seconds, seconds, 0, direct, "WALK")));
        }
        if (modes == null || modes.toUpperCase().contains("BUS")) {
            for (TripPattern pattern : mPatterns.values())
                options.addAll(rides(pattern, from, to, time, arriveBy, maxWalk, reluctance, fare));
        }
        options.sort(Comparator.comparingDouble(Option::cost));
        List<Object> itineraries = new ArrayList<>();
        for (Option option : options.subList(0, Math.min(ITINERARIES, options.size())))
            itineraries.add(option.itinerary());
        return obj("date", time(time), "from", poi(from), "to", poi(to), "itineraries", itineraries);
    }

    // "latitude,longitude" as the app sends a place.
    private static double[] place(String place) {
        String[] parts = place.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    // Epoch seconds of the asked date and time, both in UTC.
    private static long planTime(Request request) {
        String date = request.query("dateInUtc") != null ? request.query("dateInUtc") : request.query("date");
        String time = request.query("timeInUtc") != null ? request.query("timeInUtc") : request.query("time");
        if (date == null || time == null)
            return System.currentTimeMillis() / 1000;
        return LocalDate.parse(date).atTime(LocalTime.parse(time)).atZone(ZoneId.of("UTC")).toEpochSecond();
    }

    /**
     * The pattern's options: its cheapest pair of stops (within a walk of from and of to, the
     * first before the second) on its first trip, and that pair on the trips after it (before it
     * with arriveBy).
     */
    private List<Option> rides(TripPattern pattern, double[] from, double[] to, long time, boolean arriveBy,
                               double maxWalk, double reluctance, Fare fare) {
        Option best = null;
        int bestBoard = 0;
        int bestAlight = 0;
        for (int board = 0; board < pattern.last(); board++) {
            if (distance(point(pattern.mStops.get(board)), from) > maxWalk)
                continue;
            for (int alight = board + 1; alight <= pattern.last(); alight++) {
                if (distance(point(pattern.mStops.get(alight)), to) > maxWalk)
                    continue;
                Option option = ride(pattern, board, alight, trips(pattern, board, alight, from, to, time, arriveBy, 1).get(0),
                        from, to, time, arriveBy, reluctance, fare);
                if (best == null || option.cost() < best.cost()) {
                    best = option;
                    bestBoard = board;
                    bestAlight = alight;
                }
            }
        }
        List<Option> options = new ArrayList<>();
        if (best != null) {
            for (long start : trips(pattern, bestBoard, bestAlight, from, to, time, arriveBy, ITINERARIES))
                options.add(ride(pattern, bestBoard, bestAlight, start, from, to, time, arriveBy, reluctance, fare));
        }
        return options;
    }

    // The start times of the count trips that can be caught, walking at both ends.
    private List<Long> trips(TripPattern pattern, int board, int alight, double[] from, double[] to, long time,
                             boolean arriveBy, int count) {
        if (arriveBy) {
            long walk = Math.round(distance(point(pattern.mStops.get(alight)), to) / WALK_SPEED);
            return tripStartsBefore(pattern, alight, time - walk, count);
        }
        long walk = Math.round(distance(from, point(pattern.mStops.get(board))) / WALK_SPEED);
        return tripStarts(pattern, board, time + walk, count);
    }

    /**
     * The latest count trips of the pattern that call at the stop at index at or before until,
     * latest first.
     */
    private List<Long> tripStartsBefore(TripPattern pattern, int index, long until, int count) {
        LocalTime first = LocalTime.parse(pattern.mRoute.get("firstDeparture").getAsString());
        LocalTime last = LocalTime.parse(pattern.mRoute.get("lastDeparture").getAsString());
        int headway = pattern.mRoute.get("headwayMinutes").getAsInt();
        List<Long> starts = new ArrayList<>();
        LocalDate day = Instant.ofEpochSecond(until).atZone(mZone).toLocalDate();
        while (starts.size() < count) {
            List<Long> dayStarts = new ArrayList<>();
            for (LocalDateTime start = day.atTime(first); !start.isAfter(day.atTime(last)); start = start.plusMinutes(headway))
                dayStarts.add(start.atZone(mZone).toEpochSecond());
            for (int i = dayStarts.size() - 1; i >= 0 && starts.size() < count; i--) {
                if (dayStarts.get(i) + pattern.mMinutes[index] * 60L <= until)
                    starts.add(dayStarts.get(i));
            }
            day = day.minusDays(1);
        }
        return starts;
    }

    /**
     * The ride from the stop at board to the stop at alight on the trip that starts at start, with
     * the walks to and from it. The traveller leaves just in time to walk to the bus and arrives
     * when the walk from it ends; walks under a metre are left out.
     */
    private Option ride(TripPattern pattern, int board, int alight, long start, double[] from, double[] to, long time,
                        boolean arriveBy, double reluctance, Fare fare) {
        double[] boardStop = point(pattern.mStops.get(board));
        double[] alightStop = point(pattern.mStops.get(alight));
        double walkTo = distance(from, boardStop);
        double walkFrom = distance(alightStop, to);
        long departure = start + pattern.mMinutes[board] * 60L;
        long arrival = start + pattern.mMinutes[alight] * 60L;
        long begin = departure - Math.round(walkTo / WALK_SPEED);
        long end = arrival + Math.round(walkFrom / WALK_SPEED);
        List<Object> legs = new ArrayList<>();
        if (walkTo >= 1)
            legs.add(walkLeg(from, boardStop, begin, departure));
        double rideDistance = 0;
        List<double[]> line = new ArrayList<>();
        for (int i = board; i <= alight; i++) {
            line.add(point(pattern.mStops.get(i)));
            if (i > board)
                rideDistance += distance(pattern.mStops.get(i - 1), pattern.mStops.get(i));
        }
        legs.add(obj("mode", "BUS",
                "route", pattern.mRoute.get("shortName").getAsString(),
                "routeColor", pattern.mRoute.get("color").getAsString(),
                "startTime", time(departure),
                "endTime", time(arrival),
                "distance", (double) Math.round(rideDistance),
                "from", poi(boardStop),
                "to", poi(alightStop),
                "legGeometry", line(line)));
        if (walkFrom >= 1)
            legs.add(walkLeg(alightStop, to, arrival, end));
        long walkSeconds = (departure - begin) + (end - arrival);
        double cost = (arriveBy ? time - begin : end - time) + (reluctance - 1) * walkSeconds;
        String hash = tripId(pattern, start) + ":" + pattern.stopId(board) + "-" + pattern.stopId(alight);
        Map<String, Object> itinerary = itinerary(legs, begin, end, walkSeconds, arrival - departure, walkTo + walkFrom, hash);
        itinerary.put("totalPrice", fare.price(pattern, board, alight));
        return new Option(cost, itinerary);
    }

    private Map<String, Object> itinerary(List<Object> legs, long start, long end, long walkTime, long transitTime,
                                          double walkDistance, String hash) {
        return obj("duration", end - start,
                "startTime", time(start),
                "endTime", time(end),
                "walkTime", walkTime,
                "transitTime", transitTime,
                "waitingTime", end - start - walkTime - transitTime,
                "walkDistance", (double) Math.round(walkDistance),
                "walkLimitExceeded", false,
                "transfers", 0,
                "legs", legs,
                "itineraryHash", hash);
    }

    private Map<String, Object> walkLeg(double[] from, double[] to, long start, long end) {
        return obj("mode", "WALK",
                "startTime", time(start),
                "endTime", time(end),
                "distance", (double) Math.round(distance(from, to)),
                "from", poi(from),
                "to", poi(to),
                "legGeometry", line(List.of(from, to)));
    }

    private static Map<String, Object> poi(double[] point) {
        return obj("latitude", point[0], "longitude", point[1]);
    }

    // A line through the points, encoded as geometry encodes a pattern's.
    private static Map<String, Object> line(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLatitude = 0;
        long lastLongitude = 0;
        for (double[] point : points) {
            long latitude = Math.round(point[0] * 1e5);
            long longitude = Math.round(point[1] * 1e5);
            encode(latitude - lastLatitude, encoded);
            encode(longitude - lastLongitude, encoded);
            lastLatitude = latitude;
            lastLongitude = longitude;
        }
        return obj("points", encoded.toString(), "length", points.size());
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
        List<Object> answers = new ArrayList<>();
        for (JsonElement element : request.body().getAsJsonArray()) {
            double latitude = element.getAsJsonObject().get("latitude").getAsDouble();
            double longitude = element.getAsJsonObject().get("longitude").getAsDouble();
            answers.add(obj("coordinates", latitude + "," + longitude,
                    "data", reverseGeocode(latitude, longitude, request.isArabic())));
        }
        return answers;
    }

    // The same for the one point of the body.
    Object reverseGeocode(Request request) {
        JsonObject point = request.body().getAsJsonObject();
        return reverseGeocode(point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble(), request.isArabic());
    }

    private Map<String, Object> reverseGeocode(double latitude, double longitude, boolean arabic) {
        String name = String.format("%.5f, %.5f", latitude, longitude);
        double nearest = 300;
        for (JsonObject place : places()) {
            double distance = distance(place, latitude, longitude);
            if (distance <= nearest) {
                nearest = distance;
                name = text(place.get("name"), arabic);
            }
        }
        return geocode(name, text(mData.get("city"), arabic), latitude, longitude);
    }

    // The stops, then the points of interest, whose name holds the body's query.
    Object geocodeSearch(Request request) {
        boolean arabic = request.isArabic();
        String query = request.field("query") == null ? "" : request.field("query").trim().toLowerCase();
        List<Object> results = new ArrayList<>();
        for (JsonObject place : places()) {
            String name = text(place.get("name"), arabic);
            if (name.toLowerCase().contains(query))
                results.add(geocode(name, text(mData.get("city"), arabic), place.get("lat").getAsDouble(), place.get("lon").getAsDouble()));
        }
        return results;
    }

    /**
     * The points of interest of category_id (all without one), each with its distance in metres
     * from lat, lon when those are given, nearest first.
     */
    Object pointsOfInterest(Request request) {
        boolean arabic = request.isArabic();
        String category = request.query("category_id");
        boolean hasPosition = request.query("lat") != null && request.query("lon") != null;
        List<Map<String, Object>> pois = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("pois")) {
            JsonObject poi = element.getAsJsonObject();
            if (category != null && poi.get("categoryId").getAsInt() != Integer.parseInt(category))
                continue;
            double latitude = poi.get("latitude").getAsDouble();
            double longitude = poi.get("longitude").getAsDouble();
            double distance = hasPosition ? distance(new double[]{latitude, longitude},
                    new double[]{Double.parseDouble(request.query("lat")), Double.parseDouble(request.query("lon"))}) : 0;
            pois.add(obj("name", text(poi.get("name"), arabic), "latitude", latitude, "longitude", longitude,
                    "distance", (double) Math.round(distance)));
        }
        pois.sort(Comparator.comparingDouble(poi -> (Double) poi.get("distance")));
        return pois;
    }

    // The stops and the points of interest, the latter copied with lat and lon as the stops have.
    private List<JsonObject> places() {
        List<JsonObject> places = new ArrayList<>(mStops.values());
        for (JsonElement poi : mData.getAsJsonArray("pois")) {
            JsonObject place = poi.getAsJsonObject().deepCopy();
            place.add("lat", place.get("latitude"));
            place.add("lon", place.get("longitude"));
            places.add(place);
        }
        return places;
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

    private static double[] point(JsonObject stop) {
        return new double[]{stop.get("lat").getAsDouble(), stop.get("lon").getAsDouble()};
    }

    private static double distance(double[] from, double[] to) {
        JsonObject stop = new JsonObject();
        stop.addProperty("lat", from[0]);
        stop.addProperty("lon", from[1]);
        return distance(stop, to[0], to[1]);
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
