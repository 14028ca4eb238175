package sa.elraro.makkahbuses.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import stubs.backend.BackendStandIn;

/**
 * The rules the journey planner rests on: where places come from under each location-selection
 * setting, what a guest is offered, and the plan's and the coordinates' error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JourneyPlannerRulesTest {
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        // Singletons are reset before the backend starts, so no state from an earlier test reaches
        // this one.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // The host is closed before the backend it talks to is stopped, and the singletons are
        // reset again for the next test.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void withoutStopsOnlyAndApiSearchTheGeocoderNamesPlacesAndAttractionsAreOffered() {
        // The other tests set no planner preferences; here any place may be chosen and API search
        // is off.
        mBackend.setJourneyPlannerPreference("locationSelectionBehavior", "ANY");
        mBackend.setJourneyPlannerPreference("useApiSearch", false);
        Planner planner = Planner.open(mHost, false);

        // the autocomplete offers the attractions too
        planner.type(R.id.journey_from_field, "Masjid");
        AutoCompleteTextView from = planner.view(R.id.journey_from_field);
        // Waiting for exactly one entry shows that the filter has run on "Masjid" and that only
        // the attraction matched.
        planner.until(() -> from.getAdapter().getCount() == 1);
        assertEquals("attraction", ((JourneyPlannerSearchItem) from.getAdapter().getItem(0)).getType());

        // the keyboard's search key asks the geocoder, whose name for the place is kept
        planner.type(R.id.journey_from_field, "Abraj");
        // The search action sends the text to the geocoder instead of the autocomplete, and its
        // answers fill the search results list.
        from.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        planner.until(() -> planner.shows(R.id.journey_search_results_list)
                && planner.list(R.id.journey_search_results_list).getAdapter().getItemCount() == 1);
        planner.row(R.id.journey_search_results_list, 0).performClick();
        // The click's update to the field is let run before the field is read.
        planner.mHost.run(200);
        assertEquals("Abraj Al-Bait Mall", planner.text(R.id.journey_from_field));

        // an entered point is named by the reverse geocoder, not replaced by a stop
        enterCoordinates(planner, "21.4190", "39.8250");
        // The list dialog for the entered point opens only after the lookup answers, so the test
        // waits for it. Item 1 puts the point into the destination field.
        planner.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        planner.chooseInDialog(1);
        assertEquals("Abraj Al-Bait Mall", planner.text(R.id.journey_to_field));
    }

    @Test
    public void whereOnlyStopsAreChosenAGuestGetsStopsAndNoFavourites() {
        // With no preferences set and loggedIn false, this is a guest under the default setting.
        Planner planner = Planner.open(mHost, false);
        assertTrue(planner.shows(R.id.jpFavoritesNotLoggedIn));

        planner.type(R.id.journey_to_field, "Masjid");
        // The autocomplete is given time to answer. An empty adapter means no attraction is
        // offered for "Masjid".
        planner.mHost.run(500);
        ListAdapter offered = ((AutoCompleteTextView) planner.view(R.id.journey_to_field)).getAdapter();
        assertEquals(0, offered.getCount());

        // the point's nearest stop, offered without saving it as a favourite
        enterCoordinates(planner, "21.4225", "39.8262");
        ListAdapter actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // Two actions only. Item 1 again fills the destination, here with the nearest stop.
        assertEquals(2, actions.getCount());
        planner.chooseInDialog(1);
        assertEquals("Ajyad (Al-Haram)", planner.text(R.id.journey_to_field));
        planner.choose(R.id.journey_from_field, "Kudai");
        // itineraries() blocks until at least one itinerary is listed, so the favourite button is
        // checked on a finished plan.
        planner.itineraries();
        assertFalse(planner.shows(R.id.journey_save_favorite_btn));
    }

    @Test
    public void aRefusedPlanIsReportedAndAPlanWithoutItinerariesSaysSo() {
        Planner planner = Planner.open(mHost, false);
        // The failure is armed before either end is chosen, so the plan request made once both are
        // filled gets the 500.
        mBackend.failNext("api/v1/otp/trips/plan", 500, "EXCEPTION");
        planner.choose(R.id.journey_from_field, "Kudai");
        planner.choose(R.id.journey_to_field, "Mina");
        // The toast is read only once loading has ended, by which time the failure has been
        // handled.
        planner.until(() -> !planner.shows(R.id.journey_results_loading));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, planner.list(R.id.journey_results_list).getAdapter().getItemCount());

        // no route joins these stops and they are too far apart to walk
        planner.choose(R.id.journey_to_field, "Zahir");
        // Changing only the destination starts a new plan against the working backend, whose
        // answer has no itineraries.
        planner.until(() -> planner.shows(R.id.journey_no_results_tv));
        assertEquals(0, planner.list(R.id.journey_results_list).getAdapter().getItemCount());
    }

    @Test
    public void enteredCoordinatesMustBothBeGivenAndBeNumbers() {
        Planner planner = Planner.open(mHost, false);
        // The latitude is given but the longitude is empty. The dialog stays open, so the next
        // step edits the same dialog.
        enterCoordinates(planner, "21.4225", "");
        assertEquals("Please ented both coordinates", ShadowToast.getTextOfLatestToast());
        Dialog dialog = dialog(planner, "enterCoordinatesDialog");
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.longitude_field)).setText("east");
        dialog.findViewById(R.id.save_coordinates_btn).performClick();
        planner.mHost.run(200);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fragment_journey_invalid_coordinates),
                ShadowToast.getTextOfLatestToast());
        // Neither failed entry filled the origin field.
        assertEquals("", planner.text(R.id.journey_from_field));
    }

    /**
     * Does not wait for anything the save starts; callers wait for the dialog themselves.
     */
    private static void enterCoordinates(Planner planner, String latitude, String longitude) {
        planner.tap(R.id.journey_enter_coordinates_btn);
        Dialog coordinates = dialog(planner, "enterCoordinatesDialog");
        ((EditText) coordinates.findViewById(R.id.latitude_field)).setText(latitude);
        ((EditText) coordinates.findViewById(R.id.longitude_field)).setText(longitude);
        coordinates.findViewById(R.id.save_coordinates_btn).performClick();
        planner.mHost.run(200);
    }

    /**
     * Finds the dialog through the planner fragment's child fragment manager, so the fragment must
     * be showing under that tag.
     */
    private static Dialog dialog(Planner planner, String tag) {
        return ((DialogFragment) planner.fragment().getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
