/*
 * Signal with no payload, sent when the remove-access confirmation dialog is clicked.
 */
package sa.elraro.makkahbuses.eventbus;

public class LinkedAccountsRemoveAccessConfirmDialogClickEvent {
    public LinkedAccountsRemoveAccessConfirmDialogClickEvent() {
    }
}
