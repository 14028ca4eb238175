package sa.elraro.makkahbuses.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

/**
 * Watches the device's internet connection while the splash screen runs and logs when it comes
 * and goes. Requests themselves report their own failures, so nothing else reads this.
 */
public class NetworkConnectionMonitor {

    private static final String TAG = "NetworkConnectionMonitor";

    private static NetworkConnectionMonitor instance;

    private ConnectivityManager mConnectivityManager;
    private boolean mIsMonitoring = false;

    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            Log.d(TAG, "Network available");
        }

        @Override
        public void onLost(Network network) {
            Log.d(TAG, "Network lost");
        }
    };

    /**
     * Only the first caller's context is used, through its application context.
     */
    public static NetworkConnectionMonitor getInstance(Context context) {
        if (instance == null)
            instance = new NetworkConnectionMonitor(context);
        return instance;
    }

    private NetworkConnectionMonitor(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void startMonitoring() {
        // Registering the same callback twice throws, and a new splash screen can start before
        // the old one is destroyed.
        if (mIsMonitoring)
            return;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
        mIsMonitoring = true;
    }

    public void stopMonitoring() {
        // Unregistering a callback that is not registered throws as well.
        if (!mIsMonitoring)
            return;
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        mIsMonitoring = false;
    }
}
