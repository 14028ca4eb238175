/*
 * Builds a validated ticket through network calls alone, with no screen involved: it buys a Bus
 * ticket through the logged-in network utility, completes its payment on mBackend, reads its
 * number from the active tickets event and validates it. The tickets tab must then list that
 * ticket among the recently validated, with a ring counting down its minutes. minutesLeft reads
 * the ring's private mMax and mCurrent fields by reflection. The main looper is advanced 61
 * seconds to see one minute pass, and the ticket's QR view must show the same countdown.
 */
package sa.elraro.makkahbuses.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.eventbus.ActiveTicketsLoadEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.CircleCountDownView;

/** A ticket validated on board: among the recently validated ones, counting down its validity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValidatedTicketTest extends TicketsTestBase {

    @Test
    public void aValidatedTicketCountsDownTheMinutesOfItsValidity() throws Exception {
        logIn();
        // a Bus ticket (valid 120 min once validated), bought and paid as the provider confirms
        Map<String, Object> order = new HashMap<>();
        order.put("routeType", 3);
        order.put("ticketType", "SINGLE");
        order.put("ticketDirection", "ONE_WAY");
        order.put("riderTypeId", 1);
        // The purchase only creates a pending payment; waitUntil waits for it to appear, and
        // completing it is what lets the ticket be listed as active.
        UserLoggedInNetworkUtil.getInstance(mContext).payTabsBuyTicket(order);
        TestSupport.waitUntil(() -> mBackend.pendingPayments().size() == 1);
        assertTrue(mBackend.completePayment(mBackend.pendingPayments().get(0)));
        // The recorder is created before the request, so the ActiveTicketsLoadEvent can't arrive
        // before anything is listening; the first ticket of that event is the one validated.
        EventRecorder events = new EventRecorder();
        UserLoggedInNetworkUtil.getInstance(mContext).getActiveTickets("1000100");
        String number = events.await(ActiveTicketsLoadEvent.class).getTicketsList().get(0).getTicketNumber();
        events.stop();
        assertTrue(mBackend.validateTicket(number));

        MainActivity main = openTicketsTab();
        RecyclerView validated = main.findViewById(R.id.tickets_recently_validated_list);
        // The list fills after the tab opens, so the test waits for its one row before the counter
        // is read.
        TestSupport.waitUntil(() -> validated.getChildCount() == 1);
        mHost.run(500);
        show(main, "validated");
        View row = validated.getChildAt(0);
        CircleCountDownView counter = row.findViewById(R.id.ticket_validated_expire_time_counter);
        assertTrue(counter.isShown());
        assertTrue(AppHost.describe(main).contains(main.getString(R.string.tickets_validated_min_label)));
        // 120 min from the validation moments ago (a slow machine may have used a minute), then
        // a minute later one less
        int left = minutesLeft(counter);
        assertTrue(left == 119 || left == 118);
        // idleFor moves the looper's clock on by 61 seconds, a second past a full minute, so
        // exactly one tick falls inside it: 119 becomes 118.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(left - 1, minutesLeft(counter));

        // opened as a code, the same countdown
        clickText(main, "Bus");
        mHost.run(2000);
        show(main, "validated-qr");
        assertTrue(main.findViewById(R.id.tickets_qrcode_expiration_container).isShown());
        int qrLeft = minutesLeft(main.findViewById(R.id.tickets_qrcode_expire_time_counter));
        assertTrue(qrLeft <= 119 && qrLeft >= left - 1);
    }

    // The units the ring shows left: of max, current have passed.
    private static int minutesLeft(CircleCountDownView counter) throws ReflectiveOperationException {
        // For example, a max of 120 with current at 1 gives 119 minutes left.
        return field(counter, "mMax") - field(counter, "mCurrent");
    }

    private static int field(CircleCountDownView counter, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on CircleCountDownView itself; setAccessible
        // lets getInt read a private value, which throws if the field can't be widened to int.
        Field field = CircleCountDownView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(counter);
    }
}
