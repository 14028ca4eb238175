/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.localized;
import static stubs.backend.BackendStandIn.obj;
import static stubs.backend.BackendStandIn.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * Tickets and fares, purchases and their payments, purchase and trip history and penalties.
 * Fares come from the data file; the routes of a FromToStation fare are the transit routes,
 * priced by the stops travelled. Billing can't be had here: a card, web checkout or carrier
 * payment stays a pending transaction until a test completes it (BackendStandIn.completePayment),
 * while the e-wallet, the app's own stored value, pays at once. Completing a payment applies it:
 * tickets join the account's active tickets, a top-up or product goes to the e-wallet or card,
 * a fine is paid. A ticket is active until its validity ends, then it is among the used ones;
 * validated (BackendStandIn.validateTicket) it is consumed for its fare's validity from then.
 */
final class Purchases {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    // Where the payment pages send the web view; the app watches for "response/success|error".
    private static final String RESULT_PAGE = "api/vx/payment-gateway/checkout/%s/payment-response/%s";

    /**
     * What a ticket purchase or price request asks for, read from the app's keys.
     */
    private static final class TicketOrder {
        int mRouteTypeId;
        String mTicketType;
        String mDirection;
        String mZoneTypeId;
        String mRouteId;
        String mBoarding;
        String mAlighting;
        int mRiderTypeId;
        int mTickets;
        int mPassengers;
        Long mProductId;
        final List<Long> mLuggage = new ArrayList<>();
    }

    private static final class Ticket {
        final String mNumber;
        final TicketOrder mOrder;
        final double mPrice;
        final long mPurchased;
        long mExpires;
        // When a reader validated it (epoch milliseconds), 0 while it is not validated.
        long mValidated;

        Ticket(String number, TicketOrder order, double price, long purchased, long expires) {
            mNumber = number;
            mOrder = order;
            mPrice = price;
            mPurchased = purchased;
            mExpires = expires;
        }
    }

    /**
     * A payment: pending (IN_PROCESSING) until paid (FINISHED). The account is the one it is for;
     * null for a guest, whose tickets go by e-mail.
     */
    private static final class Transaction {
        final String mId;
        final String mKind;
        final String mGateway;
        final String mAccountNumber;
        long mTimestamp = System.currentTimeMillis();
        double mAmount;
        String mState = "IN_PROCESSING";
        TicketOrder mOrder;
        String mFineId;
        String mStorageMediaType;
        String mIdentifierId;
        String mProductType;
        long mProductId;
        int mNumberOfProducts;
        String mRecipientEmail;
        // What the purchase details show: the card paid with (a saved one, or one typed into the
        // gateway's form) and the first ticket's number once paid.
        Map<String, Object> mPaidWith;
        String mTicketNumber;

