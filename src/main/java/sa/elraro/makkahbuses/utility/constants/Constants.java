/*
 * Holds the app's shared constants: map tile and zoom settings, string tags, keys and type or
 * status codes, calendar month names, and one enum of screens. There are no methods and no mutable
 * state apart from the array's elements. Every String and primitive field here is a compile-time
 * constant, so javac copies its value into each class that reads it, and those classes must be
 * rebuilt after a value changes. Many keys share the same text, so two differently named constants
 * can address the same entry when used together in one map, bundle or preference file.
 */
package sa.elraro.makkahbuses.utility.constants;

public class Constants {

    /**
     * The leading dot is part of the value, so append it directly to a name without adding another
     * dot.
     */
    public static final String TILES_EXTENSION = ".png";
    public static final int TILES_SIZE_PIXELS = 256;
    /**
     * The zoom range is 1 to 20, and every fixed view zoom below (11 to 18) falls inside it.
     */
    public static final int TILES_MIN_ZOOM_LEVEL = 1;
    public static final int TILES_MAX_ZOOM_LEVEL = 20;
    /**
     * This is an int, while the view zooms below are doubles. Of those view zooms, only
     * SINGLE_ROUTE_MAP_ZOOM_LEVEL (11) is at or under this value of 13. The others (14.5, 15, 17
     * and 18) are above it.
     */
    public static final int CLUSTERING_MAX_ZOOM_LEVEL = 13;
    public static final String TILES_SOURCE_NAME = "mwasalat";
    /**
     * Declared as a double so fractional zooms such as 14.5 fit. The literal 17 here is widened to
     * 17.0.
     */
    public static final double SINGLE_STOP_MAP_ZOOM_LEVEL = 17;
    public static final double SINGLE_ROUTE_MAP_ZOOM_LEVEL = 11;
    public static final double ARRIVALS_MAP_ZOOM_LEVEL = 14.5;
    public static final double JP_MAP_ZOOM_LEVEL = 15;
    public static final double DESTINATION_POINT_MAP_ZOOM = 18;
    public static final int SINGLE_ROUTE_BOUNDING_BOX_MARGIN = 15;
    /**
     * An array is not a constant expression, so this field is read at run time and not inlined
     * like the Strings. The final modifier fixes only the reference, not the elements, and the
     * array holds a single element at index 0.
     */
    public static final String[] MAP_BASE_URL = {"https://tiles.maps.example/en/"
    };

