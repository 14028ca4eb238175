package sa.elraro.makkahbuses.payments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;
import sa.elraro.makkahbuses.eventbus.UserPenaltiesReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import stubs.backend.BackendStandIn;

/**
 * What the payment screen tests share: the demo account logged in as the login screen
 * leaves it, the app started at its main screen, and ways to read and tap what a screen shows.
 */
public abstract class PaymentsTestBase {
    protected static final String ACCOUNT = "1000100";
    protected Context mContext;
    protected BackendStandIn mBackend;
    protected AppHost mHost;
    protected EventRecorder mEvents;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        try {
            mHost.close();
        } finally {
            mEvents.stop();
            mBackend.stop();
            TestSupport.resetSingletons();
        }
    }

    /**
     * A returning user: the first run has synced the stops and routes, the demo account has logged
     * in (kept as the login screen keeps it); the app starts from its launcher and the More tab opens.
     */
    protected MainActivity openMoreLoggedIn() {
        mHost.close();
        mHost = TestSupport.startSignedIn("demo@example.com", ACCOUNT);
        MainActivity main = (MainActivity) mHost.front();
        main.findViewById(R.id.more_nav_btn).performClick();
        mHost.run(500);
        return main;
    }

    /** Taps a button of the More tab and waits for the screen it opens. */
    protected <T extends Activity> T openFromMore(MainActivity main, int buttonId, Class<T> screen) {
        main.findViewById(buttonId).performClick();
        return mHost.runUntil(screen);
    }

    // From the e-wallet tab's penalty card to the payment screen of the open penalty.
    protected SelectPaymentMethodActivity payTheOpenPenalty() {
        MainActivity main = openMoreLoggedIn();
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            View card = main.findViewById(R.id.credit_screen_penalty_info_container);
            return card != null && card.getVisibility() == View.VISIBLE;
        });
        main.findViewById(R.id.credit_penalty_info_pay_btn).performClick();
        UserPenaltiesActivity penalties = mHost.runUntil(UserPenaltiesActivity.class);
        RecyclerView open = penalties.findViewById(R.id.open_penalties_list_rv);
        RecyclerView paid = penalties.findViewById(R.id.paid_penalties_list_rv);
        waitRows(open, 1);
        assertEquals(1, rows(paid));
        row(open, 0).findViewById(R.id.list_item_open_penalty_pay_btn).performClick();
        return mHost.runUntil(SelectPaymentMethodActivity.class);
    }

    protected void chooseGateway(SelectPaymentMethodActivity payment, String name) {
        RecyclerView gateways = payment.findViewById(R.id.select_payment_method_payment_method_list);
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return rows(gateways) > 0;
        });
        for (int i = 0; i < rows(gateways); i++) {
            View row = row(gateways, i);
            if (firstTextWith(row, name) != null) {
                row.findViewById(R.id.payment_gateway_container).performClick();
                // the confirmation step the server's settings ask for
                mHost.run(300);
                payment.findViewById(R.id.vatPayButton).performClick();
                return;
            }
        }
    }

    protected UserPenaltiesResponse fine(String id) {
        mEvents.events.clear();
        UserLoggedInNetworkUtil.getInstance(mContext).getUserPenalties(ACCOUNT);
        for (UserPenaltiesResponse penalty : mEvents.await(UserPenaltiesReceivedEvent.class)
                .getUserPenaltiesGeneralResponse().getPenalties())
            if (penalty.getId().equals(id))
                return penalty;
        throw new AssertionError(id);
    }

    protected void waitForText(Activity activity, String text) {
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return AppHost.describe(activity).contains(text);
        });
    }

    protected void waitRows(RecyclerView list, int count) {
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            return rows(list) == count;
        });
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and taps its row at this position. */
    protected void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The row's view at this position, the list laid out as on a phone. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static TextView firstTextWith(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstTextWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