        Transaction(String id, String kind, String gateway, String accountNumber) {
            mId = id;
            mKind = kind;
            mGateway = gateway;
            mAccountNumber = accountNumber;
            mPaidWith = obj("name", gateway.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * The fields of a payment request under one name each, wherever the app puts them: in the
     * query (PayTabs, web checkouts), in a JSON body, or in the ticket inside an Ooredoo body.
     */
    private static final class Fields {
        private final Request mRequest;
        private final JsonObject mBody = new JsonObject();

        Fields(Request request) {
            mRequest = request;
            JsonElement body = request.body();
            if (body != null && body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonObject())
                        entry.getValue().getAsJsonObject().entrySet().forEach(inner -> mBody.add(inner.getKey(), inner.getValue()));
                    else
                        mBody.add(entry.getKey(), entry.getValue());
                }
            }
        }

        // The field as text, null when absent or empty. The body names the ticket's own account
        // where the Ooredoo query names the payer's.
        String get(String name) {
            String value = mBody.has(name) && mBody.get(name).isJsonPrimitive() ? mBody.get(name).getAsString() : mRequest.query(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int getInt(String name, int absent) {
            String value = get(name);
            return value == null ? absent : (int) Double.parseDouble(value);
        }

        JsonElement element(String name) {
            return mBody.get(name);
        }
    }

    private final BackendStandIn mServer;
    private final JsonObject mData;
    private final JsonObject mTransit;
    private final JsonElement mCity;
    private final Map<String, List<Ticket>> mTickets = new HashMap<>();
    private final Map<String, List<JsonObject>> mFines = new HashMap<>();
    private final Map<String, List<JsonObject>> mJourneys = new HashMap<>();
    private final Map<String, Transaction> mTransactions = new LinkedHashMap<>();
    private int mNextNumber = 1;
    // The code the carrier takes (a test sets it); none unless set.
    private String mCarrierCode;
    // Card registrations waiting for the gateway's paid authorisation: cartId to account number.
    private final Map<String, String> mRegistrations = new HashMap<>();

    Purchases(JsonObject data, BackendStandIn server) {
        mServer = server;
        mData = data.getAsJsonObject("purchases");
        mTransit = data.getAsJsonObject("transit");
        mCity = data.get("city");
        long start = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> account : mData.getAsJsonObject("fines").entrySet()) {
            List<JsonObject> fines = new ArrayList<>();
            for (JsonElement element : account.getValue().getAsJsonArray()) {
                JsonObject seed = element.getAsJsonObject();
                double price = seed.get("price").getAsDouble();
                JsonObject fine = localized(seed, false).getAsJsonObject();
                fine.remove("daysAgo");
                fine.remove("paidDaysAgo");
                fine.addProperty("priceCents", Math.round(price * 100));
                fine.addProperty("timestamp", String.valueOf(start - seed.get("daysAgo").getAsLong() * DAY));
                if (seed.has("paidDaysAgo"))
                    fine.addProperty("paymentTimestamp", String.valueOf(start - seed.get("paidDaysAgo").getAsLong() * DAY));
                fine.addProperty("riderAccountId", account.getKey());
                fines.add(fine);
            }
            mFines.put(account.getKey(), fines);
        }
        for (Map.Entry<String, JsonElement> account : mData.getAsJsonObject("journeys").entrySet()) {
            List<JsonObject> journeys = new ArrayList<>();
            for (JsonElement element : account.getValue().getAsJsonArray()) {
                JsonObject journey = localized(element, false).getAsJsonObject();
                long timestamp = start - journey.remove("daysAgo").getAsLong() * DAY;
                journey.addProperty("timestamp", timestamp);
                for (JsonElement trip : journey.getAsJsonArray("trips")) {
                    for (JsonElement event : trip.getAsJsonObject().getAsJsonArray("tripEvents")) {
                        JsonObject tripEvent = event.getAsJsonObject();
                        tripEvent.addProperty("timestamp", timestamp + tripEvent.remove("minutes").getAsLong() * MINUTE);
                    }
                }
                journeys.add(journey);
            }
            mJourneys.put(account.getKey(), journeys);
        }
        // Tickets whose validity has ended, for the used and expired tickets.
        for (Map.Entry<String, JsonElement> account : mData.getAsJsonObject("usedTickets").entrySet()) {
            for (JsonElement element : account.getValue().getAsJsonArray()) {
                JsonObject seed = element.getAsJsonObject();
                TicketOrder order = new TicketOrder();
                order.mRouteTypeId = seed.get("routeTypeId").getAsInt();
                order.mTicketType = seed.get("ticketType").getAsString();
                order.mDirection = "ONE_WAY";
                order.mRiderTypeId = 1;
                order.mTickets = 1;
                order.mPassengers = 1;
                long expires = start - seed.get("expiredMinutesAgo").getAsLong() * MINUTE;
                long validity = routeType(order.mRouteTypeId).get("validityMinutes").getAsLong() * MINUTE;
                mTickets.computeIfAbsent(account.getKey(), key -> new ArrayList<>())
                        .add(new Ticket(number(), order, price(order), expires - validity, expires));
            }
        }
        // Payments made in earlier months, on the 10th (UTC), for the purchase history.
        for (Map.Entry<String, JsonElement> account : mData.getAsJsonObject("earlierPayments").entrySet()) {
            for (JsonElement element : account.getValue().getAsJsonArray()) {
                JsonObject seed = element.getAsJsonObject();
                Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                day.setTimeInMillis(start);
                day.set(Calendar.DAY_OF_MONTH, 10);
                day.add(Calendar.MONTH, -seed.get("monthsAgo").getAsInt());
                Transaction transaction = new Transaction(seed.get("id").getAsString(), seed.get("kind").getAsString(),
                        seed.get("gateway").getAsString(), account.getKey());
                transaction.mTimestamp = day.getTimeInMillis();
                transaction.mAmount = seed.get("amount").getAsDouble();
                transaction.mState = "FINISHED";
                mTransactions.put(transaction.mId, transaction);
            }
        }
    }

    static void addRoutes(BackendStandIn server) {
        server.route("GET", "api/v1/tickets/available-route-types/anonymous", r -> server.purchases().routeTypes(r, null));
        server.route("GET", "api/v1/tickets/available-route-types/accounts/([^/]+)", r -> server.purchases().routeTypes(r, r.path(1)));
        server.route("GET", "api/v1/fare/route-types/([^/]+)/routes", r -> server.purchases().routes(r, null));
        server.route("GET", "api/v1/fare/route-types/([^/]+)/routes/([^/]+)", r -> server.purchases().routes(r, r.path(2)));
        server.route("GET", "api/v1/fare/products/route-types/([^/]+)", r -> server.purchases().fareProducts(r));
        server.route("GET", "api/v1/tickets/ticket-types", r -> server.purchases().ticketItems(null));
        server.route("GET", "api/v1/tickets/([^/]+)/ticket-types/([^/]+)", r -> server.purchases().ticketTypes(r));
        server.route("GET", "api/v1/tickets/([^/]+)/ticket-details/([^/]+)", r -> server.purchases().zoneTicketTypes(r));
        server.route("POST", "api/v1/tickets/calculate-price", r -> server.purchases().calculatePrice(r, null));
        server.route("POST", "api/v1/tickets/([^/]+)/calculate-price", r -> server.purchases().calculatePrice(r, r.path(1)));
        server.route("GET", "api/v1/tickets/([^/]+)/active", r -> server.purchases().tickets(r, false));
        server.route("GET", "api/v1/tickets/([^/]+)/used", r -> server.purchases().tickets(r, true));
        server.route("POST", "api/v1/tickets/([^/]+)/generate_qrcode", r -> server.purchases().qrCode(r));
        server.route("GET", "api/v2/users/(purchases|trips)/filter/create", r -> server.purchases().filters(r));
        server.route("GET", "api/v2/users/([^/]+)/payments", r -> server.purchases().payments(r, "FINISHED"));
        server.route("GET", "api/v2/users/([^/]+)/payments/incomplete", r -> server.purchases().payments(r, "IN_PROCESSING"));
        server.route("GET", "api/v2/users/([^/]+)/trips", r -> server.purchases().trips(r));
        server.route("GET", "api/v1/users/([^/]+)/fines", r -> server.purchases().fines(r));
        server.route("POST", "api/vx/payment-gateway/ooredoo/mobile/send-otp", r -> server.purchases().sendOtp());
        server.route("POST", "api/vx/payment-gateway/ooredoo/mobile/store", r -> server.purchases().storeOoredooNumber(r));
        server.route("POST", "api/vx/payment-gateway/(.+)/mobile/(ad-hoc/)?(register-card|purchase-ticket|ticket|anonymous-ticket"
                + "|product-purchase|fine|top-up-with-token|top-up)", r -> server.purchases().pay(r));
        server.route("GET", "api/vx/payment-gateway/checkout/([^/]+)/payment-response/(success|error)",
                r -> server.purchases().resultPage(r));
    }

    private Accounts accounts() {
        return mServer.accounts();
    }

    // The account named in the path, refused unless the bearer may act on it.
    private String account(Request request, String accountNumber) {
        accounts().checkAccess(request, accountNumber);
        return accountNumber;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /*
     * Fares
     */

    private JsonObject routeType(int routeTypeId) {
        for (JsonElement element : mData.getAsJsonArray("routeTypes")) {
            if (element.getAsJsonObject().get("routeTypeId").getAsInt() == routeTypeId)
                return element.getAsJsonObject();
        }
        throw new Failure(404, "NOT_FOUND");
    }

    private Map<String, Object> routeTypeFare(JsonObject routeType, boolean arabic) {
        return obj("routeTypeId", routeType.get("routeTypeId"), "name", text(routeType.get("name"), arabic),
                "fareTypeName", routeType.get("fareTypeName"));
    }

    // Every fare can be bought by a guest and by any account.
    Object routeTypes(Request request, String accountNumber) {
        if (accountNumber != null)
            account(request, accountNumber);
        List<Object> routeTypes = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("routeTypes"))
            routeTypes.add(routeTypeFare(element.getAsJsonObject(), request.isArabic()));
        return routeTypes;
    }

    private JsonObject stop(String stopCode) {
        for (JsonElement stop : mTransit.getAsJsonArray("stops")) {
            if (stop.getAsJsonObject().get("stopCode").getAsString().equals(stopCode))
                return stop.getAsJsonObject();
        }
        throw new Failure(404, "NOT_FOUND");
    }

    private JsonObject transitRoute(String routeId) {
        for (JsonElement route : mTransit.getAsJsonArray("routes")) {
            if (route.getAsJsonObject().get("id").getAsString().equals(routeId))
                return route.getAsJsonObject();
        }
        throw new Failure(404, "NOT_FOUND");
    }

    // The stop codes of a route in its first direction; the way back serves the same stops.
    private List<String> stationCodes(JsonObject route) {
        List<String> codes = new ArrayList<>();
        JsonObject pattern = route.getAsJsonArray("patterns").get(0).getAsJsonObject();
        for (JsonElement stopId : pattern.getAsJsonArray("stops")) {
            for (JsonElement stop : mTransit.getAsJsonArray("stops")) {
                if (stop.getAsJsonObject().get("id").getAsString().equals(stopId.getAsString()))
                    codes.add(stop.getAsJsonObject().get("stopCode").getAsString());
            }
        }
        return codes;
    }

    /**
     * A FromToStation fare is sold on every transit route, from any of its stops to any other;
     * the other fares have no routes to choose.
     */
    Object routes(Request request, String accountNumber) {
        if (accountNumber != null)
            account(request, accountNumber);
        JsonObject routeType = routeType(Integer.parseInt(request.path(1)));
        boolean arabic = request.isArabic();
        List<Object> routes = new ArrayList<>();
        if (routeType.get("fareTypeName").getAsString().equals("FromToStation")) {
            for (JsonElement element : mTransit.getAsJsonArray("routes")) {
                JsonObject route = element.getAsJsonObject();
                JsonObject pattern = route.getAsJsonArray("patterns").get(0).getAsJsonObject();
                List<String> codes = stationCodes(route);
                List<Object> stations = new ArrayList<>();
                for (String code : codes) {
                    List<Object> alighting = new ArrayList<>();
                    for (String other : codes) {
                        if (!other.equals(code))
                            alighting.add(obj("stationCode", other, "isOnlyOneWay", false));
                    }
                    stations.add(obj("stationCode", code, "stationName", text(stop(code).get("name"), arabic),
                            "stationCityName", text(mCity, arabic), "alightingStations", alighting));
                }
                routes.add(obj("routeId", route.get("id"), "routeName", route.get("shortName"),
                        "routeDestination", text(pattern.get("headsign"), arabic), "routeTypeId", routeType.get("routeTypeId"),
                        "direction", pattern.get("directionId"), "routeStations", stations));
            }
        }
        return obj("routesList", routes);
    }

    Object fareProducts(Request request) {
        int routeTypeId = Integer.parseInt(request.path(1));
        List<Object> products = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("fareProducts")) {
            JsonObject product = element.getAsJsonObject();
            for (JsonElement id : product.getAsJsonArray("routeTypeIds")) {
                if (id.getAsInt() == routeTypeId)
                    products.add(localized(product, request.isArabic()));
            }
        }
        return obj("fareProducts", products);
    }

