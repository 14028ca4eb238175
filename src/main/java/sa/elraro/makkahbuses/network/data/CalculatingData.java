/*
 * Holds an account number, an amount, a product ID, a tax request type and a printed smart-card ID
 * as a mutable value object, with a getter and a setter for each field and a toString that renders
 * them as JSON-style text.
 */
package sa.elraro.makkahbuses.network.data;

public class CalculatingData {

    private String accountNumber;
    private double amount;
    /**
     * Boxed Integer, so it may be null; toString then prints the bare word null for productID.
     */
    private Integer productID;
    private String taxRequestType;
    private String smartCardPrintedId;

    public CalculatingData(String accountNumber, double amount, Integer productID, String taxRequestType,
            String smartCardPrintedId) {
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.productID = productID;
        this.taxRequestType = taxRequestType;
        this.smartCardPrintedId = smartCardPrintedId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public double getAmount() {
        return amount;
    }

    public Integer getProductID() {
        return productID;
    }

    public String getTaxRequestType() {
        return taxRequestType;
    }

    public String getSmartCardPrintedId() {
        return smartCardPrintedId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    public void setTaxRequestType(String taxRequestType) {
        this.taxRequestType = taxRequestType;
    }

    public void setSmartCardPrintedId(String smartCardPrintedId) {
        this.smartCardPrintedId = smartCardPrintedId;
    }

    /**
     * Builds flat JSON-style text by concatenating the values as they are; for example account
     * "A1", amount 5.0 and product 3 give {"accountNumber":"A1", "amount":5.0, "productID":3,
     * ...}, with the three strings in quotes and the two numbers bare.
     */
    @Override
    public String toString() {
        return  "{" +
                "\"accountNumber\":\"" + accountNumber + "\", " +
                "\"amount\":" + amount +
                ", \"productID\":" + productID +
                ", \"taxRequestType\":\"" + taxRequestType  +
                "\", \"smartCardPrintedId\":\"" + smartCardPrintedId + "\"" +
                "}";
    }
}
