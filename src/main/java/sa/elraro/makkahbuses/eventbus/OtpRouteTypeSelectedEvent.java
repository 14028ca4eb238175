/*
 * Carries the route type the user picked, set once in the constructor and read back through its
 * getter.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.RouteTypeOtp;

public class OtpRouteTypeSelectedEvent {

    private RouteTypeOtp routeTypeOtp;

    public OtpRouteTypeSelectedEvent(RouteTypeOtp routeTypeOtp) {
        this.routeTypeOtp = routeTypeOtp;
    }

    public RouteTypeOtp getRouteTypeOtp() {
        return routeTypeOtp;
    }

    /**
     * The route type is appended through its own toString, and a null value prints as null.
     */
    @Override
    public String toString() {
        return "OtpRouteTypeSelectedEvent{" +
                "routeTypeOtp=" + routeTypeOtp +
                '}';
    }
}