    /**
     * The fragment tags from here to E_WALLET_FRAGMENT_TAG all have distinct text.
     * ARRIVALS_FRAGMENT_TAG still shares "arrivals" with ARRIVALS further down.
     */
    public static final String TICKETS_FRAGMENT_TAG = "tickets";
    public static final String ARRIVALS_FRAGMENT_TAG = "arrivals";
    public static final String JOURNEY_FRAGMENT_TAG = "journey";
    public static final String REMINDERS_FRAGMENT_TAG = "reminders";
    public static final String MORE_FRAGMENT_TAG = "more";
    public static final String DEFAULT_FRAGMENT_TAG = "defaultFragment";
    public static final String JOURNEY_ROUTE_DETAILS_FRAGMENT_TAG = "journey_route_details";
    public static final String E_WALLET_FRAGMENT_TAG = "eWallet";
    public static final String LANG_CHANGED_WELCOME_SCREEN = "langChangedWelcomeScreen";
    public static final String IS_USER_LOGGED_IN = "userLoggedIn";
    public static final String LANG_CHANGED_ONBOARDING = "onboarding";
    public static final String FIRST_TIME_RUNNING = "firstTimeRunning";
    public static final String USER_ACCOUNT_NUMBER = "userAccountNumber";
    public static final String USER_ACCOUNT_PREFERENCE_ID = "userAccountPreferenceId";
    public static final String SELECTED_LANGUAGE = "selectedLanguage";
    public static final String IS_LOGOUT = "logout";
    /**
     * ACCOUNT_LOGOUT is upper case while IS_LOGOUT is "logout". String equality is case-sensitive,
     * so these two never match each other.
     */
    public static final String ACCOUNT_LOGOUT = "ACCOUNT_LOGOUT";
    public static final String LOGIN_IDENTITY = "loginIdentity";
    public static final String IS_FROM_ADDITIONAL_ACTIONS = "isFromAdditionalActions";
    public static final String CANCEL_REQUEST = "cancelRequest";
    public static final String NOTIFICATION_ACCOUNT_UPDATED = "ACCOUNT_UPDATED";
    public static final String NOTIFICATION_AUTO_TOP_UP_CREATED = "autoTopUpCreated";
    public static final String PARAM_KEY_CREATE_ACCOUNT_TYPE = "CreateAccountFormType";
    /**
     * Keys keep their exact spelling and case, including the hyphen in "E-Mail". A reader must use
     * the same constant to find the value a writer stored.
     */
    public static final String PARAM_KEY_EMAIL = "E-Mail";
    public static final String PARAM_KEY_PHONE_NUMBER = "PhoneNumber";
    public static final String PARAM_KEY_USER_PASSWORD = "Password";
    public static final String PARAM_KEY_FORMATED_PHONE_NUMBER = "FormatedPhoneNumber";
    public static final String PARAM_KEY_OPEN_MAP_FROM = "from";
    /**
     * BUS_STOP and PARAM_KEY_BUS_STOP both hold "busStop", so within one bundle or map they refer
     * to the same entry.
     */
    public static final String BUS_STOP = "busStop";
    public static final String NEARBY = "nearby";
    public static final String NEARBY_BUS_STOPS = "nearbyBusStops";
    public static final String SINGLE_STOP = "singleStop";
    public static final int NUM_OF_DEPARTURES = 10;
    public static final String SHARED_PREF_DEFAULT = "SharePrefDefault";
    public static final String SHARED_PREF_MTB_API_KEY = "apiKey";
    public static final String USER_ACCESS_TOKEN_SHARED_PREF_KEY = "userAccessToken";
    public static final String PARAM_KEY_TRIP_BUS_STOP_LOCATIONS = "tripBusStopLocations";
    public static final String PARAM_KEY_VEHICLE_INFO_LIST = "vehicleInfoList";
    public static final String SINGLE_TRIP = "singleTrip";
    public static final String SINGLE_STOP_ON_ROUTE = "singleStopOnRoute";
    public static final String TRIP_DETAILS = "tripDetails";
    public static final String PARAM_KEY_PASSWORD_RECOVERY_TYPE = "passwordRecoveryType";
    public static final String PARAM_KEY_FROM_FORGOT_PASSWORD = "fromForgotPassword";
    public static final String PARAM_KEY_FROM_ADD_USER_PHONE_NO = "addUserPhoneNo";
    /**
     * PHONE and EMAIL have the same text as PASSWORD_RECOVERY_*_FORM and *_LOGIN_FORM_TYPE. They
     * differ from CONTACT_TYPE_PHONE and CONTACT_TYPE_EMAIL, which are upper case, so equals()
     * tells them apart but equalsIgnoreCase() does not.
     */
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String CONTACT_TYPE_EMAIL = "EMAIL";
    public static final String CONTACT_TYPE_PHONE = "PHONE";
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int PHONE_NUM_MIN_LENGTH = 4;
    public static final int PHONE_NUM_MAX_LENGTH = 14;
    public static final String PASSWORD_RECOVERY_EMAIL_FORM = "email";
    public static final String PASSWORD_RECOVERY_PHONE_FORM = "phone";
    /**
     * PRODUCT_GROUP_TYPE_NAME_TICKET equals PRODUCT_GROUP_TYPE_TICKET, and both stored-value names
     * equal STORED_VALUE and FARE_ITEM_TYPE_STORED_VALUE further down. All of them compare equal
     * under equals().
     */
    public static final String PRODUCT_GROUP_TYPE_NAME_TICKET = "TICKET";
    public static final String PRODUCT_GROUP_TYPE_PERIOD_PASS = "PERIOD_PASS";
    public static final String PRODUCT_GROUP_TYPE_RIDES = "RIDES";
    public static final String PRODUCT_GROUP_TYPE_NAME_STORED_VALUE = "STORED_VALUE";
    /**
     * These booleans are constant expressions, so a branch on them is fixed when each using class
     * is compiled. Flipping one has no effect on classes that are not recompiled.
     */
    public static final boolean GROUP_ROUTE_PATTERNS = true;
    public static final boolean GROUP_BUS_ARRIVALS = false;
    /**
     * This fixed length of 8 lies within the span set by PHONE_NUM_MIN_LENGTH (4) and
     * PHONE_NUM_MAX_LENGTH (14) above.
     */
    public static final int PHONE_NUM_LENGTH = 8;
    public static final String PARAM_KEY_LOGIN_FORM_TYPE = "LoginFormType";
    public static final String EMAIL_LOGIN_FORM_TYPE = "email";
    public static final String PHONE_LOGIN_FORM_TYPE = "phone";
    public static final String PARAM_KEY_BUS_STOP = "busStop";
    public static final String PARAM_KEY_ROUTE = "route";
    public static final String EDIT_FAVORITE = "editFavorite";
    public static final String SAVE_FAVORITE = "saveFavorite";
    /**
     * This is stored as the text "8000", not a number. It concatenates into strings as is, but
     * arithmetic needs Integer.parseInt first.
     */
    public static final String MAX_WALK_DISTANCE = "8000";
    public static final String PARAM_KEY_RIDER_TYPE = "riderType";
    public static final String PARAM_KEY_OPEN_FRAGMENT = "openFragment";
    public static final String ARRIVALS = "arrivals";
    public static final String LOCATIONS_FROM_API = "locations";
    public static final int LOAD_SHARED_JOURNEY_DELAY = 2000;
    public static final String SELECTED_ARRIVAL_TIME = "selectedArrivalTime";
    public static final String JP_EDIT_FAVORITE = "jpEditFavorite";
    public static final String JP_DELETE_FAVORITE = "jpDeleteFavorite";
    public static final String JP_RECENT = "jpRecent";
    public static final String JP_DELETE_RECENT = "jpDeleteRecent";
    /**
     * The bare words "edit" and "delete" differ from every jp* action key above, so the two sets
     * never compare equal.
     */
    public static final String ARRIVALS_EDIT_FAVORITE = "edit";
    public static final String ARRIVALS_DELETE_FAVORITE = "delete";
    public static final String ZONE_TICKET_TYPE = "zoneTicketType";
    public static final String FROM_JOURNEY_PLANNER = "fromJourneyPlanner";
    /**
     * The direction codes are upper case with an underscore. ONE_WAY_LUGGAGE ("oneWay") and
     * RETURN_LUGGAGE ("return") have different text and never equal these codes.
     */
    public static final String DIRECTION_ONE_WAY = "ONE_WAY";
    public static final String DIRECTION_RETURN = "RETURN";
    public static final String IS_ONLY_ONE_WAY = "isOnlyOneWay";
    public static final String IS_LINKED_ACCOUNT = "isLinkedAccount";
    public static final String EDIT_LINKED_ACCOUNT = "editLinkedAccount";
    public static final String REMOVE_LINKED_ACCOUNT = "removeLinkedAccount";
    public static final String USER_ACCOUNT_DATA = "userAccountData";
    public static final String ACCOUNTS_WITH_GRANTED_PERMISSIONS = "AccountsWithGrantedPermissions";
    public static final String ACCOUNTS_WITH_ACCESS_PERMISSIONS = "AccountsWithAccessPermissions";
    public static final String ACCOUNT = "ACCOUNT";
    public static final String ADDRESS = "ADDRESS";
    public static final String POI = "POI";
    public static final String ATTRACTION = "attraction";
    /**
     * STOP ("stop") differs only in case from FAVORITE_TYPE_STOP ("STOP"), so equals() treats them
     * as different values.
     */
    public static final String STOP = "stop";
    public static final String FAVORITE = "favorite";
    public static final String RECENT = "recent";
    public static final String FAVORITE_TYPE_STOP = "STOP";
    public static final String FAVORITE_TYPE_ATTRACTION = "ATTRACTION";
    public static final String FAVORITE_TYPE_CUSTOM = "CUSTOM";
    public static final String ICON_CODE_GENERAL = "GENERAL";
    public static final String ICON_CODE_HOME = "HOME";
    public static final String ICON_CODE_WORK = "WORK";
    public static final String ACCOUNT_NUMBER = "accountNumber";
    public static final String IS_FROM_BUY_TICKET_SCREEN = "isFromBuyTicketScreen";
    public static final String ROUTE_TYPE_NAME = "routeTypeName";
    public static final String CARD_NUMBER = "cardNumber";
    public static final String CALLED_FROM = "calledFrom";
    public static final String IS_FROM_TEMP_PASS_CHANGE = "isFromTempPassChange";
    public static final String ACCOUNT_TYPE_NAME = "accountTypeName";
    /**
     * Unlike the identifier-style keys around it, this value is readable text with spaces. It
     * stays in English whatever locale is active.
     */
    public static final String ALL_FARE_MEDIA = "All fare media";
    public static final String ALL_PURCHASE_TYPES = "All purchase types";
    /**
     * DATABASE_INSERT_ALL_ROUTES and ALL_ROUTES both hold "allRoutes", so as keys they are
     * interchangeable and overwrite each other.
     */
    public static final String DATABASE_INSERT_ALL_ROUTES = "allRoutes";
    public static final String BUY_PERIOD_PASS_SELECTED_PRODUCT_TYPE = "buyPeriodPassSelectedProductType";
    public static final String PERIOD_PASS_ROUTE_TYPE_LIST = "periodPassRouteTypeList";
    public static final String ALL_ROUTES = "allRoutes";
    public static final String ALL_STOPS = "allStops";
    public static final String ALL_ROUTE_TYPES = "allRouteTypes";
    public static final String USER_ACCOUNT_AFC_SHORT_ID = "afcShortId";
    public static final String LINKED_ACCOUNT_AFC_SHORT_ID = "linkedAccountAfcShortId";
    public static final String LINKED_ACCOUNT_USER_DATA = "linkedAccountUserData";
    public static final String ACCOUNT_ACCESS_DATA = "accountAccessData";
    public static final String ACCOUNT_ACCESS_TYPE = "accountAccessType";
    public static final String GROUP_TICKET_TYPE = "GROUP";
    /**
     * The value is an HTML numeric character reference, not the literal character. It only appears
     * as a symbol where the text is parsed as HTML.
     */
    public static final String MIDDLE_DOT_SYMBOL = "&#183";
    public static final String IS_PROFILE_PICTURE_SET = "isProfilePictureSet";
    public static final String CHANGE_ACCOUNT_TYPE_REQUEST = "changeAccountTypeRequest";
    public static final String IS_ACCOUNT_TYPE_CHANGE_SUBMITTED = "isAccountTypeChangeSubmitted";
    public static final String CALENDAR_TYPE = "calendarType";
    /**
     * The calendar type codes are upper case, unlike CALENDAR_TYPE, which is the key for them.
     */
    public static final String GREGORIAN_CALENDAR = "GREGORIAN";
    public static final String HIJRI_CALENDAR = "HIJRI";
    /**
     * These are English Gregorian month names, declared out of calendar order: July comes first
     * and March last. Nothing here maps them to month numbers.
     */
    public static final String JULY = "July";
    public  static final String APRIL = "April";
    public  static final String JUNE = "June";
    public  static final String MAY = "May";
    public static final String JANUARY = "January";
    public static final String FEBRUARY = "February";
    public static final String AUGUST = "August";
    public static final String SEPTEMBER = "September";
    public static final String OCTOBER = "October";
    public static final String NOVEMBER = "November";
    public static final String DECEMBER = "December";
    public static final String MARCH = "March";
    // ==Hijri Months==
    public static final String Muharram = "Muharram";
    public static final String Safar = "Safar";
    public static final String Rabi_al_Awwal = "Rabi' al-Awwal";
    public static final String Rabi_al_Thani = "Rabi' al-Thani";
    public static final String Jumada_al_Ula = "Jumada al-Ula";
    public static final String Jumada_al_Akhirah = "Jumada al-Akhirah";
    public static final String Rajab = "Rajab";
    public static final String Shaban = "Sha'ban";
    public static final String Ramadhan = "Ramadhan";
    public static final String Shawwal = "Shawwal";
    public static final String Thul_Qi_dah = "Thul-Qi'dah";
    public static final String Thul_Hijjah = "Thul-Hijjah";

