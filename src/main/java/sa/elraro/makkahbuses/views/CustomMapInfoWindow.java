/*
 * An osmdroid marker info window for a bus stop. On open, it shows the stop's name, found by
 * looking up its id in the given stop list, and makes the whole bubble clickable. A click posts a
 * MapMarkerShowDetailsBtnClickedEvent with the stop id on the default EventBus. Unlike the other
 * bubbles, this window does not close itself on click.
 */
package sa.elraro.makkahbuses.views;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.MapMarkerShowDetailsBtnClickedEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class CustomMapInfoWindow extends MarkerInfoWindow {


    private String mBusStopId;
    private ArrayList<BusStopModel> busStopList;

    public CustomMapInfoWindow(int layoutResId, MapView mapView, String busStopId, ArrayList<BusStopModel> busStopList) {
        super(layoutResId, mapView);
        mBusStopId = busStopId;
        this.busStopList = busStopList;
    }

    @Override
    public void onOpen(Object item) {
        Log.d("ArrivalsBusStopInfo", "CustomMapInfoWindow onOpen");

        LinearLayout layout = mView.findViewById(R.id.bubble_layout);
        TextView title = mView.findViewById(R.id.bubble_title);
        title.setText(Tools.findBusStopNameById(mBusStopId, busStopList));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ArrivalsBusStopInfo", "bubble clicked");
                // Only the stop id is posted; subscribers resolve any details themselves.
                EventBus.getDefault().post(new MapMarkerShowDetailsBtnClickedEvent(mBusStopId));
            }
        });

    }

    @Override
    public void onClose() {

    }



}
