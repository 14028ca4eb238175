/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * The stand-in's accounts, kept in memory: the data file's demo account and those the app
 * creates, their activation and password reset codes, the access tokens logins hand out, and
 * each account's reminders.
 */
final class Accounts {

    // The server's sentences for a request without a token and one with a token it doesn't know.
    private static final String ACCESS_TOKEN_MISSING = "Access token is missing";
    private static final String ACCESS_TOKEN_EXPIRED = "Access token  is expired - sessiond is null.";
    // Reminder times as the app parses them, in UTC.
    private static final DateTimeFormatter REMINDER_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    // The alert options of the system preferences, e.g. ALERT_10_MINUTES_BEFORE, ALERT_1_HOUR_BEFORE.
    private static final Pattern ALERT = Pattern.compile("ALERT_(\\d+)_(MINUTE|HOUR)S?_BEFORE");

    private static final class Account {
        String mPassword;
        boolean mActivated;
        String mActivationCode;
        String mResetCode;
        final List<Reminder> mReminders = new ArrayList<>();

        Account(String password) {
            mPassword = password;
        }
    }

    /**
     * A reminder as the app's network/data/reminders/Reminder reads it; the field names are the
     * JSON keys, hence no m prefix.
     */
    private static final class Reminder {
        int id;
        String reminderScheduledAt;
        String dataJson;
        String tripId;
        String stopId;
        String routeId;
        String reminderType;
        String eventStartAt;
        String alert;
        int minutes;
        String sentAt;
        // Epoch milliseconds of the arrival, not sent.
        transient long mEventStart;
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private final int mRemindersLimit;
    private int mNextReminderId = 1;

