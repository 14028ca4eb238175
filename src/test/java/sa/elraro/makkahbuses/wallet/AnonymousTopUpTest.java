/*
 * Drives a guest's top-up of a card that belongs to no account through the app's screens, against
 * a backend started for each test, and checks what that backend then holds for the card. Each test
 * starts from reset singletons, with the system preferences stored the way the splash screen
 * stores them. tearDown puts the static payment outcome back to Unpaid, so a paid outcome set here
 * does not reach another test. The second test opens the card's own top-up screen directly and
 * checks only the amount's bounds.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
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
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.AnonymousTopUpSmartCardActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.smartcard.TopUpCardActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.SystemPreferencesReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import stubs.backend.BackendStandIn;

/** A guest tops up a card that belongs to no account, from the smart card screen. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousTopUpTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        // what the splash screen keeps before the guest goes on
        Context context = RuntimeEnvironment.getApplication();
        // The recorder is made before getSystemPreferences is called, so the
        // SystemPreferencesReceivedEvent it awaits is the reply to that call; the preferences in
        // that reply are then stored in DataManager.
        EventRecorder events = new EventRecorder();
        NetworkUtil.getInstance(context).getSystemPreferences();
        DataManager.getInstance(context).setSystemPreferences(events.await(SystemPreferencesReceivedEvent.class).getSystemPreferences());
        events.stop();
        // The host is made only after the preferences are stored, so the first screen it launches
        // already finds them.
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // outcome is a static field, so without this reset the paid outcome set in the first test
        // would carry into later tests in the same run.
        PaymentSdkActivity.outcome = new PaymentSdkActivity.Unpaid();
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aGuestTopsUpACardOnNoAccountAndTheCardHoldsItForTheEmail() {
        mHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openFragment", "more"), 500);
        Activity main = mHost.runUntil(MainActivity.class);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        SmartCardActivity cards = mHost.runUntil(SmartCardActivity.class);
        WalletHost.waitVisible(mHost, cards, R.id.anonymous_smart_cards_top_up_btn);

        // no card number: the field is marked and nothing opens
        cards.findViewById(R.id.anonymous_smart_cards_top_up_btn).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.anonymous_smart_cards_card_number_not_valid).getVisibility());
        // With a number and an email typed in, the same button now opens the card's top-up screen,
        // which must show that number.
        WalletHost.type(cards, R.id.anonymous_smart_cards_card_number_et, "4000777788889999");
        WalletHost.type(cards, R.id.anonymous_smart_cards_email_et, "guest@example.com");
        cards.findViewById(R.id.anonymous_smart_cards_top_up_btn).performClick();

        TopUpCardActivity topUp = mHost.runUntil(TopUpCardActivity.class);
        assertTrue(WalletHost.shows(topUp, "4000777788889999"));
        WalletHost.row(mHost, topUp, R.id.productTypeRecyclerView, "50 SAR").performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        assertTrue(WalletHost.shows(payment, "Top up card"));
        assertTrue(WalletHost.shows(payment, "50.00 SAR"));
        // The returned row is not used. The lookup, which is given the host, makes sure the list
        // holds the card method before E_WALLET's absence is checked, because an empty list would
        // also pass that check.
        WalletHost.row(mHost, payment, R.id.select_payment_method_payment_method_list, "PAYTABS");
        // a guest has no e-wallet to pay with
        assertFalse(WalletHost.shows(payment, "E_WALLET"));

        // This is set before paying, so the payment activity reports success and the backend
        // records the 50 SAR against the card.
        PaymentSdkActivity.outcome = WalletHost.paid(mBackend);
        WalletHost.payByCard(mHost, payment);
        mHost.runUntil(MainActivity.class);
        // This reads the backend's own record rather than the screen: 50 of stored value and the
        // email typed above.
        JsonObject card = mBackend.cardOnNoAccount("4000777788889999");
        assertEquals(50.0, card.get("storedValue").getAsDouble(), 0.001);
        assertEquals("guest@example.com", card.get("recipientEmail").getAsString());
    }

    // the top-up steps of the card's own graph, which no screen opens yet
    @Test
    public void theAmountStepsAndIsPassedOnOnlyWithinOneTo500() {
        Activity topUp = mHost.launch(new Intent(RuntimeEnvironment.getApplication(), AnonymousTopUpSmartCardActivity.class)
                .putExtra("cardNumber", "4000777788889999"), 300);
        topUp.findViewById(R.id.anonymous_top_up_stored_value_btn).performClick();
        // Runs the host so the amount step's views exist before they are looked up below.
        mHost.run(300);
        EditText amount = topUp.findViewById(R.id.top_up_amount_et);
        View decrement = topUp.findViewById(R.id.top_up_amount_decrement_btn);
        View next = topUp.findViewById(R.id.anonymous_top_up_next_btn);
        topUp.findViewById(R.id.top_up_amount_increment_btn).performClick();
        // 0.5 is below the lower bound of 1, so next must be off; setText also replaces whatever
        // the increment click left in the field.
        amount.setText("0.5");
        assertFalse(next.isEnabled());
        // Decrement from 0.5 lands on 1.0, not -0.5, because the amount is held at the minimum. At
        // the minimum, decrement turns itself off and next turns on.
        decrement.performClick();
        assertEquals(1.0, Double.parseDouble(amount.getText().toString()), 0.001);
        assertFalse(decrement.isEnabled());
        assertTrue(next.isEnabled());
        // 600 is past the upper bound of 500, so next goes off again.
        amount.setText("600");
        assertFalse(next.isEnabled());
    }
}
