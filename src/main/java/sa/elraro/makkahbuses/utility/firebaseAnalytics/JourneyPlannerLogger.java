/*
 * Turns a planned journey into one analytics event naming where it starts and ends and by which
 * mode. setJourney takes the first leg of the first itinerary and sends its two end points to the
 * reverse-geocode service. On a successful reply, each point is described as a known bus stop, an
 * attraction or the geocoded display name, plus its city, and the text is logged through
 * FirebaseAnalyticsService. The callback reads mode and attractionsList only when the reply
 * arrives, so both must be set by then.
 */
package sa.elraro.makkahbuses.utility.firebaseAnalytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.MultipleGeocodeResponse;
import sa.elraro.makkahbuses.network.data.OtpLeg;
import sa.elraro.makkahbuses.network.data.OtpTripsPlanResponse;
import sa.elraro.makkahbuses.network.data.POI;
import sa.elraro.makkahbuses.utility.DataManagerPreferenceUtility;

public class JourneyPlannerLogger {

    private final Context context;
    /**
     * Clearing this does not stop a request already sent; its reply still logs.
     */
    OtpTripsPlanResponse journey;
    String mode;
    /**
     * Never null, because setAttractionsList swaps a null argument for an empty list.
     */
    ArrayList<POI> attractionsList = new ArrayList<>();

    public JourneyPlannerLogger(Context context) {
        this.context = context;
    }

    public void clearPreviousJourney() {
        this.journey = null;
    }

    public void setJourney(OtpTripsPlanResponse journey) {
        this.journey = journey;
        prepareForGeocodeReverse();
    }

    public void setAttractionsList(ArrayList<POI> attractionsList) {
        this.attractionsList = attractionsList != null ? attractionsList : new ArrayList<>();
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Skips a null journey or one with no itineraries, but assumes the first itinerary has at
     * least one leg. Only that first leg's ends are sent, so for a multi-leg trip the logged
     * destination is where the first leg ends.
     */
    private void prepareForGeocodeReverse() {
        if (journey != null && !journey.getItineraries().isEmpty()) {
            ArrayList<OtpLeg> legs = journey.getItineraries().get(0).getLegs();
            reverseGeocode(legs.get(0).getFrom().getLatitude(), legs.get(0).getFrom().getLongitude(),
                    legs.get(0).getTo().getLatitude(), legs.get(0).getTo().getLongitude());
        }
    }

    /**
     * The two maps go in from-then-to order, and the callback depends on that order by reading
     * reply index 0 as the start and index 1 as the end.
     */
    private void reverseGeocode(Double fromLat, Double fromLong, Double toLat, Double toLong) {
        Map<String, Double> from = new HashMap<>();
        from.put("latitude", fromLat);
        from.put("longitude", fromLong);

        Map<String, Double> to = new HashMap<>();
        to.put("latitude", toLat);
        to.put("longitude", toLong);

        ArrayList<Map<String, Double>> list = new ArrayList<>();
        list.add(from);
        list.add(to);

        // Runs asynchronously; a failed call or an unsuccessful response logs nothing.
        NetworkUtil.getInstance(context).getReverseGeocodeMultiple(list, new Callback<ArrayList<MultipleGeocodeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MultipleGeocodeResponse>> call, Response<ArrayList<MultipleGeocodeResponse>> response) {
                if (response.isSuccessful()) {
                    // coordinates come back as "latitude,longitude"
                    String fromLat = response.body().get(0).getCoordinates().substring(0, response.body().get(0).getCoordinates().indexOf(","));
                    // Everything after the first comma is the longitude, so "1.5,2.5" gives
                    // latitude 1.5 and longitude 2.5.
                    String fromLng = response.body().get(0).getCoordinates().substring((response.body().get(0).getCoordinates().indexOf(",")) + 1);
                    // The points parsed from the reply, not the requested coordinates, are what
                    // get matched against stops and landmarks.
                    GeoPoint geoPointFrom = new GeoPoint(Double.parseDouble(fromLat), Double.parseDouble(fromLng));

                    String toLat = response.body().get(1).getCoordinates().substring(0, response.body().get(1).getCoordinates().indexOf(","));
                    String toLng = response.body().get(1).getCoordinates().substring((response.body().get(1).getCoordinates().indexOf(",")) + 1);
                    GeoPoint geoPointTo = new GeoPoint(Double.parseDouble(toLat), Double.parseDouble(toLng));

                    String logText = generateFirebaseLogTitle(response, geoPointFrom, geoPointTo);
                    Log.d("************", "Journey planner - " + logText);
                    FirebaseAnalyticsService.getInstance(context).logEvent("Journey planner - " + logText);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MultipleGeocodeResponse>> call, Throwable t) {

            }
        });
    }

    private String generateFirebaseLogTitle(Response<ArrayList<MultipleGeocodeResponse>> response, GeoPoint geoPointFrom, GeoPoint geoPointTo) {
        return describePoint(geoPointFrom, response.body().get(0)) + " to " +
                describePoint(geoPointTo, response.body().get(1)) + " by "
                + getModes();
    }

    /**
     * Stop text comes first and landmark text is appended with no separator, so a point matching
     * both gives "Stop ALandmark B". The geocoded display name is used only when neither matched,
     * and the city is always added, as in "Stop A (city area C)".
     */
    private String describePoint(GeoPoint geoPoint, MultipleGeocodeResponse response) {
        String point = "";
        point += getBusStopName(geoPoint);
        point += getLandmarkName(geoPoint);
        point = point.equalsIgnoreCase("") ? point + response.getData().getDisplayName() : point;
        point = point + " (city area " + response.getData().getCity() + ")";
        return point;
    }

    /**
     * Matches through GeoPoint.equals against each stored stop in turn, and the first match wins;
     * with no match the result adds nothing to the description.
     */
    private String getBusStopName(GeoPoint geoPointToCheck) {
        List<BusStopModel> busStopModelList = DataManagerPreferenceUtility.getInstance(context).getBusStops();
        for (BusStopModel model : busStopModelList) {
            GeoPoint busStopPoint = new GeoPoint(model.getLatitude(), model.getLongitude());
            if (busStopPoint.equals(geoPointToCheck)) {
                return "Stop " + model.getStopName();
            }

        }
        return "";
    }

    private String getLandmarkName(GeoPoint geoPointToCheck) {
        for (POI poi : attractionsList) {
            GeoPoint poiPoint = new GeoPoint(poi.getLatitude(), poi.getLongitude());
            if (poiPoint.equals(geoPointToCheck)) {
                return "Landmark " + poi.getName();
            }
        }
        return "";
    }

    /**
     * Needs mode set to a non-null value; an empty mode is reported as "Bus".
     */
    private String getModes() {
        return mode.isEmpty() ? "Bus" : mode;
    }
}