    Accounts(JsonObject data) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            Account demo = new Account(account.get("password").getAsString());
            demo.mActivated = true;
            mAccounts.put(key(account.get("identity").getAsString()), demo);
        }
        mRemindersLimit = data.getAsJsonObject("systemPreferences").getAsJsonObject("reminders")
                .get("accountMaxRemindersLimit").getAsInt();
    }

    // E-mail addresses ignore case, phone numbers their spacing ("+966 50 123 4567").
    private static String key(String identity) {
        return identity == null ? "" : identity.replaceAll("[\\s-]", "").toLowerCase();
    }

    private String newCode() {
        return String.format("%06d", mRandom.nextInt(1_000_000));
    }

    String activationCodeFor(String identity) {
        Account account = mAccounts.get(key(identity));
        return account == null ? null : account.mActivationCode;
    }

    String resetCodeFor(String identity) {
        Account account = mAccounts.get(key(identity));
        return account == null ? null : account.mResetCode;
    }

    /*
     * Login, registration and password recovery
     */

    Object login(Request request) {
        Account account = mAccounts.get(key(request.field("identity")));
        if (account == null || !account.mPassword.equals(request.field("password")))
            throw new Failure(401, "INVALID_CREDENTIALS");
        if (!account.mActivated)
            throw new Failure(401, "ACCOUNT_INACTIVE");
        String token = UUID.randomUUID().toString();
        mTokens.put(token, account);
        return obj("accessToken", token);
    }

    /**
     * Creates the account not yet activated, with the code the activation e-mail or SMS would
     * carry (see activationCodeFor).
     */
    Object createAccount(Request request) {
        String identity = request.field("identity");
        if (mAccounts.containsKey(key(identity)))
            throw new Failure(400, "SMS".equals(request.field("registrationType")) ? "PHONE_EXSIST" : "MAIL_EXSIST");
        Account account = new Account(request.field("password"));
        account.mActivationCode = newCode();
        mAccounts.put(key(identity), account);
        return obj("message", "USER_ACCOUNT_CREATED");
    }

    Object activate(Request request) {
        for (Account account : mAccounts.values()) {
            if (request.path(1).equals(account.mActivationCode)) {
                account.mActivated = true;
                account.mActivationCode = null;
                return obj("message", "USER_ACCOUNT_ACTIVATED");
            }
        }
        throw new Failure(400, "INVALID_OR_EXPIRED_ACTIVATION_CODE");
    }

    // Keeps the code the recovery message would carry (see resetCodeFor).
    Object sendResetCode(Request request) {
        Account account = mAccounts.get(key(request.field("recoveryData")));
        if (account == null)
            account = mAccounts.get(key(request.field("formattedRecoveryData")));
        if (account == null)
            throw new Failure(400, "EMAIL".equals(request.field("recoveryType")) ? "INVALID_EMAIL" : "INVALID_EMAIL_OR_PHONE");
        account.mResetCode = newCode();
        return obj();
    }

    Object confirmResetCode(Request request) {
        accountWithResetCode(request.field("code"));
        return obj();
    }

    Object resetPassword(Request request) {
        Account account = accountWithResetCode(request.field("code"));
        if (!request.field("newPassword").equals(request.field("newPasswordCheck")))
            throw new Failure(400, "INVALID_CHANGE_PASSWORD_DATA");
        account.mPassword = request.field("newPassword");
        account.mResetCode = null;
        return obj("message", "PASSWORD_CHANGED");
    }

    private Account accountWithResetCode(String code) {
        for (Account account : mAccounts.values()) {
            if (code != null && code.equals(account.mResetCode))
                return account;
        }
        throw new Failure(400, "INVALID_OR_EXPIRED_CHANGE_CODE");
    }

    /*
     * Reminders of the logged-in account
     */

    private Account user(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null)
            throw new Failure(401, ACCESS_TOKEN_MISSING);
        Account account = mTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null)
            throw new Failure(401, ACCESS_TOKEN_EXPIRED);
        return account;
    }

    // The account's reminders whose arrival is still to come; the others are over.
    private List<Reminder> activeReminders(Account account) {
        long now = System.currentTimeMillis();
        account.mReminders.removeIf(reminder -> reminder.mEventStart < now);
        return account.mReminders;
    }

    private Reminder reminder(Account account, String id) {
        for (Reminder reminder : activeReminders(account)) {
            if (String.valueOf(reminder.id).equals(id))
                return reminder;
        }
        throw new Failure(404, "REMINDER_NOT_FOUND");
    }

    Object reminders(Request request) {
        return activeReminders(user(request));
    }

    Object reminder(Request request) {
        return reminder(user(request), request.path(1));
    }

    /**
     * An arrival reminder from the body SingleTripActivity builds; arrivalScheduledAt is epoch
     * milliseconds. An account holds at most the system preferences' limit of active reminders.
     */
    Object subscribeReminder(Request request) {
        Account account = user(request);
        if (activeReminders(account).size() >= mRemindersLimit)
            throw new Failure(400, "ACTIVE_REMINDERS_LIMIT_REACHED");
        Reminder reminder = new Reminder();
        reminder.id = mNextReminderId++;
        reminder.alert = request.field("alert");
        Matcher alert = ALERT.matcher(String.valueOf(reminder.alert));
        reminder.minutes = alert.matches() ? Integer.parseInt(alert.group(1)) * (alert.group(2).equals("HOUR") ? 60 : 1) : 0;
        reminder.mEventStart = Long.parseLong(request.field("arrivalScheduledAt"));
        reminder.eventStartAt = REMINDER_TIME.format(Instant.ofEpochMilli(reminder.mEventStart));
        reminder.reminderScheduledAt = REMINDER_TIME.format(Instant.ofEpochMilli(reminder.mEventStart - reminder.minutes * 60_000L));
        reminder.dataJson = request.field("dataJson");
        reminder.tripId = request.field("tripId");
        reminder.stopId = request.field("stopId");
        reminder.routeId = request.field("routeId");
        reminder.reminderType = "ARRIVALS";
        account.mReminders.add(reminder);
        return reminder;
    }

    Object unsubscribeReminder(Request request) {
        Account account = user(request);
        account.mReminders.remove(reminder(account, request.path(1)));
        return obj();
    }
}
