package com.pridalio.android.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network and registers receivers of its changes.
 */
public final class NetworkManager {

    private NetworkManager() {
    }

    /**
     * The receiver hears each connectivity change, on the main thread.
     */
    public static void registerReceiver(Context context, NetworkReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context, NetworkReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered, or unregistering it twice, does
            // nothing instead of throwing.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // It was not registered.
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Returns the type of the active network ({@link ConnectivityManager#TYPE_MOBILE} 0,
     * {@link ConnectivityManager#TYPE_WIFI} 1, ...), or -1 when there is none.
     */
    public static int getType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Callers need to check for -1 before comparing the result with the ConnectivityManager
        // type constants.
        return info != null ? info.getType() : -1;
    }

    /**
     * Package-private so NetworkReceiver reads the state the same way; null when the service or an
     * active network is missing.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