    /**
     * BACKEND_SYNC_DELAY_4S is 1000 greater than BACKEND_SYNC_DELAY. Both are plain ints with the
     * same scale.
     */
    public static final int BACKEND_SYNC_DELAY = 3000;
    public static final int BACKEND_SYNC_DELAY_4S = 4000;
    // user avatar data
    public static final String USER_PROFILE_IMAGE_COMPRESSED = "userProfileImage";
    public static final String USER_PROFILE_IMAGE_DISK_PATH = "userProfileImageDiskPath";
    public static final String JOURNEY_SHARE_URL_PREFIX = "/journey-planner/content/favorites?data=";
    public static final String JOURNEY_SHARE_URL_INDEX = "&index=";
    public static final String JOURNEY_PLANNER = "JourneyPlanner";
    public static final String ONE_WAY_LUGGAGE = "oneWay";
    public static final String LUGGAGE_TYPE = "luggageType";
    public static final String FARE_PRODUCT_LUGGAGE = "Luggage";
    public static final String FAVORITE_NAME = "favoriteName";
    public static final String FAVORITE_TYPE = "favoriteType";
    public static final String FAVORITE_COORDINATES = "favoriteCoordinates";
    public static final String REMOVE_ADDITIONAL_ACCESS = "removeAdditionalAccess";
    //=============Roles==================
    public static final String LINK_ACC_PERMISSION_LEVEL_1 = "BUY_TICKET_AND_TOP_UP_VALUE_FOR_THE_LINKED_ACCOUNT";
    public static final String LINK_ACC_PERMISSION_LEVEL_2 = "VIEW_TICKET_AND_WASEL_STATUS_ONLY";
    public static final String LINK_ACC_PERMISSION_LEVEL_3 = "VIEW_EVERYTHING_RELATED_TO_THAT_ACCOUNT";
    public static final String LINK_ACC_PERMISSION_LEVEL_4 = "MANAGE_THE_ACCOUNT";

