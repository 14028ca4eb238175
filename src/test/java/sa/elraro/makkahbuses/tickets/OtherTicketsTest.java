/*
 * Walks the ticket purchase for route types other than station to station: zone tickets, flat
 * group tickets and flat single tickets up to the payment screen, a guest who must first give a
 * valid email, and the used-and-expired list. Each test gets its backend and host from
 * TicketsTestBase. routeTypes logs in and reaches the route-type list, and pay presses buy on a
 * details screen and returns the payment screen's text. Screens are checked through the text that
 * AppHost.describe returns, and show prints and saves each one under a name.
 */
package sa.elraro.makkahbuses.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BuyGroupTicketDetailsActivity;
import sa.elraro.makkahbuses.activities.BuyTicketAnonymousSetEmailActivity;
import sa.elraro.makkahbuses.activities.BuyTicketSelectRouteTypeActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.UsedAndExpiredTicketsActivity;

/** Zone and flat tickets, buying as a guest, and the used and expired tickets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherTicketsTest extends TicketsTestBase {

    /**
     * Logs in, opens the tickets tab and presses buy; the extra 1500 after the route-type screen
     * appears gives it time to fill before callers click a type by its text, since clickText fails
     * when no shown view holds the text.
     */
    private Activity routeTypes() {
        logIn();
        openTicketsTab().findViewById(R.id.ticket_buy_btn).performClick();
        Activity types = mHost.runUntil(BuyTicketSelectRouteTypeActivity.class);
        mHost.run(1500);
        return types;
    }

    // Buy on the details screen, then what the payment screen shows.
    private String pay(BuyGroupTicketDetailsActivity details) {
        // The payment screen is saved as payment- followed by the details screen's title, so each
        // flow's screenshot gets its own file.
        details.findViewById(R.id.buy_group_tickets_buy_btn).performClick();
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        mHost.run(1500);
        show(payment, "payment-" + details.getTitle());
        return AppHost.describe(payment);
    }

    @Test
    public void aZoneTicketIsPricedByItsZonesUpToThePayment() {
        clickText(routeTypes(), "Bus zones");
        // run returns the screen now on top, the zone list, where 2 zones is clicked.
        Activity zones = mHost.run(1500);
        show(zones, "zones");
        clickText(zones, "2 zones");
        BuyGroupTicketDetailsActivity details = mHost.runUntil(BuyGroupTicketDetailsActivity.class);
        mHost.run(1500);
        show(details, "zone-details");
        String shown = AppHost.describe(details);
        // Two zones cost 5.00 SAR on the details screen, and pay must then show the same amount as
        // one ticket; passing shown as the message prints the whole screen text on failure.
        assertTrue(shown, shown.contains("Bus zones - Single ticket") && shown.contains("5.00 SAR"));
        shown = pay(details);
        assertTrue(shown, shown.contains("1 x Ticket") && shown.contains("5.00 SAR"));
    }

    @Test
    public void aFlatGroupTicketIsPricedForItsPassengersUpToThePayment() {
        clickText(routeTypes(), "Bus group");
        BuyGroupTicketDetailsActivity details = mHost.runUntil(BuyGroupTicketDetailsActivity.class);
        mHost.run(1500);
        // two passengers at least, 3 SAR each
        assertTrue(details.findViewById(R.id.groupTicketsCounter).isShown());
        // The counter starts at 2, and one increment makes 3 passengers at 3 SAR each, 9.00 SAR,
        // checked on both the details and the payment screen.
        assertEquals("2", ((EditText) details.findViewById(R.id.group_tickets_passenger_num_et)).getText().toString());
        details.findViewById(R.id.group_tickets_passenger_num_increment_btn).performClick();
        mHost.run(1500);
        show(details, "group-details");
        assertTrue(AppHost.describe(details).contains("9.00 SAR"));
        String shown = pay(details);
        assertTrue(shown, shown.contains("9.00 SAR"));
    }

    @Test
    public void aFlatSingleTicketHidesTheCounters() {
        clickText(routeTypes(), "Bus");
        BuyGroupTicketDetailsActivity details = mHost.runUntil(BuyGroupTicketDetailsActivity.class);
        mHost.run(1500);
        show(details, "flat-details");
        // A flat single ticket reuses the group details screen with its counter hidden and is
        // priced at 4.00 SAR for one.
        assertFalse(details.findViewById(R.id.groupTicketsCounter).isShown());
        String shown = AppHost.describe(details);
        assertTrue(shown, shown.contains("Bus - Single ticket") && shown.contains("4.00 SAR"));
    }

    @Test
    public void aGuestGivesAValidEmailFirstAndPaysWithoutSavedMethodsOrEWallet() {
        // A guest skips logIn and loads only the system preferences, starting from the anonymous
        // buy button instead.
        loadSystemPreferences();
        Activity main = openTicketsTab();
        main.findViewById(R.id.ticket_anonymous_buy_btn).performClick();
        BuyTicketAnonymousSetEmailActivity email = mHost.runUntil(BuyTicketAnonymousSetEmailActivity.class);
        EditText field = email.findViewById(R.id.buy_tickets_anonymous_set_email_field);

        field.setText("guest@example");
        email.findViewById(R.id.buy_tickets_anonymous_continue_btn).performClick();
        assertEquals(email, mHost.run(300));
        assertEquals(email.getString(R.string.mail_invalid_message), ShadowToast.getTextOfLatestToast());

        field.setText("guest@example.com");
        email.findViewById(R.id.buy_tickets_anonymous_continue_btn).performClick();
        Activity types = mHost.runUntil(BuyTicketSelectRouteTypeActivity.class);
        mHost.run(1500);
        clickText(types, "Bus");
        BuyGroupTicketDetailsActivity details = mHost.runUntil(BuyGroupTicketDetailsActivity.class);
        mHost.run(1500);
        String shown = pay(details);
        // A guest pays the flat single price of 4.00 SAR with PAYTABS offered; the negative check
        // fails if either E_WALLET or 4111 appears anywhere in the payment text.
        assertTrue(shown, shown.contains("4.00 SAR") && shown.contains("PAYTABS"));
        assertFalse(shown, shown.contains("E_WALLET") || shown.contains("4111"));
    }

    @Test
    public void theUsedTicketsOfTheMonthShowExpired() {
        logIn();
        Activity main = openTicketsTab();
        main.findViewById(R.id.ticket_used_and_expired_btn).performClick();
        UsedAndExpiredTicketsActivity used = mHost.runUntil(UsedAndExpiredTicketsActivity.class);
        // The longer 2000 run gives the used-and-expired list time to fill before its text is
        // read.
        mHost.run(2000);
        show(used, "used");
        // the stand-in's ticket whose validity ended half an hour ago
        String shown = AppHost.describe(used);
        // A single row must hold Bus, the expired label and ticket number MB000001.
        assertTrue(shown, shown.contains("Bus") && shown.contains(used.getString(R.string.tickets_used_expired))
                && shown.contains("MB000001"));
    }
}
