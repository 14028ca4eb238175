/*
 * Holds the settings for reporting an issue: which contact fields are required, a maximum
 * description length and a consent flag. Values are stored and returned unchanged.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import sa.elraro.makkahbuses.network.data.ContactRequiredFields;

public class Issues {
    /**
     * Held by reference and may be null; this class never reads inside it.
     */
    private ContactRequiredFields contactRequiredFields;
    /**
     * The length limit is not applied here. Zero or a negative value is stored as given, so the
     * code that checks descriptions must handle it.
     */
    private int descriptionMaxLength;
    private boolean tcConsent;

    public Issues(ContactRequiredFields contactRequiredFields, int descriptionMaxLength, boolean tcConsent) {
        this.contactRequiredFields = contactRequiredFields;
        this.descriptionMaxLength = descriptionMaxLength;
        this.tcConsent = tcConsent;
    }

    public ContactRequiredFields getContactRequiredFields() {
        return contactRequiredFields;
    }

    public int getDescriptionMaxLength() {
        return descriptionMaxLength;
    }

    public boolean isTcConsent() {
        return tcConsent;
    }

    public void setContactRequiredFields(ContactRequiredFields contactRequiredFields) {
        this.contactRequiredFields = contactRequiredFields;
    }

    public void setDescriptionMaxLength(int descriptionMaxLength) {
        this.descriptionMaxLength = descriptionMaxLength;
    }

    public void setTcConsent(boolean tcConsent) {
        this.tcConsent = tcConsent;
    }
}
