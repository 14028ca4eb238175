/*
 * UI tests for paying the account's one open penalty by different routes, all reached through
 * payTheOpenPenalty from PaymentsTestBase. A test picks a saved card or a gateway by its label,
 * then checks the backend's pending payments and the status of penalty "F-1002" as fine reloads it
 * from the server. A charge the backend has not completed leaves the penalty "PENDING". Completing
 * it through completePayment or an accepted carrier code makes it "PAID" and returns the app to
 * the penalties screen.
 */
package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.OoredooPaymentVerificationActivity;
import sa.elraro.makkahbuses.activities.OoredooPhoneNumActivity;
import sa.elraro.makkahbuses.activities.PaymentWebviewActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;
import sa.elraro.makkahbuses.eventbus.OoredooSendOtpResponseReceivedEvent;

/** Other payment routes and rules: a saved card, a web checkout, the e-wallet that doesn't cover the price. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRoutesTest extends PaymentsTestBase {

    @Test
    public void aSavedCardIsChargedByTheServerAndTheAppReturnsToItsTabs() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        RecyclerView saved = payment.findViewById(R.id.select_payment_method_saved_payment_method_list);
        waitRows(saved, 1);
        // The host runs 300 ms between choosing the card and tapping pay, so the screen can show
        // the pay button.
        row(saved, 0).performClick();
        mHost.run(300);
        payment.findViewById(R.id.vatPayButton).performClick();
        // mHost.run returns the activity in front, so this polls until the app is back at its main
        // screen.
        TestSupport.waitUntil(() -> mHost.run(50) instanceof MainActivity);
        // the charge is left with the card's bank: pending in a run
        assertEquals(1, mBackend.pendingPayments().size());
        assertEquals("PENDING", fine("F-1002").getStatus());
    }

    @Test
    public void aWebCheckoutShowsTheGatewaysPageAndStaysUnpaid() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        chooseGateway(payment, "CYBER_SOURCE");
        PaymentWebviewActivity web = mHost.runUntil(PaymentWebviewActivity.class);
        // Waits while the web checkout stays in front until exactly one payment is pending.
        TestSupport.waitUntil(() -> mHost.run(50) == web && mBackend.pendingPayments().size() == 1);
        assertEquals("PENDING", fine("F-1002").getStatus());
    }

    @Test
    public void aWebCheckoutPaidAtTheGatewayReturnsToThePaidPenalty() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        chooseGateway(payment, "CYBER_SOURCE");
        PaymentWebviewActivity web = mHost.runUntil(PaymentWebviewActivity.class);
        TestSupport.waitUntil(() -> mHost.run(50) == web && mBackend.pendingPayments().size() == 1);
        // The only pending payment is this checkout's transaction.
        String transaction = mBackend.pendingPayments().get(0);
        assertTrue(mBackend.completePayment(transaction));
        // no page runs here: the web view starts the result page the paid checkout sends it to
        WebView view = web.findViewById(R.id.top_up_webview);
        // Builds the success URL from the base the page was loaded with, for example base +
        // "api/vx/payment-gateway/checkout/<id>/payment-response/success".
        String base = shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
        shadowOf(view).getWebViewClient().onPageStarted(view,
                base + "api/vx/payment-gateway/checkout/" + transaction + "/payment-response/success", null);
        UserPenaltiesActivity penalties = mHost.runUntil(UserPenaltiesActivity.class);
        // There are 2 paid rows: the one payTheOpenPenalty already found plus this penalty. With
        // no open penalty left, the no-open label shows.
        waitRows(penalties.findViewById(R.id.paid_penalties_list_rv), 2);
        assertEquals(View.VISIBLE, penalties.findViewById(R.id.no_open_penalties_tv).getVisibility());
        assertEquals("PAID", fine("F-1002").getStatus());
    }

    @Test
    public void anEWalletThatDoesNotCoverThePriceCannotBeChosen() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        RecyclerView gateways = payment.findViewById(R.id.select_payment_method_payment_method_list);
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return rows(gateways) > 0;
        });
        // 25.00 SAR in the e-wallet, 100.00 SAR to pay
        for (int i = 0; i < rows(gateways); i++) {
            View row = row(gateways, i);
            if (firstTextWith(row, "E_WALLET") != null)
                assertFalse(row.findViewById(R.id.payment_gateway_container).hasOnClickListeners());
        }
        assertTrue(AppHost.describe(payment).contains("E_WALLET 25.00 SAR"));
    }

    @Test
    public void carrierBillingAsksAPhoneNumberAndACodeAndStaysUnpaid() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        chooseGateway(payment, "OOREDOO");
        OoredooPhoneNumActivity phone = mHost.runUntil(OoredooPhoneNumActivity.class);
        // too short a number is refused on the spot
        enterPhoneNumber(phone, "12");
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ooredoo_phone_num_not_valid_label).getVisibility());

        enterPhoneNumber(phone, "501234567");
        // No carrier code was accepted in this test, so the typed code only leaves the payment
        // pending.
        typeCode("1111");
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return mBackend.pendingPayments().size() == 1;
        });
        // the code is taken, the charge is left with the carrier: back at the penalties, still open
        mHost.runUntil(UserPenaltiesActivity.class);
        assertEquals("PENDING", fine("F-1002").getStatus());
    }

    @Test
    public void carrierBillingWithTheCodeTheCarrierTookPaysThePenalty() {
        // Accepting "4321" before the flow lets the same typed code complete the payment, so
        // nothing stays pending.
        mBackend.acceptCarrierCode("4321");
        chooseGateway(payTheOpenPenalty(), "OOREDOO");
        enterPhoneNumber(mHost.runUntil(OoredooPhoneNumActivity.class), "501234567");
        typeCode("4321");
        UserPenaltiesActivity penalties = mHost.runUntil(UserPenaltiesActivity.class);
        waitRows(penalties.findViewById(R.id.paid_penalties_list_rv), 2);
        assertEquals("PAID", fine("F-1002").getStatus());
        assertTrue(mBackend.pendingPayments().isEmpty());
    }

    /**
     * The number is validated only when continue is tapped, so the text is set first.
     */
    private void enterPhoneNumber(OoredooPhoneNumActivity phone, String number) {
        ((EditText) phone.findViewById(R.id.ooredoo_phone_num_et)).setText(number);
        phone.findViewById(R.id.ooredoo_phone_num_continue_btn).performClick();
    }

    // Once the carrier has sent its code, the digits typed; the fourth sends them.
    private void typeCode(String code) {
        // Waits for the send-OTP response event before typing, because the verification screen
        // waits for the code to have been sent.
        OoredooPaymentVerificationActivity verification = mHost.runUntil(OoredooPaymentVerificationActivity.class);
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return !mEvents.all(OoredooSendOtpResponseReceivedEvent.class).isEmpty();
        });
        // Each of the four fields gets one character, so the code must be at least 4 characters
        // long or substring throws.
        int[] digits = {R.id.ooredoo_verification_code_first_num_et, R.id.ooredoo_verification_code_second_num_et,
                R.id.ooredoo_verification_code_third_num_et, R.id.ooredoo_verification_code_fourth_num_et};
        for (int i = 0; i < digits.length; i++)
            ((EditText) verification.findViewById(digits[i])).setText(code.substring(i, i + 1));
    }
}
