/*
 * Signal with no payload, sent when the linked-accounts more-info button is pressed.
 */
package sa.elraro.makkahbuses.eventbus;

public class LinkedAccountsMoreInfoBtnClickEvent {
    public LinkedAccountsMoreInfoBtnClickEvent() {
    }
}
