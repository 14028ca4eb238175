package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.PaymentWebviewActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;

/** Job 1's other routes and rules: a saved card, a web checkout, the e-wallet that doesn't cover the price. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRoutesTest extends PaymentsTestBase {

    @Test
    public void aSavedCardIsChargedByTheServerAndTheAppReturnsToItsTabs() {
        SelectPaymentMethodActivity payment = payTheOpenPenalty();
        RecyclerView saved = payment.findViewById(R.id.select_payment_method_saved_payment_method_list);
        waitRows(saved, 1);
        row(saved, 0).performClick();
        mHost.run(300);
        payment.findViewById(R.id.vatPayButton).performClick();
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
        TestSupport.waitUntil(() -> mHost.run(50) == web && mBackend.pendingPayments().size() == 1);
        assertEquals("PENDING", fine("F-1002").getStatus());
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
}
