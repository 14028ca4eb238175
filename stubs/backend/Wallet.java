/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.localized;
import static stubs.backend.BackendStandIn.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * The e-wallet, smart cards, saved payment methods, auto top-up and favourites, kept in memory
 * per account number and seeded from the data file's "wallet" key: e-wallet balances and the
 * products they hold, smart cards, saved payment methods. The app adds auto top-up subscriptions
 * and favourites, edits, blocks and removes cards. Buying stored value (the catalogue of the data
 * file) adds its amount to the e-wallet or card, buying rides or a period pass adds the product.
 * An auto top-up would charge a saved card, which is billing, so it is kept but never runs.
 */
final class Wallet {

    /**
     * An auto top-up: the payer's saved payment method tops up the payee's e-wallet (mediaType
     * ACCOUNT) or smart card (SMARTCARD, identifierId its printed id).
     */
    private static final class Subscription {
        int mId;
        String mPayer;
        String mPayee;
        long mSavedPaymentMethodId;
        double mMinCreditCondition;
        double mRecurringAmount;
        String mMediaType;
        String mIdentifierId;
    }

    private final BackendStandIn mServer;
    private final JsonObject mData;
    private final Map<String, Double> mBalances = new HashMap<>();
    // Per account number, in the JSON shapes of the app's classes (texts still in both languages).
    private final Map<String, List<JsonObject>> mActiveProducts = new HashMap<>();
    private final Map<String, List<JsonObject>> mCards = new HashMap<>();
    private final Map<String, List<JsonObject>> mPaymentMethods = new HashMap<>();
    private final Map<String, List<JsonObject>> mFavorites = new HashMap<>();
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    // Cards topped up by printed id that are on no account: their stored value and the e-mail
    // their last top-up's receipt went to.
    private final Map<String, JsonObject> mCardsOnNoAccount = new HashMap<>();
    private int mNextId = 1;

    Wallet(JsonObject data, BackendStandIn server) {
        mServer = server;
        mData = data.getAsJsonObject("wallet");
        for (JsonElement element : mData.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            String accountNumber = account.get("accountNumber").getAsString();
            mBalances.put(accountNumber, account.get("eWalletBalance").getAsDouble());
            list(mActiveProducts, accountNumber, account.getAsJsonArray("activeProducts"));
            list(mCards, accountNumber, account.getAsJsonArray("smartCards"));
            list(mPaymentMethods, accountNumber, account.getAsJsonArray("savedPaymentMethods"));
        }
    }

