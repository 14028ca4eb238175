/*
 * Holds one contact entry for a customer with its type, value, sort position and published flag,
 * as listed in ContactInfoResponse's contacts. Every field is set once in the constructor and only
 * read afterwards.
 */
package sa.elraro.makkahbuses.network.data;

public class CustomerInfoContact {
    private int id;
    private String contactType;
    private String value;
    /**
     * sortPosition is stored as given; nothing here sorts by it.
     */
    private int sortPosition;
    private boolean isPublished;

    public CustomerInfoContact(int id, String contactType, String value, int sortPosition,
            boolean isPublished) {
        this.id = id;
        this.contactType = contactType;
        this.value = value;
        this.sortPosition = sortPosition;
        this.isPublished = isPublished;
    }

    public int getId() {
        return id;
    }

    public String getContactType() {
        return contactType;
    }

    public String getValue() {
        return value;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public boolean isPublished() {
        return isPublished;
    }

    /**
     * The printed label reads CustomerInfoContacts, plural, unlike the class name, which matters
     * when searching logs.
     */
    @Override
    public String toString() {
        return "CustomerInfoContacts{" +
                "id=" + id +
                ", contactType='" + contactType + '\'' +
                ", value='" + value + '\'' +
                ", sortPosition=" + sortPosition +
                ", isPublished=" + isPublished +
                '}';
    }
}
