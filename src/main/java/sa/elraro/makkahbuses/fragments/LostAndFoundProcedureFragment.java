/*
 * Loads and shows lost-and-found help: a list of procedure items, plus the office email, phone,
 * HTML description and location on an osmdroid map. initUI in onCreateView binds the views,
 * creates the empty adapter and configures the map. onStart registers with the EventBus and calls
 * NetworkUtil, and the two @Subscribe handlers fill the screen when results arrive. Office data is
 * requested only while lostFoundOfficeInfo is null, but help items are requested on every start.
 * Events posted between onStop and the next onStart are not delivered to this fragment.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.AddLostItemActivity;
import sa.elraro.makkahbuses.adapters.LostAndFoundProcedureAdapter;
import sa.elraro.makkahbuses.eventbus.ContactInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.HelpItemsLostAndFoundEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.CustomerInfoContact;
import sa.elraro.makkahbuses.network.data.LostFoundOfficeInfo;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

/**
 * Shows the lost-and-found procedure list, the office contact details and a map. Both parts are
 * filled by EventBus responses to requests started in onStart.
 */
public class LostAndFoundProcedureFragment extends Fragment {

    private RecyclerView procedureRecycler;
    private Button sendEnquiryButton;
    private TextView emailTextView;
    private TextView phoneTextView;
    private MapView mapView;
    private TextView addressTextView;
    /**
     * Built from the office latitude and longitude on a successful contact response. It is null
     * until then, which onResume checks before centering.
     */
    private GeoPoint officeLocation;
    private NestedScrollView viewContainer;
    private View rootView;
    private LostAndFoundProcedureAdapter procedureAdapter;
    /**
     * Null means office data has not been fetched yet; onStart tests it before making the request.
     */
    private LostFoundOfficeInfo lostFoundOfficeInfo;
    private ArrayList<CustomerInfoContact> contacts;
    /**
     * Keeps the value from an earlier response if the current contact list has no EMAIL entry. The
     * phone field below works the same way with PHONE.
     */
    private String email;
    private String phone;

    /**
     * Assigned from mapView in setUpMap; centerMapToPosition needs it, so setUpMap must run first.
     */
    private IMapController mapController;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_procedure, container, false);

        // A new view has no office data yet, so onStart requests it again.
        lostFoundOfficeInfo = null;

        initUI(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens before the requests, so a response posted right after them can
        // still reach the handlers below.
        EventBus.getDefault().register(this);

        if (lostFoundOfficeInfo == null) {
            NetworkUtil.getInstance(getActivity()).getCustomerInfoContent();
        }
        // Help items have no cached-state check and are fetched again on every start.
        NetworkUtil.getInstance(getActivity()).getHelpItems();
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics event is logged on every resume, not just the first.
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Lost & found \u2013 Procedure");

        // After the first successful response, each resume moves the map back to the office.
        // Before that there is no point to center on.
        if (officeLocation != null) {
            centerMapToPosition(officeLocation);
        }
    }


    @Subscribe
    public void onEvent(ContactInfoReceivedEvent event) {
        // On failure no field changes; only the map redraw below runs.
        if (event.isSuccessful()) {

            lostFoundOfficeInfo = event.getContactInfo().getLostFoundOfficeInfo();
            officeLocation = new GeoPoint(lostFoundOfficeInfo.getLatitude(), lostFoundOfficeInfo.getLongitude());
            // The contact values must be pulled out before fillOfficeData writes them into the
            // text views.
            getContactData();
            fillOfficeData();
        }
        mapView.invalidate();
    }

    @Subscribe
    public void onEvent(HelpItemsLostAndFoundEvent event) {
        if (event.isSuccessful()) {
            // On failure the adapter keeps the items it already shows.
            procedureAdapter.updateAdapterWith(event.getHelpItems());
        }
    }


    private void sendEnquiryButtonTapped(View view) {
        Intent intent = new Intent(getActivity(), AddLostItemActivity.class);
        startActivity(intent);
    }

    private void initUI(View rootView) {
        findViews(rootView);
        setListeners();
        prepareRecyclerView();
        setUpMap();
    }

    private void findViews(View rootView) {
        procedureRecycler = rootView.findViewById(R.id.procedureRecyclerView);
        sendEnquiryButton = rootView.findViewById(R.id.sendEnquiryButton);
        emailTextView = rootView.findViewById(R.id.emailTextView);
        phoneTextView = rootView.findViewById(R.id.phoneTextView);
        addressTextView = rootView.findViewById(R.id.textView9);
        mapView = rootView.findViewById(R.id.lostFoundOfficeMap);
        viewContainer = rootView.findViewById(R.id.fragment_procedure_nested_scroll_view);
    }

    private void setListeners() {
        sendEnquiryButton.setOnClickListener(this::sendEnquiryButtonTapped);
    }


    private void prepareRecyclerView() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        procedureRecycler.setLayoutManager(layoutManager);
        procedureAdapter = new LostAndFoundProcedureAdapter(getActivity());
        procedureRecycler.setAdapter(procedureAdapter);
    }

    private void fillOfficeData() {
        emailTextView.setText(email);
        phoneTextView.setText(phone);
        // The description is parsed as HTML, and the link movement method makes any links in it
        // tappable.
        addressTextView.setText(Html.fromHtml(lostFoundOfficeInfo.getDescription()));
        addressTextView.setMovementMethod(LinkMovementMethod.getInstance());
        centerMapToPosition(officeLocation);
        setMarker();
    }

    private void getContactData() {
        contacts = lostFoundOfficeInfo.getContacts();
        for (CustomerInfoContact contact : contacts) {
            // Types are compared case-sensitively with "PHONE" and "EMAIL", and any other type is
            // ignored. If several contacts share a type, the last one in the list wins.
            if (contact.getContactType().equals("PHONE")) {
                phone = contact.getValue();
            } else if (contact.getContactType().equals("EMAIL")) {
                email = contact.getValue();
            }
        }
    }

    private void setUpMap() {

        XYTileSource mapTileSource = Tools.getMapTileSource(requireActivity());

        mapView.setTileSource(mapTileSource);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
        mapView.setMultiTouchControls(true);

        mapController = mapView.getController();
        // Zoom 15 is set once here; centerMapToPosition only moves the center and keeps the
        // current zoom.
        mapController.setZoom(15.0);

        mapView.setMultiTouchControls(true);

        // Returning false leaves the event to the map's own gesture handling. The listener only
        // asks the parent views not to take the touch stream.
        mapView.setOnTouchListener((view, event) -> {

            int action = event.getAction();

            switch (action) {
                // keep the scroll container from intercepting map gestures
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // The disallow request travels up through every ancestor, including the
                    // NestedScrollView. It lasts for the current gesture, so setting it on
                    // ACTION_DOWN also covers the moves that follow.
                    mapView.getParent().requestDisallowInterceptTouchEvent(true);
            }

            return false;
        });
        mapView.invalidate();
    }

    private void setMarker() {
        Marker startMarker = new Marker(mapView);
        startMarker.setPosition(officeLocation);
        startMarker.setIcon(requireActivity().getDrawable(R.drawable.rtl_destination));
        // A null info window means tapping the marker opens no popup.
        startMarker.setInfoWindow(null);
        mapView.getOverlays().add(startMarker);
        mapView.invalidate();
    }


    private void centerMapToPosition(GeoPoint point) {
        // Only the center changes; the zoom stays at whatever level it currently has.
        mapController.setCenter(point);
    }
}
