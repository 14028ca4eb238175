/*
 * Checks the NFC card emulation from both ends. The e-wallet tab's NFC button starts
 * HostCardEmulatorService with the ticket data as an extra, and the service, built from that same
 * intent, answers a reader's command APDUs with that ticket. setUp makes the device report NFC
 * hardware that is present and turned on before the signed-in host starts. The second test starts
 * the service on its own with a fixed ticket. It checks the status each unknown command gets, and
 * that reads give null after deactivation.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.service.HostCardEmulatorService;
import sa.elraro.makkahbuses.utility.ByteHelper;
import stubs.backend.BackendStandIn;

/** Showing the wallet to an NFC reader: the tab starts the card emulation, which answers a reader. */
@RunWith(RobolectricTestRunner.class)
public class CardEmulationTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        // a device with NFC turned on
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // All three settings are made before startSignedIn, so the app finds NFC turned on from
        // its first screen.
        shadowOf(NfcAdapter.getDefaultAdapter(mContext)).setEnabled(true);
        mBackend = TestSupport.startBackend();
        mHost = TestSupport.startSignedIn("demo@example.com", "1000100");
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theWalletIsShownToAReaderOverNfc() {
        Activity main = mHost.front();
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for the tab's QR code to be drawn before pressing the NFC button.
        while (!qrShown(main) && System.currentTimeMillis() < end)
            mHost.run(100);
        main.findViewById(R.id.credit_nfc_button).performClick();
        mHost.run(300);

        // The service the button started is taken from the shadow application, which does not run
        // it; the test then builds the service itself from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        String ticket = started.getStringExtra("ticketData");
        assertNotNull(ticket);
        // startCommand(0, 1) passes flags 0 and start id 1, which hands the intent and its
        // ticketData to the service.
        HostCardEmulatorService service = Robolectric.buildService(HostCardEmulatorService.class, started)
                .create().startCommand(0, 1).get();

        // the reader selects the app's AID, then reads the data
        assertArrayEquals(ByteHelper.hexStringToByteArray("9000"),
                service.processCommandApdu(ByteHelper.hexStringToByteArray("00A4040007A000000E02D7BC00"), null));
        // The read's reply is the ticket's UTF-8 bytes followed by a two-byte status, so the last
        // two bytes are split off before the comparison.
        byte[] data = service.processCommandApdu(ByteHelper.hexStringToByteArray("00B0000000FF"), null);
        assertEquals(ticket,
                new String(data, 0, data.length - 2, StandardCharsets.UTF_8));
        assertEquals("9000", hex(ByteHelper.subArray(data, data.length - 2, (byte) 2)));
    }

    @Test
    public void theServiceRefusesWhatItDoesNotKnow() {
        // Started with a short fixed ticket and without the app's screens, since only the
        // service's replies matter here.
        Intent intent = new Intent(mContext, HostCardEmulatorService.class).putExtra("ticketData", "T1");
        HostCardEmulatorService service = Robolectric.buildService(HostCardEmulatorService.class, intent)
                .create().startCommand(0, 1).get();
        // another AID, a short command, another class, another instruction
        assertEquals("6700", hex(service.processCommandApdu(ByteHelper.hexStringToByteArray("00A4040007A000000E02D7BD00"), null)));
        // A command cut short of its full header gets the same reply as the unknown AID above.
        assertEquals("6700", hex(service.processCommandApdu(ByteHelper.hexStringToByteArray("00A404"), null)));
        assertEquals("6E00", hex(service.processCommandApdu(ByteHelper.hexStringToByteArray("80A4040007A000000E02D7BC00"), null)));
        assertEquals("6D00", hex(service.processCommandApdu(ByteHelper.hexStringToByteArray("00CA00000000"), null)));
        // once the reader has gone, there is nothing to read until the app starts it again
        service.onDeactivated(0);
        // After onDeactivated a read gives null rather than a status, so the ticket is not served
        // again until the service is started anew.
        assertNull(service.processCommandApdu(ByteHelper.hexStringToByteArray("00B0000000FF"), null));
    }

    private static String hex(byte[] bytes) {
        // Upper-cased so that comparisons with the literals here do not depend on the letter case
        // ByteHelper uses.
        return ByteHelper.byteArrayToHexString(bytes).toUpperCase();
    }

    private static boolean qrShown(Activity main) {
        ImageView qr = main.findViewById(R.id.credit_screen_user_qr_code_image);
        // The image view may not be inflated yet, so a null view counts as not shown.
        return qr != null && qr.getDrawable() != null;
    }
}
