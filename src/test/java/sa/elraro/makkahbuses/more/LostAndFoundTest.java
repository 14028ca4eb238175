/*
 * Drives the lost-and-found screen through the app host against a backend started for each test.
 * The tests check the office contact details and map, open and close procedure steps, filter found
 * items through picker lists, and send the lost-item form, then read the JSON the backend
 * recorded. Every test reaches the screen through open(), which goes through the main screen's
 * More tab. The form tests share fill(), which sets the form's rows by child index, so they depend
 * on the order in which the form lays out its rows.
 */
package sa.elraro.makkahbuses.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.TestSupport;
import sa.elraro.makkahbuses.activities.AddLostItemActivity;
import sa.elraro.makkahbuses.activities.LostAndFoundActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.views.FormItemCalendarPicker;
import sa.elraro.makkahbuses.views.FormItemDropDownType;
import sa.elraro.makkahbuses.views.FormItemInputTextMultirowType;
import sa.elraro.makkahbuses.views.FormItemInputTextType;
import sa.elraro.makkahbuses.views.FormItemPhoneNumber;
import sa.elraro.makkahbuses.views.FormItemRadioType;
import stubs.backend.BackendStandIn;

/**
 * Lost and found, with the procedure and the office on the map, the found items with their
 * filters and pickers, and the lost item form.
 */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest {
    /**
     * Started fresh in setUp and stopped in tearDown; the form tests read the lost-item enquiries
     * it recorded.
     */
    private BackendStandIn mBackend;
    /**
     * Created last in setUp, after the system preferences are stored, and closed first in
     * tearDown.
     */
    private AppHost mHost;

    @Before
    public void setUp() {
        // The same reset runs again in tearDown, so it brackets every test.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        // Fetches the preferences from the backend started just above and stores them, so the
        // backend must already be running; it fails the test if the fetch fails.
        MoreTab.loadSystemPreferences();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // This undoes setUp in reverse order: the host is closed before the backend is stopped.
        mHost.close();
        mBackend.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void theProcedureOpensStepByStepAndTheOfficeIsShownOnTheMap() {
        LostAndFoundActivity lostAndFound = open();
        // The contact block fills in after the screen opens, so frames run until the e-mail
        // appears before the other fields are read.
        MoreTab.until(mHost, () -> MoreTab.shows(lostAndFound, "lostandfound@example.com"));
        assertEquals("+966125000001", MoreTab.text(lostAndFound, R.id.phoneTextView));
        assertTrue(MoreTab.text(lostAndFound, R.id.textView9).contains("Ajyad bus station"));
        MapView map = lostAndFound.findViewById(R.id.lostFoundOfficeMap);
        // The map centre is compared to within 1e-4 degrees, not exactly.
        assertEquals(21.4187, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(39.8271, map.getMapCenter().getLongitude(), 1e-4);
        // The office marker must be the last overlay, so any overlay added after it would fail
        // this check.
        assertTrue(map.getOverlays().get(map.getOverlays().size() - 1) instanceof Marker);

        // The procedure steps are waited for separately, since the contact block being shown does
        // not mean the list is laid out.
        MoreTab.until(mHost, () -> MoreTab.shows(lostAndFound, "Contact the office"));
        RecyclerView steps = lostAndFound.findViewById(R.id.procedureRecyclerView);
        // getChildAt counts laid-out child views, so index 1 is the second visible step, not an
        // adapter position.
        View step = steps.getChildAt(1);
        assertEquals(View.GONE, step.findViewById(R.id.procedureDetailsContainer).getVisibility());
        // Each tap on the title toggles the details, so the state goes GONE, then VISIBLE, then
        // GONE again.
        step.findViewById(R.id.proceduteTitleContainer).performClick();
        assertEquals(View.VISIBLE, step.findViewById(R.id.procedureDetailsContainer).getVisibility());
        step.findViewById(R.id.proceduteTitleContainer).performClick();
        assertEquals(View.GONE, step.findViewById(R.id.procedureDetailsContainer).getVisibility());
    }

    // a screen tall enough to show all four items
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theFoundItemsAreFilteredByTheCategoryAndPlacePicked() {
        LostAndFoundActivity lostAndFound = open();
        // Opens the found-items list, whose items arrive over several frames.
        lostAndFound.findViewById(R.id.listOfOItemsContainer).performClick();
        MoreTab.until(mHost, () -> MoreTab.shows(lostAndFound, "Prayer mat bag"));
        assertTrue(MoreTab.shows(lostAndFound, "Passport"));

        // category: Electronics (the first row is all categories)
        pick(lostAndFound, R.id.filterCategoryContainer, 2);
        // Waits for an item outside the category to drop out, because the filtered list is re-laid
        // out over frames.
        MoreTab.until(mHost, () -> !MoreTab.shows(lostAndFound, "Prayer mat bag"));
        assertTrue(MoreTab.shows(lostAndFound, "Mobile phone"));
        assertFalse(MoreTab.shows(lostAndFound, "Passport"));
        assertEquals("Electronics", MoreTab.text(lostAndFound, R.id.categoryFilterText));

        // place: bus stop, then back to all categories; the place is kept
        pick(lostAndFound, R.id.filterLocationContainer, 2);
        // The place label is read straight after pick(), whose 300 ms run is enough for it to
        // update.
        assertEquals("Bus stop", MoreTab.text(lostAndFound, R.id.locationFilterText));
        // Row 0 clears the category, but the bus-stop place filter stays, so the item it hid
        // remains hidden while other categories come back.
        pick(lostAndFound, R.id.filterCategoryContainer, 0);
        MoreTab.until(mHost, () -> MoreTab.shows(lostAndFound, "Prayer mat bag"));
        assertTrue(MoreTab.shows(lostAndFound, "Mobile phone"));
        assertFalse(MoreTab.shows(lostAndFound, "Black backpack"));
    }

    @Test
    public void aLostItemEnquiryIsSentAndHeldByTheBackend() {
        LostAndFoundActivity lostAndFound = open();
        lostAndFound.findViewById(R.id.sendEnquiryButton).performClick();
        // The host runs until the form activity is in front.
        AddLostItemActivity form = mHost.runUntil(AddLostItemActivity.class);
        // Filling starts only once the send button is enabled.
        TestSupport.waitUntil(() -> form.findViewById(R.id.add_lost_item_send_btn).isEnabled());
        fill(form, "omar@example.com");
        form.findViewById(R.id.add_lost_item_send_btn).performClick();

        // The send is asynchronous, so the backend is polled until exactly one enquiry has been
        // recorded.
        TestSupport.waitUntil(() -> mBackend.lostItemEnquiries().size() == 1);
        JsonObject sent = mBackend.lostItemEnquiries().get(0);
        assertEquals("Electronics", sent.getAsJsonObject("category").get("name").getAsString());
        // Dropdown selection 1 is sent as the category with id 2, so the list position and the id
        // are not the same number.
        assertEquals(2, sent.getAsJsonObject("category").get("id").getAsInt());
        assertEquals("Grey phone in a black case", sent.get("description").getAsString());
        // The date is whatever the dialog offered when it was confirmed, so only that it is not
        // empty is checked.
        assertFalse(sent.get("dateLost").getAsString().isEmpty());
        // Checking the bus-stop radio button is sent as the value BUS_STOP.
        assertEquals("BUS_STOP", sent.get("locationType").getAsString());
        assertEquals("Ajyad (Al-Haram)", sent.get("locationName").getAsString());
        assertEquals("Omar Said", sent.get("fullName").getAsString());
        assertEquals("omar@example.com", sent.get("email").getAsString());
        // The phone row was given the local number 501234567, and the form sends it with the +966
        // prefix.
        assertEquals("+966501234567", sent.get("phone").getAsString());
        assertEquals("Ibrahim Al-Khalil Street 3, Makkah", sent.get("address").getAsString());
        // After a successful send, the form closes and the same lost-and-found instance comes back
        // to the front.
        assertTrue(mHost.runUntil(LostAndFoundActivity.class) == lostAndFound);
        assertEquals(lostAndFound.getString(R.string.lost_item_enquiry_sent_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOptionalPlaceNameMayBeLeftEmpty() {
        LostAndFoundActivity lostAndFound = open();
        // The add-item button opens the same form that the enquiry button opens in the previous
        // test.
        lostAndFound.findViewById(R.id.addLostItemButton).performClick();
        AddLostItemActivity form = mHost.runUntil(AddLostItemActivity.class);
        TestSupport.waitUntil(() -> form.findViewById(R.id.add_lost_item_send_btn).isEnabled());
        fill(form, "omar@example.com");
        // Row 5 holds the place name; clearing it after fill() checks that the form can still be
        // sent without it.
        LinearLayout rows = form.findViewById(R.id.add_lost_item_form_container);
        ((FormItemInputTextMultirowType) rows.getChildAt(5)).itemValue.setText("");
        form.findViewById(R.id.add_lost_item_send_btn).performClick();
        TestSupport.waitUntil(() -> mBackend.lostItemEnquiries().size() == 1);
        // The empty place name is sent as an empty string, not left out.
        assertEquals("", mBackend.lostItemEnquiries().get(0).get("locationName").getAsString());
    }

    @Test
    public void anEmptyFormOrABadEmailIsNotSent() {
        LostAndFoundActivity lostAndFound = open();
        lostAndFound.findViewById(R.id.addLostItemButton).performClick();
        AddLostItemActivity form = mHost.runUntil(AddLostItemActivity.class);
        TestSupport.waitUntil(() -> form.findViewById(R.id.add_lost_item_send_btn).isEnabled());
        // The first tap has nothing filled in; the second has an e-mail with no dot after the
        // domain. Neither may send.
        form.findViewById(R.id.add_lost_item_send_btn).performClick();
        fill(form, "omar@example");
        form.findViewById(R.id.add_lost_item_send_btn).performClick();
        // Runs for half a second so that a send started by either tap would have reached the
        // backend before the checks.
        mHost.run(500);
        // The form is still the front screen, so it did not close.
        assertTrue(mHost.front() == form);
        assertTrue(mBackend.lostItemEnquiries().isEmpty());
    }

    private LostAndFoundActivity open() {
        MainActivity main = MoreTab.open(mHost);
        // Waits until the lost-and-found screen is in front and has run 500 ms for its first
        // answers.
        return MoreTab.tap(mHost, main, R.id.more_lost_and_found_btn, LostAndFoundActivity.class);
    }

    // Opens a filter's picker and taps its row.
    private void pick(LostAndFoundActivity lostAndFound, int filter, int row) {
        // A 300 ms run follows each tap: the first lets the picker show, the second lets the list
        // refilter.
        lostAndFound.findViewById(filter).performClick();
        mHost.run(300);
        // Rows are counted as laid-out children, so row 0 is the first row shown in the picker.
        RecyclerView rows = lostAndFound.findViewById(R.id.pickerRecyclerView);
        rows.getChildAt(row).performClick();
        mHost.run(300);
    }

    // The form's rows in FormItemsDataController's order.
    private void fill(AddLostItemActivity form, String email) {
        // Rows 3 and 7 are left as they are; every other row up to 10 is set.
        LinearLayout rows = form.findViewById(R.id.add_lost_item_form_container);
        ((FormItemDropDownType) rows.getChildAt(0)).dropDownMenu.setSelection(1);
        ((FormItemInputTextType) rows.getChildAt(1)).itemValue.setText("Grey phone in a black case");
        ((FormItemCalendarPicker) rows.getChildAt(2)).calendar.performClick();
        // Tapping the calendar row opens a DatePickerDialog, and confirming it with the positive
        // button keeps the date it opened with.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((FormItemRadioType) rows.getChildAt(4)).radioGroup.check(R.id.busStopRadioButton);
        ((FormItemInputTextMultirowType) rows.getChildAt(5)).itemValue.setText("Ajyad (Al-Haram)");
        ((FormItemInputTextType) rows.getChildAt(6)).itemValue.setText("Omar Said");
        ((FormItemInputTextType) rows.getChildAt(8)).itemValue.setText(email);
        ((FormItemPhoneNumber) rows.getChildAt(9)).itemValue.setText("501234567");
        ((FormItemInputTextType) rows.getChildAt(10)).itemValue.setText("Ibrahim Al-Khalil Street 3, Makkah");
        // Lets the form take in the new values before the caller taps send.
        mHost.run(300);
    }
}