    // The account's list in map, filled from the data file's array the first time.
    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String accountNumber, JsonArray seed) {
        List<JsonObject> list = map.computeIfAbsent(accountNumber, key -> new ArrayList<>());
        if (seed != null)
            seed.forEach(element -> list.add(element.getAsJsonObject()));
        return list;
    }

    private Accounts accounts() {
        return mServer.accounts();
    }

    static void addRoutes(BackendStandIn server) {
        server.route("GET", "api/v2/user/smartcards/account/([^/]+)", r -> server.wallet().cards(r));
        server.route("GET", "api/v2/user/smartcards/reason-codes", r -> server.wallet().reasonCodes(r));
        server.route("DELETE", "api/v2/user/smartcards/([^/]+)", r -> server.wallet().deleteCard(r));
        server.route("POST", "api/v2/user/smartcards/([^/]+)/block-by-uid", r -> server.wallet().blockCard(r));
        server.route("PUT", "api/v2/user/smartcards/update/([^/]+)", r -> server.wallet().updateCard(r));
        server.route("POST", "api/v2/user/smartcards/register", r -> server.wallet().registerCard(r));
        server.route("GET", "api/v1/user/([^/]+)/epurse-qr", r -> server.wallet().qrCode(r));

        server.route("GET", "api/v1/payment-gateway/list", r -> server.wallet().gateways());
        server.route("GET", "api/v1/payment-gateway/payment-method/list/([^/]+)", r -> server.wallet().paymentMethods(r));
        server.route("DELETE", "api/v1/payment-gateway/payment-method/delete/([^/]+)/([^/]+)", r -> server.wallet().deletePaymentMethod(r));
        server.route("GET", "api/v1/payment-gateway/recurring-subscription/account/([^/]+)", r -> server.wallet().subscriptions(r));
        server.route("POST", "api/v1/payment-gateway/recurring-subscription/add/([^/]+)", r -> server.wallet().addSubscription(r));
        server.route("PUT", "api/v1/payment-gateway/recurring-subscription/update/([^/]+)/([^/]+)", r -> server.wallet().updateSubscription(r));
        server.route("DELETE", "api/v1/payment-gateway/recurring-subscription/delete/([^/]+)/([^/]+)", r -> server.wallet().deleteSubscription(r));

        server.route("GET", "api/v1/payment/products/([^/]+)/accounts/([^/]+)", r -> server.wallet().productDetails(r));
        server.route("GET", "api/v1/payment/account-limits/([^/]+)", r -> server.wallet().limits(r));
        server.route("POST", "api/v1/payment/calculate-tax", r -> server.wallet().tax(r));
        server.route("GET", "api/v1/payment/ewallet/([^/]+)/active-products", r -> server.wallet().activeProducts(r));
        server.route("GET", "api/v1/payment/product-groups/accounts/([^/]+)", r -> server.wallet().accountProductGroups(r));
        server.route("GET", "api/v1/payment/product-groups/smartcards", r -> server.wallet().cardProductGroups(r));

        server.route("GET", "api/v1/users/([^/]+)/journey-planner/favorites", r -> server.wallet().favorites(r));
        server.route("POST", "api/v1/users/([^/]+)/journey-planner/favorites", r -> server.wallet().saveFavorite(r));
        server.route("PUT", "api/v1/users/([^/]+)/journey-planner/favorites/([^/]+)", r -> server.wallet().updateFavorite(r));
        server.route("DELETE", "api/v1/users/([^/]+)/journey-planner/favorites/([^/]+)", r -> server.wallet().deleteFavorite(r));
    }

    /*
     * For Accounts and Purchases
     */

    double eWalletBalance(String accountNumber) {
        return mBalances.getOrDefault(accountNumber, 0.0);
    }

    void creditEWallet(String accountNumber, double amount) {
        mBalances.put(accountNumber, round(eWalletBalance(accountNumber) + amount));
    }

    // False, and nothing taken, when the balance doesn't cover the amount.
    boolean debitEWallet(String accountNumber, double amount) {
        if (eWalletBalance(accountNumber) < amount)
            return false;
        creditEWallet(accountNumber, -amount);
        return true;
    }

    // A card on no account is known from its first top-up on, with its receipt's e-mail.
    void topUpSmartCard(String printedId, double amount, String recipientEmail) {
        JsonObject card = cardWith("printedId", printedId);
        if (card == null) {
            card = mCardsOnNoAccount.computeIfAbsent(printedId,
                    id -> BackendStandIn.GSON.toJsonTree(obj("printedId", id, "storedValue", 0)).getAsJsonObject());
            card.addProperty("recipientEmail", recipientEmail);
        }
        card.addProperty("storedValue", round(card.get("storedValue").getAsDouble() + amount));
    }

    // The card of this printed id, on an account or topped up on none; null for an unknown card.
    private JsonObject cardOf(String printedId) {
        JsonObject card = cardWith("printedId", printedId);
        return card != null ? card : mCardsOnNoAccount.get(printedId);
    }

    // A copy of the card on no account, for BackendStandIn's test hook; null for one never topped up.
    JsonObject cardOnNoAccount(String printedId) {
        JsonObject card = mCardsOnNoAccount.get(printedId);
        return card == null ? null : card.deepCopy();
    }

    // The catalogue's product of this id, null for an unknown one.
    private JsonObject product(long productId) {
        for (JsonObject product : catalogue()) {
            if (product.get("productId").getAsLong() == productId)
                return product;
        }
        return null;
    }

    // The catalogue price of a product, 0 for an unknown one or one whose amount is chosen.
    double productPrice(long productId) {
        JsonObject product = product(productId);
        return product == null ? 0 : product.get("price").getAsDouble();
    }

    /**
     * Applies a paid product: storageMediaType "SMARTCARD" names the card by printed id,
     * "STORED_VALUE" the e-wallet by account number. The amount paid for stored value is what the
     * medium gains; rides and a period pass (sold for the e-wallet) join its active products.
     */
    void addProduct(String storageMediaType, String identifierId, long productId, int numberOfProducts, double amount,
                    String recipientEmail) {
        JsonObject product = product(productId);
        if (product != null && !product.get("productGroupTypeName").getAsString().equals("STORED_VALUE")) {
            long now = System.currentTimeMillis();
            JsonObject active = new JsonObject();
            active.add("routeTypeId", product.getAsJsonArray("routeTypeIds").get(0));
            active.addProperty("productIssuedNumber", "EW-" + identifierId + "-" + mNextId++);
            active.add("productName", product.get("name"));
            active.add("productGroupType", product.get("productGroupTypeName"));
            active.add("fareProductType", product.get("productType"));
            active.addProperty("productFareId", productId);
            active.addProperty("purchaseDate", now);
            // A pass lasts its days, rides a year.
            long days = product.get("duration").getAsLong() > 0 ? product.get("duration").getAsLong() : 365;
            active.addProperty("expireDate", now + days * 24 * 3600_000L);
            active.addProperty("validationDate", 0);
            active.addProperty("price", amount);
            active.addProperty("status", "ACTIVE");
            active.addProperty("remainingRides", product.has("rides") ? String.valueOf(product.get("rides").getAsInt() * numberOfProducts) : "");
            active.add("activationType", product.get("activateOn"));
            list(mActiveProducts, identifierId, null).add(active);
        } else if ("SMARTCARD".equals(storageMediaType))
            topUpSmartCard(identifierId, amount, recipientEmail);
        else
            creditEWallet(identifierId, amount);
    }

    // {printedId, uid, alias} of each of the account's cards.
    List<String[]> smartCardsOf(String accountNumber) {
        List<String[]> cards = new ArrayList<>();
        for (JsonObject card : mCards.getOrDefault(accountNumber, new ArrayList<>()))
            cards.add(new String[]{card.get("printedId").getAsString(), card.get("uid").getAsString(), card.get("alias").getAsString()});
        return cards;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // An account's list as a JSON array, empty for an account the data file doesn't name.
    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        if (objects != null)
            objects.forEach(array::add);
        return array;
    }

    /*
     * Smart cards and the e-wallet QR code
     */

    private JsonObject cardWith(String key, String value) {
        for (List<JsonObject> cards : mCards.values()) {
            for (JsonObject card : cards) {
                if (card.get(key).getAsString().equals(value))
                    return card;
            }
        }
        return null;
    }

    // The account holding the card of this uid, which the bearer must be allowed to act for.
    private String cardOwner(Request request) {
        for (Map.Entry<String, List<JsonObject>> entry : mCards.entrySet()) {
            for (JsonObject card : entry.getValue()) {
                if (card.get("uid").getAsString().equals(request.path(1))) {
                    accounts().checkAccess(request, entry.getKey());
                    return entry.getKey();
                }
            }
        }
        throw new Failure(404, "SMART_CARD_UNAVAILABLE");
    }

    Object cards(Request request) {
        accounts().checkAccess(request, request.path(1));
        return localized(array(mCards.get(request.path(1))), request.isArabic());
    }

    Object reasonCodes(Request request) {
        accounts().accountNumber(request);
        return localized(mData.get("reasonCodes"), request.isArabic());
    }

    Object deleteCard(Request request) {
        String owner = cardOwner(request);
        mCards.get(owner).remove(cardWith("uid", request.path(1)));
        return obj();
    }

    // The card stays on the account, blocked, for the reason picked from the reason codes.
    Object blockCard(Request request) {
        cardOwner(request);
        String reasonCode = request.field("reasonCode");
        boolean known = false;
        for (JsonElement reason : mData.getAsJsonObject("reasonCodes").getAsJsonArray("blockReasonCodes"))
            known |= reason.getAsJsonObject().get("reasonCode").getAsString().equals(reasonCode);
        if (!known)
            throw new Failure(400, "INVALID_DATA_FORMAT");
        cardWith("uid", request.path(1)).addProperty("cardStatus", "BLOCKED");
        return obj();
    }

    // A new alias, and the card may become the account's default instead of another.
    Object updateCard(Request request) {
        String owner = cardOwner(request);
        JsonObject card = cardWith("uid", request.path(1));
        JsonObject body = request.body().getAsJsonObject();
        card.addProperty("alias", body.get("alias").getAsString());
        if (body.get("isDefault").getAsBoolean())
            mCards.get(owner).forEach(other -> other.addProperty("isDefault", other == card));
        else
            card.addProperty("isDefault", false);
        return obj();
    }

    /**
     * A card the bearer adds by its printed id: it joins the account's cards as a new anonymous
     * card, empty and valid for five years. A card already on an account can't be added again.
     */
    Object registerCard(Request request) {
        String accountNumber = accounts().accountNumber(request);
        JsonObject body = request.body().getAsJsonObject();
        String printedId = request.field("printedId");
        if (printedId == null || !printedId.matches("\\d{8,20}") || request.field("alias") == null)
            throw new Failure(400, "INVALID_DATA_FORMAT");
        if (cardWith("printedId", printedId) != null)
            throw new Failure(400, "SMART_CARD_UNAVAILABLE");
        List<JsonObject> cards = list(mCards, accountNumber, null);
        boolean isDefault = body.has("isDefault") && body.get("isDefault").getAsBoolean();
        if (isDefault)
            cards.forEach(other -> other.addProperty("isDefault", false));
        JsonObject card = new JsonObject();
        card.addProperty("printedId", printedId);
        card.addProperty("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 14).toUpperCase());
        card.addProperty("isPersonalised", false);
        card.addProperty("alias", request.field("alias"));
        card.addProperty("isDefault", isDefault);
        card.addProperty("cardStatus", "NOT_BLOCKED");
        card.addProperty("storedValue", 0);
        card.addProperty("expireAt", String.valueOf(System.currentTimeMillis() + 5 * 365 * 24 * 3600_000L));
        card.addProperty("pendingStoredValue", 0);
        card.add("pendingProducts", new JsonArray());
        card.add("storedProducts", new JsonArray());
        cards.add(card);
        return obj();
    }

    // What a validator reads to take a fare from the e-wallet; it is good for five minutes.
    Object qrCode(Request request) {
        accounts().checkAccess(request, request.path(1));
        long expires = System.currentTimeMillis() + 5 * 60_000L;
        return obj("qrCodeData", "EPURSE:" + request.path(1) + ":" + expires + ":" + UUID.randomUUID(),
                "expirationTimestamp", String.valueOf(expires));
    }

    /*
     * Payment gateways, saved payment methods and auto top-up
     */

    // Guests pay too, so no token is needed.
    Object gateways() {
        return obj("paymentGatewayList", mData.get("paymentGateways"));
    }

    private JsonObject gateway(String name) {
        for (JsonElement gateway : mData.getAsJsonArray("paymentGateways")) {
            if (gateway.getAsJsonObject().get("name").getAsString().equals(name))
                return gateway.getAsJsonObject();
        }
        return null;
    }

    // As SavedPaymentMethodResponse: the data file names the gateway, the answer holds it whole.
    private JsonObject paymentMethod(JsonObject method) {
        JsonObject answer = method.deepCopy();
        answer.add("paymentGateway", gateway(method.get("paymentGateway").getAsString()));
        long id = method.get("id").getAsLong();
        answer.addProperty("isUsedInRecurringSubscription", mSubscriptions.stream().anyMatch(s -> s.mSavedPaymentMethodId == id));
        return answer;
    }

    private JsonObject paymentMethodOf(String accountNumber, long id) {
        for (JsonObject method : mPaymentMethods.getOrDefault(accountNumber, new ArrayList<>())) {
            if (method.get("id").getAsLong() == id)
                return method;
        }
        throw new Failure(404, "NOT_FOUND");
    }

    /**
     * A payment method saved without a card form, e.g. an Ooredoo number (Purchases). The app
     * shows every saved method's maskedPan and cardTypeName, so the number stands in for both.
     */
    void savePaymentMethod(String accountNumber, String paymentGateway, String phoneNumber) {
        long id = 1;
        for (List<JsonObject> methods : mPaymentMethods.values()) {
            for (JsonObject method : methods)
                id = Math.max(id, method.get("id").getAsLong() + 1);
        }
        JsonObject method = new JsonObject();
        method.addProperty("id", id);
        method.addProperty("paymentGateway", paymentGateway);
        method.addProperty("maskedPan", phoneNumber.replace("+", ""));
        method.addProperty("cardTypeName", paymentGateway);
        method.addProperty("state", "ACTIVE");
        method.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
        method.addProperty("phoneNumber", phoneNumber);
        list(mPaymentMethods, accountNumber, null).add(method);
    }

    /**
     * A card saved by the gateway's paid tokenisation (Purchases). Its card form isn't run here,
     * so the card is the gateway's test card.
     */
    void saveCard(String accountNumber, String paymentGateway) {
        savePaymentMethod(accountNumber, paymentGateway, "400000XXXXXX0002");
        List<JsonObject> methods = mPaymentMethods.get(accountNumber);
        JsonObject card = methods.get(methods.size() - 1);
        card.remove("phoneNumber");
        card.addProperty("token", UUID.randomUUID().toString());
        card.addProperty("cardType", "CREDIT");
        card.addProperty("cardTypeName", "VISA");
    }

    // The account's saved method of that id as the purchase details show the card paid with; null
    // for none.
    Map<String, Object> savedCard(String accountNumber, String paymentMethodId) {
        for (JsonObject method : mPaymentMethods.getOrDefault(accountNumber, new ArrayList<>())) {
            if (method.get("id").getAsString().equals(paymentMethodId))
                return obj("id", paymentMethodId, "name", method.get("cardTypeName").getAsString(),
                        "maskedPan", method.get("maskedPan").getAsString());
        }
        return null;
    }

    Object paymentMethods(Request request) {
        accounts().checkAccess(request, request.path(1));
        JsonArray methods = new JsonArray();
        mPaymentMethods.getOrDefault(request.path(1), new ArrayList<>()).forEach(method -> methods.add(paymentMethod(method)));
        return obj("savedPaymentMethodsList", methods);
    }

    // The auto top-ups paid with the method end with it.
    Object deletePaymentMethod(Request request) {
        accounts().checkAccess(request, request.path(1));
        long id = Long.parseLong(request.path(2));
        mPaymentMethods.get(request.path(1)).remove(paymentMethodOf(request.path(1), id));
        mSubscriptions.removeIf(subscription -> subscription.mSavedPaymentMethodId == id);
        return obj();
    }

    // As RecurringSubscriptionResponse.
    private Map<String, Object> subscription(Subscription subscription) {
        return obj("id", subscription.mId, "savedPaymentMethodId", subscription.mSavedPaymentMethodId,
                "minCreditCondition", subscription.mMinCreditCondition, "recurringAmount", subscription.mRecurringAmount,
                "savedPaymentMethod", paymentMethod(paymentMethodOf(subscription.mPayer, subscription.mSavedPaymentMethodId)),
                "payeeAccount", obj("fullName", accounts().fullNameOf(subscription.mPayee), "accountNumber", subscription.mPayee),
                "payerAccount", obj("fullName", accounts().fullNameOf(subscription.mPayer), "accountNumber", subscription.mPayer),
                "identifierId", subscription.mIdentifierId, "mediaType", subscription.mMediaType);
    }

    // The account's auto top-ups, paying or paid for; media-type and identifier-id narrow them.
    Object subscriptions(Request request) {
        String accountNumber = request.path(1);
        accounts().checkAccess(request, accountNumber);
        String mediaType = request.query("media-type");
        String identifierId = request.query("identifier-id");
        List<Map<String, Object>> subscriptions = new ArrayList<>();
        for (Subscription subscription : mSubscriptions) {
            if ((accountNumber.equals(subscription.mPayer) || accountNumber.equals(subscription.mPayee))
                    && (mediaType == null || mediaType.equals(subscription.mMediaType))
                    && (identifierId == null || identifierId.equals(subscription.mIdentifierId)))
                subscriptions.add(subscription(subscription));
        }
        return obj("recurringSubscriptions", subscriptions);
    }

    private Subscription subscriptionOf(Request request) {
        accounts().checkAccess(request, request.path(1));
        for (Subscription subscription : mSubscriptions) {
            if (String.valueOf(subscription.mId).equals(request.path(2))
                    && (request.path(1).equals(subscription.mPayee) || request.path(1).equals(subscription.mPayer)))
                return subscription;
        }
        throw new Failure(404, "NOT_FOUND");
    }

    // The amounts and the payment method, which must be one of the payer's own.
    private void setSubscription(Subscription subscription, Request request) {
        JsonObject body = request.body().getAsJsonObject();
        subscription.mSavedPaymentMethodId = body.get("savedPaymentMethodId").getAsLong();
        paymentMethodOf(subscription.mPayer, subscription.mSavedPaymentMethodId);
        subscription.mMinCreditCondition = body.get("minCreditCondition").getAsDouble();
        subscription.mRecurringAmount = body.get("recurringAmount").getAsDouble();
    }

    // The bearer pays for the account of the path, their own or a linked one.
    Object addSubscription(Request request) {
        accounts().checkAccess(request, request.path(1));
        Subscription subscription = new Subscription();
        subscription.mPayer = accounts().accountNumber(request);
        subscription.mPayee = request.path(1);
        setSubscription(subscription, request);
        subscription.mMediaType = request.field("mediaType") == null ? "ACCOUNT" : request.field("mediaType");
        subscription.mIdentifierId = request.field("identifierId");
        subscription.mId = mNextId++;
        mSubscriptions.add(subscription);
        return subscription(subscription);
    }

    Object updateSubscription(Request request) {
        Subscription subscription = subscriptionOf(request);
        setSubscription(subscription, request);
        return subscription(subscription);
    }

    Object deleteSubscription(Request request) {
        mSubscriptions.remove(subscriptionOf(request));
        return obj();
    }

    /*
     * Products, limits and tax
     */

    private List<JsonObject> catalogue() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement group : mData.getAsJsonArray("productGroups"))
            group.getAsJsonObject().getAsJsonArray("productGroupTypeList").forEach(product -> products.add(product.getAsJsonObject()));
        return products;
    }

    private double maximumBalance() {
        return mData.getAsJsonObject("accountLimits").get("maximumBalance").getAsDouble();
    }

    // As ProductDetailsResponse: the catalogue's product of this type, bounds as value and price.
    Object productDetails(Request request) {
        accounts().checkAccess(request, request.path(2));
        for (JsonObject product : catalogue()) {
            if (product.get("productType").getAsString().equals(request.path(1))) {
                JsonObject details = localized(product, request.isArabic()).getAsJsonObject();
                details.add("minValue", product.get("minPrice"));
                details.add("maxValue", product.get("maxPrice"));
                return details;
            }
        }
        throw new Failure(404, "NOT_FOUND");
    }

    Object limits(Request request) {
        accounts().checkAccess(request, request.path(1));
        return mData.get("accountLimits");
    }

    /**
     * The amount is the price with VAT. A stored value top-up shows the balance of the medium it
     * tops up, the card of smartCardPrintedId or else the e-wallet of accountNumber, before and
     * after.
     */
    Object tax(Request request) {
        double price = round(Double.parseDouble(request.field("amount")));
        double vatPercentage = mData.get("vatPercentage").getAsDouble();
        List<Map<String, Object>> balances = new ArrayList<>();
        if ("STORED_VALUE_RELATIVE".equals(request.field("taxRequestType"))) {
            JsonObject card = cardOf(request.field("smartCardPrintedId"));
            if (card != null) {
                double balance = card.get("storedValue").getAsDouble();
                balances.add(obj("oldBalance", balance, "newBalance", round(balance + price), "storageMediaType", "SMARTCARD"));
            } else if (request.field("accountNumber") != null) {
                double balance = eWalletBalance(request.field("accountNumber"));
                balances.add(obj("oldBalance", balance, "newBalance", round(balance + price), "storageMediaType", "STORED_VALUE"));
            }
        }
        return obj("price", price, "priceWithoutVat", round(price / (1 + vatPercentage / 100)), "vatPercentage", vatPercentage,
                "vatRuleId", "VAT_" + (int) vatPercentage, "balances", balances);
    }

    Object activeProducts(Request request) {
        accounts().checkAccess(request, request.path(1));
        return localized(array(mActiveProducts.get(request.path(1))), request.isArabic());
    }

    /**
     * As ProductGroupListResponse: the catalogue, each product purchasable while it keeps the
     * medium's balance within the account limit (for a free amount, its smallest).
     */
    private Object productGroups(Request request, double balance, String mediaType) {
        JsonArray groups = localized(mData.get("productGroups"), request.isArabic()).getAsJsonArray();
        for (JsonElement group : groups) {
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("productGroupTypeList")) {
                JsonObject product = element.getAsJsonObject();
                double price = Math.max(product.get("price").getAsDouble(), product.get("minPrice").getAsDouble());
                product.addProperty("canBePurchased", balance + price <= maximumBalance());
                product.addProperty("mediaType", mediaType);
            }
        }
        return obj("productGroupTypeList", groups);
    }

    Object accountProductGroups(Request request) {
        accounts().checkAccess(request, request.path(1));
        return productGroups(request, eWalletBalance(request.path(1)), "eWallet");
    }

    // An unknown or empty printed id (no card selected) counts as an empty card.
    Object cardProductGroups(Request request) {
        JsonObject card = cardOf(request.query("printed-id"));
        return productGroups(request, card == null ? 0 : card.get("storedValue").getAsDouble(), "SmartCard");
    }

    /*
     * Favourites
     */

    private List<JsonObject> favoritesOf(Request request) {
        accounts().checkAccess(request, request.path(1));
        return list(mFavorites, request.path(1), null);
    }

    private JsonObject favorite(Request request) {
        for (JsonObject favorite : favoritesOf(request)) {
            if (favorite.get("id").getAsString().equals(request.path(2)))
                return favorite;
        }
        throw new Failure(404, "FAVORITE_NOT_FOUND");
    }

    // The account's favourites, for BackendStandIn's test hook.
    List<JsonObject> favorites(String accountNumber) {
        return new ArrayList<>(list(mFavorites, accountNumber, null));
    }

    Object favorites(Request request) {
        return favoritesOf(request);
    }

    // The body is the favourite as JourneyPOI reads it, without its id.
    Object saveFavorite(Request request) {
        JsonObject favorite = request.body().getAsJsonObject();
        favorite.addProperty("id", mNextId++);
        favoritesOf(request).add(favorite);
        return favorite;
    }

    Object updateFavorite(Request request) {
        JsonObject favorite = favorite(request);
        request.body().getAsJsonObject().entrySet().forEach(entry -> favorite.add(entry.getKey(), entry.getValue()));
        return favorite;
    }

    Object deleteFavorite(Request request) {
        favoritesOf(request).remove(favorite(request));
        return obj();
    }
}
