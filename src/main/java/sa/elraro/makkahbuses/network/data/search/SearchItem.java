package sa.elraro.makkahbuses.network.data.search;

import sa.elraro.makkahbuses.network.data.GeocodeData;

/**
 * One hit of the search API: a stop, route, favourite, POI or address. An address may come
 * without a name, and then its geocodeResponse names it. The JSON keys are the plain field names.
 */
public class SearchItem {
    public String id;
    public String type;
    public String name;
    public double latitude;
    public double longitude;
    public GeocodeData geocodeResponse;

    //getters
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeocodeData getGeocodeResponse() {
        return geocodeResponse;
    }
}