    /**
     * Each integer level is one greater than the one before, so levels can be ordered by comparing
     * the numbers.
     */
    public static final int LINKED_ACC_PERMISSION_LEVEL_1 = 1;
    public static final int LINKED_ACC_PERMISSION_LEVEL_2 = 2;
    public static final int LINKED_ACC_PERMISSION_LEVEL_3 = 3;
    //=========Wallet=============
    public static final String ARABIC_LANG_TAG = "ar-sa";
    public static final String ENGLISH_LANG_TAG = "en-gb";
    public static final String E_WALLET = "E_WALLET";
    public static final String STORED_VALUE = "STORED_VALUE";
    public static final String TICKET = "TICKET";
    public static final String PARAM_KEY_USER_DEVICE_ID = "userDeviceId";
    public static final String PARAM_KEY_USER_DEVICE_NAME = "userDeviceName";
    public static final String SINGLE_TRIP_START_INDEX = "tripIndex";
    public static final String START_STATION = "startStation";
    public static final String END_STATION = "endStation";
    public static final String SINGLE_TRIP_START_TIME = "startTime";
    public static final String SINGLE_TRIP_IDS = "tripIds";
    /**
     * These leg codes are upper case. A value compared with equals() must be exactly "WALK" or
     * "BUS".
     */
    public static final String OTP_LEG_TYPE_WALK = "WALK";
    public static final String OTP_LEG_TYPE_BUS = "BUS";
    public static final String SINGLE_ROUTE = "singleRoute";
    public static final String SINGLE_TRIP_ARRIVAL_TIMES = "tripsArrivalTime";
    public static final String ARE_PERSONAL_DATA_CHANGED = "arePersonalDataChanged";
    /**
     * TICKET_STATUS_CONSUMED and STATUS_CONSUMED both hold "consumed", so either can be used to
     * test a status.
     */
    public static final String TICKET_STATUS_CONSUMED = "consumed";
    public static final String TICKET_TYPE_ZONES = "zones";
    public static final String TICKET_TYPE_FLAT = "flat";
    public static final String TICKET_TYPE_FROM_TO_STATION = "fromToStation";
    public static final String TICKET_PRODUCT_TYPE_PERIOD_PASS_XDAYS = "PERIODPASS_XDAYS";
    public static final String TICKET_PRODUCT_TYPE_PERIOD_PASS_FIXED_DATE = "PERIODPASS_FIXED_DATE";
    public static final String TICKET_PRODUCT_TYPE_STORED_RIDES = "STORED_RIDES";
    public static final String TICKET_PRODUCT_TYPE_EPURSE = "EPURSE";
    public static final String TICKET_PRODUCT_TYPE_LUGGAGE = "LUGGAGE";
    public static final String TICKET_PRODUCT_TYPE_UNKNOWN = "UNKNOWN";
    /**
     * ROUTE_TYPE_FLAT and ROUTE_TYPE_FROM_TO_STATION match their TICKET_TYPE_ counterparts only
     * when case is ignored. "Zone" never matches "zones", even ignoring case.
     */
    public static final String ROUTE_TYPE_FLAT = "Flat";
    public static final String ROUTE_TYPE_ZONE = "Zone";
    public static final String ROUTE_TYPE_FROM_TO_STATION = "FromToStation";
    public static final String STATUS_CONSUMED = "consumed";
    public static final String STATUS_ACTIVE = "active";
    public static final String FARE_ITEM_TYPE_STORED_VALUE = "STORED_VALUE";
    public static final String FARE_ITEM_TYPE_TICKET = "TICKET";
    /**
     * "TOPUP" has no underscore, unlike the multi-word codes around it, so "TOP_UP" does not match
     * it.
     */
    public static final String FARE_ITEM_TYPE_TOP_UP = "TOPUP";
    public static final String FARE_ITEM_TYPE_UNKNOWN = "UNKNOWN";
    public static final String NEW_ACCOUNT_CREATED = "newAccountCreated";
    public static final String SYSTEM_SETTINGS_PERMISSION = "systemSettingsPermission";
    public static final String PRODUCT_GROUP_TYPES = "productGroupTypes";
    public static final String PRODUCT_GROUP_TYPE_STORED_VALUE = "STORED_VALUE";
    public static final String PRODUCT_GROUP_TYPE_TICKET = "TICKET";
    public static final String PICKER_TYPE = "pickerType";
    public static final String PICKER_TYPE_LOCATIONS = "pickerTypeLocations";
    public static final String PICKER_TYPE_CATEGORIES = "pickerTypeCategories";
    public static final String MANAGE_FAVORITE_DIALOG_TYPE = "manageFavoriteDialogType";
    /**
     * The device dialog types "unblock", "block" and "remove" are all distinct. A value chosen by
     * PARAM_KEY_USER_DEVICE_DIALOG_TYPE therefore selects exactly one of them.
     */
    public static final String UNBLOCK_DEVICE_DIALOG_TYPE = "unblock";
    public static final String USER_PHOTO_VERIFICATION_COMPLETED = "userPhotoVerificationCompleted";
    public static final String STUDENT_ID_VERIFICATION_COMPLETED = "studentIdVerificationCompleted";
    public static final String PERSONAL_ID_VERIFICATION_COMPLETED = "personalIdVerificationCompleted";
    public static final String DRAWING_ROUTES_FINISHED = "drawingRoutesFinished";
    public static final String ROUTE_LIST_TO_BE_DRAWN = "routeListToBeDrawn";
    public static final String ACTIVATION_TYPE_FIRST_USE = "FirstUse";
    public static final String KEY_NUM_OF_TICKETS = "numberOfTickets";
    public static final String TICKET_DATA = "ticketData";
    public static final String SET_AS_PRIMARY = "setAsPrimary";
    public static final String PARAM_KEY_INFO_DIALOG_TYPE = "infoDialogType";
    public static final String IS_PHONE_LOGIN = "isPhoneLogin";
    public static final String BUS_STOPS_ON_ROUTE_PATTERN = "busStopsOnRoutePattern";
    public static final String SELECTED_ROUTE = "selectedRoute";
    public static final String ROUTE_TYPE_ID = "routeTypeId";
    public static final String BLOCK_DEVICE_DIALOG_TYPE = "block";
    public static final String REMOVE_DEVICE_DIALOG_TYPE = "remove";
    public static final String CANCEL_STATUS = "cancelStatus";
    public static final String LOCALE_ARABIC = "ar";
    public static final String LOCALE_ENGLISH = "en";
    //Journey plan reminders
    public static final String REMINDER_JOURNEY = "REMINDER_JOURNEY";
    /**
     * BUS_ROUTE shares "route" with PARAM_KEY_ROUTE, so both read and write the same entry when
     * used as keys.
     */
    public static final String BUS_ROUTE = "route";
    public static final String REMINDER_ARRIVALS = "REMINDER_ARRIVALS";

