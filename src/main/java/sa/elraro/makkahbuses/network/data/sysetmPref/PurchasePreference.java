/*
 * Holds purchase settings: four lists of product group or context names and two confirmation
 * display flags. All six fields are public and final, so there are no setters and no field can be
 * reassigned. The lists themselves stay mutable and are shared with whoever passed them in or
 * reads them. toString prints every field, with each list in ArrayList's bracketed form.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

public class PurchasePreference {

    /**
     * final fixes only the reference. The list contents can still be changed through this field,
     * its getter, or the caller that supplied it.
     */
    public final ArrayList<String> eWalletContextProductGroups;
    public final ArrayList<String> journeyPlannerContextProductGroups;
    public final ArrayList<String> productsPurchaseContexts;
    public final ArrayList<String> smartCardContextProductGroups;
    public final boolean showPaymentConfirmationAtTheEnd;
    public final boolean showVatInfoAtPaymentConfirmation;

    /**
     * Stores each given list directly without copying. A null argument leaves that field null for
     * good, since final fields cannot be reassigned later.
     */
    public PurchasePreference(ArrayList<String> eWalletContextProductGroups, ArrayList<String> journeyPlannerContextProductGroups, ArrayList<String> productsPurchaseContexts, ArrayList<String> smartCardContextProductGroups, boolean showPaymentConfirmationAtTheEnd, boolean showVatInfoAtPaymentConfirmation) {
        this.eWalletContextProductGroups = eWalletContextProductGroups;
        this.journeyPlannerContextProductGroups = journeyPlannerContextProductGroups;
        this.productsPurchaseContexts = productsPurchaseContexts;
        this.smartCardContextProductGroups = smartCardContextProductGroups;
        this.showPaymentConfirmationAtTheEnd = showPaymentConfirmationAtTheEnd;
        this.showVatInfoAtPaymentConfirmation = showVatInfoAtPaymentConfirmation;
    }

    //getters
    public ArrayList<String> geteWalletContextProductGroups() {
        // Returns the same list object the field holds, not a copy.
        return eWalletContextProductGroups;
    }

    public ArrayList<String> getJourneyPlannerContextProductGroups() {
        return journeyPlannerContextProductGroups;
    }

    public ArrayList<String> getProductsPurchaseContexts() {
        return productsPurchaseContexts;
    }

    public ArrayList<String> getSmartCardContextProductGroups() {
        return smartCardContextProductGroups;
    }

    public boolean isShowPaymentConfirmationAtTheEnd() {
        return showPaymentConfirmationAtTheEnd;
    }

    public boolean isShowVatInfoAtPaymentConfirmation() {
        return showVatInfoAtPaymentConfirmation;
    }

    /**
     * Lists print as [a, b] and a null list prints as null, so the output separates a missing list
     * from an empty one ([]).
     */
    @Override
    public String toString() {
        return "PurchasePreference{" +
                "eWalletContextProductGroups=" + eWalletContextProductGroups +
                ", journeyPlannerContextProductGroups=" + journeyPlannerContextProductGroups +
                ", productsPurchaseContexts=" + productsPurchaseContexts +
                ", smartCardContextProductGroups=" + smartCardContextProductGroups +
                ", showPaymentConfirmationAtTheEnd=" + showPaymentConfirmationAtTheEnd +
                ", showVatInfoAtPaymentConfirmation=" + showVatInfoAtPaymentConfirmation +
                '}';
    }
}