    // The limits of each ticket type, for one fare or (a guest, who names none) for all.
    Object ticketTypes(Request request) {
        account(request, request.path(1));
        return ticketItems(Integer.parseInt(request.path(2)));
    }

    Object ticketItems(Integer routeTypeId) {
        List<Object> items = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("ticketItems")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonArray routeTypeIds = item.getAsJsonArray("routeTypeIds");
            item.remove("routeTypeIds");
            List<Object> fares = new ArrayList<>();
            for (JsonElement id : routeTypeIds)
                fares.add(routeTypeFare(routeType(id.getAsInt()), false));
            item.add("routeTypeFares", BackendStandIn.GSON.toJsonTree(fares));
            if (routeTypeId == null || routeTypeIds.contains(new JsonPrimitive(routeTypeId)))
                items.add(item);
        }
        return obj("ticketItems", items);
    }

    Object zoneTicketTypes(Request request) {
        account(request, request.path(1));
        JsonElement zoneTypes = routeType(Integer.parseInt(request.path(2))).get("zoneTypes");
        return obj("ticketTypes", zoneTypes == null ? new JsonArray() : localized(zoneTypes, false));
    }

    private TicketOrder order(Fields fields) {
        TicketOrder order = new TicketOrder();
        order.mRouteTypeId = fields.getInt("routeType", 0);
        order.mTicketType = fields.get("ticketType");
        order.mDirection = fields.get("ticketDirection");
        order.mZoneTypeId = fields.get("numberOfZones");
        order.mRouteId = fields.get("routeId");
        order.mBoarding = fields.get("boardingStationCode");
        order.mAlighting = fields.get("alightingStationCode");
        order.mRiderTypeId = fields.getInt("riderTypeId", 0);
        order.mTickets = fields.getInt("numberOfTickets", 1);
        order.mPassengers = fields.getInt("numberOfPassengers", 1);
        if (fields.get("productId") != null)
            order.mProductId = Long.parseLong(fields.get("productId"));
        // Luggage comes as properties BAGS_FROM / BAGS_TO, or as two ids where 0 means none.
        JsonElement properties = fields.element("properties");
        if (properties != null && properties.isJsonArray()) {
            for (JsonElement property : properties.getAsJsonArray())
                order.mLuggage.add(property.getAsJsonObject().get("value").getAsLong());
        }
        for (String key : new String[]{"onewayLuggageId", "returnLuggageId"}) {
            long luggageId = fields.getInt(key, 0);
            if (luggageId != 0)
                order.mLuggage.add(luggageId);
        }
        return order;
    }