    /**
     * The four walking display codes are distinct upper-case words. DISTANCE_TIME and
     * TIME_DISTANCE differ only in the order of their parts.
     */
    public static final String ITINERARIES_WALKING_DISPLAY_TIME = "TIME";
    public static final String ITINERARIES_WALKING_DISPLAY_DISTANCE = "DISTANCE";
    public static final String ITINERARIES_WALKING_DISPLAY_DISTANCE_TIME = "DISTANCE_TIME";
    public static final String ITINERARIES_WALKING_DISPLAY_TIME_DISTANCE = "TIME_DISTANCE";
    public static final String IS_UPDATE_REJECTED_REQUEST = "isUpdateRejectedRequest";
    public static final String IS_ANONYMOUS_PURCHASE = "isAnonymousPurchase";
    public static final String ANONYMOUS_PURCHASE_EMAIL = "anonymousTicketEmail";
    public static final String PARAM_KEY_USER_DEVICE_DIALOG_TYPE = "userDeviceDialogType";
    public static final String OTP_VERSION = "otpVersion";
    public static final String PARAM_KEY_BUS_STOP_ID = "busStopId";
    public static final String PARAM_KEY_ROUTE_ARRIVALS = "routeArrivals";
    /**
     * values() returns these constants in declaration order, and ordinal() counts from 0 at
     * TicketsScreen. Reordering or inserting constants changes those ordinals.
     */
    public enum SCREEN_TO_REFRESH {
        TicketsScreen, WalletScreen, SmartCards, Penalties, JourneyFragment
    }

