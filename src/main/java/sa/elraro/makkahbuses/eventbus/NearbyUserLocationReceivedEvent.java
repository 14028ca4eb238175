/*
 * Signal with no payload, sent once the user's location is received for the nearby screen.
 */
package sa.elraro.makkahbuses.eventbus;

public class NearbyUserLocationReceivedEvent {
    public NearbyUserLocationReceivedEvent() {
    }
}
