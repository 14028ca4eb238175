/*
 * An osmdroid marker info window for a bus on the map. It shows the destination and short name of
 * the bus's route, tinted with the route color. Opening the window looks up its views, fills them
 * from the route and wires two buttons. Close just dismisses the window. View details dismisses it
 * and then posts a BusBubbleViewDetailsEvent carrying the vehicle's stop id on the default
 * EventBus.
 */
package sa.elraro.makkahbuses.views;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.eventbus.BusBubbleViewDetailsEvent;
import sa.elraro.makkahbuses.network.data.VehicleInfo;

public class BusBubbleInfoWindow extends MarkerInfoWindow {


    private ConstraintLayout routeBackgroundCircle;
    private TextView routeTitle;
    private TextView routeNumber;
    private TextView viewDetailsButton;
    private ImageView closeButton;
    /**
     * Supplies the destination, short name and color shown in the bubble.
     */
    BusRouteModel route;

    /**
     * Read only when view details is pressed, to get the stop id for the event.
     */
    private VehicleInfo vehicleInfo;

    public BusBubbleInfoWindow(int layoutResId, MapView mapView, VehicleInfo vehicleInfo, BusRouteModel route) {

        super(layoutResId, mapView);
        this.vehicleInfo = vehicleInfo;
        this.route = route;
    }


    @Override
    public void onOpen(Object item) {
        findViews();
        fillData();
        setListeners();
    }

    @Override
    public void onClose() {

    }

    private void findViews() {
        routeTitle = mView.findViewById(R.id.busBubbleTitle);
        routeNumber = mView.findViewById(R.id.busBubbleRouteNumber);
        routeBackgroundCircle = mView.findViewById(R.id.busBubbleCircle);
        viewDetailsButton = mView.findViewById(R.id.busBubbleViewDetailsButton);
        closeButton = mView.findViewById(R.id.busBubbleCloseButton);
    }

    private void fillData() {
        routeTitle.setText(route.getDestination());
        routeNumber.setText(route.getShortName());
        // A '#' is prepended to the route color, so a value of 1E88E5 becomes #1E88E5 before
        // parsing. Color.parseColor throws IllegalArgumentException for a string it cannot parse,
        // and that exception would fail the open.
        routeBackgroundCircle.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + route.getColor())));
    }


    private void setListeners() {
        closeButton.setOnClickListener(view -> close());
        viewDetailsButton.setOnClickListener(view -> {
            close();
            // The stop id is read from vehicleInfo when the button is clicked, not when the window
            // opens.
            EventBus.getDefault().post(new BusBubbleViewDetailsEvent(vehicleInfo.getStopId()));
        });
    }

}
