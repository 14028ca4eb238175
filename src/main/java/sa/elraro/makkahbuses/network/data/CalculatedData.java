/*
 * Mutable result of a price calculation: the total price, the price before VAT, the VAT
 * percentage, the id of the VAT rule applied, and a list of Balance entries that record old and
 * new balances per storage media type. Every field has a setter and none is derived from another.
 * Changing the price therefore does not update priceWithoutVat or the balances.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class CalculatedData {
    private double price;
    private double priceWithoutVat;
    private double vatPercentage;
    private String vatRuleId;
    /**
     * The list is stored and returned exactly as given, with no copy, so changes made through
     * getBalances affect this object.
     */
    private ArrayList<Balance> balances;

    public CalculatedData(double price, double priceWithoutVat, double vatPercentage, String vatRuleId, ArrayList<Balance> balances) {
        this.price = price;
        this.priceWithoutVat = priceWithoutVat;
        this.vatPercentage = vatPercentage;
        this.vatRuleId = vatRuleId;
        this.balances = balances;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceWithoutVat() {
        return priceWithoutVat;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public String getVatRuleId() {
        return vatRuleId;
    }

    public ArrayList<Balance> getBalances() {
        return balances;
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

    public void setVatRuleId(String vatRuleId) {
        this.vatRuleId = vatRuleId;
    }

    public void setBalances(ArrayList<Balance> balances) {
        this.balances = balances;
    }
}
