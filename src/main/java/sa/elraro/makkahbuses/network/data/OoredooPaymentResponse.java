/*
 * Holds the details of one payment transaction: its uuid, amount, locale and currency, two account
 * short ids, the action type, the source device and a phone number. All nine values are strings,
 * set once through the constructor. There are no setters, so an instance does not change after it
 * is built.
 */
package sa.elraro.makkahbuses.network.data;

public class OoredooPaymentResponse {
    private String transactionUuid;
    /**
     * The amount is a String, so no numeric parsing or rounding happens here. Any arithmetic needs
     * an explicit conversion by the caller.
     */
    private String amount;
    private String locale;
    private String currency;
    private String accountShortId;
    private String ownerAccountShortId;
    private String actionType;
    private String sourceDevice;
    private String phoneNumber;

    /**
     * Parameters follow the field order. Because all nine are Strings, two swapped arguments still
     * compile without error, so callers must match positions carefully.
     */
    public OoredooPaymentResponse(String transactionUuid, String amount, String locale, String currency,
                                  String accountShortId, String ownerAccountShortId, String actionType,
                                  String sourceDevice, String phoneNumber) {
        this.transactionUuid = transactionUuid;
        this.amount = amount;
        this.locale = locale;
        this.currency = currency;
        this.accountShortId = accountShortId;
        this.ownerAccountShortId = ownerAccountShortId;
        this.actionType = actionType;
        this.sourceDevice = sourceDevice;
        this.phoneNumber = phoneNumber;
    }

    public String getTransactionUuid() {
        return transactionUuid;
    }

    public String getAmount() {
        return amount;
    }

    public String getLocale() {
        return locale;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAccountShortId() {
        return accountShortId;
    }

    public String getOwnerAccountShortId() {
        return ownerAccountShortId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getSourceDevice() {
        return sourceDevice;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Prints every field in quotes, including the phone number, for debugging output.
     */
    @Override
    public String toString() {
        return "OoredooPaymentResponse{" +
                "transactionUuid='" + transactionUuid + '\'' +
                ", amount='" + amount + '\'' +
                ", locale='" + locale + '\'' +
                ", currency='" + currency + '\'' +
                ", accountShortId='" + accountShortId + '\'' +
                ", ownerAccountShortId='" + ownerAccountShortId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", sourceDevice='" + sourceDevice + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
