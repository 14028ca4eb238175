/*
 * Reports the outcome of loading the general traffic alert data, holding a success flag, the
 * response object and an error message, each fixed by the constructor.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.TrafficAlertsGeneralResponse;

public class TrafficAlertsReceivedEvent {

    private boolean isSuccessful;
    private TrafficAlertsGeneralResponse trafficAlertData;
    private String errorMessage;

    /**
     * No validation happens here, so a failed result may arrive with null data and a successful
     * one with a null message.
     */
    public TrafficAlertsReceivedEvent(boolean isSuccessful, TrafficAlertsGeneralResponse trafficAlertData, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.trafficAlertData = trafficAlertData;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public TrafficAlertsGeneralResponse getTrafficAlertData() {
        return trafficAlertData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TrafficAlertsReceivedEvent{" +
                "isSuccessful=" + isSuccessful +
                ", trafficAlertData=" + trafficAlertData +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
