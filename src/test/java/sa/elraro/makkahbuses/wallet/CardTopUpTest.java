package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.smartcard.TopUpCardActivity;
import stubs.backend.BackendStandIn;

/** Topping up a registered smart card with its products. */
@RunWith(RobolectricTestRunner.class)
public class CardTopUpTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mHost = WalletHost.startLoggedIn("demo@example.com", "1000100");
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aRegisteredCardsProductGoesToThePaymentScreen() {
        Activity main = mHost.front();
        main.findViewById(R.id.more_nav_btn).performClick();
        mHost.run(300);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        SmartCardActivity cards = mHost.runUntil(SmartCardActivity.class);
        waitVisible(cards, R.id.smart_card_top_up_btn);
        cards.findViewById(R.id.smart_card_top_up_btn).performClick();
        TopUpCardActivity topUp = mHost.runUntil(TopUpCardActivity.class);
        clickRow(topUp, R.id.productTypeRecyclerView, "50 SAR");
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        // the payment screen (area A9) is handed the card's top-up at the product's price
        clickRow(payment, R.id.select_payment_method_payment_method_list, "E_WALLET");
        assertTrue(WalletHost.shows(payment, "Top up card"));
        assertTrue(WalletHost.shows(payment, "50.00 SAR"));
    }

    // Clicks the list's row that shows the text, once the list shows it.
    private void clickRow(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        long end = System.currentTimeMillis() + 15000;
        View row = null;
        while (row == null && System.currentTimeMillis() < end) {
            mHost.run(100);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (describe(list.getChildAt(i)).contains(text))
                    row = list.getChildAt(i);
            }
            list = activity.findViewById(listId);
        }
        assertTrue(AppHost.describe(activity), row != null);
        row.performClick();
    }

    private static String describe(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private void waitVisible(Activity activity, int id) {
        long end = System.currentTimeMillis() + 15000;
        while (!visible(activity, id) && System.currentTimeMillis() < end)
            mHost.run(100);
        assertTrue(AppHost.describe(activity), visible(activity, id));
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
