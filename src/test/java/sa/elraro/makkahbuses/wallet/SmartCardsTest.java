package sa.elraro.makkahbuses.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.AddNewCardActivity;
import sa.elraro.makkahbuses.activities.BlockCardActivity;
import sa.elraro.makkahbuses.activities.EditCardActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.eventbus.UserCardsListReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import stubs.backend.BackendStandIn;

/** Smart cards: the list from the More tab, adding, renaming, blocking and removing a card. */
@RunWith(RobolectricTestRunner.class)
public class SmartCardsTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Clears shared singleton state a previous test may have left before anything new is
        // started.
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
    public void aCardIsAddedRenamedBlockedAndRemoved() {
        SmartCardActivity cards = openSmartCards();
        assertTrue(WalletHost.shows(cards, "My card"));

        // add
        cards.findViewById(R.id.smart_card_fragment_add_another_card_btn).performClick();
        AddNewCardActivity add = mHost.runUntil(AddNewCardActivity.class);
        WalletHost.type(add, R.id.add_new_card_number_et, "4000555566667777");
        WalletHost.type(add, R.id.add_new_card_name_et, "Work card");
        add.findViewById(R.id.add_new_card_save_btn).performClick();
        cards = mHost.runUntil(SmartCardActivity.class);
        assertEquals("Work card", card("4000555566667777").getAlias());

        // rename the selected card
        waitShown(cards, "My card");
        cards.findViewById(R.id.smart_card_fragment_edit_card_btn).performClick();
        EditCardActivity edit = mHost.runUntil(EditCardActivity.class);
        WalletHost.type(edit, R.id.smart_card_enter_card_name_et, "Daily card");
        edit.findViewById(R.id.edit_card_save_btn).performClick();
        cards = mHost.runUntil(SmartCardActivity.class);
        assertEquals("Daily card", card("4000123456789012").getAlias());

        // block it with the first reason
        waitShown(cards, "Daily card");
        cards.findViewById(R.id.smart_card_fragment_block_card_btn).performClick();
        BlockCardActivity block = mHost.runUntil(BlockCardActivity.class);
        RadioGroup reasons = block.findViewById(R.id.block_card_reasons_radio_group);
        // The reasons load after the screen opens, so the group is empty at first and
        // getChildAt(0) would be null.
        TestSupport.waitUntil(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        block.findViewById(R.id.block_card_block_btn).performClick();
        TestSupport.waitUntil(() -> "BLOCKED".equals(card("4000123456789012").getCardStatus()));

        // remove it
        cards = mHost.runUntil(SmartCardActivity.class);
        waitShown(cards, "Daily card");
        // A blocked card shows its own remove button, looked up after the list shows the card
        // again.
        View remove = cards.findViewById(R.id.blocked_card_remove_card_btn);
        remove.performClick();
        // Removal asks for confirmation first; only the dialog's yes button sends it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.remove_smart_card_dialog_yes_btn).performClick();
        // card returns null once the printed id is gone from the list, which ends this wait.
        TestSupport.waitUntil(() -> card("4000123456789012") == null);
    }

    @Test
    public void theCardFormsAskForWhatIsMissing() {
        SmartCardActivity cards = openSmartCards();
        cards.findViewById(R.id.smart_card_fragment_add_another_card_btn).performClick();
        AddNewCardActivity add = mHost.runUntil(AddNewCardActivity.class);
        WalletHost.type(add, R.id.add_new_card_number_et, "4000555566667777");
        add.findViewById(R.id.add_new_card_save_btn).performClick();
        // Only the name is left empty, so after the run loop only the name error shows and the
        // form stays in front.
        mHost.run(300);
        assertEquals(View.GONE, add.findViewById(R.id.add_new_card_number_error).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_new_card_name_error).getVisibility());
        assertTrue(add == mHost.front());
        add.findViewById(R.id.add_new_card_back_btn).performClick();

        // blocking asks for a reason first
        cards = mHost.runUntil(SmartCardActivity.class);
        cards.findViewById(R.id.smart_card_fragment_block_card_btn).performClick();
        BlockCardActivity block = mHost.runUntil(BlockCardActivity.class);
        RadioGroup reasons = block.findViewById(R.id.block_card_reasons_radio_group);
        // Waiting for all three reasons means the block tap below, with none selected, reaches the
        // reason check rather than an unloaded list.
        TestSupport.waitUntil(() -> reasons.getChildCount() == 3);
        block.findViewById(R.id.block_card_block_btn).performClick();
        assertEquals(mContext.getString(R.string.block_card_you_must_select_a_reason), ShadowToast.getTextOfLatestToast());
        assertEquals(2, countCards());
    }

    private SmartCardActivity openSmartCards() {
        Activity main = mHost.front();
        main.findViewById(R.id.more_nav_btn).performClick();
        // Running the loop lets the More tab's content appear before its smart cards button is
        // looked up and clicked.
        mHost.run(300);
        main.findViewById(R.id.more_smart_cards_btn).performClick();
        SmartCardActivity cards = mHost.runUntil(SmartCardActivity.class);
        // Waiting for the card number makes sure the list has loaded before a test clicks anything
        // on it.
        waitShown(cards, "4000123456789012");
        return cards;
    }

    private void waitShown(Activity activity, String text) {
        // Polls in 100 ms steps for up to 15 s of wall-clock time; the final assertion carries the
        // activity's description, so a timeout reports what was on screen.
        long end = System.currentTimeMillis() + 15000;
        while (!WalletHost.shows(activity, text) && System.currentTimeMillis() < end)
            mHost.run(100);
        assertTrue(AppHost.describe(activity), WalletHost.shows(activity, text));
    }

    private int countCards() {
        // The recorder exists before the request is made, so the list event that answers it is
        // captured; await returns it once it arrives.
        EventRecorder events = new EventRecorder();
        UserLoggedInNetworkUtil.getInstance(mContext).getListOfUserCards("1000100");
        int count = events.await(UserCardsListReceivedEvent.class).getCards().size();
        events.stop();
        return count;
    }

    // What the stand-in now holds for the account, through the app's own call.
    private UserCardInfo card(String printedId) {
        EventRecorder events = new EventRecorder();
        UserLoggedInNetworkUtil.getInstance(mContext).getListOfUserCards("1000100");
        // The received list is copied so it can be searched after the recorder is stopped.
        List<UserCardInfo> list = new ArrayList<>(events.await(UserCardsListReceivedEvent.class).getCards());
        events.stop();
        for (UserCardInfo card : list) {
            // A card missing by printed id gives null, which is how the removal wait detects it.
            if (card.getPrintedId().equals(printedId))
                return card;
        }
        return null;
    }
}
