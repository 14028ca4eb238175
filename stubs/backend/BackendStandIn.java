/*
 * A stand-in for the app's backend, which can't be had here. It is no part of the app: tests start
 * it (and so does the start command), the app only reaches it through its api_base_url setting.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's server, which can't be had here: a plain HTTP server on 127.0.0.1 that
 * answers the endpoints of network/MwasalatApi the app's network utils reach, with JSON of the
 * shapes of the app's network/data classes. It keeps what the app sends in memory and computes
 * every answer from the request and its data file, backend-data.json (read from the class path).
 * Errors answer an HTTP status with {"message": "<server code>"}, the codes the callers compare.
 * It also serves the map tiles that the system preferences point at.
 */
public class BackendStandIn {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Answers one request: a JSON-able object, a String (sent as HTML) or a byte[] (sent as PNG).
     */
    interface Handler {
        Object handle(Request request);
    }

    /**
     * An error answer: the HTTP status and the server code the app reads from "message".
     */
    static final class Failure extends RuntimeException {
        final int mStatus;

        Failure(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    private static final class Route {
        final String mMethod;
        final Pattern mPath;
        final Handler mHandler;

        Route(String method, String path, Handler handler) {
            mMethod = method;
            mPath = Pattern.compile(path);
            mHandler = handler;
        }
    }

    private final HttpServer mServer;
    private final int mPort;
    private final List<Route> mRoutes = new ArrayList<>();
    // Forced error answers the tests ask for, each used once: {path prefix, status, message}.
    private final List<Object[]> mFailNext = new ArrayList<>();
    private Content mContent;
    private TransitData mTransit;
    private Accounts mAccounts;
    private Purchases mPurchases;
    private Wallet mWallet;
    private byte[] mTile;

    private BackendStandIn(int port) throws IOException {
        mPort = port;
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::dispatch);
        addRoutes();
    }

    /**
     * Starts the stand-in on 127.0.0.1 and the given port, with the data file's state.
     */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn(port);
        standIn.mServer.start();
        return standIn;
    }

    // For the start command: the port is the first argument, 8089 (the app's setting) without one.
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Forgets everything the app sent: back to the data file's accounts and no reminders, reports
     * or pending failures.
     */
    public synchronized void reset() {
        JsonObject data;
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mContent = new Content(data, mPort);
        mTransit = new TransitData(data);
        mAccounts = new Accounts(data);
        mPurchases = new Purchases(data, this);
        mWallet = new Wallet(data, this);
        mFailNext.clear();
    }

    /*
     * Test hooks: the app never calls these.
     */

    // The code the activation e-mail or SMS would carry, or null when none is pending.
    public synchronized String activationCodeFor(String identity) {
        return mAccounts.activationCodeFor(identity);
    }

    // The code the password recovery message would carry, or null when none is pending.
    public synchronized String resetCodeFor(String identity) {
        return mAccounts.resetCodeFor(identity);
    }

    /**
     * The next request whose path (without the leading "/") starts with pathPrefix answers this
     * status and server code instead.
     */
    public synchronized void failNext(String pathPrefix, int status, String message) {
        mFailNext.add(new Object[]{pathPrefix.replaceFirst("^/", ""), status, message});
    }

    // The push tokens the app registered for the account.
    public synchronized List<String> firebaseTokens(String accountNumber) {
        return mAccounts.firebaseTokens(accountNumber);
    }

