/*
 * Holds eight strings, a delimiter plus seven format and definition values, read through getters.
 * Unlike the other preference classes here, it has a setter for every field, so an instance can
 * change after construction and anyone holding a reference sees the change. No getter or setter
 * checks for null or empty values.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class TicketTitle {
    /**
     * None of these strings are parsed or validated here; no placeholder handling takes place in
     * this class.
     */
    private String activeTicketFormat;
    private String delimiter;
    private String paymentDetailsPurchaseFormat;
    private String paymentDetailsRouteFormat;
    private String paymentHistoryListFormat;
    private String purchaseFormFormat;
    private String ticketProductDef;
    private String usedTicketFormat;

    /**
     * All eight parameters are Strings in positional order, so passing two in the wrong order
     * compiles and silently swaps the formats.
     */
    public TicketTitle(String activeTicketFormat, String delimiter, String paymentDetailsPurchaseFormat, String paymentDetailsRouteFormat, String paymentHistoryListFormat, String purchaseFormFormat, String ticketProductDef, String usedTicketFormat) {
        this.activeTicketFormat = activeTicketFormat;
        this.delimiter = delimiter;
        this.paymentDetailsPurchaseFormat = paymentDetailsPurchaseFormat;
        this.paymentDetailsRouteFormat = paymentDetailsRouteFormat;
        this.paymentHistoryListFormat = paymentHistoryListFormat;
        this.purchaseFormFormat = purchaseFormFormat;
        this.ticketProductDef = ticketProductDef;
        this.usedTicketFormat = usedTicketFormat;
    }

    public String getActiveTicketFormat() {
        return activeTicketFormat;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getPaymentDetailsPurchaseFormat() {
        return paymentDetailsPurchaseFormat;
    }

    public String getPaymentDetailsRouteFormat() {
        return paymentDetailsRouteFormat;
    }

    public String getPaymentHistoryListFormat() {
        return paymentHistoryListFormat;
    }

    public String getPurchaseFormFormat() {
        return purchaseFormFormat;
    }

    public String getTicketProductDef() {
        return ticketProductDef;
    }

    public String getUsedTicketFormat() {
        return usedTicketFormat;
    }

    /**
     * Setters replace the value on this instance. Because SystemPreferencesResponse.getTicketTitle
     * returns the same TicketTitle object it holds, a change made here is visible to every later
     * reader of that response.
     */
    public void setActiveTicketFormat(String activeTicketFormat) {
        this.activeTicketFormat = activeTicketFormat;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setPaymentDetailsPurchaseFormat(String paymentDetailsPurchaseFormat) {
        this.paymentDetailsPurchaseFormat = paymentDetailsPurchaseFormat;
    }

    public void setPaymentDetailsRouteFormat(String paymentDetailsRouteFormat) {
        this.paymentDetailsRouteFormat = paymentDetailsRouteFormat;
    }

    public void setPaymentHistoryListFormat(String paymentHistoryListFormat) {
        this.paymentHistoryListFormat = paymentHistoryListFormat;
    }

    public void setPurchaseFormFormat(String purchaseFormFormat) {
        this.purchaseFormFormat = purchaseFormFormat;
    }

    public void setTicketProductDef(String ticketProductDef) {
        this.ticketProductDef = ticketProductDef;
    }

    public void setUsedTicketFormat(String usedTicketFormat) {
        this.usedTicketFormat = usedTicketFormat;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so an empty value prints as '' and a null as
        // 'null', which keeps the two apart in logs.
        return "TicketTitle{" +
                "activeTicketFormat='" + activeTicketFormat + '\'' +
                ", delimiter='" + delimiter + '\'' +
                ", paymentDetailsPurchaseFormat='" + paymentDetailsPurchaseFormat + '\'' +
                ", paymentDetailsRouteFormat='" + paymentDetailsRouteFormat + '\'' +
                ", paymentHistoryListFormat='" + paymentHistoryListFormat + '\'' +
                ", purchaseFormFormat='" + purchaseFormFormat + '\'' +
                ", ticketProductDef='" + ticketProductDef + '\'' +
                ", usedTicketFormat='" + usedTicketFormat + '\'' +
                '}';
    }
}
