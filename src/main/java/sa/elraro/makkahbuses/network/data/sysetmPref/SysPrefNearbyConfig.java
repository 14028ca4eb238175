/*
 * Holds two int settings for nearby lookups, a radius and a routes threshold, fixed at
 * construction and read through getters. Neither value is range-checked, so zero or negative
 * numbers are kept as given.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * Defines an object for the "nearby routes/stops configuration" setting fetched from system preferences
 */
public class SysPrefNearbyConfig {
    private int radius;
    private int routesNetworkTreshold;

    public SysPrefNearbyConfig(int radius, int routesNetworkTreshold) {
        this.radius = radius;
        this.routesNetworkTreshold = routesNetworkTreshold;
    }

    public int getRadius() {
        return radius;
    }

    public int getRoutesNetworkTreshold() {
        return routesNetworkTreshold;
    }

    @Override
    public String toString() {
        return "SysPrefNearbyConfig{" +
                "radius=" + radius +
                ", routesNetworkTreshold=" + routesNetworkTreshold +
                '}';
    }
}
