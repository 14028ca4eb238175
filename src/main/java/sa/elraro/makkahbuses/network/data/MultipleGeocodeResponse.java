/*
 * Pairs a coordinates string with a GeocodeData object; both are held by reference and can be
 * replaced through setters, with no parsing or checking of the coordinates text.
 */
package sa.elraro.makkahbuses.network.data;

public class MultipleGeocodeResponse {

    private String coordinates;
    private GeocodeData data;

    public MultipleGeocodeResponse(String coordinates, GeocodeData data) {
        this.coordinates = coordinates;
        this.data = data;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public GeocodeData getData() {
        return data;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public void setData(GeocodeData data) {
        this.data = data;
    }
}
