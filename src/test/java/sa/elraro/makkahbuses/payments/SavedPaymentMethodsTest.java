/*
 * Robolectric tests of the saved cards in the payment settings: listing a card, showing its
 * details, removing it behind a confirmation dialog, adding one through two kinds of gateway, and
 * a card that may not be removed. The static PaymentSdkActivity.outcome decides whether the card
 * form declines or pays, and restoreUnpaid puts the default back after each test. Besides checking
 * the screens, tests ask the backend directly through UserLoggedInNetworkUtil. They then await the
 * SavedPaymentMethodsReceivedEvent recorded by mEvents, so mEvents must be cleared first.
 */
package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AddNewPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.PaymentSettingsActivity;
import sa.elraro.makkahbuses.activities.SavedPaymentMethodDetailsActivity;
import sa.elraro.makkahbuses.activities.SelectNewPaymentMethodActivity;
import sa.elraro.makkahbuses.eventbus.PayTabsRegisterCardDetailsEvent;
import sa.elraro.makkahbuses.eventbus.SavedPaymentMethodsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SetAutoTopUpResponseReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;

/** The saved payment methods of the payment settings, their details and removal. */
@RunWith(RobolectricTestRunner.class)
public class SavedPaymentMethodsTest extends PaymentsTestBase {

    /**
     * Starts with the one saved card, ending 1111. After removal the settings list falls back to
     * its no-saved-methods text and the backend returns an empty list.
     */
    @Test
    public void aSavedCardIsListedShownAndRemoved() {
        MainActivity main = openMoreLoggedIn();
        PaymentSettingsActivity settings = openFromMore(main, R.id.more_payment_settings_btn, PaymentSettingsActivity.class);
        RecyclerView list = settings.findViewById(R.id.payment_settings_payment_method_list);
        waitRows(list, 1);

        tapRow(list, 0);
        SavedPaymentMethodDetailsActivity details = mHost.runUntil(SavedPaymentMethodDetailsActivity.class);
        String shown = AppHost.describe(details);
        assertTrue(shown, shown.contains("1111"));
        TextView remove = details.findViewById(R.id.saved_payment_method_details_remove_credit_card_btn);
        // The remove button is enabled because no auto top-up uses this card;
        // aCardPayingAnAutoTopUpCannotBeRemoved shows the disabled case.
        assertTrue(remove.isEnabled());

        remove.performClick();
        // The click only asks for confirmation. After 300 ms the dialog is looked up by its tag,
        // infoDialog, and its confirm button sends the removal.
        mHost.run(300);
        DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("infoDialog");
        dialog.getView().findViewById(R.id.info_dialog_confirm_btn).performClick();
        // Confirming closes the details screen and brings back the same settings activity the test
        // opened, whose list is then watched.
        mHost.runUntil(PaymentSettingsActivity.class);
        TestSupport.waitUntil(() -> settings.findViewById(R.id.payment_settings_no_saved_methods_tv).getVisibility() == View.VISIBLE);

        // the stand-in holds no saved method any more
        mEvents.events.clear();
        // Clearing the recorder beforehand means await returns the answer to this request rather
        // than a list loaded earlier by the screens.
        UserLoggedInNetworkUtil.getInstance(mContext).getUserSavedPaymentMethods(ACCOUNT);
        assertEquals(0, mEvents.await(SavedPaymentMethodsReceivedEvent.class)
                .getSavedPaymentMethodsGeneralResponse().getSavedPaymentMethodsList().size());
    }

    /**
     * The first tap on the gateway meets the default Unpaid outcome and is declined. The second
     * tap gets an outcome that completes the payment on the backend, so a second card, ending
     * 0002, joins the seeded one.
     */
    @Test
    public void aCardAddedWithPayTabsIsDeclinedInARunAndAPaidOneIsSaved() {
        MainActivity main = openMoreLoggedIn();
        PaymentSettingsActivity settings = openFromMore(main, R.id.more_payment_settings_btn, PaymentSettingsActivity.class);
        settings.findViewById(R.id.payment_settings_add_payment_method_btn).performClick();
        SelectNewPaymentMethodActivity select = mHost.runUntil(SelectNewPaymentMethodActivity.class);
        RecyclerView gateways = select.findViewById(R.id.select_new_payment_method_list);
        // only the gateways that can save a card: not the e-wallet
        waitRows(gateways, 5);
        assertFalse(AppHost.describe(select).contains("E_WALLET"));

        // The first gateway row opens the card form whose answer PaymentSdkActivity.outcome
        // decides.
        row(gateways, 0).findViewById(R.id.payment_gateway_container).performClick();
        // the card form declines: the screen stays, with the app's error message
        TestSupport.waitUntil(() -> mHost.run(50) == select
                && firstTextWith(select.getWindow().getDecorView(), mContext.getString(R.string.paytabsErrorMessage)) != null);

        // paid: the gateway saves the card with the server before the card form finishes
        PaymentSdkActivity.outcome = (activity, config, callback) -> {
            // Each tap on the gateway registers card details once, so get(1) is the registration
            // from the second tap. Its cart id is the one that must be paid, since the first
            // registration came from the declined attempt.
            assertTrue(mBackend.completePayment(mEvents.all(PayTabsRegisterCardDetailsEvent.class).get(1).getCartId()));
            callback.onPaymentFinish(
                    new PaymentSdkTransactionDetails(true, new PaymentSdkTransactionDetails.PaymentResult("Authorised"), null));
        };
        row(gateways, 0).findViewById(R.id.payment_gateway_container).performClick();
        mHost.runUntil(PaymentSettingsActivity.class);
        // Two rows are expected: the card that was already there and the one just saved.
        waitRows(settings.findViewById(R.id.payment_settings_payment_method_list), 2);
        String shown = AppHost.describe(settings);
        assertTrue(shown, shown.contains("0002"));
    }

