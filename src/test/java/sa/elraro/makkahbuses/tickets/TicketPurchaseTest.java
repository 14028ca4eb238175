/*
 * Takes a logged-in user through the station-to-station purchase on the tickets tab: the price
 * with and without extra luggage, a card payment left unpaid, a paid one, and the checks on stops
 * and ticket count. The payment SDK's result is chosen through the static
 * PaymentSdkActivity.outcome. A test that sets it to Paid has the pending payment completed on
 * mBackend before the SDK callback reports success, and restorePayments resets it to Unpaid after
 * each test. fromToDetails is the shared path to the details screen of a Kudai to Mina - Jamarat
 * ticket. After payment the ticket is followed into the active list, its QR code, the screenshot
 * warning and NFC.
 */
package sa.elraro.makkahbuses.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.PaymentSdkConfigBuilder;
import com.payment.paymentsdk.sharedclasses.interfaces.CallbackPaymentInterface;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.BuyTicketDetailsActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.service.HostCardEmulatorService;

/** Buying tickets from the tickets tab, as a logged-in user does, up to and past the payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketPurchaseTest extends TicketsTestBase {

    @After
    public void restorePayments() {
        // outcome is static, so without this reset a Paid set by one test would carry into later
        // tests run in the same JVM.
        PaymentSdkActivity.outcome = new PaymentSdkActivity.Unpaid();
    }

    // Tab, route type, route, stops: the details screen of a ticket from Kudai to Mina - Jamarat.
    private BuyTicketDetailsActivity fromToDetails() {
        // Each mHost.run returns the screen on top after its wait, and clickText searches that
        // screen: route types, then route 1, then the stops list.
        logIn();
        Activity main = openTicketsTab();
        main.findViewById(R.id.ticket_buy_btn).performClick();
        clickText(mHost.run(1500), "Station to station");
        clickText(mHost.run(1500), "1");
        Activity stops = mHost.run(1500);
        // Both stops are clicked on the same stops screen, start before end, with a short run
        // after each so the selection settles before continue.
        clickText(stops, "Kudai");
        mHost.run(300);
        clickText(stops, "Mina - Jamarat");
        mHost.run(300);
        stops.findViewById(R.id.buy_tickets_select_stop_continue_btn).performClick();
        BuyTicketDetailsActivity details = mHost.runUntil(BuyTicketDetailsActivity.class);
        mHost.run(1500);
        return details;
    }

    @Test
    public void aFromToTicketWithExtraLuggageReachesThePaymentWithTheBackendsPrice() {
        BuyTicketDetailsActivity details = fromToDetails();
        // 3 SAR and 1 a stop travelled, two stops
        assertTrue(AppHost.describe(details).contains("5.00 SAR"));

        // Add an extra bag opens a dialog found by its fragment tag; its list is tapped with
        // tapRow because these rows respond to touch events, not performClick.
        clickText(details, "Add an extra bag");
        mHost.run(300);
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("additionalLuggageDialog");
        // Row 1 is the second entry, Two extra bags, which raises the total from 5.00 to 23.00
        // SAR.
        tapRow(dialog.getView().findViewById(R.id.additional_luggage_list), 1);
        mHost.run(1500);
        String shown = AppHost.describe(details);
        assertTrue(shown, shown.contains("Two extra bags") && shown.contains("23.00 SAR"));

        // The total that includes luggage must be the one that reaches the payment screen, still
        // as one ticket.
        details.findViewById(R.id.buy_tickets_details_buy_btn).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        mHost.run(1500);
        show(payment, "payment");
        shown = AppHost.describe(payment);
        assertTrue(shown, shown.contains("1 x Ticket") && shown.contains("23.00 SAR"));
    }

    @Test
    public void anUnpaidCardPaymentStaysOnThePaymentScreenAndThePurchasePending() {
        BuyTicketDetailsActivity details = fromToDetails();
        details.findViewById(R.id.buy_tickets_details_buy_btn).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        mHost.run(1500);
        // PAYTABS is clicked by its text within the payment method list only, so the same text
        // elsewhere on the screen can't take the click.
        clickText(payment.findViewById(R.id.select_payment_method_payment_method_list), "PAYTABS");
        mHost.run(1500);
        payment.findViewById(R.id.vatPayButton).performClick();
        // the snackbar goes after a few seconds of the looper's clock
        TestSupport.waitUntil(() -> holdsText(payment.getWindow().getDecorView(), payment.getString(R.string.paytabsErrorMessage)));
        show(payment, "unpaid");
        // After the error the payment screen is still on top, and the backend holds exactly one
        // payment, still pending.
        assertEquals(payment, mHost.run(500));
        assertEquals(1, mBackend.pendingPayments().size());
    }

    /** A payment that the payment provider confirms: the stand-in's payment completes. */
    private class Paid implements PaymentSdkActivity.Outcome {
        @Override
        public void finish(Activity activity, PaymentSdkConfigBuilder config, CallbackPaymentInterface callback) {
            // The payment is completed on the backend before the callback runs, so the app's
            // reaction to the approved result finds it paid; the assert fails the test if
            // completePayment returns false.
            assertTrue(mBackend.completePayment(mBackend.pendingPayments().get(0)));
            callback.onPaymentFinish(new PaymentSdkTransactionDetails(true, new PaymentSdkTransactionDetails.PaymentResult("Approved"), null));
        }
    }

    @Test
    public void aPaidTicketShowsAmongTheActiveOnesAsAQrCodeOrOverNfc() {
        // Paid is set before any screen opens, so the pay press below gets the approved outcome.
        PaymentSdkActivity.outcome = new Paid();
        // a phone with NFC, switched on
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The feature is declared before the adapter is fetched, so getDefaultAdapter has an
        // adapter to return and switch on.
        shadowOf(NfcAdapter.getDefaultAdapter(mContext)).setEnabled(true);
        BuyTicketDetailsActivity details = fromToDetails();
        details.findViewById(R.id.buy_tickets_details_buy_btn).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        mHost.run(1500);
        clickText(payment.findViewById(R.id.select_payment_method_payment_method_list), "PAYTABS");
        mHost.run(1500);
        payment.findViewById(R.id.vatPayButton).performClick();
        // A paid purchase goes back to the main screen with the success toast and the new ticket
        // among the active ones.
        MainActivity main = mHost.runUntil(MainActivity.class);
        mHost.run(2500);
        show(main, "active");
        assertTrue(mContext.getString(R.string.buy_ticket_success_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.describe(main).contains("Station to station - One way"));

        // Clicking the ticket's start stop, Kudai, opens its QR code.
        clickText(main, "Kudai");
        mHost.run(2000);
        show(main, "qr");
        assertTrue(main.findViewById(R.id.tickets_qrcode_container).isShown());
        // the code is drawn to be scanned, on a screen at full brightness
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, main.getWindow().getAttributes().screenBrightness, 0);

        // a screenshot of the code is warned against
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage reading is granted and the provider answers every media query with a screenshot
        // path; the change is then notified on an image under the external images URI, and the
        // warning popup must follow.
        Robolectric.setupContentProvider(ScreenshotsProvider.class, MediaStore.AUTHORITY);
        mContext.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        mHost.run(300);
        PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(warning.isShowing());
        warning.getContentView().findViewById(R.id.iUnderstandButton).performClick();
        assertFalse(warning.isShowing());

        // over NFC the phone hands the same code to the reader
        main.findViewById(R.id.nfcButton).performClick();
        mHost.run(300);
        // The NFC press starts HostCardEmulatorService with the ticket data under ticketData,
        // beginning with MB1|, while the screen shows the NFC info text.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HostCardEmulatorService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("ticketData").startsWith("MB1|"));
        assertTrue(AppHost.describe(main).contains(mContext.getString(R.string.tickets_nfc_info)));
    }

    @Test
    public void bothStopsAreNeededAndTheTicketCountMustBeInItsRange() {
        logIn();
        openTicketsTab().findViewById(R.id.ticket_buy_btn).performClick();
        clickText(mHost.run(1500), "Station to station");
        clickText(mHost.run(1500), "1");
        Activity stops = mHost.run(1500);
        clickText(stops, "Kudai");
        mHost.run(300);
        // With only the start stop chosen, continue leaves the stops screen on top and the toast
        // asks for both stations.
        stops.findViewById(R.id.buy_tickets_select_stop_continue_btn).performClick();
        assertEquals(stops, mHost.run(300));
        assertEquals("Please select start/end station", ShadowToast.getTextOfLatestToast());

        // Adding Al-Aziziyah as the end stop lets continue reach the details screen.
        clickText(stops, "Al-Aziziyah");
        mHost.run(300);
        stops.findViewById(R.id.buy_tickets_select_stop_continue_btn).performClick();
        BuyTicketDetailsActivity details = mHost.runUntil(BuyTicketDetailsActivity.class);
        mHost.run(1500);
        EditText tickets = details.findViewById(R.id.num_of_tickets_et);
        // at most 10 tickets
        tickets.setText("11");
        mHost.run(300);
        assertFalse(details.findViewById(R.id.buy_tickets_details_buy_btn).isEnabled());
        // Back within range, buy is enabled again and the price is recomputed, hence the longer
        // run.
        tickets.setText("3");
        mHost.run(1500);
        assertTrue(details.findViewById(R.id.buy_tickets_details_buy_btn).isEnabled());
        // 4 SAR a ticket, one stop travelled
        String shown = AppHost.describe(details);
        // Three tickets at 4 SAR each give 12.00 SAR.
        assertTrue(shown, shown.contains("12.00 SAR"));
    }
}
