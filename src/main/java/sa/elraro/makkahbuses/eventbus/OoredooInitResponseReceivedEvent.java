/*
 * Reports the result of an init call: a success flag, the parsed init response, an error code and
 * an error message. The single constructor takes all four, so callers supply values for both the
 * success side and the error side. Subscribers use the flag to decide which side to read.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.OoredooInitResponse;

public class OoredooInitResponseReceivedEvent {
    private boolean isSuccessful;
    private OoredooInitResponse ooredooInitResponse;
    private int errorCode;
    private String errorMessage;
    /**
     * Fields are set only here and have no setters, so the event cannot be changed after it is
     * built.
     */
    public OoredooInitResponseReceivedEvent(boolean isSuccessful, OoredooInitResponse ooredooInitResponse, int errorCode, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.ooredooInitResponse = ooredooInitResponse;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public OoredooInitResponse getOoredooInitResponse() {
        return ooredooInitResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "OoredooInitResponseReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ooredooInitResponse=" + ooredooInitResponse +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
