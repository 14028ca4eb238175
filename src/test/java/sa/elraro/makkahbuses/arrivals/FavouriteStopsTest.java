package sa.elraro.makkahbuses.arrivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.TestSupport.EventRecorder;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.SingleStopActivity;
import sa.elraro.makkahbuses.eventbus.FavoritesReceivedEvent;
import sa.elraro.makkahbuses.fragments.ArrivalsFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;
import stubs.backend.BackendStandIn;

/** Favourite stops, saved from a stop's board and kept in the Arrivals favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteStopsTest {
    /**
     * Used only by favorites() to reach the UserLoggedInNetworkUtil instance.
     */
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;
    /**
     * Collects the events posted by the app; favorites() waits on it for the answer to its own
     * request.
     */
    private EventRecorder mEvents;

    @Before
    public void setUp() {
        // Cleared before anything else, so no singleton state is carried over from the previous
        // test.
        TestSupport.resetSingletons();
        TransitScreens.newProcess();
        mContext = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
        mEvents = new EventRecorder();
        // Both calls take the recorder, so it has to exist before them.
        TransitScreens.appHasRunBefore(mEvents);
        TransitScreens.loggedIn(mEvents);
        // The host is made last, once the backend and the stored app state are in place for the
        // activities it opens.
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Undone in the reverse order of setUp, and the singletons are cleared again on the way
        // out.
        mHost.close();
        mEvents.stop();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aStopIsSavedListedOpenedRenamedAndDeleted() {
        TransitScreens.locationAllowed();
        MainActivity main = TransitScreens.openArrivals(mHost);
        // A fixed wait here, in place of polling, gives the nearby list time to fill before its
        // first row is read.
        mHost.run(1500);
        RecyclerView list = main.findViewById(R.id.data_list);
        list.getChildAt(0).findViewById(R.id.nearby_list_bus_stop_container).performClick();
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        mHost.run(1000);

        // save it under a name of the user's own
        stop.findViewById(R.id.single_stop_add_to_favorites_btn).performClick();
        // On the board the dialog lives in the activity's own fragment manager; the rename dialog
        // later lives in the fragment's child manager.
        View dialog = dialog(stop.getSupportFragmentManager(), "manageFavorite");
        ((EditText) dialog.findViewById(R.id.manage_favorite_title_et)).setText("My stop");
        dialog.findViewById(R.id.manage_favorite_submit_btn).performClick();
        TestSupport.waitUntil(() -> favorites().size() == 1);
        JourneyPOI saved = favorites().get(0);
        assertEquals("My stop", saved.getName());
        assertEquals("STOP", saved.getFavoriteType());
        // The latitude is compared with a tolerance of 1e-9, because a double read back from the
        // server need not match the written value bit for bit.
        assertEquals(21.4187, saved.getLatitude(), 1e-9);

        // listed in the favourites tab, and opened from there
        stop.finish();
        mHost.run(500);
        main.findViewById(R.id.arrivals_favorites_btn).performClick();
        // The tab loads asynchronously, so this waits until the dump of the screen shows the saved
        // name.
        TransitScreens.runUntil(mHost, () -> AppHost.describe(main).contains("My stop"));
        list.getChildAt(0).findViewById(R.id.list_item_arrivals_favorites_container).performClick();
        SingleStopActivity opened = mHost.runUntil(SingleStopActivity.class);
        // Opening from a favourite passes the stop id ST01 to the board.
        assertEquals("ST01", opened.getIntent().getStringExtra("busStopId"));
        opened.finish();
        mHost.run(500);

        // renamed
        list.getChildAt(0).findViewById(R.id.list_item_arrivals_favorites_options_btn).performClick();
        // The edit button is reached only after the row's options button has been clicked.
        list.getChildAt(0).findViewById(R.id.list_item_arrivals_favorites_edit_btn).performClick();
        // The fragment is fetched by its container id only to reach its child fragment manager.
        ArrivalsFragment arrivals = (ArrivalsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        dialog = dialog(arrivals.getChildFragmentManager(), "manageFavorite");
        ((EditText) dialog.findViewById(R.id.manage_favorite_title_et)).setText("Haram stop");
        dialog.findViewById(R.id.manage_favorite_submit_btn).performClick();
        // The rename is checked on the server first and then on screen, since the two update at
        // different times.
        TestSupport.waitUntil(() -> favorites().get(0).getName().equals("Haram stop"));
        TransitScreens.runUntil(mHost, () -> AppHost.describe(main).contains("Haram stop"));

        // deleted
        list.getChildAt(0).findViewById(R.id.list_item_arrivals_favorites_options_btn).performClick();
        list.getChildAt(0).findViewById(R.id.list_item_arrivals_favorites_delete_btn).performClick();
        // Delete asks for confirmation in a dialog tagged infoDialog; nothing is removed until it
        // is confirmed.
        dialog(arrivals.getChildFragmentManager(), "infoDialog").findViewById(R.id.info_dialog_confirm_btn).performClick();
        TestSupport.waitUntil(() -> favorites().isEmpty());
        // With no favourites left, the tab shows its empty-state container.
        TransitScreens.runUntil(mHost, () -> main.findViewById(R.id.arrivals_no_favorites_saved_container).isShown());
    }

    @Test
    public void aBlankNameIsRefusedAndAGuestIsOfferedTheLogin() {
        TransitScreens.locationAllowed();
        MainActivity main = TransitScreens.openArrivals(mHost);
        RecyclerView list = main.findViewById(R.id.data_list);
        // Polls for the first row rather than waiting a fixed time.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.nearby_list_bus_stop_container).performClick();
        SingleStopActivity stop = mHost.runUntil(SingleStopActivity.class);
        stop.findViewById(R.id.single_stop_add_to_favorites_btn).performClick();
        View dialog = dialog(stop.getSupportFragmentManager(), "manageFavorite");
        ((EditText) dialog.findViewById(R.id.manage_favorite_title_et)).setText("   ");
        dialog.findViewById(R.id.manage_favorite_submit_btn).performClick();
        mHost.run(500);
        // A refused title leaves a toast, keeps the dialog open and saves nothing.
        assertEquals("Please fill title field", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
        assertTrue(favorites().isEmpty());
        // The host is closed before the preference is changed, so the next host starts its
        // activities with the user logged out.
        mHost.close();

        // logged out: the board has no favourite button, the tab offers the login
        RuntimeEnvironment.getApplication().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).edit()
                .putBoolean("userLoggedIn", false).commit();
        mHost = new AppHost();
        main = TransitScreens.openArrivals(mHost);
        main.findViewById(R.id.arrivals_favorites_btn).performClick();
        mHost.run(300);
        assertTrue(main.findViewById(R.id.arrivals_favorites_not_logged_in_container).isShown());
        main.findViewById(R.id.arrivals_favorites_login_account_btn).performClick();
        // The started intent is read without being run, so LoginActivity is never created here.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A dialog fragment can already be found by its tag before its Dialog exists, so both must be
     * non-null before the window is read. The decor view is returned so findViewById can reach the
     * dialog's content.
     */
    private static View dialog(FragmentManager manager, String tag) {
        TestSupport.waitUntil(() -> manager.findFragmentByTag(tag) != null
                && ((DialogFragment) manager.findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    // What the stand-in holds, asked as the app asks.
    private ArrayList<JourneyPOI> favorites() {
        // The request carries no reply of its own; the list comes back as a
        // FavoritesReceivedEvent, which the next line waits for.
        UserLoggedInNetworkUtil.getInstance(mContext).getFavorites(TransitScreens.ACCOUNT, "test");
        return mEvents.await(FavoritesReceivedEvent.class).getFavorites();
    }
}
