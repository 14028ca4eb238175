/*
 * Tests UserLoggedInNetworkUtil against BackendStandIn after TestSupport.logIn, reading each
 * result from the event the call posts. The tests cover a session that is accepted and then
 * auto-logged out once the server drops it, and a purchase that only adds an active ticket after
 * the backend completes its payment. A third test has one account set a permission that a second
 * account then reads. Setup and teardown follow the same order as the other network tests.
 */
package sa.elraro.makkahbuses.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ActiveTicketsLoadEvent;
import sa.elraro.makkahbuses.eventbus.LogoutEvent;
import sa.elraro.makkahbuses.eventbus.PayTabsDetailsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SetLinkedAccountPermissionEvent;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import stubs.backend.BackendStandIn;

/** The logged-in utils against the backend stand-in: the token, purchases, linked accounts, tax. */
@RunWith(RobolectricTestRunner.class)
public class UserLoggedInNetworkUtilTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
    }

    @After
    public void tearDown() {
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theTokenIsSentAndAnExpiredOneLogsOut() {
        TestSupport.logIn(mEvents, "demo@example.com", "Demo1234");
        // A successful account-data call shows that the session from the login was accepted.
        UserLoggedInNetworkUtil.getInstance(mContext).getAccountData("1000100", false);
        AccountDataReceivedEvent accountData = mEvents.await(AccountDataReceivedEvent.class);
        assertTrue(accountData.isSuccessful());
        assertEquals("Ahmed Al-Harbi", accountData.getAccountData().getFullName());

        // all reads what has been recorded so far without waiting, so at this point no logout may
        // have happened.
        assertTrue(mEvents.all(LogoutEvent.class).isEmpty());

        // the server forgets the session
        mBackend.reset();
        // With the server's sessions cleared, the check must post a LogoutEvent flagged as
        // automatic.
        UserLoggedInNetworkUtil.getInstance(mContext).checkAutoLogout();
        assertTrue(mEvents.await(LogoutEvent.class).isAutoLogout());
    }

    @Test
    public void anUnpaidPurchaseLeavesNoTicketAndAPaidOneShowsAmongTheActive() {
        TestSupport.logIn(mEvents, "demo@example.com", "Demo1234");
        UserLoggedInNetworkUtil util = UserLoggedInNetworkUtil.getInstance(mContext);
        // Buying only creates a pending payment, and the details event carries the cart id used
        // below.
        util.payTabsBuyTicket(flatTicketOrder());
        PayTabsDetailsReceivedEvent details = mEvents.await(PayTabsDetailsReceivedEvent.class);
        assertTrue(details.isSuccessful());

        util.getActiveTickets("1000100");
        // Counts the active tickets while the payment is unpaid. Comparing against this count,
        // rather than a fixed number, allows for tickets the account already holds.
        int before = mEvents.await(ActiveTicketsLoadEvent.class).getTicketsList().size();
        assertEquals(1, mBackend.pendingPayments().size());

        // completePayment returns true when the cart id matched a pending payment. Only after that
        // does one more ticket show as active.
        assertTrue(mBackend.completePayment(details.getCartId()));
        util.getActiveTickets("1000100");
        assertEquals(before + 1, mEvents.await(ActiveTicketsLoadEvent.class).getTicketsList().size());
    }

    @Test
    public void aLinkedAccountGrantIsSeenByTheOtherAccount() {
        TestSupport.logIn(mEvents, "demo@example.com", "Demo1234");
        // Grants "LINK_VIEW" on account 1000101 while logged in as account 1000100.
        UserLoggedInNetworkUtil.getInstance(mContext).setLinkedAccountPermissions("1000101", "LINK_VIEW");
        assertTrue(mEvents.await(SetLinkedAccountPermissionEvent.class).isSuccessful());

        // Logging in again with a second identifier replaces the session, so the next call runs as
        // that account.
        TestSupport.logIn(mEvents, "+966501234567", "Demo1234");
        UserLoggedInNetworkUtil.getInstance(mContext).getAccountGrantedAccessInfo("1000101");
        AccountGrantedAccessInfoReceivedEvent info = mEvents.await(AccountGrantedAccessInfoReceivedEvent.class);
        assertTrue(info.isSuccessful());
        boolean seesDemo = false;
        // Uses |= to collect a match over all entries, so the position of account 1000100 in the
        // list does not matter.
        for (LinkedAccountUserDataResponse linked : info.getAccountGrantedAccessInfoResponse().getPermissions())
            seesDemo |= linked.getAccountNumber().equals("1000100");
        assertTrue(seesDemo);
    }

    /**
     * Builds the single-ticket order body. accountShortId is "MB" followed by the logged-in
     * account number 1000100. price and priceWithoutVat are both sent as given, and nothing here
     * derives one from the other.
     */
    private static HashMap<String, Object> flatTicketOrder() {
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
