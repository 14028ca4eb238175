/*
 * Holds readable screen and section labels, such as "Purchase history" or "Lost & found –
 * Procedure", as plain String constants with no state. Two labels end in " - " so that text added
 * after them reads as one label.
 */
package sa.elraro.makkahbuses.utility.constants;

public class FirebaseAnalyticsConstants {

    public static final String CUSTOMER_NAME = "Makkah";
    public static final String PURCHASE_HISTORY = "Purchase history";
    public static final String RIDE_HISTORY = "Ride history";
    /**
     * The separators in this and the other "–" labels are en dashes, not hyphens, so the same
     * label typed with a hyphen is a different string.
     */
    public static final String TICKETS_ACTIVE = "Tickets – Active";
    public static final String TICKETS_USED = "Tickets – Used";
    public static final String E_WALLET = "E-wallet";
    public static final String SMART_CARDS = "Smart cards";
    public static final String PAYMENT_SETTINGS = "Payment Settings";
    public static final String NEARBY = "Nearby";
    public static final String FAVORITES = "Favorites";
    public static final String RECENTS = "Recents";
    public static final String ALL_ROUTES = "All routes";
    public static final String ATTRACTIONS = "Attractions";
    public static final String GENERAL_INFO = "General info";
    public static final String LINKED_ACCOUNTS = "Linked accounts";
    public static final String ANNOUNCEMENTS = "Announcements";
    public static final String HELP = "Help";
    public static final String USER_PREFERENCES = "Preferences";
    public static final String MANAGE_ACCOUNT = "Manage account";
    public static final String DEVICES = "Devices";
    public static final String CHANGE_ACC_TYPE = "Change account type";
    public static final String SEND_FEEDBACK = "Send feedback";
    public static final String LOST_AND_FOUND_PROCEDURE = "Lost & found – Procedure";
    public static final String LOST_AND_FOUND_ENQUIRY_FORM = "Lost & found – Lost item enquiry form";
    public static final String LOST_AND_FOUND_ITEMS = "Lost & found – List of items";
    public static final String CHANGE_ACC_TYPE_SENIOR = "Change account type to Senior";

    /**
     * Both prefixes end in a hyphen and a space, so for example JOURNEY_PLANNER + "X" gives
     * "Journey planner - X".
     */
    public static final String JOURNEY_PLANNER = "Journey planner - ";
    public static final String ARRIVALS = "Arrivals - ";

}
