/*
 * Buys a 50 SAR product for the signed-in user's default smart card. The path runs from the More
 * tab's smart cards to the card's top-up, then the payment screen and a card payment made to
 * succeed. Back on a reopened card screen, the balance must show the sum. tearDown returns the
 * static payment outcome to Unpaid, so the success set here stays in this test.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.payment.paymentsdk.PaymentSdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.smartcard.TopUpCardActivity;
import stubs.backend.BackendStandIn;

/** Topping up a registered smart card with its products. */
@RunWith(RobolectricTestRunner.class)
public class CardTopUpTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = TestSupport.startSignedIn("demo@example.com", "1000100");
    }

    @After
    public void tearDown() {
        PaymentSdkActivity.outcome = new PaymentSdkActivity.Unpaid();
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aRegisteredCardsProductIsPaidByCardAndTheCardHoldsIt() {
        SmartCardActivity cards = openSmartCards(mHost.front());
        WalletHost.waitVisible(mHost, cards, R.id.smart_card_top_up_btn);
        cards.findViewById(R.id.smart_card_top_up_btn).performClick();
        TopUpCardActivity topUp = mHost.runUntil(TopUpCardActivity.class);
        WalletHost.row(mHost, topUp, R.id.productTypeRecyclerView, "50 SAR").performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        // the payment screen is handed the card's top-up at the product's price
        assertTrue(WalletHost.shows(payment, "Top up card"));
        assertTrue(WalletHost.shows(payment, "50.00 SAR"));

        // The success outcome is set only once the payment screen is up, and before the card
        // payment starts.
        PaymentSdkActivity.outcome = WalletHost.paid(mBackend);
        WalletHost.payByCard(mHost, payment);
        // The card screen is reopened from the tabs, so it loads the card's balance again after
        // the purchase.
        SmartCardActivity after = openSmartCards(mHost.runUntil(MainActivity.class));
        // the default card's 35.50 SAR and the 50 SAR bought
        TestSupport.waitUntil(() -> mHost.run(50) == after && WalletHost.shows(after, "85.50"));
    }

    private SmartCardActivity openSmartCards(Activity main) {
        main.findViewById(R.id.more_nav_btn).performClick();
        // Runs the host so the More tab's smart cards button exists before it is clicked.
        mHost.run(300);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        return mHost.runUntil(SmartCardActivity.class);
    }
}
