/*
 * Carries a list of itineraries plus the position of the clicked one, with optional from and to
 * labels. Subscribers find the selected itinerary by indexing the list with the position.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.OtpItinerary;

public class OtpRouteDetailsClickEvent {
    private ArrayList<OtpItinerary> itineraries;
    private int position;
    private String from;
    private String to;

    public OtpRouteDetailsClickEvent(ArrayList<OtpItinerary> itineraries, int position, String from, String to) {
        this.itineraries = itineraries;
        this.position = position;
        this.from = from;
        this.to = to;
    }

    /**
     * from and to stay null with this constructor. The position is not checked against the list
     * size here.
     */
    public OtpRouteDetailsClickEvent(ArrayList<OtpItinerary> itineraries, int position) {
        this.itineraries = itineraries;
        this.position = position;
    }

    public ArrayList<OtpItinerary> getItineraries() {
        return itineraries;
    }

    public int getPosition() {
        return position;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
