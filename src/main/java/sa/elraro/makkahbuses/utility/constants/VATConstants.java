/*
 * Holds tax request types, request keys and two numeric payment-method markers as constants
 * without state.
 */
package sa.elraro.makkahbuses.utility.constants;

public class VATConstants {

    public static final String PRODUCT = "PRODUCT";
    public static final String FINE = "FINE";

    public static final String TAX_REQUEST_TYPE = "taxRequestType";
    public static final String STORED_VALUE_RELATIVE = "STORED_VALUE_RELATIVE";
    public static final String SMART_CARD_PRINTED_ID = "smartCardPrintedId";
    public static final String ACCOUNT_NUMBER = "accountNumber";
    public static final String PRODUCT_ID = "productId";
    public static final String PAYMENT_METHOD = "paymentMethod";
    public static final String AMOUNT = "amount";
    public static final String IS_E_WALLET_TOP_UP = "isEwalletTopUp";

    /**
     * The markers are 2 for a new payment method and 1 for a saved one; the saved-method marker
     * comes later in the file but has the lower value.
     */
    public static final int NEW_PAYMENT_METHOD = 2;
    public static final int SAVED_PAYMENT_METHOD = 1;
    /**
     * Equals Boolean.toString(true), and Boolean.parseBoolean(TRUE) returns true.
     */
    public static final String TRUE = "true";

}
