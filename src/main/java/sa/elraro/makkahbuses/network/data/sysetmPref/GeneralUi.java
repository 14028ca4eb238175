/*
 * Holds general interface settings: a locale switch flag, a terms-and-conditions consent flag and
 * the terms URL. All three are set by the constructor or setters and read back unchanged.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

public class GeneralUi {
    private boolean alwaysShowLocaleSwitch;
    private boolean termsConditionsConsentRequired;
    /**
     * The URL is a plain string that is never parsed or checked. It may be null or empty even when
     * consent is required, so code that opens it must guard for that.
     */
    private String termsConditionsUrl;

    public GeneralUi(boolean alwaysShowLocaleSwitch, boolean termsConditionsConsentRequired, String termsConditionsUrl) {
        this.alwaysShowLocaleSwitch = alwaysShowLocaleSwitch;
        this.termsConditionsConsentRequired = termsConditionsConsentRequired;
        this.termsConditionsUrl = termsConditionsUrl;
    }

    //Getters
    public boolean isAlwaysShowLocaleSwitch() {
        return alwaysShowLocaleSwitch;
    }

    public boolean isTermsConditionsConsentRequired() {
        return termsConditionsConsentRequired;
    }

    public String getTermsConditionsUrl() {
        return termsConditionsUrl;
    }

    //setters
    public void setAlwaysShowLocaleSwitch(boolean alwaysShowLocaleSwitch) {
        this.alwaysShowLocaleSwitch = alwaysShowLocaleSwitch;
    }

    public void setTermsConditionsConsentRequired(boolean termsConditionsConsentRequired) {
        this.termsConditionsConsentRequired = termsConditionsConsentRequired;
    }

    public void setTermsConditionsUrl(String termsConditionsUrl) {
        this.termsConditionsUrl = termsConditionsUrl;
    }

    /**
     * Dumps the three fields on one line with the URL in single quotes; a null URL prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "GeneralUi{" +
                "alwaysShowLocaleSwitch=" + alwaysShowLocaleSwitch +
                ", termsConditionsConsentRequired=" + termsConditionsConsentRequired +
                ", termsConditionsUrl='" + termsConditionsUrl + '\'' +
                '}';
    }
}