    /**
     * Sets up an auto top-up on the backend that draws on saved method 1, with minCreditCondition
     * 10 and recurringAmount 50. The details screen of that card then disables removal and shows
     * the auto top-up label on the button instead.
     */
    @Test
    public void aCardPayingAnAutoTopUpCannotBeRemoved() {
        MainActivity main = openMoreLoggedIn();
        HashMap<String, Object> autoTopUp = new HashMap<>();
        autoTopUp.put("savedPaymentMethodId", 1);
        autoTopUp.put("minCreditCondition", 10);
        autoTopUp.put("recurringAmount", 50);
        UserLoggedInNetworkUtil.getInstance(mContext).createRecurringSubscription(ACCOUNT, autoTopUp);
        // The test waits for the server to accept the subscription before opening the settings, so
        // the details screen reads the card as in use.
        assertTrue(mEvents.await(SetAutoTopUpResponseReceivedEvent.class).isSuccessful());

        PaymentSettingsActivity settings = openFromMore(main, R.id.more_payment_settings_btn, PaymentSettingsActivity.class);
        RecyclerView list = settings.findViewById(R.id.payment_settings_payment_method_list);
        waitRows(list, 1);
        tapRow(list, 0);
        SavedPaymentMethodDetailsActivity details = mHost.runUntil(SavedPaymentMethodDetailsActivity.class);
        TextView remove = details.findViewById(R.id.saved_payment_method_details_remove_credit_card_btn);
        // The button stays on screen but cannot be clicked, and its text is swapped for the
        // auto-top-up label.
        assertFalse(remove.isEnabled());
        assertEquals(mContext.getString(R.string.saved_payment_method_details_used_for_auto_top_up_label), remove.getText().toString());
    }

    /**
     * The CYBER_SOURCE gateway opens AddNewPaymentMethodActivity instead of the card form. Nothing
     * in the run finishes that page, so it stays in front and the backend still holds only the one
     * card.
     */
    @Test
    public void aCardAddedThroughAWebPageIsNotSavedInARun() {
        MainActivity main = openMoreLoggedIn();
        PaymentSettingsActivity settings = openFromMore(main, R.id.more_payment_settings_btn, PaymentSettingsActivity.class);
        settings.findViewById(R.id.payment_settings_add_payment_method_btn).performClick();
        SelectNewPaymentMethodActivity select = mHost.runUntil(SelectNewPaymentMethodActivity.class);
        RecyclerView gateways = select.findViewById(R.id.select_new_payment_method_list);
        waitRows(gateways, 5);
        // The gateway is found by its text rather than by its position in the list.
        for (int i = 0; i < rows(gateways); i++) {
            if (firstTextWith(row(gateways, i), "CYBER_SOURCE") != null)
                row(gateways, i).findViewById(R.id.payment_gateway_container).performClick();
        }
        AddNewPaymentMethodActivity page = mHost.runUntil(AddNewPaymentMethodActivity.class);
        // The 1000 ms gives the page time to close or move on by itself; it must still be in front
        // afterwards.
        mHost.run(1000);
        assertTrue(mHost.front() == page);

        // Clearing the recorder keeps await from returning a list event recorded before this
        // request.
        mEvents.events.clear();
        UserLoggedInNetworkUtil.getInstance(mContext).getUserSavedPaymentMethods(ACCOUNT);
        assertEquals(1, mEvents.await(SavedPaymentMethodsReceivedEvent.class)
                .getSavedPaymentMethodsGeneralResponse().getSavedPaymentMethodsList().size());
    }

    /**
     * Puts the default unpaid card form back, because the second test leaves a paying outcome in
     * the static field.
     */
    @After
    public void restoreUnpaid() {
        PaymentSdkActivity.outcome = new PaymentSdkActivity.Unpaid();
    }
}
