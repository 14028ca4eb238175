/*
 * Holds a list of RouteTypeOtp items and returns that same list from its getter. The wrapper
 * itself is not Parcelable, so only its elements can travel in a Parcel.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class RouteTypesOtpResponse {
    private ArrayList<RouteTypeOtp> routeTypes;

    public RouteTypesOtpResponse(ArrayList<RouteTypeOtp> routeTypes) {
        this.routeTypes = routeTypes;
    }

    public ArrayList<RouteTypeOtp> getRouteTypes() {
        return routeTypes;
    }

    @Override
    public String toString() {
        return "RouteTypesOtpResponse{" +
                "routeTypeOtpArrayList=" + routeTypes +
                '}';
    }
}
