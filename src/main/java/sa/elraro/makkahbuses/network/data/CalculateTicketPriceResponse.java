/*
 * Holds a calculated ticket price alongside the amount before VAT and the VAT percentage, with
 * setters that let each value be replaced after construction. None of the three is derived from
 * the others. Updating one through a setter leaves the other two unchanged, so keeping them
 * consistent is up to whoever sets them.
 */
package sa.elraro.makkahbuses.network.data;

public class CalculateTicketPriceResponse {
    private double price;
    private double priceWithoutVat;
    private double vatPercentage;

    public CalculateTicketPriceResponse(double price, double priceWithoutVat, double vatPercentage) {
        this.price = price;
        this.priceWithoutVat = priceWithoutVat;
        this.vatPercentage = vatPercentage;
    }

    public double getPriceWithoutVat() {
        return priceWithoutVat;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceWithoutVat(double priceWithoutVat) {
        this.priceWithoutVat = priceWithoutVat;
    }

    public void setVatPercentage(double vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    @Override
    public String toString() {
        return "CalculateTicketPriceResponse{" +
                "price=" + price +
                ", priceWithoutVat=" + priceWithoutVat +
                ", vatPercentage=" + vatPercentage +
                '}';
    }
}