    // The issue reports received, each the body the app sent.
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(mContent.reports());
    }

    // The lost item enquiries received, each the body the app sent.
    public synchronized List<JsonObject> lostItemEnquiries() {
        return new ArrayList<>(mContent.lostItems());
    }

    /**
     * Completes a pending payment as the payment provider's confirmation would: the tickets join
     * the account's active tickets, the top-up or product its e-wallet or card, the fine is paid,
     * a registered PayTabs card is saved. transactionId is the PayTabs cartId, the Ooredoo
     * transactionUuid or the mtbTransactionId of the pending transactions. False when no such
     * payment is pending.
     */
    public synchronized boolean completePayment(String transactionId) {
        return mPurchases.complete(transactionId);
    }

    /**
     * Validates a ticket as a reader on board would: from now it is consumed and valid for its
     * fare's validity. False when no ticket of that number is still valid and not yet validated.
     */
    public synchronized boolean validateTicket(String ticketNumber) {
        return mPurchases.validate(ticketNumber);
    }

    /**
     * Reviews the account's latest account type change request, as the operator would: verified
     * gives the account the requested type for a year, or until the document expires when the
     * type lasts as long as its document; rejected lets the user correct it. False when the
     * account has no request.
     */
    public synchronized boolean reviewChangeRequest(String accountNumber, boolean verified, String comment) {
        return mAccounts.reviewChangeRequest(accountNumber, verified, comment);
    }

    // A card topped up on no account: its printedId, storedValue and the recipientEmail of its
    // last top-up; null for a card never topped up so.
    public synchronized JsonObject cardOnNoAccount(String printedId) {
        return mWallet.cardOnNoAccount(printedId);
    }

    // The journey planner favourites the account holds, each as the app sent it, with its id.
    public synchronized List<JsonObject> favorites(String accountNumber) {
        return mWallet.favorites(accountNumber);
    }

    /**
     * Sets one of the journey planner's system preferences (e.g. locationSelectionBehavior,
     * useApiSearch) as a server configured otherwise would send it.
     */
    public synchronized void setJourneyPlannerPreference(String name, Object value) {
        mContent.journeyPlannerPreferences().add(name, GSON.toJsonTree(value));
    }

    /**
     * The carrier takes this code as the one it texted: a carrier payment sent with it is charged
     * at once, as the carrier's confirmation would apply it. Any other code leaves it pending.
     */
    public synchronized void acceptCarrierCode(String otp) {
        mPurchases.acceptCarrierCode(otp);
    }

    // The ids of the payments still pending, oldest first.
    public synchronized List<String> pendingPayments() {
        return mPurchases.pending();
    }

    /*
     * Routing
     */

    TransitData transit() {
        return mTransit;
    }

    Content content() {
        return mContent;
    }

    Accounts accounts() {
        return mAccounts;
    }

    Purchases purchases() {
        return mPurchases;
    }

    Wallet wallet() {
        return mWallet;
    }

    void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, handler));
    }

    // Paths as network/MwasalatApi declares them; [^/]+ stands for a path parameter.
    private void addRoutes() {
        route("GET", "api/v1/system-preferences", r -> mContent.systemPreferences(r));
        route("GET", "api/v1/content/customer-info", r -> mContent.customerInfo(r));
        route("GET", "api/v1/content/general-info", r -> mContent.generalInfo(r));
        route("GET", "api/v1/content/help", r -> mContent.help(r));
        route("GET", "api/v1/content/terms-conditions", r -> mContent.terms(r));
        route("GET", "api/v1/lost-found/help", r -> mContent.lostFoundHelp(r));
        route("GET", "api/v1/lost-found/categories", r -> mContent.lostFoundCategories(r));
        route("GET", "api/v1/lost-found/found-items", r -> mContent.foundItems(r));
        route("GET", "api/v1/traffic-alerts", r -> mContent.trafficAlerts(r));
        route("GET", "api/v1/traffic-alerts/([^/]+)", r -> mContent.trafficAlert(r));
        route("POST", "api/v1/issue-report/create-new-issue", r -> mContent.reportIssue(r));
        route("GET", "api/v1/points-of-interest/categories", r -> mContent.attractionCategories(r));

        route("GET", "api/v1/search", r -> mTransit.search(r));
        route("POST", "api/v1/geocode/reverse-multiple", r -> mTransit.reverseGeocodeMultiple(r));
        route("GET", "api/v1/otp/version", r -> mTransit.otpVersion(r));
        route("GET", "api/v1/otp/routes/types", r -> mTransit.routeTypes(r));
        route("GET", "api/v1/otp/routes/patterns/stops", r -> mTransit.routesWithPatterns(r));
        route("GET", "api/v1/otp/stops/routes", r -> mTransit.stopsWithRoutes(r));
        route("GET", "api/v1/otp/stops/([^/]+)/([^/]+)/([^/]+)/eta", r -> mTransit.nearbyStopTimes(r));
        route("GET", "api/v1/otp/stops/([^/]+)/eta", r -> mTransit.stopStopTimes(r));
        route("POST", "api/v1/otp/stops/distances/([^/]+)/([^/]+)", r -> mTransit.stopDistances(r));
        route("GET", "api/v1/otp/patterns/([^/]+)/stops/eta", r -> mTransit.patternStopTimes(r));
        route("GET", "api/v1/otp/patterns/([^/]+)/vehicles", r -> mTransit.vehicles(r));
        route("GET", "api/v1/otp/trips/([^/]+)/stop-times", r -> mTransit.tripStopTimes(r));
        route("GET", "api/v1/otp/trips/([^/]+)/stops", r -> mTransit.tripStops(r));

        route("POST", "api/v1/authenticate/mobile/login", r -> mAccounts.login(r));
        route("POST", "api/v1/user/registration/create-account", r -> mAccounts.createAccount(r));
        route("GET", "api/v1/user/registration/confirm/email/([^/]+)", r -> mAccounts.activate(r));
        route("POST", "api/v1/user/reset-password/send-code", r -> mAccounts.sendResetCode(r));
        route("POST", "api/v1/user/reset-password/confirm-reset-code", r -> mAccounts.confirmResetCode(r));
        route("POST", "api/v1/user/reset-password/confirm", r -> mAccounts.resetPassword(r));
        route("GET", "api/v1/reminders", r -> mAccounts.reminders(r));
        route("GET", "api/v1/reminders/([^/]+)", r -> mAccounts.reminder(r));
        route("POST", "api/v1/reminders/arrival", r -> mAccounts.subscribeReminder(r));
        route("POST", "api/v1/reminders/journey", r -> mAccounts.subscribeJourneyReminder(r));
        route("DELETE", "api/v1/reminders/([^/]+)", r -> mAccounts.unsubscribeReminder(r));

        TransitData.addRoutes(this);
        Content.addRoutes(this);
        Accounts.addRoutes(this);
        Purchases.addRoutes(this);
        Wallet.addRoutes(this);

        route("GET", "tiles/(\\d+)/(\\d+)/(\\d+)\\.png", r -> tile());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        int status = 200;
        Object answer;
        // One request at a time, so the handlers and the test hooks share state safely.
        synchronized (this) {
            try {
                answer = answer(exchange, path);
            } catch (Failure failure) {
                status = failure.mStatus;
                answer = error(failure.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = error("EXCEPTION");
            }
        }
        byte[] bytes;
        String type;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "image/png";
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(HttpExchange exchange, String path) throws IOException {
        for (Object[] failure : mFailNext) {
            if (path.startsWith((String) failure[0])) {
                mFailNext.remove(failure);
                throw new Failure((Integer) failure[1], (String) failure[2]);
            }
        }
        String method = exchange.getRequestMethod();
        for (Route route : mRoutes) {
            Matcher matcher = route.mPath.matcher(path);
            if (route.mMethod.equals(method) && matcher.matches()) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                return route.mHandler.handle(new Request(exchange, matcher, body));
            }
        }
        throw new Failure(404, "NOT_FOUND");
    }

    // The tile every map tile URL gets: a plain light-grey square.
    private byte[] tile() {
        if (mTile == null) {
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0xE4, 0xE4, 0xE4));
            graphics.fillRect(0, 0, 256, 256);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mTile = png.toByteArray();
        }
        return mTile;
    }

    /*
     * Helpers shared by the handlers
     */

    static Map<String, Object> error(String message) {
        return obj("message", message);
    }

    /**
     * A JSON object from alternating keys and values, in that order. Null values are left out of
     * the JSON, as Gson does for the app's own classes.
     */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    /**
     * A copy of a data file tree in one language: each object holding just "en" and "ar" becomes
     * the text of the language asked for.
     */
    static JsonElement localized(JsonElement element, boolean arabic) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(localized(item, arabic)));
            return copy;
        }
        if (!element.isJsonObject())
            return element;
        JsonObject object = element.getAsJsonObject();
        if (object.size() == 2 && object.has("en") && object.has("ar"))
            return object.get(arabic ? "ar" : "en");
        JsonObject copy = new JsonObject();
        object.entrySet().forEach(entry -> copy.add(entry.getKey(), localized(entry.getValue(), arabic)));
        return copy;
    }

    static String text(JsonElement element, boolean arabic) {
        return localized(element, arabic).getAsString();
    }

    /**
     * One request as the handlers see it: the path's parameters, the query, the body and headers.
     */
    static final class Request {
        private final HttpExchange mExchange;
        private final Matcher mPath;
        private final String mBody;
        private final Map<String, String> mQuery = new HashMap<>();

        Request(HttpExchange exchange, Matcher path, String body) {
            mExchange = exchange;
            mPath = path;
            mBody = body;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] parts = pair.split("=", 2);
                    mQuery.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
                }
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        // The n-th path parameter, counted from 1.
        String path(int n) {
            return mPath.group(n);
        }

        // The query parameter, or null when the request left it off.
        String query(String name) {
            return mQuery.get(name);
        }

        // The app sends its language tag, "en-gb" or "ar-sa", as lang or as locale.
        boolean isArabic() {
            String language = mQuery.containsKey("lang") ? mQuery.get("lang") : mQuery.get("locale");
            return language != null && language.toLowerCase().startsWith("ar");
        }

        JsonElement body() {
            return JsonParser.parseString(mBody);
        }

        // The body as received, for the multipart uploads that body() can't parse.
        String text() {
            return mBody;
        }

        // A JSON object body's field as text, or null when absent.
        String field(String name) {
            JsonElement value = body().getAsJsonObject().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }
    }
}
