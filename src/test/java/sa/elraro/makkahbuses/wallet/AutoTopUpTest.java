/*
 * Sets, edits and cancels auto top-ups through the app's screens for three targets: the signed-in
 * e-wallet, the default smart card and a linked account. Results are read back through
 * subscriptions(), which makes the app's own call for account 1000100's recurring subscriptions.
 * The path through the screens is AutoTopUpActivity, then the first saved payment method, then
 * SetAutoTopUpActivity, confirm, and a confirmation button. confirmWithFirstSavedMethod runs that
 * path, and its flag adds one increment step for an edit. Cancelling goes through an info dialog
 * held by the screen's fragment. Each test makes its own host, not setUp.
 */
package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.AutoTopUpActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SetAutoTopUpActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SetLinkedAccountPermissionEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import stubs.backend.BackendStandIn;

/** Auto top-up: set, edited and cancelled for the e-wallet, a smart card or a linked account. */
@RunWith(RobolectricTestRunner.class)
public class AutoTopUpTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // mHost stays null if a test fails before startSignedIn, as the linked-account test can
        // during its own log-in.
        if (mHost != null)
            mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void anAutoTopUpIsSetEditedAndCancelled() {
        MainActivity main = openEWalletTab();

        // set
        main.findViewById(R.id.credit_screen_set_auto_top_up_btn).performClick();
        // false keeps the amount the set screen offers, so the amount recorded below is the
        // offered one.
        confirmWithFirstSavedMethod(false);
        main = mHost.runUntil(MainActivity.class);
        List<RecurringSubscriptionResponse> subscriptions = subscriptions();
        assertEquals(1, subscriptions.size());
        // Kept so the edit can be checked as a raise over this amount.
        double amount = subscriptions.get(0).getRecurringAmount();

        // edit: one step more
        waitVisible(main, R.id.credit_screen_recurring_subscription_edit_btn);
        main.findViewById(R.id.credit_screen_recurring_subscription_edit_btn).performClick();
        confirmWithFirstSavedMethod(true);
        main = mHost.runUntil(MainActivity.class);
        // A single increment click during the edit must give a larger recurring amount than the
        // one first set.
        assertTrue(subscriptions().get(0).getRecurringAmount() > amount);

        // cancel
        waitVisible(main, R.id.credit_screen_recurring_subscription_cancel_btn);
        main.findViewById(R.id.credit_screen_recurring_subscription_cancel_btn).performClick();
        // The cancel dialog belongs to the fragment in fragment_container, which is the e-wallet
        // tab here, so it is looked up there.
        confirmCancel(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // Cancelling ends in a backend call, so the empty list is polled for rather than read
        // once.
        TestSupport.waitUntil(() -> subscriptions().isEmpty());
    }

    @Test
    public void anAmountPastTheLimitsKeepsConfirmOffWhateverTheOtherField() {
        MainActivity main = openEWalletTab();
        main.findViewById(R.id.credit_screen_set_auto_top_up_btn).performClick();
        SetAutoTopUpActivity set = openSetScreen();
        ((TextView) set.findViewById(R.id.set_auto_top_up_amount_et)).setText("600");
        ((TextView) set.findViewById(R.id.set_auto_top_up_min_condition_amount_et)).setText("10");
        // 600 is past the amount's limit, so confirm stays off even with a plausible 10 in the
        // minimum-condition field.
        assertFalse(set.findViewById(R.id.set_auto_top_up_confirm_btn).isEnabled());
    }

    @Test
    public void aCardsAutoTopUpIsKeptForThatCardEditedAndCancelledFromIt() {
        mHost = TestSupport.startSignedIn("demo@example.com", "1000100");
        Activity main = mHost.front();
        main.findViewById(R.id.more_nav_btn).performClick();
        // Runs the host so the More tab's smart cards button exists before it is clicked.
        mHost.run(300);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        SmartCardActivity cards = mHost.runUntil(SmartCardActivity.class);
        waitVisible(cards, R.id.smart_card_auto_top_up_btn);
        cards.findViewById(R.id.smart_card_auto_top_up_btn).performClick();
        confirmWithFirstSavedMethod(false);

        // back at the card screen, which shows the auto top-up of its default card
        TestSupport.waitUntil(() -> mHost.run(50) != cards && mHost.front() instanceof SmartCardActivity);
        SmartCardActivity after = (SmartCardActivity) mHost.front();
        RecurringSubscriptionResponse subscription = subscriptions().get(0);
        // The subscription is tied to the card, both by its media type and by the card's number as
        // its identifier.
        assertEquals("SMARTCARD", subscription.getMediaType());
        assertEquals("4000123456789012", subscription.getIdentifierId());
        waitVisible(after, R.id.credit_screen_recurring_subscription_cancel_btn);
        assertTrue(WalletHost.shows(after, "4000123456789012"));

        // edited from the card screen: one step more, kept for that card, back at the card screen
        after.findViewById(R.id.credit_screen_recurring_subscription_edit_btn).performClick();
        confirmWithFirstSavedMethod(true);
        TestSupport.waitUntil(() -> mHost.run(50) != after && mHost.front() instanceof SmartCardActivity);
        SmartCardActivity card = (SmartCardActivity) mHost.front();
        RecurringSubscriptionResponse edited = subscriptions().get(0);
        assertTrue(edited.getRecurringAmount() > subscription.getRecurringAmount());
        assertEquals("4000123456789012", edited.getIdentifierId());
        // The expected text is built with the app's own FormatManager, so the check follows the
        // app's price format rather than a fixed string.
        String amount = FormatManager.formatPrice(card, edited.getRecurringAmount());
        TestSupport.waitUntil(() -> mHost.run(50) == card && WalletHost.shows(card, amount));

        card.findViewById(R.id.credit_screen_recurring_subscription_cancel_btn).performClick();
        // On the card screen, the cancel dialog belongs to the fragment in sc_fragment_container
        // instead.
        confirmCancel(card.getSupportFragmentManager().findFragmentById(R.id.sc_fragment_container));
        TestSupport.waitUntil(() -> subscriptions().isEmpty());
    }

    @Test
    public void aLinkedAccountsAutoTopUpIsPaidByTheUserAndEditedForThatAccount() {
        // Sara lets the demo user act on her account, through the app's own call
        EventRecorder events = new EventRecorder();
        TestSupport.logIn(events, "+966501234567", "Demo1234");
        UserLoggedInNetworkUtil.getInstance(mContext).setLinkedAccountPermissions("1000100", "LINK_BALANCE");
        assertTrue(events.await(SetLinkedAccountPermissionEvent.class).isSuccessful());
        events.stop();
        // The demo user signs in only after the grant, so the selector built on its e-wallet tab
        // already lists the linked account.
        mHost = TestSupport.startSignedIn("demo@example.com", "1000100");
        MainActivity main = selectSara((MainActivity) mHost.front());

        main.findViewById(R.id.credit_screen_set_auto_top_up_btn).performClick();
        // The auto top-up screen must name the linked account's holder, which shows that it acts
        // for that account.
        assertTrue(WalletHost.shows(mHost.runUntil(AutoTopUpActivity.class), "Sara Al-Qahtani"));
        confirmWithFirstSavedMethod(false);
        // Back on the tabs, the linked account is picked again before the edit button is looked
        // for, because the selector is rebuilt with the user's own account picked.
        main = selectSara(mHost.runUntil(MainActivity.class));
        RecurringSubscriptionResponse set = subscriptions().get(0);
        // The linked account is the payee and the signed-in account 1000100 is the payer.
        assertEquals("1000101", set.getPayeeAccount().getAccountNumber());
        assertEquals("1000100", set.getPayerAccount().getAccountNumber());

        // edited under Sara's account
        waitVisible(main, R.id.credit_screen_recurring_subscription_edit_btn);
        main.findViewById(R.id.credit_screen_recurring_subscription_edit_btn).performClick();
        confirmWithFirstSavedMethod(true);
        mHost.runUntil(MainActivity.class);
        // Polled, because the edit reaches the backend after the screen returns; the new amount is
        // compared with the one first set.
        TestSupport.waitUntil(() -> subscriptions().get(0).getRecurringAmount() > set.getRecurringAmount());
    }

    // The e-wallet tab with Sara's account picked in its account selector.
    private MainActivity selectSara(MainActivity main) {
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        // the selector is (re)built with the own account picked, then Sara's is picked
        TestSupport.waitUntil(() -> mHost.run(50) == main && accounts(main) != null && accounts(main).getAdapter() != null
                && accounts(main).getAdapter().getCount() == 2 && !main.findViewById(R.id.credit_linked_acc_info_text).isShown());
        // Index 1 is the second of the two entries, the linked account. The user's own account
        // sits at 0, as the hidden info text in the wait above shows.
        accounts(main).setSelection(1);
        waitVisible(main, R.id.credit_linked_acc_info_text);
        return main;
    }

    private static Spinner accounts(MainActivity main) {
        // This may be null until the e-wallet tab's layout is in, which is why the wait above
        // checks it for null before touching its adapter.
        return main.findViewById(R.id.credit_linked_account_selector);
    }

    // From AutoTopUpActivity: the first saved card, the amounts as offered (or one step more), confirm twice.
    // The demo account's e-wallet tab, once its set-up button and balance are in.
    private MainActivity openEWalletTab() {
        // Starts the signed-in host here, so a test that uses this helper needs no host of its
        // own.
        mHost = TestSupport.startSignedIn("demo@example.com", "1000100");
        MainActivity main = (MainActivity) mHost.front();
        main.findViewById(R.id.e_wallet_nav_btn).performClick();
        waitVisible(main, R.id.credit_screen_set_auto_top_up_btn);
        // the button reads the account data, so its balance must be in first
        TestSupport.waitUntil(() -> {
            mHost.run(50);
            // 25.00 SAR is the demo account's balance as the backend serves it; the same figure is
            // checked in the e-wallet tests.
            return WalletHost.shows(main, "25.00 SAR");
        });
        return main;
    }

    private void confirmWithFirstSavedMethod(boolean moreAmount) {
        SetAutoTopUpActivity set = openSetScreen();
        // On an edit, one increment click raises the amount one step above the offered one.
        if (moreAmount)
            set.findViewById(R.id.set_auto_top_up_amount_increment_btn).performClick();
        set.findViewById(R.id.set_auto_top_up_confirm_btn).performClick();
        // Confirm opens a confirmation, and its own button must be visible before it is clicked;
        // that second click completes the set or edit.
        waitVisible(set, R.id.autoTopUpConfirmationConfirmButton);
        set.findViewById(R.id.autoTopUpConfirmationConfirmButton).performClick();
    }

    // Picks the first saved method and waits for the amounts screen's limits.
    private SetAutoTopUpActivity openSetScreen() {
        AutoTopUpActivity autoTopUp = mHost.runUntil(AutoTopUpActivity.class);
        RecyclerView saved = autoTopUp.findViewById(R.id.auto_top_up_payment_method_list);
        // Polls for up to 15 s for the first row. If the row never comes, the click after the loop
        // fails on a null view holder.
        long end = System.currentTimeMillis() + 15000;
        while (saved.findViewHolderForAdapterPosition(0) == null && System.currentTimeMillis() < end)
            mHost.run(100);
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        SetAutoTopUpActivity set = mHost.runUntil(SetAutoTopUpActivity.class);
        // both limits are in once the steppers show their amounts
        TextView amount = set.findViewById(R.id.set_auto_top_up_amount_et);
        long until = System.currentTimeMillis() + 15000;
        while (amount.getText().length() == 0 && System.currentTimeMillis() < until)
            mHost.run(100);
        // No text may still hold the raw format placeholder %1$s, which would mean a label was
        // shown before its value was filled in; describe(set) is the failure message.
        assertFalse(AppHost.describe(set), WalletHost.shows(set, "%1$s"));
        return set;
    }

    private void waitVisible(Activity activity, int id) {
        WalletHost.waitVisible(mHost, activity, id);
    }

    // Confirms the cancel dialog the fragment opened.
    private void confirmCancel(Fragment screen) {
        // Runs the host so the dialog opened by the click is added before it is looked up by its
        // infoDialog tag in the fragment's child manager.
        mHost.run(300);
        DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("infoDialog");
        dialog.getDialog().findViewById(R.id.info_dialog_confirm_btn).performClick();
    }

    // What the stand-in now holds, through the app's own call.
    private List<RecurringSubscriptionResponse> subscriptions() {
        EventRecorder events = new EventRecorder();
        // Always asks about account 1000100, the signed-in demo account that every test here uses.
        UserLoggedInNetworkUtil.getInstance(mContext).getUserRecurringSubscriptions("1000100");
        // Copied into a new list, so the caller keeps a list of its own after the recorder stops.
        List<RecurringSubscriptionResponse> list = new ArrayList<>(events.await(RecurringSubscriptionReceivedEvent.class)
                .getRecurringSubscriptionList().getRecurringSubscriptions());
        events.stop();
        return list;
    }
}
