/*
 * Holds fixed string codes for the results of account, password, device, contact-change,
 * trip-planning, ticket and traffic-alert operations. Despite the class name, it mixes failures
 * such as INVALID_CREDENTIALS with success results such as PASSWORD_CHANGED, LOGOUT_SUCCESS or
 * ACCOUNTS_LINKED. Every member is a public static final String with a literal value, so each is a
 * compile-time constant. The compiler copies that value into any class that uses it, and it can
 * serve as a switch case label. Most values equal their own field name; the exceptions are noted
 * at their lines.
 */
package sa.elraro.makkahbuses.utility.constants;

public class ErrorConstants {

    /**
     * Success and failure codes alternate in this block: a changed password sits next to a bad or
     * expired change code, and an activated account next to a bad or expired activation code, so
     * one request can be answered with either member of a pair.
     */
    public static final String PASSWORD_CHANGED = "PASSWORD_CHANGED";
    public static final String INVALID_OR_EXPIRED_CHANGE_CODE = "INVALID_OR_EXPIRED_CHANGE_CODE";
    public static final String USER_ACCOUNT_ACTIVATED = "USER_ACCOUNT_ACTIVATED";
    public static final String INVALID_OR_EXPIRED_ACTIVATION_CODE = "INVALID_OR_EXPIRED_ACTIVATION_CODE";
    public static final String USER_ACCOUNT_CREATED = "USER_ACCOUNT_CREATED";
    /**
     * The three password codes are separate, so a check can say which rule failed: the password is
     * empty, too short, or lacks a digit; no length or digit rule itself is stored here.
     */
    public static final String PASSWORD_EMPTY = "PASSWORD_EMPTY";
    public static final String PASSWORD_TOO_SHORT = "PASSWORD_TOO_SHORT";
    public static final String PASSWORD_ONE_DIGIT = "PASSWORD_ONE_DIGIT";
    public static final String INVALID_JSON_FORMAT = "INVALID_JSON_FORMAT";
    public static final String INVALID_CHANGE_PASSWORD_DATA = "INVALID_CHANGE_PASSWORD_DATA";
    public static final String CHANGE_PASSWORD_NEW_PASSWORD_EQUALS_OLD_PASSWORD = "CHANGE_PASSWORD_NEW_PASSWORD_EQUALS_OLD_PASSWORD";
    public static final String CHANGE_INITAL_PASSWORD_NOT_TEMPORARY = "CHANGE_INITAL_PASSWORD_NOT_TEMPORARY";
    public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
    public static final String USER_BLOCKED = "USER_BLOCKED";
    public static final String USER_LOCKED = "USER_LOCKED";
    public static final String USER_EXPIRED = "USER_EXPIRED";
    public static final String USER_INVATED = "USER_INVATED";
    public static final String USER_ACCOUNT_ALREADY_CONFIRMED = "USER_ACCOUNT_ALREADY_CONFIRMED";
    public static final String DEVICE_BLOCKED = "DEVICE_BLOCKED";
    public static final String ACCOUNT_INACTIVE = "ACCOUNT_INACTIVE";
    public static final String SERVICE_DISABLED = "SERVICE_DISABLED";
    public static final String SYSTEM_DISABLED = "SYSTEM_DISABLED";
    public static final String INVALID_DATA_FORMAT = "INVALID_DATA_FORMAT";
    public static final String DEVICE_NOT_FOUND = "DEVICE_NOT_FOUND";
    public static final String PERSONAL_DATA_SET = "PERSONAL_DATA_SET";
    public static final String USER_PREFERENCE_NOT_FOUND = "USER_PREFERENCE_NOT_FOUND";
    /**
     * The two device-deletion codes name distinct refusals, one for the device in current use and
     * one for a blocked device, so they can be reported apart.
     */
    public static final String CANNOT_DELETE_CURRENT_DEVICE = "CANNOT_DELETE_CURRENT_DEVICE";
    public static final String CANNOT_DELETE_BLOCKED_DEVICE = "CANNOT_DELETE_BLOCKED_DEVICE";
    public static final String INVALID_CHANGE_CODE = "INVALID_CHANGE_CODE";
    public static final String EMAIL_CHANGE_FAILED = "EMAIL_CHANGE_FAILED";
    public static final String PHONE_NUMBER_CHANGE_FAILED = "PHONE_NUMBER_CHANGE_FAILED";
    public static final String SAME_MAIL_AS_CURRENT_MAIL = "SAME_MAIL_AS_CURRENT_MAIL";
    public static final String SAME_PHONE_NUMBER_AS_CURRENT_PHONE_NUMBER = "SAME_PHONE_NUMBER_AS_CURRENT_PHONE_NUMBER";
    public static final String LOGOUT_FAILED = "LOGOUT_FAILED";
    public static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
    public static final String DOCUMENT_PHOTO_NOT_FOUND = "DOCUMENT_PHOTO_NOT_FOUND";
    public static final String ACCOUNT_NOT_FOUND = "ACCOUNT_NOT_FOUND";
    /**
     * MAIL_EXSIST and MAIL_EXIST further down hold the identical string, so String.equals cannot
     * tell them apart; a value matching one matches both.
     */
    public static final String MAIL_EXSIST = "MAIL_EXSIST";
    public static final String MAIL_INVALID = "MAIL_INVALID";
    public static final String PHONE_INVALID = "PHONE_INVALID";
    public static final String USER_ACCOUNT_DATA_EXSIST_OR_INVALID = "USER_ACCOUNT_DATA_EXSIST_OR_INVALID";
    /**
     * The stored text is PHONE_EXSIST, which is not the field name, so incoming text must be
     * compared with this constant rather than with a literal copied from the name.
     */
    public static final String PHONE_EXIST = "PHONE_EXSIST";
    /**
     * Same value as MAIL_EXSIST above; either constant may be used in a comparison with the same
     * outcome.
     */
    public static final String MAIL_EXIST = "MAIL_EXSIST";
    public static final String ACCOUNT_NUMBER_REQUIRED = "ACCOUNT_NUMBER_REQUIRED";
    public static final String NO_ACTIVATION_CODE = "NO_ACTIVATION_CODE";
    public static final String ACCOUNT_TYPE_CHANGE_CONFIRMED = "ACCOUNT_TYPE_CHANGE_CONFIRMED";
    public static final String CHANGE_ACCOUNT_TYPE_REQUEST_NOT_FOUND = "CHANGE_ACCOUNT_TYPE_REQUEST_NOT_FOUND";
    public static final String CHANGE_ACCOUNT_TYPE_REQUEST_CANCEL_NOT_ALLOWED = "CHANGE_ACCOUNT_TYPE_REQUEST_CANCEL_NOT_ALLOWED";
    public static final String CHANGE_ACCOUNT_TYPE_REQUEST_REMOVED = "CHANGE_ACCOUNT_TYPE_REQUEST_REMOVED";
    public static final String ACTIVATION_CODE_EXPIRED = "ACTIVATION_CODE_EXPIRED";
    public static final String ACTIVATION_CODE_SENDED = "ACTIVATION_CODE_SENDED";
    public static final String ACTIVATION_CODE_SEND_FAILED = "ACTIVATION_CODE_SEND_FAILED";
    public static final String UNABLE_TO_GEOCODE = "UNABLE_TO_GEOCODE";
    public static final String FAVORITE_NOT_FOUND = "FAVORITE_NOT_FOUND";
    public static final String POINT_OF_INTEREST_NOT_FOUND = "POINT_OF_INTEREST_NOT_FOUND";
    public static final String RECENT_NOT_FOUND = "RECENT_NOT_FOUND";
    /**
     * Three trip-plan codes separate a rejected request, a request answered with no content, and a
     * reply holding no plan or no itineraries.
     */
    public static final String TRIP_PLAN_BAD_REQUEST = "TRIP_PLAN_BAD_REQUEST";
    public static final String TRIP_PLAN_NO_CONTENT = "TRIP_PLAN_NO_CONTENT";
    /**
     * EXCEPTION is the broadest code here and names no specific cause.
     */
    public static final String EXCEPTION = "EXCEPTION";
    public static final String NO_PLAN_OR_NO_ITINERARIES = "NO_PLAN_OR_NO_ITINERARIES";
    public static final String MISSING_PHONE_OR_EMAIL = "MISSING_PHONE_OR_EMAIL";
    /**
     * Email and MMS ticket delivery each have a sent code and a failed code, four values in all,
     * so the outcome and the channel are carried by one string.
     */
    public static final String TICKET_EMAIL_SENT = "TICKET_EMAIL_SENT";
    public static final String TICKET_MMS_SENT = "TICKET_MMS_SENT";
    public static final String TICKET_EMAIL_SEND_FAILED = "TICKET_EMAIL_SEND_FAILED";
    public static final String TICKET_MMS_SEND_FAILED = "TICKET_MMS_SEND_FAILED";
    public static final String TICKET_DOESNT_EXIST = "TICKET_DOESNT_EXIST";
    public static final String QR_CODE_MISSING = "QR_CODE_MISSING";
    public static final String ACCOUNT_EXPIRED = "ACCOUNT_EXPIRED";
    public static final String WRONG_VERSION = "WRONG_VERSION";
    public static final String APP_USER_IS_CURRENT = "APP_USER_IS_CURRENT";
    public static final String NOT_IMPLEMENTED_YET = "NOT_IMPLEMENTED_YET";
    public static final String TRAFFIC_ALERT_NOT_FOUND = "TRAFFIC_ALERT_NOT_FOUND";
    public static final String ACCOUNTS_LINK_REQUEST_RECEIVED = "ACCOUNTS_LINK_REQUEST_RECEIVED";
    public static final String ACCOUNTS_LINKED = "ACCOUNTS_LINKED";
    public static final String ACCOUNT_PHOTO_SET = "ACCOUNT_PHOTO_SET";
    public static final String SMART_CARD_UNAVAILABLE = "SMART_CARD_UNAVAILABLE";
    public static final String TRAFFIC_ALERT_START_VALUE_MISSING = "TRAFFIC_ALERT_START_VALUE_MISSING";
    public static final String TRAFFIC_ALERT_LIMIT_VALUE_MISSING = "TRAFFIC_ALERT_LIMIT_VALUE_MISSING";
    public static final String TRAFFIC_ALERT_LANGUAGE_MISSING = "TRAFFIC_ALERT_LANGUAGE_MISSING";
    /**
     * Unlike the codes around it, this value and ACCESS_TOKEN_EXPIRED are readable sentences, not
     * upper-case codes, so any match against them depends on the exact wording.
     */
    public static final String ACCESS_TOKEN_MISSING = "Access token is missing";
    public static final String ATTACHMENT_NOT_FOUND = "ATTACHMENT_NOT_FOUND";
    public static final String TICKET_ALREADY_DELIVERED = "TICKET_ALREADY_DELIVERED";
    /**
     * An equality check must reproduce this text exactly, spacing and punctuation included, or
     * String.equals returns false.
     */
    public static final String ACCESS_TOKEN_EXPIRED = "Access token  is expired - sessiond is null.";
}
