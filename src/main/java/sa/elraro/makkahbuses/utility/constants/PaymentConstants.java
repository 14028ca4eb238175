/*
 * Holds the string keys, method names, gateway identifiers, action types, result codes and path
 * fragments used around payments, plus the top-up amount range and an enum of cart object kinds.
 * The constants fall into naming families: camelCase values that read like parameter keys,
 * lower-camel payment method names with "adHoc" variants, and upper-case gateway and action codes.
 * Nothing here is mutable and there are no methods.
 */
package sa.elraro.makkahbuses.utility.constants;

public class PaymentConstants {

    /**
     * The camelCase values from here to IS_FROM_CREDIT_SCREEN are key names; each must stay
     * unique, because two keys with the same text would overwrite one another in any keyed store.
     */
    public static final String TOP_UP = "topUp";
    public static final String PARAM_KEY_TOP_UP_AMOUNT = "topUpAmount";
    public static final String PARAM_KEY_PAYMENT_METHOD = "paymentMethod";
    public static final String RECURRING_SUBSCRIPTION = "recurringSubscription";
    public static final String SAVED_PAYMENT_METHOD = "savedPaymentMethod";
    public static final String SAVED_PAYMENT_METHOD_NUMBER = "savedPaymentMethodNumber";
    public static final String SAVED_PAYMENT_METHOD_ID = "savedPaymentMethodId";
    public static final String REMOVE_PAYMENT_METHOD = "removePaymentMethod";
    public static final String EDIT_AUTO_TOP_UP = "editAutoTopUp";
    public static final String EDIT_LINKED_ACCOUNT_AUTO_TOP_UP = "editLinkedAccountAutoTopUp";
    public static final String REMOVE_AUTO_TOP_UP = "removeAutoTopUp";
    public static final String PAY_PENALTY = "payPenalty";
    public static final String BUY_TICKET = "buyTicket";
    public static final String PENALTY_DATA = "penaltyData";
    public static final String ACCOUNT_STORED_VALUE = "accountStoredValue";
    public static final String IS_AD_HOC_PURCHASE = "isAdHocPurchase";
    public static final String IS_FROM_PENALTY_SCREEN = "isFromPenaltyScreen";
    public static final String IS_FROM_CREDIT_SCREEN = "isFromCreditScreen";
    public static final String PAYMENT_METHOD_OK = "PAYMENT_METHOD_OK";
    public static final String PAYMENT_METHOD_ERROR = "PAYMENT_METHOD_ERROR";
    /**
     * Each ad hoc method name is "adHoc" followed by the plain name with its first letter
     * upper-cased, for example "ewallet" becomes "adHocEwallet"; all four pairs follow this rule.
     */
    public static final String PAYMENT_METHOD_CYBER_SOURCE = "cyberSource";
    public static final String PAYMENT_METHOD_OMAN_NET = "omanNet";
    public static final String PAYMENT_METHOD_MTB_SIMPG = "mtbsimpg";
    public static final String PAYMENT_METHOD_E_WALLET = "ewallet";
    public static final String PAYMENT_METHOD_AD_HOC_CYBER_SOURCE = "adHocCyberSource";
    public static final String PAYMENT_METHOD_AD_HOC_OMAN_NET = "adHocOmanNet";
    public static final String PAYMENT_METHOD_AD_HOC_MTB_SIMPG = "adHocMtbsimpg";
    public static final String PAYMENT_METHOD_AD_HOC_E_WALLET = "adHocEwallet";
    public static final String ACCOUNT_TOP_UP = "ACCOUNT_TOP_UP";
    /**
     * Gateway identifiers are upper case and differ in spelling from the method names above, so a
     * method name cannot be compared directly with a gateway identifier.
     */
    public static final String PAYMENT_GATEWAY_OMAN_NET = "OMAN_NET";
    public static final String PAYMENT_GATEWAY_CYBER_SOURCE = "CYBER_SOURCE";
    public static final String PAYMENT_GATEWAY_MTB_SIMPG = "MTBSIMPG";
    public static final String PAYMENT_GATEWAY_E_WALLET = "E_WALLET";
    public static final String PAYMENT_GATEWAY_MPGS = "MPGS";
    public static final String PAYMENT_GATEWAY_PAY_TABS = "PAYTABS";
    public static final String PAYMENT_INSTRUMENT_TYPE_NONE = "none";
    public static final String IS_FROM_SMART_CARD_SCREEN = "isFromSmartCartScreen";
    public static final String ACTION_TYPE_PRODUCT_PURCHASE = "PRODUCT_PURCHASE";
    public static final String ACTION_TYPE_PERIOD_PASS = "PERIOD_PASS";
    /**
     * Path fragments end in "/", so they join without extra separators: BASE_PAYMENT_URL +
     * CYBER_SOURCE_END_POINT gives "api/vx/payment-gateway/cyber-source/".
     */
    public static final String NON_FLEX_END_POINT = "secure-acceptance/";
    public static final String ACTION_TYPE_QUERY = "QUERY";
    public static final String ACCOUNT_STORED_VALUE_UPDATED = "ACCOUNT_STORED_VALUE_UPDATED";
    public static final String ACTION_TYPE_TOP_UP = "TOP_UP";
    public static final String ACTION_TYPE_RECURRING_TOP_UP = "RECURRING_TOP_UP";
    /**
     * The top-up range is 1.00 to 500.00 as doubles; both bounds are exact in binary, so a
     * comparison with an amount such as 500.0 is not affected by rounding.
     */
    public static final double MIN_TOP_UP_AMOUNT = 1.00d;
    public static final double MAX_TOP_UP_AMOUNT = 500.00d;
    public static final String ACTION_TYPE_PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String ACTION_TYPE_DELETE_PAYMENT_METHOD = "DELETE_PAYMENT_METHOD";
    public static final String TRAN_TYPE_AUTH = "Transaction in auth and capture mode";
    public static final String BASE_PAYMENT_URL = "api/vx/payment-gateway/";
    public static final String CYBER_SOURCE_END_POINT = "cyber-source/";
    public static final String PAYMENT_GATEWAY_ID = "paymentGatewayId";
    public static final String PAYMENT_GATEWAY_OOREDOO = "OOREDOO";
    public static final String FROM_AUTO_TOP_UP = "fromAutoTopUp";
    public static final String ACCOUNT_AUTO_TOP_UP_CREATED = "ACCOUNT_AUTO_TOP_UP_CREATED";

