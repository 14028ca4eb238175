package sa.elraro.makkahbuses.linkedaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.LinkedAccountsActivity;
import sa.elraro.makkahbuses.activities.LinkedAccountsSearchActivity;
import sa.elraro.makkahbuses.activities.LinkedAccountsSetPermissionsActivity;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.fragments.LinkedAccountsNoUserAccessFragment;
import sa.elraro.makkahbuses.fragments.LinkedAccountsUserAccessFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import stubs.backend.BackendStandIn;

/**
 * Linked accounts from the More tab: seeing both groups, granting access to an account found by
 * search, editing and removing an access, and the checks and answers these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsTest {
    /**
     * Started anew for each test; failNext on it makes the next call to one named path fail with
     * the given status and code.
     */
    private BackendStandIn mBackend;
    /**
     * Holds the running activities: run advances the app's clock by the given milliseconds, and
     * runUntil returns the activity of a class once it is reached.
     */
    private AppHost mHost;

    /**
     * Singletons are reset before the backend and host are made, so nothing an earlier test left
     * in them reaches this test.
     */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    /**
     * The host closes before the backend it talks to stops, and the singletons are reset once more
     * for whatever runs next.
     */
    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    /**
     * Ahmed gives Sara LINK_BALANCE and Sara gives Ahmed LINK_VIEW, so each of Ahmed's lists holds
     * exactly one row. The card id is Sara's account number with "MB" in front.
     */
    @Test
    public void theScreenShowsWhoMayAccessMyAccountAndWhoseAccountsICanAccess() {
        SignedIn.grant(SignedIn.AHMED_LOGIN, SignedIn.SARA, "LINK_BALANCE");
        SignedIn.grant(SignedIn.SARA_LOGIN, SignedIn.AHMED, "LINK_VIEW");
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();

        // Sara may act on Ahmed's account at level 2: shown with its levels, edit and remove
        RecyclerView granted = linked.findViewById(R.id.linked_accounts_granted_access_list_rv);
        assertEquals(1, granted.getAdapter().getItemCount());
        View sara = item(granted, 0);
        assertEquals("Sara Al-Qahtani", text(sara, R.id.linked_account_name_tv));
        assertEquals("MB1000101", text(sara, R.id.linked_account_id));
        // The level rows and buttons are checked only after the row is expanded: level 2 shows and
        // level 3 does not, matching LINK_BALANCE.
        sara.findViewById(R.id.list_item_linked_account_expand_btn).performClick();
        assertTrue(shown(sara, R.id.linked_accounts_permission2_container));
        assertFalse(shown(sara, R.id.linked_accounts_permission3_container));
        assertTrue(shown(sara, R.id.linked_accounts_access_btns_container));

        // Ahmed may act on Sara's account: shown without the buttons
        RecyclerView allowed = linked.findViewById(R.id.linked_accounts_allow_access_list_rv);
        assertEquals(1, allowed.getAdapter().getItemCount());
        assertFalse(shown(item(allowed, 0), R.id.linked_accounts_access_btns_container));

        // Compares the positions of the two headings in the screen's text, so the granted section
        // must come before the shared one.
        String screen = AppHost.describe(linked);
        assertTrue(screen.indexOf("Accounts you gave access to") < screen.indexOf("Accounts shared with you"));
    }

    /**
     * Ahmed has no link yet, so the empty screen's own allow button starts the search, here by
     * Sara's phone login. The second level row is chosen and confirmed, and the server then
     * reports level 2.
     */
    @Test
    public void anAccountFoundBySearchIsGrantedThePermissionChosen() {
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();
        linked.findViewById(R.id.linked_accounts_allow_access_btn).performClick();
        LinkedAccountsSearchActivity search = search(SignedIn.SARA_LOGIN);
        // The search answer arrives asynchronously, so this polls until the no-permission result
        // is visible before reading the name.
        TestSupport.waitUntil(() -> shown(search, R.id.linked_accounts_search_results_no_permission_container));
        assertEquals("Sara Al-Qahtani", text(search, R.id.linked_accounts_search_results_no_permission_username_tv));

        search.findViewById(R.id.linked_accounts_set_permission_btn).performClick();
        LinkedAccountsSetPermissionsActivity set = mHost.runUntil(LinkedAccountsSetPermissionsActivity.class);
        RecyclerView levels = levels(set);
        TextView confirm = set.findViewById(R.id.linked_accounts_set_permission_confirm_btn);
        // Confirm stays disabled until a level row is chosen.
        assertFalse(confirm.isEnabled());
        // the levels as the app applies them: level 2 lets the tickets and balance be seen
        assertEquals("View tickets and balance", text(item(levels, 1), R.id.list_item_linked_account_set_permission_name));
        item(levels, 1).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // after the screen's 4 s, back to the same linked-accounts screen, which fetches again
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sara Al-Qahtani is now linked.", ShadowToast.getTextOfLatestToast());
        // assertSame shows that the earlier activity instance is brought back, rather than a new
        // one being started.
        assertSame(linked, mHost.runUntil(LinkedAccountsActivity.class));
        // The user-access fragment appearing marks the reload as done; run(300) then lets the list
        // lay out its row before item reads it.
        TestSupport.waitUntil(() -> userAccessFragment(linked) != null);
        mHost.run(300);
        RecyclerView granted = linked.findViewById(R.id.linked_accounts_granted_access_list_rv);
        assertEquals("Sara Al-Qahtani", text(item(granted, 0), R.id.linked_account_name_tv));

        // Read from Sara's own session: the second level row maps to level 2 on Ahmed's account.
        assertEquals(2, accessOf(SignedIn.SARA_LOGIN, SignedIn.SARA, SignedIn.AHMED));
    }

    /**
     * Starts from LINK_VIEW, edits the link to the third row and expects level 3. It then removes
     * the link through a confirm dialog and expects 0, and with no link left either way the screen
     * switches to the no-access fragment.
     */
    @Test
    public void anAccessIsEditedAndThenRemovedAndBothSidesSeeIt() {
        SignedIn.grant(SignedIn.AHMED_LOGIN, SignedIn.SARA, "LINK_VIEW");
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();
        // Keeps the fragment shown before editing, so the wait below can tell a newly created
        // fragment from this one, which shows that the lists were fetched again.
        Fragment before = userAccessFragment(linked);
        grantedRow(linked, R.id.linked_accounts_edit_access_btn);
        LinkedAccountsSetPermissionsActivity set = mHost.runUntil(LinkedAccountsSetPermissionsActivity.class);
        item(levels(set), 2).performClick();
        set.findViewById(R.id.linked_accounts_set_permission_confirm_btn).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Access for Sara Al-Qahtani updated.", ShadowToast.getTextOfLatestToast());
        assertSame(linked, mHost.runUntil(LinkedAccountsActivity.class));
        // back on it, the screen has fetched the lists again
        TestSupport.waitUntil(() -> userAccessFragment(linked) != null && userAccessFragment(linked) != before);
        mHost.run(300);
        // The third row, index 2, is level 3.
        assertEquals(3, accessOf(SignedIn.SARA_LOGIN, SignedIn.SARA, SignedIn.AHMED));

        // accessOf logged in as Sara, so Ahmed is signed in again before the screen makes its
        // remove call.
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        grantedRow(linked, R.id.linked_accounts_remove_access_btn);
        mHost.run(300);
        // The confirm dialog is found by its fragment tag "infoDialog"; the run(300) before this
        // lets that fragment be committed.
        Dialog confirm = ((DialogFragment) linked.getSupportFragmentManager().findFragmentByTag("infoDialog")).getDialog();
        assertEquals("Remove access", ((TextView) confirm.findViewById(R.id.info_dialog_title)).getText().toString());
        // Clears the earlier "updated" toast, so the wait below needs a new toast and cannot pass
        // at once on the old one.
        ShadowToast.reset();
        confirm.findViewById(R.id.info_dialog_confirm_btn).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sara Al-Qahtani is no longer linked.", ShadowToast.getTextOfLatestToast());
        // with no link left either way, the screen explains the permission levels
        runUntil(() -> linked.getSupportFragmentManager().findFragmentById(R.id.linked_accounts_fragment_container)
                instanceof LinkedAccountsNoUserAccessFragment);
        assertEquals(0, accessOf(SignedIn.SARA_LOGIN, SignedIn.SARA, SignedIn.AHMED));
    }

    /**
     * Three searches from the screen that already has a link, which uses its own allow button.
     * Blank spaces give a toast at once, with no wait. An unknown e-mail gives the no-results
     * view. Sara's card id gives the has-permission view, whose edit button opens the levels with
     * the current one marked.
     */
    @Test
    public void theSearchTellsAnEmptyFieldAnUnknownAccountAndAnAccountThatAlreadyHasAccess() {
        SignedIn.grant(SignedIn.AHMED_LOGIN, SignedIn.SARA, "LINK_BALANCE");
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();
        linked.findViewById(R.id.linked_accounts_user_access_allow_access_btn).performClick();

        // Only the screen returned by this first search is kept; the results of the later searches
        // are read from it.
        LinkedAccountsSearchActivity search = search("  ");
        assertEquals("Enter an email or a phone number.", ShadowToast.getTextOfLatestToast());

        search("nobody@example.com");
        TestSupport.waitUntil(() -> shown(search, R.id.linked_accounts_no_search_results_container));

        // by the id on the card; Sara already holds level 2, which the edit screen starts from
        search("MB1000101");
        TestSupport.waitUntil(() -> shown(search, R.id.linked_accounts_search_results_has_permission_container));
        // After the unknown search, the no-results view must be hidden again once a real result
        // shows.
        assertFalse(shown(search, R.id.linked_accounts_no_search_results_container));
        assertEquals("Sara Al-Qahtani", text(search, R.id.linked_accounts_search_results_has_permission_tv));
        search.findViewById(R.id.linked_accounts_search_results_edit_user_permissions_btn).performClick();
        LinkedAccountsSetPermissionsActivity set = mHost.runUntil(LinkedAccountsSetPermissionsActivity.class);
        RecyclerView levels = levels(set);
        // The icon marks the level held: the second row, level 2 from LINK_BALANCE, is marked and
        // the third is not.
        assertTrue(shown(item(levels, 1), R.id.list_item_linked_account_set_permission_icon));
        assertFalse(shown(item(levels, 2), R.id.list_item_linked_account_set_permission_icon));
    }

    /**
     * The first level row is chosen, and the next grant-access call is made to fail with 500. The
     * app's own server_error text is expected as the toast, not the backend's code.
     */
    @Test
    public void aRefusedGrantLeavesThePermissionsOpenWithTheReason() {
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();
        linked.findViewById(R.id.linked_accounts_allow_access_btn).performClick();
        LinkedAccountsSearchActivity search = search(SignedIn.SARA_LOGIN);
        TestSupport.waitUntil(() -> shown(search, R.id.linked_accounts_search_results_no_permission_container));
        search.findViewById(R.id.linked_accounts_set_permission_btn).performClick();
        LinkedAccountsSetPermissionsActivity set = mHost.runUntil(LinkedAccountsSetPermissionsActivity.class);
        item(levels(set), 0).performClick();

        mBackend.failNext("api/v1/user/linked-account/grant-access", 500, "INTERNAL_ERROR");
        set.findViewById(R.id.linked_accounts_set_permission_confirm_btn).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(set.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // 4500 ms runs past the 4 s the screen waits before going back after a success, so its
        // staying in front shows that a failure does not go back.
        mHost.run(4500);
        assertSame(set, mHost.front());
        assertEquals(0, accessOf(SignedIn.SARA_LOGIN, SignedIn.SARA, SignedIn.AHMED));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndLeavesTheScreenFree() {
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        // Armed before the screen opens, because the lists are loaded as it opens.
        mBackend.failNext("api/v1/user/linked-account/granted-access", 500, "INTERNAL_ERROR");
        SignedIn.openMore(mHost).findViewById(R.id.more_linked_accounts_btn).performClick();
        LinkedAccountsActivity linked = mHost.runUntil(LinkedAccountsActivity.class);
        runUntil(() -> linked.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Only Sara gives Ahmed access, so Ahmed's granted list is empty and shows its empty text. The
     * info button swaps in the level explanation, and expanding level 2 shows its text.
     */
    @Test
    public void moreInfoExplainsTheLevelsAndBackReturnsToTheLists() {
        SignedIn.grant(SignedIn.SARA_LOGIN, SignedIn.AHMED, "LINK_VIEW");
        SignedIn.as(SignedIn.AHMED_LOGIN, SignedIn.AHMED);
        LinkedAccountsActivity linked = openLinkedAccounts();
        assertTrue(shown(linked, R.id.linked_accounts_no_granted_access_tv));
        linked.findViewById(R.id.linked_accounts_user_access_info_btn).performClick();
        mHost.run(300);
        assertTrue(linked.getSupportFragmentManager().findFragmentById(R.id.linked_accounts_fragment_container)
                instanceof LinkedAccountsNoUserAccessFragment);
        linked.findViewById(R.id.linked_accounts_permission2_expandable_container).performClick();
        assertTrue(shown(linked, R.id.linked_accounts_permission2_expandable_text));

        // Back first removes the explanation; assertSame on the front activity shows that the
        // lists screen itself was not finished.
        linked.onBackPressed();
        mHost.run(300);
        assertTrue(userAccessFragment(linked) != null);
        assertSame(linked, mHost.front());
    }

    // Like TestSupport.waitUntil, with the app's clock running (its 4 s delays).
    private void runUntil(BooleanSupplier condition) {
        // The limit is 15 s of wall-clock time, checked before each 100 ms step; a 4 s delay takes
        // about 40 passes. The closing assertion turns a timeout into a test failure.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            mHost.run(100);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Goes through the main screen's More tab, then waits until the container holds a fragment,
     * either the user-access or the no-access one depending on the links. The extra 300 ms lets
     * the lists lay out.
     */
    private LinkedAccountsActivity openLinkedAccounts() {
        SignedIn.openMore(mHost).findViewById(R.id.more_linked_accounts_btn).performClick();
        LinkedAccountsActivity linked = mHost.runUntil(LinkedAccountsActivity.class);
        TestSupport.waitUntil(() -> linked.getSupportFragmentManager().findFragmentById(R.id.linked_accounts_fragment_container) != null);
        mHost.run(300);
        return linked;
    }

    // Opens the first row of the accounts given access and clicks one of its buttons.
    private void grantedRow(LinkedAccountsActivity linked, int button) {
        View row = item(linked.findViewById(R.id.linked_accounts_granted_access_list_rv), 0);
        row.findViewById(R.id.list_item_linked_account_expand_btn).performClick();
        mHost.run(300);
        row.findViewById(button).performClick();
    }

    /**
     * Fills the field and clicks search without waiting for the answer, so each caller waits for
     * the result view it expects.
     */
    private LinkedAccountsSearchActivity search(String text) {
        LinkedAccountsSearchActivity search = mHost.runUntil(LinkedAccountsSearchActivity.class);
        ((EditText) search.findViewById(R.id.linked_accounts_search_field)).setText(text);
        search.findViewById(R.id.linked_accounts_search_btn).performClick();
        return search;
    }

    // The permission levels the server offers, once listed.
    private RecyclerView levels(LinkedAccountsSetPermissionsActivity set) {
        RecyclerView levels = set.findViewById(R.id.linked_accounts_set_permissions_list);
        TestSupport.waitUntil(() -> levels.getAdapter() != null);
        mHost.run(300);
        assertEquals(3, levels.getChildCount());
        return levels;
    }

    /**
     * Returns null both for an empty container and for the no-access fragment, so the waits can
     * use it as a check that the lists screen is ready.
     */
    private static Fragment userAccessFragment(LinkedAccountsActivity linked) {
        Fragment shown = linked.getSupportFragmentManager().findFragmentById(R.id.linked_accounts_fragment_container);
        return shown instanceof LinkedAccountsUserAccessFragment ? shown : null;
    }

    /**
     * The permission level the grantee holds on the owner's account, as the grantee's own
     * session reads it from the server; 0 when there is no link.
     */
    private static int accessOf(String granteeLogin, String grantee, String owner) {
        EventRecorder events = new EventRecorder();
        TestSupport.logIn(events, granteeLogin, SignedIn.PASSWORD);
        UserLoggedInNetworkUtil.getInstance(RuntimeEnvironment.getApplication()).getAccountGrantedAccessInfo(grantee);
        List<LinkedAccountUserDataResponse> permissions = events.await(AccountGrantedAccessInfoReceivedEvent.class)
                .getAccountGrantedAccessInfoResponse().getPermissions();
        // The recorder is stopped once the one awaited event is in hand; the scan below needs only
        // that response.
        events.stop();
        for (LinkedAccountUserDataResponse linked : permissions) {
            if (linked.getAccountNumber().equals(owner))
                return linked.getPermission().getLevel();
        }
        return 0;
    }

    /**
     * Reads only the view's own visibility flag, so a child of a hidden container can still count
     * as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Finds only rows that are already laid out, and throws NullPointerException otherwise, which
     * is why callers run the host for 300 ms before using it.
     */
    private static View item(View list, int position) {
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }
}
