/*
 * Carries the id of the traffic alert whose details should be opened. The id is the event's only
 * content and is fixed at construction.
 */
package sa.elraro.makkahbuses.eventbus;

public class OpenTrafficAlertDetailsEvent {
    private String trafficAlertId;

    public OpenTrafficAlertDetailsEvent(String trafficAlertId) {
        this.trafficAlertId = trafficAlertId;
    }

    public String getTrafficAlertId() {
        return trafficAlertId;
    }

    @Override
    public String toString() {
        return "OpenTrafficAlertDetailsEvent{" +
                "trafficAlertId='" + trafficAlertId + '\'' +
                '}';
    }
}