    public static final String ACTION_TYPE_TICKET = "TICKET";
    public static final String ACTION_TYPE_FINE = "FINE";
    public static final String ACTION_TYPE_ANONYMOUS_TICKET = "ANONYMOUS_TICKET";
    public static final String PAYMENT_TYPE = "paymentType";
    public static final String TICKET_PHONE_NUMBER_MISSING = "TICKET_PHONE_NUMBER_MISSING";
    public static final String TICKET_EMAIL_MISSING = "TICKET_EMAIL_MISSING";
    public static final String TICKET_PAYMENT_SUCCESSFUL = "TICKET_PAYMENT_SUCCESSFUL";
    public static final String TICKET_PAYMENT_FAILED = "TICKET_PAYMENT_FAILED";
    public static final String ACCOUNT_SMART_CARD_TOP_UP = "ACCOUNT_SMART_CARD_TOP_UP";
    public static final String ACCOUNT_ACCESS_DEVICE_UPDATED = "ACCOUNT_ACCESS_DEVICE_UPDATED";
    public static final String BOARDING_ALIGHTING = "BOARDING_ALIGHTING";
    public static final String ACCOUNT_TICKET_PURCHASED = "ACCOUNT_TICKET_PURCHASED";

    /**
     * The five values are in PascalCase, so name() and valueOf() use text such as "TopUpPayment";
     * reordering them changes each ordinal().
     */
    public enum CART_OBJECT_TYPE {
        TopUpPayment,
        PenaltyPayment,
        ProductPurchasePayment,
        SmartCardPayment,
        TicketPayment
    }
}
