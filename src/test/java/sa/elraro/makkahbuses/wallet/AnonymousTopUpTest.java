package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AnonymousTopUpSmartCardActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import stubs.backend.BackendStandIn;

/** Topping up a card that belongs to no account, through the top-up navigation graph. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousTopUpTest {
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
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aCardNumberAnAmountAndThePaymentMethods() {
        Activity main = mHost.front();
        main.findViewById(R.id.more_nav_btn).performClick();
        mHost.run(300);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        SmartCardActivity cards = mHost.runUntil(SmartCardActivity.class);
        waitVisible(cards, R.id.smart_card_fragment_top_up_anonymous_card_btn);
        cards.findViewById(R.id.smart_card_fragment_top_up_anonymous_card_btn).performClick();
        waitVisible(cards, R.id.anonymous_smart_cards_top_up_btn);

        // no card number: the field is marked and nothing opens
        cards.findViewById(R.id.anonymous_smart_cards_top_up_btn).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.anonymous_smart_cards_card_number_not_valid).getVisibility());
        WalletHost.type(cards, R.id.anonymous_smart_cards_card_number_et, "4000777788889999");
        cards.findViewById(R.id.anonymous_smart_cards_top_up_btn).performClick();

        AnonymousTopUpSmartCardActivity topUp = mHost.runUntil(AnonymousTopUpSmartCardActivity.class);
        waitVisible(topUp, R.id.anonymous_top_up_stored_value_btn);
        assertTrue(WalletHost.shows(topUp, "4000777788889999"));
        topUp.findViewById(R.id.anonymous_top_up_stored_value_btn).performClick();
        waitVisible(topUp, R.id.anonymous_top_up_next_btn);
        topUp.findViewById(R.id.top_up_amount_increment_btn).performClick();
        topUp.findViewById(R.id.top_up_amount_increment_btn).performClick();
        assertEquals("3.00", ((TextView) topUp.findViewById(R.id.top_up_amount_et)).getText().toString());
        topUp.findViewById(R.id.anonymous_top_up_next_btn).performClick();

        // the payment methods the stand-in offers: the flow stops here (README)
        waitVisible(topUp, R.id.anonymous_top_up_select_new_payment_method_list);
        RecyclerView methods = topUp.findViewById(R.id.anonymous_top_up_select_new_payment_method_list);
        long end = System.currentTimeMillis() + 15000;
        while (methods.getAdapter() == null && System.currentTimeMillis() < end)
            mHost.run(100);
        assertTrue(methods.getAdapter().getItemCount() > 0);
    }

    private void waitVisible(Activity activity, int id) {
        WalletHost.waitVisible(mHost, activity, id);
    }
}
