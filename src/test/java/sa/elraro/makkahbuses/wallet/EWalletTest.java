/*
 * Opens the signed-in user's e-wallet tab and waits up to 15 s for its QR code. It then checks the
 * tab's text dump for the balance, the ride count and the label of the set-auto-top-up button.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import stubs.backend.BackendStandIn;

/** The e-wallet tab: balance, QR code, active products and auto top-up status. */
@RunWith(RobolectricTestRunner.class)
public class EWalletTest {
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
    public void theTabShowsBalanceQrCodeAndActiveProducts() {
        Activity main = mHost.front();
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        ImageView qr = main.findViewById(R.id.credit_screen_user_qr_code_image);
        long end = System.currentTimeMillis() + 15000;
        while ((qr == null || qr.getDrawable() == null) && System.currentTimeMillis() < end) {
            mHost.run(100);
            // Looked up again on each pass, because the view may not exist until the tab's layout
            // is in.
            qr = main.findViewById(R.id.credit_screen_user_qr_code_image);
        }
        // describe(main) is the failure message, so a failed check shows what the screen held.
        assertNotNull(AppHost.describe(main), qr.getDrawable());
        String shown = AppHost.describe(main);
        assertTrue(shown, shown.contains("25.00 SAR"));
        assertTrue(shown, shown.contains("Available rides: 7"));
        // The label is read from the app's string resource, so the check follows its current text
        // rather than a copied string.
        assertTrue(shown, shown.contains(mContext.getString(R.string.fragment_credit_set_auto_top_up)));
    }
}
