/*
 * Mutable holder for smart-card settings: a list of enabled card names and a number-validation
 * flag. The constructor sets both, and the setters can replace either one later.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import java.util.ArrayList;

public class SmartCardPreferences {

    private ArrayList<String> enabledSmartCards;
    private boolean isNumberValidationEnabled;

    public SmartCardPreferences(ArrayList<String> enabledSmartCards, boolean isNumberValidationEnabled) {
        this.enabledSmartCards = enabledSmartCards;
        this.isNumberValidationEnabled = isNumberValidationEnabled;
    }

    public ArrayList<String> getEnabledSmartCards() {
        return enabledSmartCards;
    }

    public boolean isNumberValidationEnabled() {
        return isNumberValidationEnabled;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getEnabledSmartCards.
     */
    public void setEnabledSmartCards(ArrayList<String> enabledSmartCards) {
        this.enabledSmartCards = enabledSmartCards;
    }

    public void setNumberValidationEnabled(boolean numberValidationEnabled) {
        isNumberValidationEnabled = numberValidationEnabled;
    }

    @Override
    public String toString() {
        return "SmartCardPreferences{" +
                "enabledSmartCards=" + enabledSmartCards +
                ", isNumberValidationEnabled=" + isNumberValidationEnabled +
                '}';
    }
}
