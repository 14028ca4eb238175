/*
 * Part of the stand-in for the app's backend, which can't be had here (see BackendStandIn).
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.GSON;
import static stubs.backend.BackendStandIn.localized;
import static stubs.backend.BackendStandIn.obj;
import static stubs.backend.BackendStandIn.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.backend.BackendStandIn.Failure;
import stubs.backend.BackendStandIn.Request;

/**
 * The stand-in's accounts, kept in memory: the data file's demo accounts and those the app
 * creates, with their logins (e-mail addresses and phone numbers, each with its own password and
 * activation and reset codes), the sessions logins hand out and the devices they came from, the
 * personal data, picture, preferences and FCM tokens, account type change requests with their
 * document images, the links that let one account act on another, and each account's reminders.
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
    // The personal data keys of AccountDataResponse, as the data file and set-personal-data give them.
    private static final String[] PERSONAL_DATA = {"personTitle", "fullName", "gender", "birthday", "country", "address"};
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static final class Account {
        final String mAccountNumber;
        final String mAfcShortId;
        final int mPreferenceId;
        // Null until the first login is activated, then REGISTRATION_CONFIRMED, and
        // REGISTRATION_COMPLETED once the personal data are set.
        String mRegistrationStatus;
        final Map<String, String> mPersonalData = new LinkedHashMap<>();
        int mRiderTypeId;
        // The validity of a rider type granted by a change request; 0 for the default type.
        long mRiderTypeFrom;
        long mRiderTypeTo;
        String mProfileImageId;
        String mLocale = "en-gb";
        String mCalendarType = "GREGORIAN";
        final Set<String> mFirebaseTokens = new HashSet<>();
        final List<Device> mDevices = new ArrayList<>();
        final List<ChangeRequest> mChangeRequests = new ArrayList<>();
        final List<Reminder> mReminders = new ArrayList<>();

        Account(String accountNumber, int preferenceId, int riderTypeId) {
            mAccountNumber = accountNumber;
            mAfcShortId = "MB" + accountNumber;
            mPreferenceId = preferenceId;
            mRiderTypeId = riderTypeId;
        }
    }

    // One e-mail address or phone number that logs in to an account.
    private static final class Login {
        final Account mAccount;
        final String mIdentity;
        String mPassword;
        boolean mPrimary;
        boolean mActivated;
        String mActivationCode;
        String mResetCode;

        Login(Account account, String identity, String password) {
            mAccount = account;
            mIdentity = identity;
            mPassword = password;
        }

        boolean isPhone() {
            return !mIdentity.contains("@");
        }
    }

    // A device is told apart by its User-Agent, the one thing the app sends about it.
    private static final class Device {
        final String mId;
        final String mName;
        final long mFirstAccess;
        long mLastAccess;
        long mBlockedAt;

        Device(String id, String name) {
            mId = id;
            mName = name;
            mFirstAccess = System.currentTimeMillis();
        }
    }

    private static final class Session {
        final Login mLogin;
        final Device mDevice;

        Session(Login login, Device device) {
            mLogin = login;
            mDevice = device;
        }
    }

    /**
     * A request to change the account type; documents hold the submitted documents as answered,
     * with the data file's texts in both languages.
     */
    private static final class ChangeRequest {
        final String mId;
        final long mCreated;
        long mRevised;
        final int mOriginRiderTypeId;
        int mTargetRiderTypeId;
        String mStatus = "PENDING";
        String mComment;
        JsonArray mDocuments;

        ChangeRequest(String id, int originRiderTypeId) {
            mId = id;
            mCreated = System.currentTimeMillis();
            mRevised = mCreated;
            mOriginRiderTypeId = originRiderTypeId;
        }
    }

    // The owner lets the grantee act on the owner's account as the permission allows.
    private static final class Link {
        final String mId;
        final Account mOwner;
        final Account mGrantee;
        JsonObject mPermission;

        Link(String id, Account owner, Account grantee, JsonObject permission) {
            mId = id;
            mOwner = owner;
            mGrantee = grantee;
            mPermission = permission;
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
    // By identity key (see key()), activated or not.
    private final Map<String, Login> mLogins = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final List<Link> mLinks = new ArrayList<>();
    // The ids of the pictures and document images received; each is served as a generated image.
    private final Set<String> mImages = new HashSet<>();
    private final JsonArray mRiderTypes;
    private final JsonArray mPermissions;
    private final int mDefaultRiderTypeId;
    private final int mRemindersLimit;
    private int mNextId = 1;
    private int mNextReminderId = 1;

    Accounts(JsonObject data) {
        JsonObject accounts = data.getAsJsonObject("accounts");
        mRiderTypes = accounts.getAsJsonArray("riderTypes");
        mPermissions = accounts.getAsJsonArray("linkedAccountPermissions");
        int defaultRiderTypeId = 0;
        for (JsonElement riderType : mRiderTypes) {
            if (riderType.getAsJsonObject().get("isDefault").getAsBoolean())
                defaultRiderTypeId = riderType.getAsJsonObject().get("riderTypeId").getAsInt();
        }
        mDefaultRiderTypeId = defaultRiderTypeId;
        for (JsonElement element : accounts.getAsJsonArray("demo")) {
            JsonObject demo = element.getAsJsonObject();
            Account account = newAccount(demo.get("accountNumber").getAsString());
            // An account an operator opened with a temporary password is still REGISTRATION_INITIATED.
            account.mRegistrationStatus = demo.has("registrationStatus") ? demo.get("registrationStatus").getAsString() : "REGISTRATION_COMPLETED";
            for (String key : PERSONAL_DATA)
                account.mPersonalData.put(key, demo.get(key).getAsString());
            if (demo.has("profileImageId")) {
                account.mProfileImageId = demo.get("profileImageId").getAsString();
                mImages.add(account.mProfileImageId);
            }
            addLogin(account, demo.get("identity").getAsString(), demo.get("password").getAsString()).mActivated = true;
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

    private String newId() {
        return String.valueOf(mNextId++);
    }

    private Account newAccount(String accountNumber) {
        Account account = new Account(accountNumber, mNextId++, mDefaultRiderTypeId);
        mAccounts.put(accountNumber, account);
        return account;
    }

    // The account's first login is its primary one.
    private Login addLogin(Account account, String identity, String password) {
        Login login = new Login(account, identity, password);
        login.mPrimary = logins(account).isEmpty();
        mLogins.put(key(identity), login);
        return login;
    }

    private List<Login> logins(Account account) {
        List<Login> logins = new ArrayList<>();
        for (Login login : mLogins.values()) {
            if (login.mAccount == account)
                logins.add(login);
        }
        return logins;
    }

    String activationCodeFor(String identity) {
        Login login = mLogins.get(key(identity));
        return login == null ? null : login.mActivationCode;
    }

    String resetCodeFor(String identity) {
        Login login = mLogins.get(key(identity));
        return login == null ? null : login.mResetCode;
    }

    // The account endpoints beside those BackendStandIn.addRoutes declares.
    static void addRoutes(BackendStandIn server) {
        server.route("GET", "api/v1/user-management/users/account-number", r -> server.accounts().loginAccountNumber(r));
        server.route("GET", "api/v1/user-management/users/([^/]+)/account", r -> server.accounts().accountData(r, server.wallet()));
        server.route("GET", "api/v1/user-management/users/([^/]+)/account-search", r -> server.accounts().searchAccount(r, server.wallet()));
        server.route("POST", "api/v1/user-management/users/([^/]+)/set-personal-data", r -> server.accounts().setPersonalData(r));
        server.route("POST", "api/v1/user-management/users/([^/]+)/set-profile-img", r -> server.accounts().setProfileImage(r));
        server.route("POST", "api/v1/user-management/users/([^/]+)/change-password", r -> server.accounts().changePassword(r, false));
        server.route("POST", "api/v1/user-management/users/([^/]+)/change-initial-password", r -> server.accounts().changePassword(r, true));
        server.route("POST", "api/v1/user-management/([^/]+)/add-email-app-user/send-code", r -> server.accounts().addLogin(r, "email"));
        server.route("POST", "api/v1/user-management/users/([^/]+)/add-phone-number-app-user/send-code", r -> server.accounts().addLogin(r, "phoneNumber"));
        server.route("POST", "api/v1/user-management/users/([^/]+)/add-phone-number-app-user/confirm", r -> server.accounts().confirmLogin(r));
        server.route("POST", "api/v1/user-management/users/([^/]+)/set-primary/([^/]+)", r -> server.accounts().setPrimaryLogin(r));
        server.route("DELETE", "api/v1/user-management/users/([^/]+)/([^/]+)", r -> server.accounts().removeLogin(r));
        server.route("POST", "api/v1/user-management/users/([^/]+)/deactivate", r -> server.accounts().deleteAccount(r));
        server.route("GET", "api/v1/users/([^/]+)/preferences", r -> server.accounts().preferences(r));
        server.route("PUT", "api/v1/users/([^/]+)/preferences/([^/]+)", r -> server.accounts().setPreferences(r));
        server.route("POST", "api/v1/notifications/registration-token", r -> server.accounts().registerFirebaseToken(r));
        server.route("GET", "api/v2/images/([^/]+)", r -> server.accounts().image(r));
        server.route("GET", "api/v1/user/rider-types", r -> server.accounts().riderTypes(r));
        server.route("GET", "api/v1/user/([^/]+)/change-account-type-request/list", r -> server.accounts().changeRequests(r));
        server.route("POST", "api/v1/user/([^/]+)/change-account-type-request", r -> server.accounts().submitChangeRequest(r, null));
        server.route("PUT", "api/v1/user/([^/]+)/change-account-type-request/([^/]+)", r -> server.accounts().submitChangeRequest(r, r.path(2)));
        server.route("DELETE", "api/v1/user/([^/]+)/change-account-type-request/([^/]+)", r -> server.accounts().cancelChangeRequest(r));
        server.route("POST", "api/v1/user/([^/]+)/change-account-type-request/reset", r -> server.accounts().resetRiderType(r));
        server.route("GET", "api/v1/user/linked-account/available-permissions", r -> server.accounts().permissions(r));
        server.route("GET", "api/v1/user/linked-account/granted-access/([^/]+)", r -> server.accounts().links(r, server.wallet()));
        server.route("POST", "api/v1/user/linked-account/grant-access", r -> server.accounts().grantAccess(r, false));
        server.route("POST", "api/v1/user/linked-account/update-access", r -> server.accounts().grantAccess(r, true));
        server.route("DELETE", "api/v1/user/linked-account/remove-granted-access/([^/]+)", r -> server.accounts().removeLink(r));
        server.route("GET", "api/v1/user-access/user-devices-list", r -> server.accounts().devices(r));
        server.route("GET", "api/v1/user-access/toggle-block-device/([^/]+)", r -> server.accounts().toggleBlockDevice(r));
        server.route("DELETE", "api/v1/user-access/delete-device/([^/]+)", r -> server.accounts().deleteDevice(r));
    }

    /*
     * Login, registration and password recovery
     */

    /**
     * Each login is a session on the device it came from; a blocked device may not log in.
     */
    Object login(Request request) {
        Login login = mLogins.get(key(request.field("identity")));
        if (login == null || !login.mPassword.equals(request.field("password")))
            throw new Failure(401, "INVALID_CREDENTIALS");
        if (!login.mActivated)
            throw new Failure(401, "ACCOUNT_INACTIVE");
        String name = request.header("User-Agent");
        Device device = null;
        for (Device known : login.mAccount.mDevices) {
            if (known.mName.equals(name))
                device = known;
        }
        if (device == null) {
            device = new Device(newId(), name);
            login.mAccount.mDevices.add(device);
        }
        if (device.mBlockedAt != 0)
            throw new Failure(403, "DEVICE_BLOCKED");
        device.mLastAccess = System.currentTimeMillis();
        String token = UUID.randomUUID().toString();
        mSessions.put(token, new Session(login, device));
        return obj("accessToken", token);
    }

    /**
     * Creates the account not yet activated, with the code the activation e-mail or SMS would
     * carry (see activationCodeFor).
     */
    Object createAccount(Request request) {
        String identity = request.field("identity");
        if (mLogins.containsKey(key(identity)))
            throw new Failure(400, "SMS".equals(request.field("registrationType")) ? "PHONE_EXSIST" : "MAIL_EXSIST");
        // Numbered from the id counter, so a deleted account's number is not given again.
        Account account = newAccount(String.valueOf(1000200 + mNextId));
        addLogin(account, identity, request.field("password")).mActivationCode = newCode();
        return obj("message", "USER_ACCOUNT_CREATED");
    }

    // Activates a new account's login, or an e-mail address added to an account.
    Object activate(Request request) {
        for (Login login : mLogins.values()) {
            if (request.path(1).equals(login.mActivationCode)) {
                login.mActivated = true;
                login.mActivationCode = null;
                if (login.mAccount.mRegistrationStatus == null)
                    login.mAccount.mRegistrationStatus = "REGISTRATION_CONFIRMED";
                return obj("message", "USER_ACCOUNT_ACTIVATED");
            }
        }
        throw new Failure(400, "INVALID_OR_EXPIRED_ACTIVATION_CODE");
    }

    // Keeps the code the recovery message would carry (see resetCodeFor).
    Object sendResetCode(Request request) {
        Login login = mLogins.get(key(request.field("recoveryData")));
        if (login == null)
            login = mLogins.get(key(request.field("formattedRecoveryData")));
        if (login == null)
            throw new Failure(400, "EMAIL".equals(request.field("recoveryType")) ? "INVALID_EMAIL" : "INVALID_EMAIL_OR_PHONE");
        login.mResetCode = newCode();
        return obj();
    }

    Object confirmResetCode(Request request) {
        loginWithResetCode(request.field("code"));
        return obj();
    }

    Object resetPassword(Request request) {
        Login login = loginWithResetCode(request.field("code"));
        if (!request.field("newPassword").equals(request.field("newPasswordCheck")))
            throw new Failure(400, "INVALID_CHANGE_PASSWORD_DATA");
        login.mPassword = request.field("newPassword");
        login.mResetCode = null;
        return obj("message", "PASSWORD_CHANGED");
    }

    private Login loginWithResetCode(String code) {
        for (Login login : mLogins.values()) {
            if (code != null && code.equals(login.mResetCode))
                return login;
        }
        throw new Failure(400, "INVALID_OR_EXPIRED_CHANGE_CODE");
    }

    /*
     * The bearer and the accounts it may act on
     */

    private Session session(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null)
            throw new Failure(401, ACCESS_TOKEN_MISSING);
        Session session = mSessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (session == null)
            throw new Failure(401, ACCESS_TOKEN_EXPIRED);
        return session;
    }

    private Account user(Request request) {
        return session(request).mLogin.mAccount;
    }

    // The account number of the request's bearer, refused as user() refuses.
    String accountNumber(Request request) {
        return user(request).mAccountNumber;
    }

    /**
     * Refuses (403 ACCESS_DENIED) a bearer acting on an account that is neither theirs nor one
     * that granted them a permission.
     */
    void checkAccess(Request request, String accountNumber) {
        Account user = user(request);
        if (user.mAccountNumber.equals(accountNumber))
            return;
        for (Link link : mLinks) {
            if (link.mGrantee == user && link.mOwner.mAccountNumber.equals(accountNumber))
                return;
        }
        throw new Failure(403, "ACCESS_DENIED");
    }

    // The account number of the request's bearer, or null for a request without a token.
    String accountNumberOrNull(Request request) {
        return request.header("Authorization") == null ? null : accountNumber(request);
    }

    // The account named by the path's first parameter, which only its own logins may change.
    private Account ownAccount(Request request) {
        Account user = user(request);
        if (!user.mAccountNumber.equals(request.path(1)))
            throw new Failure(403, "ACCESS_DENIED");
        return user;
    }

    String afcShortIdOf(String accountNumber) {
        Account account = mAccounts.get(accountNumber);
        return account == null ? null : account.mAfcShortId;
    }

    String accountNumberOfShortId(String afcShortId) {
        for (Account account : mAccounts.values()) {
            if (account.mAfcShortId.equalsIgnoreCase(afcShortId))
                return account.mAccountNumber;
        }
        return null;
    }

    String fullNameOf(String accountNumber) {
        Account account = mAccounts.get(accountNumber);
        return account == null ? null : account.mPersonalData.get("fullName");
    }

    String riderTypeName(int riderTypeId, boolean arabic) {
        JsonObject riderType = riderType(riderTypeId);
        return riderType == null ? null : text(riderType.get("name"), arabic);
    }

    private JsonObject riderType(int riderTypeId) {
        for (JsonElement riderType : mRiderTypes) {
            if (riderType.getAsJsonObject().get("riderTypeId").getAsInt() == riderTypeId)
                return riderType.getAsJsonObject();
        }
        return null;
    }

    // The language asked for, and without one the bearer's own.
    private boolean isArabic(Request request) {
        if (request.query("lang") != null || request.query("locale") != null)
            return request.isArabic();
        return user(request).mLocale.startsWith("ar");
    }

    /*
     * Account data and logins
     */

    // As AccountNumberResponse: the login the bearer used.
    Object loginAccountNumber(Request request) {
        return appUser(session(request).mLogin);
    }

    private Map<String, Object> appUser(Login login) {
        return obj("accountNumber", login.mAccount.mAccountNumber, login.isPhone() ? "phoneNumber" : "email", login.mIdentity,
                "isPrimary", login.mPrimary);
    }

    private Map<String, Object> accountType(Account account, boolean arabic) {
        return obj("fromTime", account.mRiderTypeFrom, "toTime", account.mRiderTypeTo,
                "riderType", localized(riderType(account.mRiderTypeId), arabic));
    }

    // As AccountDataResponse; the e-wallet balance is kept by Wallet.
    private Map<String, Object> accountData(Account account, boolean arabic, Wallet wallet) {
        Map<String, Object> data = obj("accountNumber", account.mAccountNumber, "afcShortId", account.mAfcShortId,
                "accountType", accountType(account, arabic), "registrationStatus", account.mRegistrationStatus,
                "profileImageUuid", account.mProfileImageId, "profileImageOid", account.mProfileImageId,
                "isBusinessOrganization", false, "storedValue", wallet.eWalletBalance(account.mAccountNumber),
                // an e-wallet that holds value has been topped up: the app then shows its QR code
                "storedValueUpdated", wallet.eWalletBalance(account.mAccountNumber) > 0);
        data.putAll(account.mPersonalData);
        List<Map<String, Object>> appUsers = new ArrayList<>();
        for (Login login : logins(account)) {
            if (!login.mActivated)
                continue;
            appUsers.add(appUser(login));
            data.putIfAbsent(login.isPhone() ? "phoneNumber" : "emailAddress", login.mIdentity);
        }
        data.put("hasPhoneNumber", data.containsKey("phoneNumber"));
        data.put("appUsers", appUsers);
        return data;
    }

    Object accountData(Request request, Wallet wallet) {
        checkAccess(request, request.path(1));
        return accountData(mAccounts.get(request.path(1)), isArabic(request), wallet);
    }

    /**
     * By a login's e-mail address or phone number, the account number or the account id on the
     * card. No match answers no data, which the app takes as "not found".
     */
    Object searchAccount(Request request, Wallet wallet) {
        user(request);
        String searchValue = request.path(1);
        Login login = mLogins.get(key(searchValue));
        if (login != null && login.mActivated)
            return accountData(login.mAccount, isArabic(request), wallet);
        String accountNumber = mAccounts.containsKey(searchValue) ? searchValue : accountNumberOfShortId(searchValue);
        return accountNumber == null ? null : accountData(mAccounts.get(accountNumber), isArabic(request), wallet);
    }

    // The form sends the country as countryCode; its other fields AccountDataResponse doesn't have.
    Object setPersonalData(Request request) {
        Account account = ownAccount(request);
        for (String key : PERSONAL_DATA)
            account.mPersonalData.put(key, request.field(key.equals("country") ? "countryCode" : key));
        if ("REGISTRATION_CONFIRMED".equals(account.mRegistrationStatus))
            account.mRegistrationStatus = "REGISTRATION_COMPLETED";
        return obj("message", "PERSONAL_DATA_SET");
    }

    // The profile-photo part names the part that holds the picture.
    Object setProfileImage(Request request) {
        Account account = ownAccount(request);
        Map<String, String> parts = multipart(request);
        String partName = JsonParser.parseString(parts.get("profile-photo")).getAsJsonObject().get("partName").getAsString();
        account.mProfileImageId = newImage(parts, partName);
        return obj("message", "ACCOUNT_PHOTO_SET");
    }

    /**
     * The login named by the body's identity (email or phoneNumber) or, without one, the
     * bearer's. Changing an initial password is only for an account created with one.
     */
    Object changePassword(Request request, boolean initial) {
        Account account = ownAccount(request);
        String identity = request.field("phoneNumber") != null ? request.field("phoneNumber") : request.field("email");
        Login login = identity == null ? session(request).mLogin : mLogins.get(key(identity));
        if (login == null || login.mAccount != account || !request.field("newPassword").equals(request.field("newPasswordCheck")))
            throw new Failure(400, "INVALID_CHANGE_PASSWORD_DATA");
        if (initial && !"REGISTRATION_INITIATED".equals(account.mRegistrationStatus))
            throw new Failure(400, "CHANGE_INITAL_PASSWORD_NOT_TEMPORARY");
        if (!initial && !login.mPassword.equals(request.field("currentPassword")))
            throw new Failure(401, "INVALID_CREDENTIALS");
        if (login.mPassword.equals(request.field("newPassword")))
            throw new Failure(400, "CHANGE_PASSWORD_NEW_PASSWORD_EQUALS_OLD_PASSWORD");
        login.mPassword = request.field("newPassword");
        if (initial)
            account.mRegistrationStatus = "REGISTRATION_CONFIRMED";
        return obj("message", "PASSWORD_CHANGED");
    }

    /**
     * A new login with its own password, activated by the code the e-mail link or SMS would carry
     * (see activationCodeFor). Asking again for the same one sends a new code.
     */
    Object addLogin(Request request, String identityField) {
        Account account = ownAccount(request);
        String identity = request.field(identityField);
        Login login = mLogins.get(key(identity));
        if (login != null && (login.mActivated || login.mAccount != account))
            throw new Failure(400, identityField.equals("email") ? "MAIL_EXSIST" : "PHONE_EXSIST");
        if (login == null)
            login = addLogin(account, identity, request.field("password"));
        login.mPassword = request.field("password");
        login.mActivationCode = newCode();
        return obj("message", "ACTIVATION_CODE_SENDED");
    }

    Object confirmLogin(Request request) {
        Account account = ownAccount(request);
        for (Login login : logins(account)) {
            if (!login.mActivated && request.field("code").equals(login.mActivationCode)) {
                login.mActivated = true;
                login.mActivationCode = null;
                return obj();
            }
        }
        throw new Failure(400, "INVALID_CHANGE_CODE");
    }

    private Login accountLogin(Account account, String username) {
        Login login = mLogins.get(key(username));
        if (login == null || login.mAccount != account || !login.mActivated)
            throw new Failure(404, "ACCOUNT_NOT_FOUND");
        return login;
    }

    Object setPrimaryLogin(Request request) {
        Account account = ownAccount(request);
        Login primary = accountLogin(account, request.path(2));
        for (Login login : logins(account))
            login.mPrimary = login == primary;
        return obj();
    }

    // The login in use can't be removed; the sessions of a removed one end.
    Object removeLogin(Request request) {
        Account account = ownAccount(request);
        Login login = accountLogin(account, request.path(2));
        if (login == session(request).mLogin)
            throw new Failure(400, "APP_USER_IS_CURRENT");
        mLogins.values().remove(login);
        mSessions.values().removeIf(session -> session.mLogin == login);
        return obj();
    }

    // The account goes with its logins, sessions and links.
    Object deleteAccount(Request request) {
        Account account = ownAccount(request);
        mAccounts.remove(account.mAccountNumber);
        mLogins.values().removeIf(login -> login.mAccount == account);
        mSessions.values().removeIf(session -> session.mLogin.mAccount == account);
        mLinks.removeIf(link -> link.mOwner == account || link.mGrantee == account);
        return obj();
    }

    /*
     * Preferences, FCM tokens and images
     */

    Object preferences(Request request) {
        Account account = ownAccount(request);
        return obj("id", account.mPreferenceId, "locale", account.mLocale, "calendarType", account.mCalendarType);
    }

    Object setPreferences(Request request) {
        Account account = ownAccount(request);
        if (!request.path(2).equals(String.valueOf(account.mPreferenceId)))
            throw new Failure(404, "USER_PREFERENCE_NOT_FOUND");
        account.mLocale = request.field("locale");
        account.mCalendarType = request.field("calendarType");
        return obj();
    }

    // Where the account's push messages would go.
    Object registerFirebaseToken(Request request) {
        user(request).mFirebaseTokens.add(request.field("registrationToken"));
        return obj();
    }

    List<String> firebaseTokens(String accountNumber) {
        return new ArrayList<>(mAccounts.get(accountNumber).mFirebaseTokens);
    }

    /**
     * The request body reaches the stand-in as text, so an image's bytes are not kept: it answers a
     * plain square of a colour of the image id's own instead.
     */
    Object image(Request request) {
        user(request);
        String imageId = request.path(1);
        if (!mImages.contains(imageId))
            throw new Failure(404, "ATTACHMENT_NOT_FOUND");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(imageId.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    // The id of a new image, sent as the multipart part of that name.
    private String newImage(Map<String, String> parts, String partName) {
        if (!parts.containsKey(partName))
            throw new Failure(400, "DOCUMENT_PHOTO_NOT_FOUND");
        String imageId = UUID.randomUUID().toString();
        mImages.add(imageId);
        return imageId;
    }

    // A multipart/form-data body's parts by name, as text.
    private static Map<String, String> multipart(Request request) {
        String boundary = request.header("Content-Type").replaceFirst(".*boundary=", "");
        Map<String, String> parts = new HashMap<>();
        for (String part : request.text().split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd)
                parts.put(name.group(1), part.substring(headersEnd + 4).replaceFirst("\r\n$", ""));
        }
        return parts;
    }

    /*
     * Account types and change requests
     */

    Object riderTypes(Request request) {
        return obj("riderTypes", localized(mRiderTypes, isArabic(request)));
    }

    Object changeRequests(Request request) {
        Account account = ownAccount(request);
        boolean arabic = isArabic(request);
        List<Map<String, Object>> requests = new ArrayList<>();
        for (ChangeRequest changeRequest : account.mChangeRequests) {
            boolean verified = changeRequest.mStatus.equals("VERIFIED");
            requests.add(obj("id", changeRequest.mId, "createdAt", String.valueOf(changeRequest.mCreated),
                    "revisedAt", String.valueOf(changeRequest.mRevised),
                    "activeFrom", verified ? account.mRiderTypeFrom : 0, "expireAt", verified ? account.mRiderTypeTo : 0,
                    "originAccountType", localized(riderType(changeRequest.mOriginRiderTypeId), arabic),
                    "targetAccountType", localized(riderType(changeRequest.mTargetRiderTypeId), arabic),
                    "changeStatus", changeRequest.mStatus, "comment", changeRequest.mComment,
                    "canUserCorrect", changeRequest.mStatus.equals("REJECTED"),
                    "documents", localized(changeRequest.mDocuments, arabic)));
        }
        return obj("changeAccountTypeRequests", requests);
    }

    /**
     * A new request, or (requestId) a submitted one made again, pending review (see
     * reviewChangeRequest). The change-account-type-request part holds the rider type and the
     * documents, whose image properties name the parts that hold the images.
     */
    Object submitChangeRequest(Request request, String requestId) {
        Account account = ownAccount(request);
        ChangeRequest changeRequest = null;
        for (ChangeRequest submitted : account.mChangeRequests) {
            if (submitted.mId.equals(requestId))
                changeRequest = submitted;
        }
        if (changeRequest == null && requestId != null)
            throw new Failure(404, "CHANGE_ACCOUNT_TYPE_REQUEST_NOT_FOUND");
        Map<String, String> parts = multipart(request);
        JsonObject data = JsonParser.parseString(parts.get("change-account-type-request")).getAsJsonObject();
        JsonObject riderType = riderType(data.get("riderTypeId").getAsInt());
        if (riderType == null)
            throw new Failure(400, "INVALID_DATA_FORMAT");
        JsonArray documents = new JsonArray();
        String now = String.valueOf(System.currentTimeMillis());
        for (JsonElement element : data.getAsJsonArray("documents")) {
            JsonObject document = element.getAsJsonObject();
            JsonObject definition = find(riderType.getAsJsonArray("documents"), "documentId", document.get("documentDefinitionId"));
            JsonArray properties = new JsonArray();
            for (JsonElement propertyElement : document.getAsJsonArray("documentProperties")) {
                JsonObject property = propertyElement.getAsJsonObject();
                String imageId = property.has("documentImageMultipartName")
                        ? newImage(parts, property.get("documentImageMultipartName").getAsString()) : null;
                properties.add(GSON.toJsonTree(obj("documentPropertyId", idOr(property, "documentPropertyId"),
                        "propertyValue", property.has("value") ? property.get("value").getAsString() : null,
                        "imageOid", imageId, "imageUuid", imageId,
                        "documentPropertyDefinition", find(definition.getAsJsonArray("documentProperties"), "id",
                                property.get("documentPropertyDefinitionId")))));
            }
            documents.add(GSON.toJsonTree(obj("documentId", idOr(document, "documentId"), "documentDefinition", definition,
                    "createdAt", now, "updatedAt", now, "verificationStatus", "PENDING",
                    "documentPropertiesDataList", properties)));
        }
        if (changeRequest == null) {
            changeRequest = new ChangeRequest(newId(), account.mRiderTypeId);
            account.mChangeRequests.add(changeRequest);
        }
        changeRequest.mTargetRiderTypeId = riderType.get("riderTypeId").getAsInt();
        changeRequest.mDocuments = documents;
        changeRequest.mRevised = System.currentTimeMillis();
        changeRequest.mStatus = "PENDING";
        return obj();
    }

    // The element of the array whose field has this (number) value; ids arrive as numbers.
    private static JsonObject find(JsonArray array, String field, JsonElement value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(field).getAsInt() == value.getAsInt())
                return element.getAsJsonObject();
        }
        throw new Failure(400, "INVALID_DATA_FORMAT");
    }

    // The id the app sent back for a document it submitted before, or a new one.
    private String idOr(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : newId();
    }

    Object cancelChangeRequest(Request request) {
        Account account = ownAccount(request);
        if (!account.mChangeRequests.removeIf(changeRequest -> changeRequest.mId.equals(request.path(2))))
            throw new Failure(404, "CHANGE_ACCOUNT_TYPE_REQUEST_NOT_FOUND");
        return obj("message", "CHANGE_ACCOUNT_TYPE_REQUEST_REMOVED");
    }

    /**
     * For a test hook, as nobody reviews requests here: the account's latest request is verified,
     * which gives the account its rider type for a year (or until its document expires), or
     * rejected, which lets the user correct and submit it again. False when the account has no
     * request.
     */
    boolean reviewChangeRequest(String accountNumber, boolean verified, String comment) {
        Account account = mAccounts.get(accountNumber);
        if (account == null || account.mChangeRequests.isEmpty())
            return false;
        ChangeRequest changeRequest = account.mChangeRequests.get(account.mChangeRequests.size() - 1);
        changeRequest.mStatus = verified ? "VERIFIED" : "REJECTED";
        changeRequest.mComment = comment;
        if (verified) {
            account.mRiderTypeId = changeRequest.mTargetRiderTypeId;
            account.mRiderTypeFrom = System.currentTimeMillis();
            account.mRiderTypeTo = account.mRiderTypeFrom + 365 * 24 * 3600_000L;
            // A type that lasts as long as its document ends on the document's date.
            if ("DOCUMENT_EXPIRY".equals(riderType(changeRequest.mTargetRiderTypeId).get("expiryCondition").getAsString()))
                account.mRiderTypeTo = documentExpiry(changeRequest, account.mRiderTypeTo);
        }
        return true;
    }

    // The latest of the request's dates (sent as the app sends dates), or the fallback without one.
    private static long documentExpiry(ChangeRequest changeRequest, long fallback) {
        long expiry = 0;
        for (JsonElement document : changeRequest.mDocuments) {
            for (JsonElement element : document.getAsJsonObject().getAsJsonArray("documentPropertiesDataList")) {
                JsonObject property = element.getAsJsonObject();
                if (property.getAsJsonObject("documentPropertyDefinition").get("type").getAsString().startsWith("DATE")
                        && property.has("propertyValue"))
                    expiry = Math.max(expiry, Instant.from(REMINDER_TIME.parse(property.get("propertyValue").getAsString())).toEpochMilli());
            }
        }
        return expiry == 0 ? fallback : expiry;
    }

    // Back to the default account type; the request that granted the other one is done with.
    Object resetRiderType(Request request) {
        Account account = ownAccount(request);
        account.mRiderTypeId = mDefaultRiderTypeId;
        account.mRiderTypeFrom = 0;
        account.mRiderTypeTo = 0;
        account.mChangeRequests.removeIf(changeRequest -> changeRequest.mStatus.equals("VERIFIED"));
        return obj();
    }

    /*
     * Linked accounts
     */

    Object permissions(Request request) {
        return obj("linkedAccountPermissions", localized(mPermissions, isArabic(request)));
    }

    // As LinkedAccountUserDataResponse: the account at the other end of the link.
    private Map<String, Object> linkedAccount(Link link, Account account, boolean arabic, Wallet wallet) {
        return obj("id", link.mId, "accountNumber", account.mAccountNumber, "fullName", account.mPersonalData.get("fullName"),
                "afcShortId", account.mAfcShortId, "profileImageOid", account.mProfileImageId,
                "accountType", accountType(account, arabic), "storedValue", wallet.eWalletBalance(account.mAccountNumber),
                "isBusinessOrganization", false, "permission", localized(link.mPermission, arabic));
    }

    /**
     * permissions: the accounts that let this one act on them; grantedPermissions: the accounts
     * this one lets act on it.
     */
    Object links(Request request, Wallet wallet) {
        checkAccess(request, request.path(1));
        Account account = mAccounts.get(request.path(1));
        boolean arabic = isArabic(request);
        List<Map<String, Object>> permissions = new ArrayList<>();
        List<Map<String, Object>> grantedPermissions = new ArrayList<>();
        for (Link link : mLinks) {
            if (link.mGrantee == account)
                permissions.add(linkedAccount(link, link.mOwner, arabic, wallet));
            if (link.mOwner == account)
                grantedPermissions.add(linkedAccount(link, link.mGrantee, arabic, wallet));
        }
        return obj("permissions", permissions, "grantedPermissions", grantedPermissions);
    }

    // Lets the body's account act on the bearer's with the permission of that afcUid.
    Object grantAccess(Request request, boolean update) {
        Account owner = user(request);
        Account grantee = mAccounts.get(request.field("accountNumber"));
        JsonObject permission = null;
        for (JsonElement element : mPermissions) {
            if (element.getAsJsonObject().get("afcUid").getAsString().equals(request.field("permissionAfcUid")))
                permission = element.getAsJsonObject();
        }
        if (grantee == null || permission == null)
            throw new Failure(404, "ACCOUNT_NOT_FOUND");
        for (Link link : mLinks) {
            if (link.mOwner == owner && link.mGrantee == grantee) {
                link.mPermission = permission;
                return obj();
            }
        }
        if (update)
            throw new Failure(404, "ACCOUNT_NOT_FOUND");
        mLinks.add(new Link(newId(), owner, grantee, permission));
        return obj("message", "ACCOUNTS_LINKED");
    }

    // Either end of the link may remove it.
    Object removeLink(Request request) {
        Account account = user(request);
        if (!mLinks.removeIf(link -> link.mId.equals(request.path(1)) && (link.mOwner == account || link.mGrantee == account)))
            throw new Failure(404, "ACCOUNT_NOT_FOUND");
        return obj();
    }

    /*
     * Devices
     */

    Object devices(Request request) {
        checkAccess(request, request.query("accountNumber"));
        Device current = session(request).mDevice;
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Device device : mAccounts.get(request.query("accountNumber")).mDevices) {
            boolean blocked = device.mBlockedAt != 0;
            devices.add(obj("id", device.mId, "name", device.mName, "deviceModel", device.mName, "operatingSystem", "unknown",
                    "deviceType", "MOBILE", "firstTimeAccess", String.valueOf(device.mFirstAccess),
                    "lastTimeAccess", String.valueOf(device.mLastAccess), "isBlocked", blocked,
                    "blockedAt", blocked ? String.valueOf(device.mBlockedAt) : null, "isCurrentDevice", device == current));
        }
        return obj("userDevices", devices);
    }

    // The device of that id among the accounts the bearer may act on, with its account.
    private Account deviceAccount(Request request) {
        for (Account account : mAccounts.values()) {
            for (Device device : account.mDevices) {
                if (device.mId.equals(request.path(1))) {
                    checkAccess(request, account.mAccountNumber);
                    return account;
                }
            }
        }
        throw new Failure(404, "DEVICE_NOT_FOUND");
    }

    private Device device(Account account, String deviceId) {
        return account.mDevices.stream().filter(device -> device.mId.equals(deviceId)).findFirst().get();
    }

    // A blocked device can't log in again.
    Object toggleBlockDevice(Request request) {
        Device device = device(deviceAccount(request), request.path(1));
        device.mBlockedAt = device.mBlockedAt == 0 ? System.currentTimeMillis() : 0;
        return obj();
    }

    // The device's sessions end with it.
    Object deleteDevice(Request request) {
        Account account = deviceAccount(request);
        Device device = device(account, request.path(1));
        if (device == session(request).mDevice)
            throw new Failure(400, "CANNOT_DELETE_CURRENT_DEVICE");
        if (device.mBlockedAt != 0)
            throw new Failure(400, "CANNOT_DELETE_BLOCKED_DEVICE");
        account.mDevices.remove(device);
        mSessions.values().removeIf(session -> session.mDevice == device);
        return obj();
    }

    /*
     * Reminders of the logged-in account
     */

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
        return subscribeReminder(request, "ARRIVALS", "arrivalScheduledAt");
    }

    /**
     * A journey reminder from the body the journey planner builds: alert, dataJson and
     * journeyScheduledAt, the journey's start in epoch milliseconds.
     */
    Object subscribeJourneyReminder(Request request) {
        return subscribeReminder(request, "JOURNEY", "journeyScheduledAt");
    }

    private Object subscribeReminder(Request request, String type, String timeField) {
        Account account = user(request);
        if (activeReminders(account).size() >= mRemindersLimit)
            throw new Failure(400, "ACTIVE_REMINDERS_LIMIT_REACHED");
        Reminder reminder = new Reminder();
        reminder.id = mNextReminderId++;
        reminder.alert = request.field("alert");
        Matcher alert = ALERT.matcher(String.valueOf(reminder.alert));
        reminder.minutes = alert.matches() ? Integer.parseInt(alert.group(1)) * (alert.group(2).equals("HOUR") ? 60 : 1) : 0;
        reminder.mEventStart = Long.parseLong(request.field(timeField));
        reminder.eventStartAt = REMINDER_TIME.format(Instant.ofEpochMilli(reminder.mEventStart));
        reminder.reminderScheduledAt = REMINDER_TIME.format(Instant.ofEpochMilli(reminder.mEventStart - reminder.minutes * 60_000L));
        reminder.dataJson = request.field("dataJson");
        reminder.tripId = request.field("tripId");
        reminder.stopId = request.field("stopId");
        reminder.routeId = request.field("routeId");
        reminder.reminderType = type;
        account.mReminders.add(reminder);
        return reminder;
    }

    Object unsubscribeReminder(Request request) {
        Account account = user(request);
        account.mReminders.remove(reminder(account, request.path(1)));
        return obj();
    }
}
