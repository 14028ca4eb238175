/*
 * Buys e-wallet products through the app's top-up screen. openTopUp goes from the e-wallet tab to
 * TopUpEWalletActivity and picks a product group. Each test then takes a product to
 * SelectPaymentMethodActivity and checks the amount that screen is handed. The first test also
 * pays, once declined and once made to succeed, and then reads the new balance on the tab.
 * tearDown returns the static payment outcome to Unpaid.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.payment.paymentsdk.PaymentSdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.ewallet.TopUpEWalletActivity;
import stubs.backend.BackendStandIn;

/** Topping up the e-wallet with its products, from the e-wallet tab. */
@RunWith(RobolectricTestRunner.class)
public class EWalletTopUpTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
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
    public void anEWalletProductIsPaidByCardOnlyOnceTheCardFormConfirmsIt() {
        Activity main = mHost.front();
        TopUpEWalletActivity topUp = openTopUp(main, "Stored value");
        WalletHost.row(mHost, topUp, R.id.productTypeRecyclerView, "50 SAR").performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);

        // the card form declines: the screen stays with the app's error, the balance as it was
        WalletHost.payByCard(mHost, payment);
        String declined = mContext.getString(R.string.paytabsErrorMessage);
        TestSupport.waitUntil(() -> mHost.run(50) == payment && WalletHost.shows(payment, declined));
        // The declined attempt still leaves exactly one payment pending at the backend.
        assertEquals(1, mBackend.pendingPayments().size());

        // Paying again from the same screen, now with the success outcome, completes the purchase
        // and returns to the tabs.
        PaymentSdkActivity.outcome = WalletHost.paid(mBackend);
        WalletHost.payByCard(mHost, payment);
        MainActivity tabs = mHost.runUntil(MainActivity.class);
        tabs.findViewById(R.id.e_wallet_nav_btn).performClick();
        // 25.00 SAR and the 50 SAR bought
        TestSupport.waitUntil(() -> mHost.run(50) == tabs && WalletHost.shows(tabs, "75.00 SAR"));
    }

    @Test
    public void anyAmountStartsAtTheProductsMinimumAndGoesNoLower() {
        TopUpEWalletActivity topUp = openTopUp(mHost.front(), "Stored value");
        WalletHost.row(mHost, topUp, R.id.productTypeRecyclerView, "Top up any amount").performClick();
        WalletHost.waitVisible(mHost, topUp, R.id.nextButton);
        TextView amount = topUp.findViewById(R.id.amountTextView);
        assertEquals("5.00", amount.getText().toString());
        // At the minimum, minus leaves 5.00 unchanged.
        topUp.findViewById(R.id.minusContainer).performClick();
        assertEquals("5.00", amount.getText().toString());
        // One plus click from 5.00 gives 6.00, so a step is 1.00, and 6.00 is the amount that must
        // reach the payment screen.
        topUp.findViewById(R.id.plusContainer).performClick();
        topUp.findViewById(R.id.nextButton).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        assertTrue(AppHost.describe(payment), WalletHost.shows(payment, "6.00 SAR"));
    }

    @Test
    public void aRidesProductReachesThePaymentAtItsPrice() {
        // its one route and one product are taken as they come, up to the product's details
        TopUpEWalletActivity topUp = openTopUp(mHost.front(), "Rides");
        // The buy button is waited for because it appears only after the route and product have
        // been taken through.
        WalletHost.waitVisible(mHost, topUp, R.id.ridesBuyButton);
        topUp.findViewById(R.id.ridesBuyButton).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        assertTrue(AppHost.describe(payment), WalletHost.shows(payment, "30.00 SAR"));
    }

    // The e-wallet's top-up, on the product group chosen.
    private TopUpEWalletActivity openTopUp(Activity main, String group) {
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        // Waits for the top-up button, because the tab's views come in after the click.
        WalletHost.waitVisible(mHost, main, R.id.credit_screen_set_top_up_btn);
        main.findViewById(R.id.credit_screen_set_top_up_btn).performClick();
        TopUpEWalletActivity topUp = mHost.runUntil(TopUpEWalletActivity.class);
        // The group is picked by its row text, such as Stored value or Rides, from the same list
        // that later holds the products.
        WalletHost.row(mHost, topUp, R.id.productTypeRecyclerView, group).performClick();
        return topUp;
    }
}
