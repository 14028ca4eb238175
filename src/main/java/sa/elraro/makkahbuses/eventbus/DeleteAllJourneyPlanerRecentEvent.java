/*
 * Marker event without fields; receivers respond to its arrival alone.
 */
package sa.elraro.makkahbuses.eventbus;

public class DeleteAllJourneyPlanerRecentEvent {

    public DeleteAllJourneyPlanerRecentEvent() {
    }
}
