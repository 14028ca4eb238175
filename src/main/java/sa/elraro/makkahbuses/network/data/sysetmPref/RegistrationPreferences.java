/*
 * Wraps one setting, whether registration requires consent to the terms. It shares its name with a
 * flag in GeneralUi but is held separately, so the two values can differ.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class RegistrationPreferences {
    private boolean termsConditionsConsentRequired;

    public RegistrationPreferences(boolean termsConditionsConsentRequired) {
        this.termsConditionsConsentRequired = termsConditionsConsentRequired;
    }

    public boolean isTermsConditionsConsentRequired() {
        return termsConditionsConsentRequired;
    }

    public void setTermsConditionsConsentRequired(boolean termsConditionsConsentRequired) {
        this.termsConditionsConsentRequired = termsConditionsConsentRequired;
    }
}
