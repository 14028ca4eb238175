/*
 * Stand-in for Google Play services' fused location provider, which a Robolectric device lacks;
 * no part of the app, tests register it.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Stands in for Google Play services' fused location provider, which a Robolectric device has
 * not: a shadow of LocationServices whose client passes each fix of the device's GPS provider,
 * as Robolectric's LocationManager simulates them, to the callback as a LocationResult. Only the
 * request UserLocationService makes is answered. Tests register it with
 * {@code @Config(shadows = FusedLocationStandIn.class)}.
 */
@Implements(LocationServices.class)
public class FusedLocationStandIn {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("requestLocationUpdates") || !(args[1] instanceof LocationCallback))
                        throw new UnsupportedOperationException(method.toString());
                    LocationCallback callback = (LocationCallback) args[1];
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                            location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))),
                            (Looper) args[2]);
                    // the service does not use the returned task
                    return null;
                });
    }

    /** A fix from the device's GPS, delivered on the main looper as the test runs it. */
    public static void giveFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    }
}
