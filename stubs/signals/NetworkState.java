package signals;

import android.net.NetworkCapabilities;

/**
 * Stand-in for the ad SDK's network tracker: the capabilities of the active network, null while
 * none is known (the stand-in registers no network callback).
 */
public class NetworkState {
    public NetworkCapabilities capabilities;
}
