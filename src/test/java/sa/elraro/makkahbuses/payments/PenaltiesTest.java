/*
 * Robolectric tests that drive the open and paid penalty lists and the card payment of an open
 * penalty, with helpers and a backend from PaymentsTestBase. The static PaymentSdkActivity.outcome
 * decides how the card form answers. A test sets it before paying, and restoreUnpaid puts the
 * default back after each test. The result of a payment is read both from the screen in front of
 * the host and from the status the backend keeps for fine F-1002.
 */
package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;

/** Penalties open and paid, and paying one by card. */
@RunWith(RobolectricTestRunner.class)
public class PenaltiesTest extends PaymentsTestBase {

    /**
     * The outcome is static, so it lives on past a test in the same process. Without this reset,
     * one test's approved payment would answer the card form in the next.
     */
    @After
    public void restoreUnpaid() {
        PaymentSdkActivity.outcome = new PaymentSdkActivity.Unpaid();
    }

    @Test
    public void anOpenPenaltyPaidByCardEndsUnpaidInARun() {
        // With the default Unpaid outcome still in place, the payment screen for the open penalty
        // is reached first and its described text must carry the amount.
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        String shown = AppHost.describe(payment);
        // Passing the whole description as the message makes a failure print everything the screen
        // showed.
        assertTrue(shown, shown.contains("100.00 SAR"));

        chooseGateway(payment, "PAYTABS");
        // the card form answers unpaid: the screen stays for another method, the fine stays open
        TestSupport.waitUntil(() -> mHost.run(50) == payment && mBackend.pendingPayments().size() == 1);
        // A further 500 ms gives any late finish or navigation time to happen, so the two asserts
        // below see the settled state.
        mHost.run(500);
        assertTrue(mHost.front() == payment);
        assertEquals("PENDING", fine("F-1002").getStatus());
    }

    @Test
    public void aPenaltyPaidByCardIsPaidAndTheAppReturnsToItsTabs() {
        // This lambda takes the card form's place. It completes the first pending payment with the
        // backend before reporting an approved result, so the app finds the fine paid when it
        // reacts to the callback.
        PaymentSdkActivity.outcome = (activity, config, callback) -> {
            assertTrue(mBackend.completePayment(mBackend.pendingPayments().get(0)));
            callback.onPaymentFinish(new PaymentSdkTransactionDetails(true,
                    new PaymentSdkTransactionDetails.PaymentResult("Approved"), null));
        };
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        chooseGateway(payment, "PAYTABS");
        // The payment screen must leave and MainActivity must come to the front; the fine's status
        // is checked only after that.
        TestSupport.waitUntil(() -> mHost.run(50) != payment && mHost.front() instanceof MainActivity);
        assertEquals("PAID", fine("F-1002").getStatus());
    }

    /**
     * Opens the penalties screen from the More tab, where F-1002 and F-0987 are split into one
     * open row and one paid row. Paying the open row leads to the same payment screen the other
     * tests use.
     */
    @Test
    public void theMoreTabListsOpenAndPaidPenaltiesAndPaysOne() {
        MainActivity main = openMoreLoggedIn();
        UserPenaltiesActivity penalties = openFromMore(main, R.id.more_penalties_btn, UserPenaltiesActivity.class);
        RecyclerView open = penalties.findViewById(R.id.open_penalties_list_rv);
        // The wait on the open list makes sure its rows have arrived before the paid list is
        // counted.
        waitRows(open, 1);
        assertEquals(1, rows(penalties.findViewById(R.id.paid_penalties_list_rv)));
        String shown = AppHost.describe(penalties);
        assertTrue(shown, shown.contains("F-1002") && shown.contains("F-0987"));

        // Only row 0 exists in the open list, so its pay button belongs to the one open penalty.
        row(open, 0).findViewById(R.id.list_item_open_penalty_pay_btn).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        assertTrue(AppHost.describe(payment).contains("100.00 SAR"));
    }
}