    public static final String RETURN_LUGGAGE = "return";
    public static final String FROM_SINGLE_ROUTE = "fromSingleRoute";
    public static final String PARAM_KEY_ROUTE_PATTERN_ID = "patternId";
    public static final String FAVORITES_LIST = "favoritesList";
    public static final String IS_FLAT_TICKET_TYPE = "flatTicketType";
    /**
     * Compare against these constants rather than retyped text, because values are matched
     * character for character, including the hyphen in "E-MAIL".
     */
    public static final String CREATE_ACCOUNT_PHONE_TYPE = "crete_account_PHONE";
    public static final String CREATE_ACCOUNT_EMAIL_TYPE = "crete_account_E-MAIL";

    public static final String FAVORITES = "favorites";
    /**
     * This is the text "true", not a boolean. It equals only the exact lowercase string, and
     * Boolean.parseBoolean turns it into true.
     */
    public static final String VALID_CARD = "true";
    /**
     * The request status codes are upper case and distinct, so equals() picks out exactly one
     * status.
     */
    public static final String REQUEST_REJECTED = "REJECTED";
    public static final String REQUEST_VERIFIED = "VERIFIED";
    public static final String REQUEST_PENDING = "PENDING";
    public static final String REQUEST_IN_REVIEW = "IN_REVIEW";
    public static final String REQUEST_EXPIRED = "EXPIRED";
    public static final String REQUEST_CANCELED = "CANCELED";
}
