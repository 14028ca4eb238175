/*
 * Holds a trip-planning result: a date string, the from and to OtpPoi points, and the list of
 * OtpItinerary options. Every field has a getter and a setter, and the list is stored as given,
 * not copied. Unlike OtpItinerary, this holder is not Parcelable.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class OtpTripsPlanResponse {
    private String date;
    private OtpPoi from;
    private OtpPoi to;
    /**
     * Each element can be passed on its own as a Parcel, since OtpItinerary implements Parcelable.
     */
    private ArrayList<OtpItinerary> itineraries;

    public OtpTripsPlanResponse(String date, OtpPoi from, OtpPoi to, ArrayList<OtpItinerary> itineraries) {
        this.date = date;
        this.from = from;
        this.to = to;
        this.itineraries = itineraries;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public OtpPoi getFrom() {
        return from;
    }

    public void setFrom(OtpPoi from) {
        this.from = from;
    }

    public OtpPoi getTo() {
        return to;
    }

    public void setTo(OtpPoi to) {
        this.to = to;
    }

    public ArrayList<OtpItinerary> getItineraries() {
        return itineraries;
    }

    public void setItineraries(ArrayList<OtpItinerary> itineraries) {
        this.itineraries = itineraries;
    }
}
