/*
 * Wraps the result of a traffic alert details request: a success flag, the details response and an
 * error message, with no numeric error code alongside the message.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.TrafficAlertResponse;

public class TrafficAlertDetailsReceivedEvent {

    private boolean isSuccessful;
    private TrafficAlertResponse trafficAlertDetails;
    private String errorMessage;

    /**
     * All three values are stored unchecked; which of the details or errorMessage is meaningful
     * depends on isSuccessful.
     */
    public TrafficAlertDetailsReceivedEvent(boolean isSuccessful, TrafficAlertResponse trafficAlertDetails, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.trafficAlertDetails = trafficAlertDetails;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public TrafficAlertResponse getTrafficAlertDetails() {
        return trafficAlertDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TrafficAlertDetailsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", trafficAlertDetails=" + trafficAlertDetails +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
