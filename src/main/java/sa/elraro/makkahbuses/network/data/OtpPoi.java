package sa.elraro.makkahbuses.network.data;

/**
 * A point of a trip plan: the plan's origin or destination, or where a leg starts or ends. The
 * JSON keys are the plain field names.
 */
public class OtpPoi {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