    private JsonObject fareProduct(long productId) {
        for (JsonElement product : mData.getAsJsonArray("fareProducts")) {
            if (product.getAsJsonObject().get("productId").getAsLong() == productId)
                return product.getAsJsonObject();
        }
        throw new Failure(404, "NOT_FOUND");
    }

    private JsonObject zoneType(JsonObject routeType, String typeId) {
        for (JsonElement zone : routeType.getAsJsonArray("zoneTypes")) {
            if (zone.getAsJsonObject().get("typeId").getAsString().equals(typeId))
                return zone.getAsJsonObject();
        }
        throw new Failure(400, "INVALID_DATA_FORMAT");
    }

    /**
     * The price of the whole order: each passenger's fare and the luggage, times the tickets. A
     * product of the e-wallet or smart-card screens is priced from the product catalogue.
     */
    private double price(TicketOrder order) {
        if (order.mProductId != null)
            return round(mServer.wallet().productPrice(order.mProductId) * order.mTickets);
        JsonObject routeType = routeType(order.mRouteTypeId);
        double fare;
        switch (routeType.get("fareTypeName").getAsString()) {
            case "Zone":
                fare = zoneType(routeType, order.mZoneTypeId).get("price").getAsDouble();
                break;
            case "FromToStation":
                List<String> codes = stationCodes(transitRoute(order.mRouteId));
                if (!codes.contains(order.mBoarding) || !codes.contains(order.mAlighting))
                    throw new Failure(400, "INVALID_DATA_FORMAT");
                int stops = Math.abs(codes.indexOf(order.mAlighting) - codes.indexOf(order.mBoarding));
                fare = routeType.get("basePrice").getAsDouble() + stops * routeType.get("pricePerStop").getAsDouble();
                if ("RETURN".equals(order.mDirection))
                    fare *= 2;
                break;
            default:
                fare = routeType.get("price").getAsDouble();
        }
        double luggage = 0;
        for (long productId : order.mLuggage)
            luggage += fareProduct(productId).get("price").getAsDouble();
        return round((fare * order.mPassengers + luggage) * order.mTickets);
    }

    /**
     * What a ride on a transit route costs the rider type: its one-way ticket of the FromToStation
     * fare between the two stops; null when no such fare is sold.
     */
    Double ridePrice(String routeId, String boarding, String alighting, int riderTypeId) {
        for (JsonElement routeType : mData.getAsJsonArray("routeTypes")) {
            if (routeType.getAsJsonObject().get("fareTypeName").getAsString().equals("FromToStation")) {
                TicketOrder order = new TicketOrder();
                order.mRouteTypeId = routeType.getAsJsonObject().get("routeTypeId").getAsInt();
                order.mDirection = "ONE_WAY";
                order.mRouteId = routeId;
                order.mBoarding = boarding;
                order.mAlighting = alighting;
                order.mRiderTypeId = riderTypeId;
                order.mTickets = 1;
                order.mPassengers = 1;
                return price(order);
            }
        }
        return null;
    }

    private double priceWithoutVat(double price) {
        return round(price / (1 + mData.get("vatPercentage").getAsDouble() / 100));
    }

    Object calculatePrice(Request request, String accountNumber) {
        if (accountNumber != null)
            account(request, accountNumber);
        double price = price(order(new Fields(request)));
        return obj("price", price, "priceWithoutVat", priceWithoutVat(price), "vatPercentage", mData.get("vatPercentage"));
    }

    /*
     * Tickets
     */

    // The app's names of the fare models.
    private static String fareModel(String fareTypeName) {
        switch (fareTypeName) {
            case "Zone":
                return "zones";
            case "FromToStation":
                return "fromToStation";
            default:
                return "flat";
        }
    }

    private String number() {
        return String.format(Locale.ROOT, "MB%06d", mNextNumber++);
    }

