/*
 * Wraps one setting, whether incomplete purchases appear in purchase history; it is stored,
 * returned and replaced as given.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class PurchaseHistoryPreferences {
    private boolean showIncompletePurchases;

    public PurchaseHistoryPreferences(boolean showIncompletePurchases) {
        this.showIncompletePurchases = showIncompletePurchases;
    }

    public boolean isShowIncompletePurchases() {
        return showIncompletePurchases;
    }

    public void setShowIncompletePurchases(boolean showIncompletePurchases) {
        this.showIncompletePurchases = showIncompletePurchases;
    }
}
