/*
 * Walks through the journey planner as a user would. Each test opens the app through Planner and
 * works its fields, dialogs, lists and map, while the backend started in setUp answers searches,
 * plans and favourites. Steps that finish later are waited on with planner.until or moved forward
 * with mHost.run; results are then read from the views or, for favourites, from mBackend. Tests
 * run on a 360 by 640 dp screen with FusedLocationStandIn as a shadow, whose giveFix supplies the
 * device position. The helpers at the end find dialogs by fragment tag, count map overlays by
 * type, measure view positions in the window, search a view tree and send a long press.
 */
package sa.elraro.makkahbuses.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.SplashActivity;
import sa.elraro.makkahbuses.adapters.OtpRoutePlanAdapter;
import stubs.device.FusedLocationStandIn;
import sa.elraro.makkahbuses.views.AttractionMapInfoView;
import stubs.backend.BackendStandIn;

/**
 * What a user does with the journey planner, each from the app's start against the backend stand-in, on a
 * phone's screen (the options need its height).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = FusedLocationStandIn.class)
public class JourneyPlannerJobsTest {
    private Context mContext;
    private BackendStandIn mBackend;
    private AppHost mHost;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        // The backend starts before AppHost exists, so the app's first calls find it running.
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // The host closes first, then the backend its screens call.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void originAndDestinationAreChosenByTypingLongPressLocationAndCoordinates() {
        // The second argument is true only in the favourites test, the one whose saved places are
        // read back under Planner.ACCOUNT.
        Planner planner = Planner.open(mHost, false);

        // typing asks the API search; a result is the origin
        planner.type(R.id.journey_from_field, "Ajy");
        // Exactly one search result is expected for "Ajy"; because of the short-circuit, the
        // adapter is read only once the list is shown.
        planner.until(() -> planner.shows(R.id.journey_search_results_list)
                && planner.list(R.id.journey_search_results_list).getAdapter().getItemCount() == 1);
        planner.row(R.id.journey_search_results_list, 0).performClick();
        planner.mHost.run(200);
        assertEquals("Ajyad (Al-Haram)", planner.text(R.id.journey_from_field));

        // a long press on the map offers its nearest stop, here as the destination
        longPress(planner.view(R.id.journey_map));
        // The dialog's title is the nearest stop, and it is read before a choice closes the
        // dialog.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        String pressedStop = title.getText().toString();
        // Choice 1 makes the stop the destination; choice 0, used further down, makes it the
        // origin.
        planner.chooseInDialog(1);
        assertEquals(pressedStop, planner.text(R.id.journey_to_field));
        // With both ends set a plan is fetched, and either outcome ends the wait, since this test
        // checks only the fields.
        planner.until(() -> planner.list(R.id.journey_results_list).getAdapter().getItemCount() > 0
                || planner.shows(R.id.journey_no_results_tv));

        // the user's location: its nearest stop becomes the origin
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        planner.tap(R.id.journey_my_location_btn);
        // a fix from the device, through the location service
        FusedLocationStandIn.giveFix(21.4045, 39.8340);
        planner.mHost.run(200);
        // The stop nearest the fix is Kudai, which replaces Ajyad as the origin.
        assertEquals("Kudai", planner.text(R.id.journey_from_field));

        // entered coordinates are offered like a long press
        enterCoordinates(planner, "21.4360", "39.8115");
        // Entered coordinates raise the same dialog as a long press, and choice 0 makes their
        // nearest stop, Al-Zahir, the origin.
        planner.chooseInDialog(0);
        assertEquals("Al-Zahir", planner.text(R.id.journey_from_field));
    }

    @Test
    public void theOptionsAreSetAndEachItineraryOpensWithItsLegsOnTheMap() {
        Planner planner = Planner.open(mHost, false);
        planner.choose(R.id.journey_from_field, "Ajy");
        planner.choose(R.id.journey_to_field, "Mina");
        // A first plan made with the default options before they are changed; its count is not
        // used.
        planner.itineraries();

        // arrive by 12:00 today, least walking, at most 300 m on foot
        planner.tap(R.id.journey_options_btn);
        planner.tap(R.id.journey_arrive_by_btn);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The arrive-by picker is a plain android.app.AlertDialog, so its TimePicker is found by
        // searching the dialog's decor view.
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(12);
        time.setMinute(0);
        // The positive button applies the time, after which the time label shows 12:00.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        planner.mHost.run(200);
        assertTrue(planner.text(R.id.journey_time_tv), planner.text(R.id.journey_time_tv).contains("12:00"));
        ((Spinner) planner.view(R.id.journey_trip_preference_spinner)).setSelection(1);
        ((EditText) planner.view(R.id.journey_max_walk_distance_field)).setText("300");
        // the sheet steps aside and the card scrolls to the plan button
        ((ScrollView) planner.view(R.id.journey_card_scroll)).fullScroll(View.FOCUS_DOWN);
        // Half a second of app time lets the sheet move and the scroll settle before positions are
        // measured.
        planner.mHost.run(500);
        // Window y grows downwards, so the sheet must start at or below the button's bottom edge;
        // for example, a button spanning 500 to 548 needs the sheet's top at 548 or more.
        assertTrue(top(planner.view(R.id.journey_bottom_sheet)) >= bottom(planner.view(R.id.journey_plan_btn)));
        planner.tap(R.id.journey_plan_btn);

        // Planning closes the options.
        assertFalse(planner.shows(R.id.journey_options_container));
        int count = planner.itineraries();
        assertTrue(count > 1);
        for (int i = 0; i < count; i++) {
            String arrival = ((TextView) planner.row(R.id.journey_results_list, i).findViewById(R.id.endTime)).getText().toString();
            // The first five characters, in HH:mm form, sort as text in time order; "11:48" sorts
            // before "12:00", so each itinerary has to arrive by noon.
            assertTrue(arrival, arrival.substring(0, 5).compareTo("12:00") <= 0);
        }

        planner.row(R.id.journey_results_list, 1).findViewById(R.id.otpRouteDetailsButton).performClick();
        planner.mHost.run(300);
        assertTrue(planner.shows(R.id.journey_itinerary_details_container));
        // one line on the map and one row for each leg: here the ride alone, stop to stop
        LinearLayout legs = planner.view(R.id.journey_details_legs_container);
        // The expected count comes from the adapter's own itinerary 1, so the check follows
        // whatever plan was returned.
        int legCount = ((OtpRoutePlanAdapter) planner.list(R.id.journey_results_list).getAdapter()).getList().get(1).getLegs().size();
        assertEquals(legCount, legs.getChildCount());
        // The map holds one Polyline per leg and no other polylines.
        assertEquals(legCount, overlays(planner, Polyline.class));
        String ride = ((TextView) legs.getChildAt(0).findViewById(R.id.journey_leg_title)).getText().toString();
        // Leg 0's title names both stops of the ride.
        assertTrue(ride, ride.contains("Ajyad (Al-Haram)") && ride.contains("Mina - Jamarat"));
        // priced as the one-way ticket of the three stops ridden
        assertEquals("6.00 SAR", ((TextView) planner.row(R.id.journey_results_list, 1).findViewById(R.id.routePrice)).getText().toString());
    }

    @Test
    public void aPlannedTripIsSavedAsRecentPlannedAgainDeletedAndAllCleared() {
        Planner planner = Planner.open(mHost, false);
        planner.choose(R.id.journey_from_field, "Ajy");
        planner.choose(R.id.journey_to_field, "Mina");
        planner.itineraries();
        // A second plan with the same origin and a new destination, so two recents are saved.
        planner.choose(R.id.journey_to_field, "Kudai");
        planner.itineraries();
        planner.tap(R.id.journey_results_close_btn);

        planner.selectTab(1);
        // Tab 1 holds the recents; the wait covers loading them.
        planner.until(() -> planner.list(R.id.jpRecentsList).getAdapter().getItemCount() == 2);
        View latest = planner.row(R.id.jpRecentsList, 0);
        // Row 0 is the newest recent, the Kudai plan.
        assertEquals("Kudai", ((TextView) latest.findViewById(R.id.jp_recents_destination)).getText().toString());

        // planned again on a tap, and not saved a second time
        planner.row(R.id.jpRecentsList, 1).findViewById(R.id.jp_recents_item_container).performClick();
        // Tapping row 1 fills the fields from the older Mina plan, with the destination shown
        // under the stop's full name.
        planner.mHost.run(200);
        assertEquals("Mina - Jamarat", planner.text(R.id.journey_to_field));
        planner.itineraries();
        planner.tap(R.id.journey_results_close_btn);
        planner.mHost.run(500);
        // There are still two rows after planning it again, so replanning a recent adds no row.
        assertEquals(2, planner.list(R.id.jpRecentsList).getAdapter().getItemCount());

        // one deleted after its confirmation
        View first = planner.row(R.id.jpRecentsList, 0);
        // The options button shows the row's delete button, which then asks for confirmation in a
        // dialog.
        first.findViewById(R.id.jp_recents_options_btn).performClick();
        first.findViewById(R.id.jp_recents_delete_btn).performClick();
        planner.mHost.run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_confirm_btn).performClick();
        // One row remains once the deletion is confirmed.
        planner.until(() -> planner.list(R.id.jpRecentsList).getAdapter().getItemCount() == 1);

        // Clearing all shows the empty-state view.
        planner.tap(R.id.clearRecentJourneys);
        planner.until(() -> planner.shows(R.id.jpRecentsNoData));
    }

    @Test
    public void aFavouritePlaceIsSavedListedPlannedFromEditedAndDeleted() {
        // custom places, not only stops, may be chosen
        mBackend.setJourneyPlannerPreference("locationSelectionBehavior", "ANY");
        Planner planner = Planner.open(mHost, true);
        // A fresh account has no favourites, so the empty view shows first.
        planner.until(() -> planner.shows(R.id.jpFavoritesNoData));

        // an entered point, named by the geocoder, saved as home
        enterCoordinates(planner, "21.4100", "39.8400");
        // This choice dialog comes later than in the first test, so the test waits until the
        // latest dialog is an appcompat AlertDialog.
        planner.until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // Choice 2 saves the point as a favourite and opens the save dialog, which is found by its
        // fragment tag.
        planner.chooseInDialog(2);
        Dialog save = dialog(planner, "jpSaveFavoriteDialog");
        save.findViewById(R.id.manage_favorite_home_icon_btn).performClick();
        ((EditText) save.findViewById(R.id.manage_favorite_title_et)).setText("Home");
        save.findViewById(R.id.manage_favorite_submit_btn).performClick();
        // Waits for one row in the list, then reads the saved favourite back from mBackend.
        planner.until(() -> planner.shows(R.id.jpFavoritesList) && planner.list(R.id.jpFavoritesList).getAdapter().getItemCount() == 1);
        JsonObject saved = mBackend.favorites(Planner.ACCOUNT).get(0);
        assertEquals("Home", saved.get("name").getAsString());
        assertEquals("CUSTOM", saved.get("favoriteType").getAsString());
        assertEquals("HOME", saved.get("iconCode").getAsString());
        // The "21.4100" typed in is stored as 21.41.
        assertEquals(21.41, saved.get("latitude").getAsDouble(), 1e-9);

        // a tap makes it the destination; with an origin the trip is planned
        planner.row(R.id.jpFavoritesList, 0).findViewById(R.id.list_item_jp_favorites_container).performClick();
        // The tap set only the destination; the origin is chosen next and the trip is planned.
        planner.mHost.run(200);
        assertEquals("Home", planner.text(R.id.journey_to_field));
        planner.choose(R.id.journey_from_field, "Ajy");
        planner.itineraries();
        planner.tap(R.id.journey_results_close_btn);

        View row = planner.row(R.id.jpFavoritesList, 0);
        row.findViewById(R.id.list_item_jp_favorites_options_btn).performClick();
        // Edit opens a dialog tagged jpEditFavoriteDialog among the planner fragment's child
        // fragments.
        row.findViewById(R.id.list_item_jp_favorites_edit_btn).performClick();
        planner.mHost.run(200);
        Dialog edit = dialog(planner, "jpEditFavoriteDialog");
        ((EditText) edit.findViewById(R.id.manage_favorite_title_et)).setText("My home");
        edit.findViewById(R.id.manage_favorite_submit_btn).performClick();
        // Waits for the row to show the new title; the backend's copy is checked after that.
        planner.until(() -> "My home".equals(((TextView) planner.row(R.id.jpFavoritesList, 0)
                .findViewById(R.id.list_item_jp_favorites_title)).getText().toString()));
        assertEquals("My home", mBackend.favorites(Planner.ACCOUNT).get(0).get("name").getAsString());

        row = planner.row(R.id.jpFavoritesList, 0);
        row.findViewById(R.id.list_item_jp_favorites_options_btn).performClick();
        row.findViewById(R.id.list_item_jp_favorites_delete_btn).performClick();
        planner.mHost.run(200);
        // Deletion goes through a confirmation dialog, after which both the list and the backend's
        // favourites for the account are empty.
        dialog(planner, "jpRemoveFavoriteDialog").findViewById(R.id.info_dialog_confirm_btn).performClick();
        planner.until(() -> planner.shows(R.id.jpFavoritesNoData));
        assertTrue(mBackend.favorites(Planner.ACCOUNT).isEmpty());
    }

    @Test
    public void anAttractionCategoryShowsItsPlacesOnTheMapAndOneIsPlannedTo() {
        Planner planner = Planner.open(mHost, false);
        // Tab 2 holds the attraction categories; category 0 has two places.
        planner.selectTab(2);
        planner.row(R.id.jpAttractionsCategoriesList, 0).findViewById(R.id.jp_attraction_category_item_container).performClick();
        planner.until(() -> planner.shows(R.id.journey_attractions_list)
                && planner.list(R.id.journey_attractions_list).getAdapter().getItemCount() == 2);
        assertEquals("Holy sites", planner.text(R.id.journey_attractions_title));

        // Only markers with an AttractionMapInfoView are counted, so any other markers on the map
        // are left out.
        List<Marker> markers = attractionMarkers(planner);
        assertEquals(2, markers.size());
        // a tap on a marker opens its bubble with the place and its category
        MapView map = planner.view(R.id.journey_map);
        Marker haram = markers.get(0);
        // markers are hit where they were last drawn
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        // its icon stands above its point
        Point at = map.getProjection().toPixels(haram.getPosition(), null);
        // The tap goes to the icon's middle, the point's pixel y minus half the icon's height: for
        // a 48-pixel icon, 24 pixels above the point.
        float y = at.y - haram.getIcon().getIntrinsicHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // what the map's gesture detector hands its overlays on a confirmed single tap
        map.getOverlayManager().onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, y, 0), map);
        planner.mHost.run(300);
        // The marker that was hit opens its own info window.
        assertTrue(haram.getInfoWindow().isOpen());
        View bubble = haram.getInfoWindow().getView();
        assertEquals("Masjid al-Haram", ((TextView) bubble.findViewById(R.id.attractionTitle)).getText().toString());
        assertEquals("Holy sites", ((TextView) bubble.findViewById(R.id.attractionLocation)).getText().toString());

        // the place is the destination: here, where only stops are chosen, its nearest stop
        planner.row(R.id.journey_attractions_list, 0).findViewById(R.id.jp_attraction_item_container).performClick();
        planner.mHost.run(200);
        // With stops only, the destination is the stop nearest the place, Ajyad (Al-Haram).
        assertEquals("Ajyad (Al-Haram)", planner.text(R.id.journey_to_field));
        planner.choose(R.id.journey_from_field, "Kudai");
        planner.itineraries();
    }

    @Test
    public void aSharedTripOpensAsTheSamePlan() {
        Planner planner = Planner.open(mHost, false);
        planner.choose(R.id.journey_from_field, "Kudai");
        planner.choose(R.id.journey_to_field, "Jabal");
        planner.itineraries();
        planner.row(R.id.journey_results_list, 1).findViewById(R.id.otpRouteDetailsButton).performClick();
        planner.mHost.run(300);
        // The details' times are kept to compare with the shared plan later.
        String times = planner.text(R.id.journey_details_times);

        // the share sheet is another app's screen: the link is read from its intent
        planner.view(R.id.journey_share_btn).performClick();
        // The app started a chooser; the share intent is inside it under EXTRA_INTENT, and the
        // link is that intent's text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://journeys.example/journey-planner/content/"));

        // the link opens the app on the same itinerary
        mHost.close();
        // A new host opens the link as a view intent aimed at SplashActivity; tearDown closes this
        // new host because the field now points to it.
        mHost = new AppHost();
        Planner opened = Planner.launch(mHost, new Intent(Intent.ACTION_VIEW, Uri.parse(link), mContext, SplashActivity.class));
        // The details open by themselves, with the same fields and the same times.
        opened.until(() -> opened.shows(R.id.journey_itinerary_details_container));
        assertEquals("Kudai", opened.text(R.id.journey_from_field));
        assertEquals("Jabal Omar", opened.text(R.id.journey_to_field));
        assertEquals(times, opened.text(R.id.journey_details_times));
    }

    @Test
    public void backClosesDetailsResultsSearchAndTheExpandedSheetBeforeTheApp() {
        Planner planner = Planner.open(mHost, false);
        // The sheet's behaviour is read directly so its state can be checked and set.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(planner.view(R.id.journey_bottom_sheet));
        // the options, over the sheet that stepped aside for them
        planner.tap(R.id.journey_options_btn);
        planner.mHost.run(300);
        // Opening the options hides the sheet.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        planner.choose(R.id.journey_from_field, "Kudai");
        // Choosing the origin leaves the options and shows the tabs again.
        assertTrue(planner.shows(R.id.journey_view_pager));
        assertFalse(planner.shows(R.id.journey_options_container));
        planner.choose(R.id.journey_to_field, "Jabal");
        planner.itineraries();
        planner.row(R.id.journey_results_list, 0).findViewById(R.id.otpRouteDetailsButton).performClick();
        planner.mHost.run(300);

        // Each back press closes one level: first the details, then the results, then the search
        // list.
        planner.mMain.onBackPressed();
        assertTrue(planner.shows(R.id.journey_results_list));
        // Leaving the details removes every Polyline from the map.
        assertEquals(0, overlays(planner, Polyline.class));
        planner.mMain.onBackPressed();
        assertTrue(planner.shows(R.id.journey_view_pager));
        planner.type(R.id.journey_to_field, "Mina");
        planner.until(() -> planner.shows(R.id.journey_search_results_list));
        planner.mMain.onBackPressed();
        assertTrue(planner.shows(R.id.journey_view_pager));

        // From expanded, one back press brings the sheet to half expanded and keeps the activity
        // open; only the next press finishes it.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        planner.mHost.run(500);
        planner.mMain.onBackPressed();
        planner.mHost.run(500);
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.getState());
        assertFalse(planner.mMain.isFinishing());
        planner.mMain.onBackPressed();
        assertTrue(planner.mMain.isFinishing());
    }

    /**
     * Taps the enter-coordinates button, fills in the dialog found by its tag and saves; the
     * caller handles the choice dialog that follows.
     */
    private void enterCoordinates(Planner planner, String latitude, String longitude) {
        planner.tap(R.id.journey_enter_coordinates_btn);
        Dialog coordinates = dialog(planner, "enterCoordinatesDialog");
        ((EditText) coordinates.findViewById(R.id.latitude_field)).setText(latitude);
        ((EditText) coordinates.findViewById(R.id.longitude_field)).setText(longitude);
        coordinates.findViewById(R.id.save_coordinates_btn).performClick();
        planner.mHost.run(200);
    }

    private static int top(View view) {
        int[] at = new int[2];
        // getLocationInWindow gives window coordinates, so views in different parents can be
        // compared.
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    private static Dialog dialog(Planner planner, String tag) {
        // Looks up the dialog fragment by tag among the planner fragment's child fragments and
        // returns its dialog; a missing tag ends in a NullPointerException.
        return ((DialogFragment) planner.fragment().getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static List<Marker> attractionMarkers(Planner planner) {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : ((MapView) planner.view(R.id.journey_map)).getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getInfoWindow() instanceof AttractionMapInfoView)
                markers.add((Marker) overlay);
        }
        return markers;
    }

    // Down, held past the long-press timeout, up: at the view's centre.
    private void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of app time passes the long-press timeout, so the map sees a long press
        // before the up event.
        mHost.run(1000);
        // The up event keeps the down event's time, so both belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        mHost.run(200);
    }

    /**
     * Depth-first search that returns the first view of the type, including the root itself, or
     * null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Counts the map's overlays of the given type, for example Polyline for the legs drawn.
     */
    private static int overlays(Planner planner, Class<?> type) {
        int count = 0;
        for (Object overlay : ((MapView) planner.view(R.id.journey_map)).getOverlays()) {
            if (type.isInstance(overlay))
                count++;
        }
        return count;
    }
}
