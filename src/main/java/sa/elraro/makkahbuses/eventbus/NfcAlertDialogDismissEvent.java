/*
 * Signal with no payload, sent when the NFC alert dialog is dismissed.
 */
package sa.elraro.makkahbuses.eventbus;

public class NfcAlertDialogDismissEvent {
    public NfcAlertDialogDismissEvent() {
    }
}
