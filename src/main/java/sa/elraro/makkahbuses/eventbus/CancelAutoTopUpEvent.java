/*
 * Marker object with no fields; its type alone is the signal a receiver reacts to.
 */
package sa.elraro.makkahbuses.eventbus;

public class CancelAutoTopUpEvent {

    public CancelAutoTopUpEvent() {
    }
}
