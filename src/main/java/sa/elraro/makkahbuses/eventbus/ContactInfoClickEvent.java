/*
 * Describes a click on a contact entry: one string names the kind of contact and the other holds
 * its data, both fixed at construction and returned unchanged.
 */
package sa.elraro.makkahbuses.eventbus;

public class ContactInfoClickEvent {
    private String contactTypeClicked;
    private String contactData;

    public ContactInfoClickEvent(String contactTypeClicked, String contactData) {
        this.contactTypeClicked = contactTypeClicked;
        this.contactData = contactData;
    }

    public String getContactTypeClicked() {
        return contactTypeClicked;
    }

    public String getContactData() {
        return contactData;
    }

    @Override
    public String toString() {
        return "ContactInfoClickEvent{" +
                "contactTypeClicked='" + contactTypeClicked + '\'' +
                ", contactData='" + contactData + '\'' +
                '}';
    }
}
