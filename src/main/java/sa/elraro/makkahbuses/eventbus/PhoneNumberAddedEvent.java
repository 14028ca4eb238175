/*
 * Reports the result of adding a phone number: a success flag, a GeneralNetworkResponse, a
 * verification type string and an error message. All fields are set once in the constructor and
 * exposed read-only.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.GeneralNetworkResponse;

public class PhoneNumberAddedEvent {

    private boolean isSuccessful;
    private GeneralNetworkResponse networkResponse;
    private String verificationType;
    private String errorMessage;

    /**
     * Stores its arguments without validation, so networkResponse and errorMessage may be null
     * depending on the caller.
     */
    public PhoneNumberAddedEvent(boolean isSuccessful, GeneralNetworkResponse networkResponse, String verificationType, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.networkResponse = networkResponse;
        this.verificationType = verificationType;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public GeneralNetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The network response appears through its own toString; the string fields are quoted.
     */
    @Override
    public String toString() {
        return "PhoneNumberAddedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", networkResponse=" + networkResponse +
                ", verificationType='" + verificationType + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
