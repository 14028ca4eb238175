package sa.elraro.makkahbuses.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.payment.paymentsdk.PaymentSdkActivity;
import com.payment.paymentsdk.integrationmodels.PaymentSdkTransactionDetails;

import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.SelectPaymentMethodActivity;
import stubs.backend.BackendStandIn;

/**
 * The start the wallet tests share: a first run stores the stops and routes, then the demo user
 * logs in as the login screen leaves it and the app is started again from its launcher, which
 * opens the main screen.
 */
final class WalletHost {

    private WalletHost() {
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.describe(activity).contains(text);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A card form the provider confirms: the stand-in completes the payment last asked for. */
    static PaymentSdkActivity.Outcome paid(BackendStandIn backend) {
        return (activity, config, callback) -> {
            List<String> pending = backend.pendingPayments();
            assertTrue(backend.completePayment(pending.get(pending.size() - 1)));
            callback.onPaymentFinish(new PaymentSdkTransactionDetails(true,
                    new PaymentSdkTransactionDetails.PaymentResult("Approved"), null));
        };
    }

    /** On the payment screen: a new card through PayTabs, then the confirmation step's pay button. */
    static void payByCard(AppHost host, SelectPaymentMethodActivity payment) {
        row(host, payment, R.id.select_payment_method_payment_method_list, "PAYTABS")
                .findViewById(R.id.payment_gateway_container).performClick();
        waitVisible(host, payment, R.id.vatPayButton);
        payment.findViewById(R.id.vatPayButton).performClick();
    }

    /** The list's row that shows the text, once the list shows it. */
    static View row(AppHost host, Activity activity, int listId, String text) {
        View row = null;
        long end = System.currentTimeMillis() + 15000;
        while (row == null && System.currentTimeMillis() < end) {
            host.run(100);
            RecyclerView list = activity.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (describe(list.getChildAt(i)).contains(text))
                    row = list.getChildAt(i);
            }
        }
        assertTrue(AppHost.describe(activity), row != null);
        return row;
    }

    static void waitVisible(AppHost host, Activity activity, int id) {
        long end = System.currentTimeMillis() + 15000;
        while (!visible(activity, id) && System.currentTimeMillis() < end)
            host.run(100);
        assertTrue(AppHost.describe(activity), visible(activity, id));
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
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
}