    // One ticket for each one bought, valid from now for its fare's validity: the first one's number.
    private String addTickets(String accountNumber, TicketOrder order, double price) {
        long now = System.currentTimeMillis();
        long validity = routeType(order.mRouteTypeId).get("validityMinutes").getAsLong() * MINUTE;
        List<Ticket> tickets = mTickets.computeIfAbsent(accountNumber, key -> new ArrayList<>());
        int first = tickets.size();
        for (int i = 0; i < order.mTickets; i++)
            tickets.add(new Ticket(number(), order, round(price / order.mTickets), now, now + validity));
        return tickets.get(first).mNumber;
    }

    private Map<String, Object> ticketJson(Ticket ticket, boolean arabic) {
        TicketOrder order = ticket.mOrder;
        JsonObject routeType = routeType(order.mRouteTypeId);
        String fareModel = fareModel(routeType.get("fareTypeName").getAsString());
        boolean expired = ticket.mExpires <= System.currentTimeMillis();
        String status = expired ? "expired" : ticket.mValidated != 0 ? "consumed" : "active";
        List<Object> properties = new ArrayList<>();
        List<Object> luggage = new ArrayList<>();
        for (int i = 0; i < order.mLuggage.size(); i++) {
            properties.add(obj("key", i == 0 ? "BAGS_FROM" : "BAGS_TO", "value", String.valueOf(order.mLuggage.get(i))));
            luggage.add(obj("name", text(fareProduct(order.mLuggage.get(i)).get("name"), arabic),
                    "fareItemIssuedNumber", ticket.mNumber + "-" + (i + 1), "purchaseDate", String.valueOf(ticket.mPurchased)));
        }
        Map<String, Object> json = obj("routeTypeId", order.mRouteTypeId, "routeTypeName", text(routeType.get("name"), arabic),
                "riderTypeId", order.mRiderTypeId, "riderTypeName", accounts().riderTypeName(order.mRiderTypeId, arabic),
                "ticketNumber", ticket.mNumber, "ticketType", fareModel,
                "zonesLeft", fareModel.equals("zones") ? Integer.parseInt(order.mZoneTypeId) : 0,
                "ticketStatus", status, "status", status,
                "ticketName", text(routeType.get("name"), arabic), "ticketCategoryType", order.mTicketType,
                "ticketFareId", order.mRouteTypeId, "ticketProductType", "TICKET",
                "purchaseDate", String.valueOf(ticket.mPurchased), "expireDate", String.valueOf(ticket.mExpires),
                "isDelivered", true, "isExpired", expired, "price", ticket.mPrice, "ticketDirection", order.mDirection,
                "properties", properties, "ticketProducts", luggage, "isGroupTicket", order.mPassengers > 1,
                "numberOfPassengers", order.mPassengers, "isShowInPdfEnabled", false, "isSendByEmailEnabled", false);
        if (ticket.mValidated != 0)
            json.put("validationDate", String.valueOf(ticket.mValidated));
        if (fareModel.equals("fromToStation")) {
            JsonObject route = transitRoute(order.mRouteId);
            json.put("boardingStationCode", order.mBoarding);
            json.put("boardingStationName", text(stop(order.mBoarding).get("name"), arabic));
            json.put("alightingStationCode", order.mAlighting);
            json.put("alightingStationName", text(stop(order.mAlighting).get("name"), arabic));
            json.put("otpRoute", obj("name", route.get("shortName"), "shortName", route.get("shortName"),
                    "longName", text(route.get("longName"), arabic), "mode", "BUS", "color", route.get("color"),
                    "agencyName", route.get("agency"), "agencyId", route.get("agency"), "description", text(route.get("longName"), arabic)));
        }
        return json;
    }

    /**
     * The account's tickets still valid, or the used ones (validity over) whose validity ended
     * between from and to (epoch milliseconds).
     */
    Object tickets(Request request, boolean used) {
        String accountNumber = account(request, request.path(1));
        long now = System.currentTimeMillis();
        List<Object> tickets = new ArrayList<>();
        for (Ticket ticket : mTickets.getOrDefault(accountNumber, new ArrayList<>())) {
            boolean isUsed = ticket.mExpires <= now;
            if (used ? isUsed && ticket.mExpires >= Long.parseLong(request.query("from"))
                    && ticket.mExpires <= Long.parseLong(request.query("to")) : !isUsed)
                tickets.add(ticketJson(ticket, request.isArabic()));
        }
        return obj("tickets", tickets);
    }

    /**
     * A reader's validation of a ticket not yet validated and still valid: from now it is consumed,
     * valid for its fare's validity. False when there is no such ticket.
     */
    boolean validate(String ticketNumber) {
        long now = System.currentTimeMillis();
        for (List<Ticket> tickets : mTickets.values()) {
            for (Ticket ticket : tickets) {
                if (ticket.mNumber.equals(ticketNumber) && ticket.mValidated == 0 && ticket.mExpires > now) {
                    ticket.mValidated = now;
                    ticket.mExpires = now + routeType(ticket.mOrder.mRouteTypeId).get("validityMinutes").getAsLong() * MINUTE;
                    return true;
                }
            }
        }
        return false;
    }

    // The QR code a validator reads, for a ticket (or its luggage) that is still valid.
    Object qrCode(Request request) {
        String accountNumber = account(request, request.path(1));
        String number = request.field("ticketNumber");
        long now = System.currentTimeMillis();
        for (Ticket ticket : mTickets.getOrDefault(accountNumber, new ArrayList<>())) {
            if (ticket.mExpires > now && number != null && (number.equals(ticket.mNumber) || number.startsWith(ticket.mNumber + "-")))
                return obj("qrCodeData", "MB1|" + number + "|" + accountNumber + "|" + now,
                        "expirationTimestamp", String.valueOf(Math.min(now + MINUTE, ticket.mExpires)));
        }
        throw new Failure(404, "TICKET_DOESNT_EXIST");
    }

