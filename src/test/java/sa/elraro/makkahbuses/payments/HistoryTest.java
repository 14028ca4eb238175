/*
 * UI tests for the purchase history, pending transactions, purchase details and trip history
 * screens, built on the host, backend, recorder and row helpers of PaymentsTestBase. A test opens
 * the More tab as the signed-in account and makes purchases through UserLoggedInNetworkUtil,
 * completing some of them at the backend. It then opens a history screen and polls with waitUntil,
 * running the host for 50 ms per check, until a list or view reaches the expected state. The
 * filter tests change spinner selections and wait for the list to narrow.
 */
package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.PendingTransactionsActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryDetailsActivity;
import sa.elraro.makkahbuses.activities.TripHistoryActivity;
import sa.elraro.makkahbuses.eventbus.PayTabsDetailsReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;

/** Purchase history with its pending transactions and details, and trip history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends PaymentsTestBase {

    @Test
    public void purchasesArePaidOrPendingAndOneShowsItsDetails() {
        MainActivity main = openMoreLoggedIn();
        // one ticket paid with the saved VISA card, one left unpaid
        UserLoggedInNetworkUtil util = UserLoggedInNetworkUtil.getInstance(mContext);
        // Each flatTicketOrder call returns a new map, so adding paymentMethodId here does not
        // change the second order.
        HashMap<String, Object> paidWithVisa = flatTicketOrder();
        paidWithVisa.put("paymentMethodId", 1);
        util.payTabsBuyTicket(paidWithVisa);
        // The paid order's cart id is completed at once. The second order's details are awaited
        // but never completed, which leaves it pending.
        assertTrue(mBackend.completePayment(mEvents.await(PayTabsDetailsReceivedEvent.class).getCartId()));
        util.payTabsBuyTicket(flatTicketOrder());
        mEvents.await(PayTabsDetailsReceivedEvent.class);

        PurchaseHistoryActivity history = openFromMore(main, R.id.more_purchase_history_btn, PurchaseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.purchase_history_list);
        // Only the paid purchase becomes a row in the list. The unpaid one is shown through the
        // separate pending container polled below.
        waitRows(list, 1);
        View pending = history.findViewById(R.id.pendinfTransactionContainer);
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return pending.getVisibility() == View.VISIBLE;
        });

        // The pending screen must list exactly the one unpaid purchase, labelled "Processing".
        pending.performClick();
        PendingTransactionsActivity pendingScreen = mHost.runUntil(PendingTransactionsActivity.class);
        assertEquals(1, rows(pendingScreen.findViewById(R.id.incompleteTransactionsRecycler)));
        assertTrue(AppHost.describe(pendingScreen).contains("Processing"));
        // Goes back so the history list is in front again before its row is tapped.
        pendingScreen.onBackPressed();
        mHost.runUntil(PurchaseHistoryActivity.class);

        // Row 0 is the paid purchase, so the details screen must show its 4.00 SAR price, card
        // payment and sales channel.
        row(list, 0).findViewById(R.id.purchase_history_list_item_container).performClick();
        PurchaseHistoryDetailsActivity details = mHost.runUntil(PurchaseHistoryDetailsActivity.class);
        String shown = AppHost.describe(details);
        assertTrue(shown, shown.contains("4.00 SAR") && shown.contains("Credit card") && shown.contains("Central system"));
        assertEquals("VISA", ((TextView) details.findViewById(R.id.purchase_details_paid_with_metod)).getText().toString());
        // the paid ticket's number, whichever the stand-in gave it
        String ticketNumber = ((TextView) details.findViewById(R.id.purchase_details_ticket_number)).getText().toString();
        // Only the pattern is checked, "MB" followed by six digits (for example MB000123), because
        // the number itself is not fixed.
        assertTrue(ticketNumber, ticketNumber.matches("MB\\d{6}"));
    }

    @Test
    public void aPurchaseTypeFilterLeavesOutTheOtherPurchases() {
        MainActivity main = openMoreLoggedIn();
        UserLoggedInNetworkUtil.getInstance(mContext).payTabsBuyTicket(flatTicketOrder());
        assertTrue(mBackend.completePayment(mEvents.await(PayTabsDetailsReceivedEvent.class).getCartId()));

        PurchaseHistoryActivity history = openFromMore(main, R.id.more_purchase_history_btn, PurchaseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.purchase_history_list);
        waitRows(list, 1);
        Spinner purchaseTypes = history.findViewById(R.id.purchase_history_purchase_type_selector);
        // Asserting that the last entry is "STORED_VALUE" ensures the index picks that type before
        // it is selected.
        int last = purchaseTypes.getAdapter().getCount() - 1;
        // a ticket is no stored value: the month shows no purchase of that type
        assertEquals("STORED_VALUE", purchaseTypes.getAdapter().getItem(last));
        purchaseTypes.setSelection(last);
        // With that type selected the list has nothing to show, so the empty-history container
        // must become visible.
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return history.findViewById(R.id.noPaymentHistoryContainer).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void theFareMediumAndMonthFiltersNarrowThePurchases() {
        MainActivity main = openMoreLoggedIn();
        // paid this month: a ticket on the account, 50 SAR on the spare card; last month a 20 SAR top-up (data file)
        UserLoggedInNetworkUtil util = UserLoggedInNetworkUtil.getInstance(mContext);
        util.payTabsBuyTicket(flatTicketOrder());
        assertTrue(mBackend.completePayment(mEvents.await(PayTabsDetailsReceivedEvent.class).getCartId()));
        // Builds a fixed stored-value product bought for a smartcard, identified by its number,
        // and completes its payment like the ticket's.
        HashMap<String, Object> cardTopUp = new HashMap<>();
        cardTopUp.put("storageMediaType", "SMARTCARD");
        cardTopUp.put("identifierId", "4000123456789013");
        cardTopUp.put("mstProductType", "StoredValueFixed");
        cardTopUp.put("productId", 202);
        cardTopUp.put("numberOfProducts", 1);
        util.payTabsProductPurchase(cardTopUp);
        assertTrue(mBackend.completePayment(mEvents.await(PayTabsDetailsReceivedEvent.class).getCartId()));

        PurchaseHistoryActivity history = openFromMore(main, R.id.more_purchase_history_btn, PurchaseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.purchase_history_list);
        // The two rows are this month's ticket and top-up. The older top-up is not in the current
        // month.
        waitRows(list, 2);
        Spinner media = history.findViewById(R.id.purchase_history_fare_media_type_selector);
        // Spinner entries are looked up by label, so the tests do not depend on their order.
        media.setSelection(indexOf(media, "Spare card"));
        waitForOnly(list, "50.00 SAR");
        media.setSelection(indexOf(media, "ACCOUNT"));
        waitForOnly(list, "4.00 SAR");
        ((Spinner) history.findViewById(R.id.purchase_history_month_selector)).setSelection(1);
        waitForOnly(list, "20.00 SAR");
    }

    // Waits until the list shows one purchase alone, of this price.
    private void waitForOnly(RecyclerView list, String price) {
        // Each poll requires exactly one row and that row to contain a text with the price.
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return rows(list) == 1 && firstTextWith(row(list, 0), price) != null;
        });
    }

    /**
     * Compares the label with each adapter item using equals. If nothing matches it throws
     * AssertionError with the label, instead of selecting a missing entry.
     */
    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i)))
                return i;
        }
        throw new AssertionError(label);
    }

    @Test
    public void tripsOfTheMonthAreListed() {
        // No purchases are made here: the trips come from the backend's account data.
        MainActivity main = openMoreLoggedIn();
        TripHistoryActivity trips = openFromMore(main, R.id.more_trip_history_btn, TripHistoryActivity.class);
        RecyclerView list = trips.findViewById(R.id.trip_history_list);
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return rows(list) > 0;
        });
        String shown = AppHost.describe(trips);
        assertTrue(shown, shown.contains("Tap in") && shown.contains("Ajyad (Al-Haram)") && shown.contains("46.00 SAR"));
    }

    /**
     * Builds the same single-ticket body as the network tests, as a new map on each call so a test
     * can add keys to it.
     */
    static HashMap<String, Object> flatTicketOrder() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("numberOfPassengers", 1);
        order.put("numberOfTickets", 1);
        order.put("price", 4.0);
        order.put("riderTypeId", 1);
        order.put("routeType", "3");
        order.put("ticketType", "SINGLE");
        order.put("accountShortId", "MB1000100");
        order.put("locale", "en-gb");
        order.put("currency", "SAR");
        order.put("priceWithoutVat", 3.48);
        return order;
    }
}
