/*
 * Holds the labels, card status strings, argument keys, fragment tags and display fragments used
 * for smart cards and the stored-value wallet. Several members are public static but not final, so
 * any code can reassign them and every later reader sees the new value. Because those are not
 * compile-time constants, they cannot serve as switch case labels.
 */
package sa.elraro.makkahbuses.utility.constants;

public class SmartCardsConstants {

    public static final String SMARTCARD_LABEL = "SMARTCARD";
    /**
     * The eight status values are distinct upper-case strings; BLOCKED and PERMANENTLY_BLOCKED
     * each have a PENDING_ counterpart.
     */
    public static final String SMART_CARD_STATUS_BLOCKED = "BLOCKED";
    public static final String SMART_CARD_STATUS_PENDING_BLOCK = "PENDING_BLOCK";
    public static final String SMART_CARD_STATUS_NOT_BLOCKED = "NOT_BLOCKED";
    public static final String SMART_CARD_STATUS_PERMANENTLY_BLOCKED = "PERMANENTLY_BLOCKED";
    public static final String SMART_CARD_STATUS_PENDING_PERMANENT_BLOCK = "PENDING_PERMANENT_BLOCK";
    public static final String SMART_CARD_STATUS_INVALID = "INVALID";
    public static final String SMART_CARD_STATUS_EXPIRED = "EXPIRED";
    public static final String SMART_CARD_STATUS_INACTIVE = "INACTIVE";
    public static final int BLOCK_CARD_ACTIVITY_REQUEST_CODE = 111;
    /**
     * From here to SMART_CARD, the fields lack final, which is why they behave as shared mutable
     * values rather than constants.
     */
    public static String mediaTypeSmartCard = "SmartCard";
    public static String mediaTypeEWallet = "eWallet";
    public static String paymentIsFromSmartCardsKey = "SmartCardsPaymentKey";
    public static String smartCardIdentifierType = "PRINTED_ID";
    /**
     * This value equals SMARTCARD_LABEL, so the two cannot be told apart by String.equals.
     */
    public static String storageMediaTypeSmartCard = "SMARTCARD";
    public static String SHOULD_ALLOW_ONLY_STORED_VALUE = "shouldAllowOnlyStoredValue";
    /**
     * "STORED_VALUE" here and "stored_value" in PRODUCT_GROUP_TYPE_STORED_VALUE differ only in
     * case, so equals treats them as different while equalsIgnoreCase treats them as equal.
     */
    public static String storageMediaTypeEWallet = "STORED_VALUE";
    public static String smartCardSelectProductTypeFragment_IS_LINKED_ACC = "smartCardSelectProductTypeFragment_IS_LINKED_ACC";
    public static String smartCardSelectProductTypeFragment_IS_ANONYMOUS_logged_user = "smartCardSelectProductTypeFragment_IS_ANONYMOUS_loggedUser";
    public static String smartCardSelectProductTypeFragment_LINKED_ACC_DATA = "smartCardSelectProductTypeFragment_LINKED_ACC_DATA";
    public static String smartCardSelectProductTypeFragment_PRINTED_ID = "smartCardSelectProductTypeFragment_PRINTED_ID";
    public static String smartCardSelectProductTypeFragment_TYPE = "smartCardSelectProductTypeFragment_TYPE";
    /**
     * The leading space lets the code follow an amount directly: "10.00" + CURRENCY_SAR gives
     * "10.00 SAR".
     */
    public static String CURRENCY_SAR = " SAR";
    public static String paymentGatewayName = "PaymentGatewayName";
    public static String isAnonymousSmartCard = "isAnonymousSmartCard";
    public static String PRODUCT_GROUP_TYPE_STORED_VALUE = "stored_value";
    public static String ACTIVE_ON_KEY_FIRST_USE = "FirstUse";
    public static String ACTIVE_ON_KEY_PURCHASE_DAY = "PurchaseDay";
    /**
     * Ends in a colon and a space, so an appended identifier reads as "Smart card: " followed by
     * that identifier.
     */
    public static String SMART_CARD = "Smart card: ";
    public static final String SMART_CARD_TYPE = "smartCardType";
    public static final String DEFAULT_SMART_CARD_TYPE = "YAMAM";
    public static final String ANONYMOUS_SMART_CARD_FRAGMENT_TAG = "anonymousSmartCard";
    public static final String SMART_CARD_WITH_CARDS_FRAGMENT_TAG = "smartCardFragmentWithCards";
    public static final String SMART_CARD_WITH_NO_CARDS_FRAGMENT_TAG = "smartCardFragmentWithNoCards";
    public static final String USER_SMART_CARD_LIST = "userSmartCardList";
    public static final String USER_SMART_CARD_NAME = "userSmartCardAlias";
    public static final String USER_SMART_CARD_UID = "userSmartCardUID";
    public static final String USER_SMART_CARD_PRINTED_ID = "userSmartCardPrintedId";
    public static final String USER_SMART_IS_DEFAULT = "isDefault";
    public static final String ACCOUNT_SMART_CARD_STATUS_UPDATE = "ACCOUNT_SMART_CARD_STATUS_UPDATE";
    public static final String EDIT_SMART_CARD_MAP_KEY_ALIAS = "alias";
    /**
     * Shares the value "isDefault" with USER_SMART_IS_DEFAULT, so both name the same key.
     */
    public static final String EDIT_SMART_CARD_MAP_KEY_IS_DEFAULT = "isDefault";
}