    /*
     * History and fines
     */

    // The fare media the history can be filtered by, and the bearer's smart cards.
    Object filters(Request request) {
        String accountNumber = accounts().accountNumber(request);
        List<Object> cards = new ArrayList<>();
        for (String[] card : mServer.wallet().smartCardsOf(accountNumber))
            cards.add(obj("printedId", card[0], "uid", card[1], "alias", card[2]));
        return obj("fareMediaItemTypes", mData.get("fareMediaFilters"),
                "smartCards", List.of(obj("accountNumber", accountNumber, "cards", cards)));
    }

    private static String productGroupType(Transaction transaction) {
        switch (transaction.mKind) {
            case "TICKET":
                return "TICKET";
            case "FINE":
                return "FINE";
            case "TOP_UP":
                return "STORED_VALUE";
            default:
                // The product types of the catalogue, e.g. StoredValueRelative, StoredRides, PeriodPassXDays.
                String type = String.valueOf(transaction.mProductType);
                return type.startsWith("StoredValue") ? "STORED_VALUE" : type.startsWith("StoredRides") ? "RIDES" : "PERIOD_PASS";
        }
    }

    // The instrument as the purchase details name it: the e-wallet, OmanNet's local debit cards, the
    // carrier's bill by its gateway's name, else a credit card.
    private static String instrumentType(String gateway) {
        if (gateway.contains("ewallet"))
            return "prepayAccountEPurse";
        if (gateway.equals("omannet"))
            return "prepayDebitCard";
        return gateway.equals("ooredoo") ? gateway : "prepayEmvCreditCard";
    }

    private static String mediaType(Transaction transaction) {
        return "SMARTCARD".equals(transaction.mStorageMediaType) ? "SMARTCARD" : "ACCOUNT";
    }

    private Map<String, Object> paymentJson(Transaction transaction, Map<String, String[]> cards) {
        String riderType = transaction.mOrder == null ? null : accounts().riderTypeName(transaction.mOrder.mRiderTypeId, false);
        Map<String, Object> json = obj("mediaType", mediaType(transaction), "amount", transaction.mAmount,
                "totalAmount", transaction.mAmount, "productGroupType", productGroupType(transaction),
                "purchaseTimestamp", String.valueOf(transaction.mTimestamp),
                "paymentInstrumentType", instrumentType(transaction.mGateway), "mtbTransactionId", transaction.mId,
                // Sold online, so issued by the central system.
                "deviceType", "centralSystem", "paymentMethod", transaction.mPaidWith,
                "fareItemIssuedNumber", transaction.mTicketNumber,
                "transactionState", transaction.mState,
                "accountInfo", obj("afcShortId", accounts().afcShortIdOf(transaction.mAccountNumber),
                        "fullName", accounts().fullNameOf(transaction.mAccountNumber), "riderType", riderType));
        if (transaction.mOrder != null && transaction.mOrder.mProductId == null) {
            TicketOrder order = transaction.mOrder;
            JsonObject routeType = routeType(order.mRouteTypeId);
            String fareModel = fareModel(routeType.get("fareTypeName").getAsString());
            json.putAll(obj("routeTypeId", order.mRouteTypeId, "routeTypeName", text(routeType.get("name"), false),
                    "riderTypeName", riderType, "ticketName", text(routeType.get("name"), false),
                    "ticketDirection", order.mDirection, "numberOfPassengers", order.mPassengers,
                    "isGroupTicket", order.mPassengers > 1, "fareSystemModelType", fareModel,
                    "zonesLeft", fareModel.equals("zones") ? Integer.valueOf(order.mZoneTypeId) : null));
            if (fareModel.equals("fromToStation")) {
                json.putAll(obj("boardingStationCode", order.mBoarding, "boardingStationName", text(stop(order.mBoarding).get("name"), false),
                        "alightingStationCode", order.mAlighting, "alightingStationName", text(stop(order.mAlighting).get("name"), false)));
            }
        }
        if (mediaType(transaction).equals("SMARTCARD")) {
            String[] card = cards.getOrDefault(transaction.mIdentifierId, new String[]{transaction.mIdentifierId, null, null});
            json.put("smartCardInfo", obj("printedId", card[0], "uid", card[1], "alias", card[2]));
        }
        return json;
    }

    /**
     * The account's payments in one state, purchased between from and to (epoch milliseconds)
     * and of the fare medium, card and product group asked for.
     */
    Object payments(Request request, String state) {
        String accountNumber = account(request, request.path(1));
        Map<String, String[]> cards = new HashMap<>();
        for (String[] card : mServer.wallet().smartCardsOf(accountNumber))
            cards.put(card[0], card);
        String cardPrintedId = null;
        for (String[] card : cards.values()) {
            if (card[1] != null && card[1].equals(request.query("smartCardUid")))
                cardPrintedId = card[0];
        }
        List<Object> payments = new ArrayList<>();
        for (Transaction transaction : mTransactions.values()) {
            if (accountNumber.equals(transaction.mAccountNumber) && transaction.mState.equals(state)
                    && transaction.mTimestamp >= Long.parseLong(request.query("from"))
                    && transaction.mTimestamp <= Long.parseLong(request.query("to"))
                    && matches(request.query("fareMediaType"), mediaType(transaction))
                    && (request.query("smartCardUid") == null || transaction.mIdentifierId != null && transaction.mIdentifierId.equals(cardPrintedId))
                    && matches(request.query("productGroupType"), productGroupType(transaction)))
                payments.add(paymentJson(transaction, cards));
        }
        return obj("transactionList", payments);
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.equals(value);
    }

