/*
 * An osmdroid marker info window that shows an attraction's title and display name, both given at
 * construction. Each time the window opens, it looks up its views in the base class's inflated
 * layout, fills the two texts and wires the close button. Pressing close dismisses the window and
 * posts a CloseAttractionMarkerEvent on the default EventBus for whatever subscribes.
 */
package sa.elraro.makkahbuses.views;

import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.CloseAttractionMarkerEvent;

public class AttractionMapInfoView extends MarkerInfoWindow {


    private TextView attractionTitleTv;
    private TextView attractionLocationTv;
    private ImageView closeButton;
    private String attractionTitle;
    private String attractionDisplayName;


    public AttractionMapInfoView(int layoutResId, MapView mapView, String attractionTitle, String attractionDisplayName) {
        super(layoutResId, mapView);
        this.attractionTitle = attractionTitle;
        this.attractionDisplayName = attractionDisplayName;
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
        attractionTitleTv = mView.findViewById(R.id.attractionTitle);
        attractionLocationTv = mView.findViewById(R.id.attractionLocation);
        closeButton = mView.findViewById(R.id.closeAttractionInfoButton);
    }

    private void fillData() {
        attractionTitleTv.setText(attractionTitle);
        attractionLocationTv.setText(attractionDisplayName);
    }


    private void setListeners() {
        closeButton.setOnClickListener(view -> {
            // The window closes before the event is posted, so subscribers see it already
            // dismissed.
            close();
            EventBus.getDefault().post(new CloseAttractionMarkerEvent());
        });
    }


}
