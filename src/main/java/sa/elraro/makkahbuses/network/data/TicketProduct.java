/*
 * Holds one product entry of a ticket: a name, an issued-number string and a purchase date string,
 * all stored as text without parsing. The constructor sets the values once, the getters read them,
 * and all three appear in toString.
 */
package sa.elraro.makkahbuses.network.data;

public class TicketProduct {

    private String name;
    private String fareItemIssuedNumber;
    private String purchaseDate;

    public TicketProduct(String name, String fareItemIssuedNumber, String purchaseDate) {
        this.name = name;
        this.fareItemIssuedNumber = fareItemIssuedNumber;
        this.purchaseDate = purchaseDate;
    }

    public String getName() {
        return name;
    }

    public String getFareItemIssuedNumber() {
        return fareItemIssuedNumber;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    @Override
    public String toString() {
        return "TicketProduct{" +
                "name='" + name + '\'' +
                ", fareItemIssuedNumber='" + fareItemIssuedNumber + '\'' +
                ", purchaseDate='" + purchaseDate + '\'' +
                '}';
    }
}
