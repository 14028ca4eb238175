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
import sa.elraro.makkahbuses.activities.ewallet.TopUpEWalletActivity;
import stubs.backend.BackendStandIn;

/** Topping up the e-wallet with its products, from the e-wallet tab. */
@RunWith(RobolectricTestRunner.class)
public class EWalletTopUpTest {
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
    public void anEWalletProductGoesToThePaymentScreen() {
        Activity main = mHost.front();
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        waitVisible(main, R.id.credit_screen_set_top_up_btn);
        main.findViewById(R.id.credit_screen_set_top_up_btn).performClick();
        TopUpEWalletActivity topUp = mHost.runUntil(TopUpEWalletActivity.class);
        clickRow(topUp, R.id.productTypeRecyclerView, "50 SAR");
        SelectPaymentMethodActivity payment = mHost.runUntil(SelectPaymentMethodActivity.class);
        // the payment screen (area A9) is handed the e-wallet top-up at the product's price
        clickRow(payment, R.id.select_payment_method_payment_method_list, "PAYTABS");
        assertTrue(AppHost.describe(payment), WalletHost.shows(payment, "50.00 SAR"));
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
