/*
 * Confines an osmdroid map to one copy of the world: no tiling in either direction, zoom no lower
 * than 3, and scrolling within latitudes ±85 and longitudes ±180.
 */
package sa.elraro.makkahbuses.utility;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

public class MapBounding {
public static void setMapBounding(MapView mapView){
    mapView.setHorizontalMapRepetitionEnabled(false);
    mapView.setVerticalMapRepetitionEnabled(false);
    mapView.setMinZoomLevel(3d);
    mapView.setScrollableAreaLimitDouble(new BoundingBox(85.0, 180.0, -85.0, -180.0));
}
}
