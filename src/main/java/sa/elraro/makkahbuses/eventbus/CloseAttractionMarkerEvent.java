/*
 * Empty marker event whose arrival alone signals the receiver; it carries no data.
 */
package sa.elraro.makkahbuses.eventbus;

public class CloseAttractionMarkerEvent {

    public CloseAttractionMarkerEvent() {
    }
}