    // The fare-card journeys of the account between from and to (epoch milliseconds).
    Object trips(Request request) {
        String accountNumber = account(request, request.path(1));
        List<Object> journeys = new ArrayList<>();
        for (JsonObject journey : mJourneys.getOrDefault(accountNumber, new ArrayList<>())) {
            long timestamp = journey.get("timestamp").getAsLong();
            JsonElement card = journey.get("smartCardDetails");
            String productGroupType = journey.getAsJsonArray("trips").get(0).getAsJsonObject().get("productGroupType").getAsString();
            if (timestamp >= Long.parseLong(request.query("from")) && timestamp <= Long.parseLong(request.query("to"))
                    && matches(request.query("fareMediaType"), journey.get("mediaType").getAsString())
                    && (request.query("smartCardUid") == null
                        || card != null && request.query("smartCardUid").equals(card.getAsJsonObject().get("uid").getAsString()))
                    && matches(request.query("productGroupType"), productGroupType)) {
                JsonObject answer = journey.deepCopy();
                if (answer.has("usedByAccount"))
                    answer.getAsJsonObject("usedByAccount").addProperty("fullName", accounts().fullNameOf(accountNumber));
                journeys.add(answer);
            }
        }
        return obj("journies", journeys);
    }

    private JsonObject fine(String fineId) {
        for (List<JsonObject> fines : mFines.values()) {
            for (JsonObject fine : fines) {
                if (fine.get("id").getAsString().equals(fineId))
                    return fine;
            }
        }
        throw new Failure(404, "NOT_FOUND");
    }

    // totalPrice is what is still to pay, in thousandths as the app reads it.
    Object fines(Request request) {
        String accountNumber = account(request, request.path(1));
        List<JsonObject> fines = mFines.getOrDefault(accountNumber, new ArrayList<>());
        long totalPrice = 0;
        for (JsonObject fine : fines) {
            if (fine.get("status").getAsString().equals("PENDING"))
                totalPrice += Math.round(fine.get("price").getAsDouble() * 1000);
        }
        return obj("fines", fines, "totalPrice", totalPrice);
    }

    /*
     * Payments
     */

    // No text message is sent here: only a code a test set is taken, else the payment stays pending.
    Object sendOtp() {
        String transactionUuid = UUID.randomUUID().toString();
        return obj("requestId", UUID.randomUUID().toString(), "code", "OTP_SENT", "message", "OTP_SENT",
                "responseData", obj("transactionUuid", transactionUuid), "inError", false);
    }

    /**
     * Saves an Ooredoo number as a payment method of the account the query's short id names.
     * Nothing is charged; paying with it later goes through the code and stays pending.
     */
    Object storeOoredooNumber(Request request) {
        accounts().accountNumber(request);
        String accountNumber = accounts().accountNumberOfShortId(request.query("accountShortId"));
        if (accountNumber == null)
            throw new Failure(404, "ACCOUNT_NOT_FOUND");
        accounts().checkAccess(request, accountNumber);
        String phoneNumber = request.field("phoneNumber");
        if (phoneNumber == null || !phoneNumber.matches("\\+?\\d{6,15}"))
            throw new Failure(400, "PHONE_INVALID");
        mServer.wallet().savePaymentMethod(accountNumber, "OOREDOO", phoneNumber);
        return obj();
    }

    /**
     * A payment through a gateway: PayTabs answers the details of its card form, Ooredoo the
     * carrier's receipt, the card gateways their checkout page. All of them leave the payment
     * pending. The e-wallet pays at once and its page goes straight to the result.
     */
    Object pay(Request request) {
        String gateway = request.path(1);
        boolean adHoc = request.path(2) != null;
        String action = request.path(3);
        if (action.equals("register-card"))
            return registerCard(request, gateway);
        Fields fields = new Fields(request);
        String owner = adHoc ? accounts().accountNumberOrNull(request) : accounts().accountNumber(request);
        String accountNumber = owner;
        if (owner != null && fields.get("accountShortId") != null) {
            accountNumber = accounts().accountNumberOfShortId(fields.get("accountShortId"));
            if (accountNumber == null)
                throw new Failure(404, "ACCOUNT_NOT_FOUND");
            accounts().checkAccess(request, accountNumber);
        }
        String id = fields.get("transactionUuid") != null ? fields.get("transactionUuid") : number();
        Transaction transaction = new Transaction(id, kind(action), gateway, accountNumber);
        Map<String, Object> savedCard = mServer.wallet().savedCard(owner, fields.get("paymentMethodId"));
        if (savedCard != null)
            transaction.mPaidWith = savedCard;
        switch (transaction.mKind) {
            case "TICKET":
                transaction.mOrder = order(fields);
                transaction.mAmount = price(transaction.mOrder);
                break;
            case "FINE":
                transaction.mFineId = fields.get("fineId") != null ? fields.get("fineId") : fields.get("penaltyId");
                transaction.mAmount = fine(transaction.mFineId).get("price").getAsDouble();
                break;
            case "TOP_UP":
                // Only an account can be topped up.
                accounts().accountNumber(request);
                transaction.mAmount = round(Double.parseDouble(fields.get("amount")));
                break;
            default:
                transaction.mStorageMediaType = fields.get("storageMediaType");
                transaction.mIdentifierId = fields.get("identifierId");
                transaction.mProductType = fields.get("mstProductType");
                transaction.mProductId = Long.parseLong(fields.get("productId"));
                transaction.mNumberOfProducts = fields.getInt("numberOfProducts", 1);
                transaction.mRecipientEmail = fields.get("recipientEmail");
                // A relative stored value is the amount chosen; other products have their price.
                transaction.mAmount = "StoredValueRelative".equals(transaction.mProductType)
                        ? round(Double.parseDouble(fields.get("amountForAllProduct")))
                        : round(mServer.wallet().productPrice(transaction.mProductId) * transaction.mNumberOfProducts);
        }
        mTransactions.put(id, transaction);
        if (gateway.equals("paytabs")) {
            return obj("tranType", "sale", "tranClass", "ecom", "cartId", id, "cartDescription", transaction.mKind,
                    "cartCurrency", "SAR", "cartAmount", Math.round(transaction.mAmount), "hideShipping", true,
                    "hideAddress", false, "tokenise", adHoc ? 1 : 0, "locale", fields.get("locale"), "profileId", 0,
                    "paymentEnvironment", "TEST");
        }
        if (gateway.equals("ooredoo")) {
            if (mCarrierCode != null && mCarrierCode.equals(fields.get("otp")))
                complete(id);
            return obj("transactionUuid", id, "amount", String.valueOf(transaction.mAmount), "locale", fields.get("locale"),
                    "currency", "SAR", "accountShortId", fields.get("accountShortId"),
                    "ownerAccountShortId", fields.get("ownerAccountShortId"), "actionType", transaction.mKind,
                    "sourceDevice", "MOBILE", "phoneNumber", fields.get("phoneNumber"));
        }
        if (gateway.contains("ewallet")) {
            boolean paid = owner != null && mServer.wallet().debitEWallet(owner, transaction.mAmount);
            if (paid)
                complete(id);
            else
                mTransactions.remove(id);
            return "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url="
                    + String.format(RESULT_PAGE, id, paid ? "success" : "error") + "\"></head><body></body></html>";
        }
        return page(request.isArabic(), "pending", String.format(Locale.ROOT, "%.2f SAR", transaction.mAmount) + "<br>" + id,
                String.format(RESULT_PAGE, id, "error"));
    }

