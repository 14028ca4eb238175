/*
 * Marker event with no fields; posting an instance is the whole message.
 */
package sa.elraro.makkahbuses.eventbus;

public class CloseTopUpConfirmationFragmentEvent {
    public CloseTopUpConfirmationFragmentEvent() {
    }
}
