/*
 * Tracks the device's GPS position through the fused location provider and broadcasts each update.
 * start creates a single instance on its first call, and the constructor registers a callback for
 * high-accuracy updates about every five seconds, delivered on the main looper. Each callback
 * stores the newest coordinates in static fields and posts a UserGpsLocationReceivedEvent on the
 * default EventBus. The static getters return those fields without starting anything. They read
 * 0.0 until the first fix arrives, and they stay 0.0 if permission was missing when start first
 * ran.
 */
package sa.elraro.makkahbuses.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.eventbus.UserGpsLocationReceivedEvent;

public class UserLocationService {

    /**
     * Set once by start and never cleared, so the location request is registered at most once per
     * process.
     */
    private static UserLocationService instance;

    private static final int LOCATION_REQUEST_INTERVAL = 5000; // 5 seconds

    /**
     * Static, so the getters work without an instance. The callback writes these on the main
     * thread.
     */
    private static double latitude;
    private static double longitude;

    public UserLocationService(Context context) {

        final LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // A batch can hold several fixes; only the last one stays in the fields, and one
                // event is posted with those coordinates.
                for (Location location : locationResult.getLocations()) {
                    Log.d("LocationTest", "Latitude: " + location.getLatitude());
                    Log.d("LocationTest", "Longitude: " + location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                // EventBus Posting
                EventBus.getDefault().post(new UserGpsLocationReceivedEvent(latitude, longitude));
            }
        };

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest locationRequest = LocationRequest.create();
        // The interval is in milliseconds, so 5000 asks for an update about every five seconds.
        locationRequest.setInterval(LOCATION_REQUEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Permission is checked only here. If it is denied, no request is made and nothing tries
        // again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }
    /**
     * Only the first call builds the instance. Later calls do nothing, even if location permission
     * has since been granted.
     */
    public static void start(Context context) {
        if (instance == null) {
            instance = new UserLocationService(context);
        }
    }
    public static double getLongitude() {
        return longitude;
    }
    public static double getLatitude() {
        return latitude;
    }

}
