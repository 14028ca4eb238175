package sa.elraro.makkahbuses.linkedaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.BuyGroupTicketDetailsActivity;
import sa.elraro.makkahbuses.activities.BuyTicketSelectRouteTypeActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import stubs.backend.BackendStandIn;

/**
 * Acting for a linked account: the account selectors of the tickets and e-wallet tabs offer the
 * accounts that granted access, and what their permission level allows is done for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActForLinkedAccountTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Each test starts from reset singletons and a new backend and host.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // The host is closed first, and then the backend it talks to is stopped.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aTicketBoughtForALinkedAccountShowsAmongItsTickets() {
        // The grant is made before signing in, so the link exists when the tabs load their account
        // selectors.
        SignedIn.grant(SignedIn.AHMED_LOGIN, SignedIn.SARA, "LINK_BALANCE");
        SignedIn.as(SignedIn.SARA_LOGIN, SignedIn.SARA);
        MainActivity main = selectAhmed(R.id.tickets_nav_btn, R.id.tickets_linked_account_selector);
        // The granting account has no tickets before the purchase.
        assertTrue(shown(main, R.id.ticket_no_available_container));

        main.findViewById(R.id.ticket_buy_btn).performClick();
        Activity routeTypes = mHost.runUntil(BuyTicketSelectRouteTypeActivity.class);
        // the purchase is for Ahmed, as each screen of it says
        assertEquals("Ahmed Al-Harbi", text(routeTypes, R.id.buy_tickets_route_type_linked_account_user_name));
        RecyclerView fares = routeTypes.findViewById(R.id.buy_tickets_route_type_list);
        runUntil(() -> fares.getChildCount() > 0);
        fares.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = mHost.runUntil(BuyGroupTicketDetailsActivity.class);
        // The details screen is given time to load before its buy button is pressed.
        mHost.run(1000);
        details.findViewById(R.id.buy_group_tickets_buy_btn).performClick();
        Activity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        RecyclerView gateways = payment.findViewById(R.id.select_payment_method_payment_method_list);
        runUntil(() -> gateways.getChildCount() > 0);
        // Sara's e-wallet doesn't pay for him
        assertFalse(AppHost.describe(payment), AppHost.describe(payment).contains("E_WALLET"));
        gateways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.payment_gateway_container).performClick();
        mHost.run(500);
        payment.findViewById(R.id.vatPayButton).performClick();

        // the payment stays pending, as in a run; the test pays it
        runUntil(() -> !mBackend.pendingPayments().isEmpty());
        // The backend pays the first pending payment and reports whether it succeeded.
        assertTrue(mBackend.completePayment(mBackend.pendingPayments().get(0)));
        // A new host relaunches the app, so the tickets tab reloads from the backend.
        mHost.close();

        mHost = new AppHost();
        MainActivity again = selectAhmed(R.id.tickets_nav_btn, R.id.tickets_linked_account_selector);
        RecyclerView tickets = again.findViewById(R.id.tickets_available_list);
        assertTrue(shown(again, R.id.tickets_available_container));
        // Exactly the one ticket just bought.
        assertEquals(1, tickets.getAdapter().getItemCount());
        // Sara's own account has none
        ((Spinner) again.findViewById(R.id.tickets_linked_account_selector)).setSelection(0);
        // Position 0 is the signed-in account's own entry.
        runUntil(() -> shown(again, R.id.ticket_no_available_container));
    }

    @Test
    public void atTheFirstLevelTheLinkedAccountsTicketsAndBalanceStayHidden() {
        SignedIn.grant(SignedIn.AHMED_LOGIN, SignedIn.SARA, "LINK_VIEW");
        SignedIn.as(SignedIn.SARA_LOGIN, SignedIn.SARA);
        MainActivity main = selectAhmed(R.id.tickets_nav_btn, R.id.tickets_linked_account_selector);
        // At the view level only the not-authorized notice shows, with neither tickets container.
        assertTrue(shown(main, R.id.tickets_link_account_not_authorized_info_tv));
        assertFalse(shown(main, R.id.tickets_available_container));
        assertFalse(shown(main, R.id.ticket_no_available_container));

        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        mHost.run(500);
        // The e-wallet tab has its own selector, so the linked account is picked again there.
        selectSecond(main, R.id.credit_linked_account_selector);
        runUntil(() -> shown(main, R.id.credit_linked_acc_info_text));
        assertEquals(main.getString(R.string.credit_link_account_balance_view_not_authorized_label),
                text(main, R.id.credit_linked_acc_info_text));
        assertFalse(shown(main, R.id.credit_screen_balance_tv));
    }

    // The tab opened from the app's start, and the linked account picked in its selector.
    private MainActivity selectAhmed(int tab, int selector) {
        MainActivity main = SignedIn.openTab(mHost, tab);
        selectSecond(main, selector);
        return main;
    }

    private void selectSecond(MainActivity main, int selector) {
        Spinner accounts = main.findViewById(selector);
        // Two entries are awaited: the own account at 0 and the linked one at 1.
        runUntil(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        assertEquals("Ahmed Al-Harbi", ((LinkedAccountSpinnerData) accounts.getAdapter().getItem(1)).getUserName());
        accounts.setSelection(1);
        // The app is run long enough for the linked account's data to load.
        mHost.run(1500);
    }

    // Runs the app until the condition holds, for 15 s at most.
    private void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            mHost.run(100);
        // Fails with a plain assertion, without describing the screen.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean shown(Activity activity, int id) {
        // Checks only the view's own visibility, not its parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
