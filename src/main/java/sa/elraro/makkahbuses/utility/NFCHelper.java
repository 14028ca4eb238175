/*
 * Runs NFC ticket presentation from an activity. It checks for an NFC adapter and, when NFC is on,
 * starts the card-emulation service with the ticket data. When NFC is off, it asks the user to
 * open the system NFC settings through a launcher that the activity supplies. Starting and
 * stopping the service are both logged through Logger. Callers are expected to check
 * isNFCSupported before initNFC, because initNFC uses the adapter without a null check.
 */
package sa.elraro.makkahbuses.utility;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.NfcAlertDialogDismissEvent;
import sa.elraro.makkahbuses.service.HostCardEmulatorService;

public class NFCHelper {


    private Activity activity;

    private AlertDialog turnNfcDialog;

    /**
     * Supplied by the activity, which handles the result when the user comes back from the NFC
     * settings screen.
     */
    ActivityResultLauncher<Intent> turnOnNFCResultLauncher;

    private NfcAdapter nfcAdapter;

    public NFCHelper(Activity activity,
                     ActivityResultLauncher<Intent> turnOnNFCResultLauncher) {
        this.activity = activity;
        this.turnOnNFCResultLauncher = turnOnNFCResultLauncher;

        // Null on a device with no NFC hardware.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }


    /**
     * Shows a short toast and returns false when there is no adapter.
     */
    public boolean isNFCSupported() {


        if (nfcAdapter == null) {
            Toast.makeText(activity, activity.getString(R.string.no_nfc), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * When NFC is off, only the dialog is shown; the service starts on a later initNFC call.
     */
    public void initNFC(String ticketData) {

        if (nfcAdapter.isEnabled()) {

            startService(ticketData);
        } else {

            showTurnOnNfcDialog();
        }
    }

    public void stopNFCService() {

        if(nfcAdapter != null)
            nfcAdapter.disableReaderMode(activity);

        // The service is stopped and the stop logged even when the device has no adapter.
        activity.stopService(new Intent(activity, HostCardEmulatorService.class));

        Logger.getInstance(activity).serviceStopped();
    }

    private void startService(String ticketData) {
        // start the service
        Intent intService = new Intent(activity, HostCardEmulatorService.class);
        // prepare the intent & start
        intService.putExtra("ticketData", ticketData);
        activity.startService(intService);

        // Logs the same ticket string under "qrString".
        Logger.getInstance(activity).startedServiceIntent(ticketData);
    }

    private void showTurnOnNfcDialog() {

        // The negative button posts NfcAlertDialogDismissEvent on the default EventBus so
        // subscribers learn the user declined, then cancels the dialog. The dialog is kept in a
        // field so that lambda can reach it.
        turnNfcDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.alert_turn_on_nfc_label))
                .setMessage(activity.getString(R.string.turn_on_nfc_message))
                .setPositiveButton(R.string.turn_on_label, (dialogInterface, i) -> turnOnNFCForResult())
                .setNegativeButton(R.string.dismiss_label, (dialog, whichButton) -> {
                    EventBus.getDefault().post(new NfcAlertDialogDismissEvent());
                    turnNfcDialog.cancel();
                })
                .create();
        turnNfcDialog.show();
    }

    private void turnOnNFCForResult() {
        // Opens the system NFC screen through the result launcher, so control returns to the
        // activity's callback.
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        turnOnNFCResultLauncher.launch(intent);

    }




}