    private static String kind(String action) {
        switch (action) {
            case "fine":
                return "FINE";
            case "top-up":
            case "top-up-with-token":
                return "TOP_UP";
            case "product-purchase":
                return "PRODUCT";
            default:
                return "TICKET";
        }
    }

    /**
     * PayTabs answers the details of an authorisation with the card saved (its SDK stand-in
     * declines it), kept as a registration until completed; the other gateways a page that can't
     * register the card.
     */
    private Object registerCard(Request request, String gateway) {
        String accountNumber = accounts().accountNumber(request);
        if (gateway.equals("paytabs")) {
            String cartId = UUID.randomUUID().toString();
            // The card is saved once the gateway confirms the authorisation (complete).
            mRegistrations.put(cartId, accountNumber);
            return obj("tranType", "auth", "tranClass", "ecom", "cartId", cartId,
                    "cartDescription", "REGISTER_CARD", "cartCurrency", "SAR", "cartAmount", 1, "hideShipping", true,
                    "hideAddress", false, "tokenise", 3, "locale", request.query("locale"), "profileId", 0,
                    "paymentEnvironment", "TEST");
        }
        return page(request.isArabic(), "registration", "", String.format(RESULT_PAGE, "card", "error"));
    }

    // A payment page of the data file's texts, whose only way on is its back link.
    private String page(boolean arabic, String message, String details, String backLink) {
        JsonObject texts = mData.getAsJsonObject("paymentPage");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + text(texts.get("title"), arabic) + "</title></head><body" + (arabic ? " dir=\"rtl\"" : "") + ">"
                + "<h3>" + text(texts.get("title"), arabic) + "</h3><p>" + text(texts.get(message), arabic) + "</p>"
                + "<p>" + details + "</p><p><a href=\"" + backLink + "\">" + text(texts.get("back"), arabic) + "</a></p></body></html>";
    }

    Object resultPage(Request request) {
        JsonObject texts = mData.getAsJsonObject("paymentPage");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + text(texts.get(request.path(2).equals("success") ? "paid" : "notPaid"), false) + "</p></body></html>";
    }

    void acceptCarrierCode(String otp) {
        mCarrierCode = otp;
    }

    /**
     * Applies a pending payment as the provider's confirmation would, or saves the card of a
     * pending registration: false when there is no such pending payment.
     */
    boolean complete(String transactionId) {
        String registering = mRegistrations.remove(transactionId);
        if (registering != null) {
            mServer.wallet().saveCard(registering, "PAYTABS");
            return true;
        }
        Transaction transaction = mTransactions.get(transactionId);
        if (transaction == null || !transaction.mState.equals("IN_PROCESSING"))
            return false;
        switch (transaction.mKind) {
            case "TICKET":
                if (transaction.mAccountNumber != null)
                    transaction.mTicketNumber = addTickets(transaction.mAccountNumber, transaction.mOrder, transaction.mAmount);
                break;
            case "FINE":
                JsonObject fine = fine(transaction.mFineId);
                fine.addProperty("status", "PAID");
                fine.addProperty("paymentTimestamp", String.valueOf(System.currentTimeMillis()));
                break;
            case "TOP_UP":
                mServer.wallet().creditEWallet(transaction.mAccountNumber, transaction.mAmount);
                break;
            default:
                String identifierId = "SMARTCARD".equals(transaction.mStorageMediaType)
                        ? transaction.mIdentifierId : transaction.mAccountNumber;
                mServer.wallet().addProduct(transaction.mStorageMediaType, identifierId, transaction.mProductId,
                        transaction.mNumberOfProducts, transaction.mAmount, transaction.mRecipientEmail);
        }
        transaction.mState = "FINISHED";
        return true;
    }

    // The ids of the payments still pending, oldest first.
    List<String> pending() {
        List<String> ids = new ArrayList<>();
        for (Transaction transaction : mTransactions.values()) {
            if (transaction.mState.equals("IN_PROCESSING"))
                ids.add(transaction.mId);
        }
        return ids;
    }
}
