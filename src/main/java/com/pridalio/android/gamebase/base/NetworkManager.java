/*
 * Reports the device's connection as one of four Gamebase types and forwards connectivity changes
 * to a single listener. The constructor registers a receiver with the pridalio network library
 * under the application context. The receiver maps each broadcast's NetworkInfo through toType and
 * hands the result to whatever listener is set at that moment. getNetworkType asks
 * ConnectivityManager for the active network and maps it the same way, so a poll and a callback
 * agree on the value.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.network.NetworkReceiver;

/**
 * The active network as Gamebase types it (0 mobile, 1 wifi, 2 any other, -1 none), and a
 * listener told the new type on each connectivity change.
 */
public class NetworkManager {
    public interface NetworkStatusListener {
        void onStatusChanged(int type);
    }

    public static final int TYPE_NOT = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ANY = 2;

    private final Context context;
    /**
     * There is one listener: setting a new one replaces the earlier one, and setting null stops
     * delivery.
     */
    private NetworkStatusListener listener;
    private final NetworkReceiver receiver = new NetworkReceiver() {
        @Override
        public void onReceive(NetworkInfo networkInfo) {
            // The listener is read once, so the null check and the call use the same listener.
            NetworkStatusListener current = listener;
            if (current != null) {
                current.onStatusChanged(toType(networkInfo));
            }
        }
    };

    public NetworkManager(Context context) {
        // Ties the receiver and later lookups to the application context rather than to the
        // caller's context, which may be an Activity.
        this.context = context.getApplicationContext();
        // Each instance registers a receiver of its own.
        com.pridalio.android.network.NetworkManager.registerReceiver(this.context, receiver);
    }

    public void setNetworkStatusListener(NetworkStatusListener listener) {
        this.listener = listener;
    }

    public int getNetworkType() {
        return toType(getActiveNetworkInfo(context));
    }

    public String getNetworkName() {
        return getNetworkName(context);
    }

    public boolean isConnected() {
        return com.pridalio.android.network.NetworkManager.isConnected(context);
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), or null when there is none. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null ? info.getTypeName() : null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getSystemService may return null. A null manager gives null info, which toType maps to
        // TYPE_NOT.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    private static int toType(NetworkInfo info) {
        // A network that exists but is not connected counts as none (-1).
        if (info == null || !info.isConnected()) {
            return TYPE_NOT;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            // Any other transport, such as ethernet, maps to TYPE_ANY (2).
            default:
                return TYPE_ANY;
        }
    }
}
