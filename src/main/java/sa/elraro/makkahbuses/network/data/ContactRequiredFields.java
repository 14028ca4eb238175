/*
 * Lists the contact field combinations as constants, each carrying a string value identical to its
 * constant name.
 */
package sa.elraro.makkahbuses.network.data;

public enum ContactRequiredFields {
    EMAIL("EMAIL"),
    PHONE("PHONE"),
    EMAIL_OR_PHONE("EMAIL_OR_PHONE"),
    EMAIL_AND_PHONE("EMAIL_AND_PHONE");

    private String value;

    ContactRequiredFields(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
