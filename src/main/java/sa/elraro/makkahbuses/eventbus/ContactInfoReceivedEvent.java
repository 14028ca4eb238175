/*
 * Wraps the result of loading contact information: a success flag, the response object and an
 * error message, set once in the constructor and read through getters. It carries no error code,
 * unlike several of the result events beside it.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.ContactInfoResponse;

public class ContactInfoReceivedEvent {
    private boolean isSuccessful;
    private ContactInfoResponse contactInfo;
    private String errorMessage;

    public ContactInfoReceivedEvent(boolean isSuccessful, ContactInfoResponse contactInfo, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.contactInfo = contactInfo;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ContactInfoResponse getContactInfo() {
        return contactInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // The logged text uses its own labels, not the class and field names, so search logs for
        // those strings.
        return "HelpInformationsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", helpInformations=" + contactInfo +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
