/*
 * A generic result event pairing a success flag with a general network response object and an
 * error code and message. Any call whose reply fits that response type can report through it, and
 * receivers should check isSuccessful before reading the response. All four fields are assigned
 * only by the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.GeneralNetworkResponse;

public class GeneralNetworkResponseEvent {
    private boolean isSuccessful;
    private GeneralNetworkResponse networkResponse;
    private int errorCode;
    private String errorMessage;

    public GeneralNetworkResponseEvent(boolean isSuccessful, GeneralNetworkResponse networkResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.networkResponse = networkResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public GeneralNetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "GeneralNetworkResponseEvent{" +
                "isSuccessful=" + isSuccessful +
                ", networkResponse=" + networkResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
