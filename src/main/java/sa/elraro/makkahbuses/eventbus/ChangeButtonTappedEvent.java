/*
 * Marker event with no fields; receivers act on its type, as nothing else is carried.
 */
package sa.elraro.makkahbuses.eventbus;

public class ChangeButtonTappedEvent {
    public ChangeButtonTappedEvent() {
    }
}
