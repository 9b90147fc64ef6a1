/*
 * Wraps a NetworkManager that start creates, answers network queries through it, and turns its
 * status changes into "network" observer events. Before start, the getters log an error and return
 * -1, null or false. Each status change is logged as connected or disconnected and then sent to
 * ObserverManager with the type code and a readable name.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

final class NetworkStatusTracker {
    private NetworkManager networkManager;
    /**
     * Forwards to the private handler so NetworkManager only sees this listener interface.
     */
    NetworkManager.NetworkStatusListener networkStatusListener = new NetworkManager.NetworkStatusListener() {
        @Override
        public void onStatusChanged(int type) {
            NetworkStatusTracker.this.onChangedStatus(type);
        }
    };

    private static class NetworkHolder {
        private static final NetworkStatusTracker INSTANCE = new NetworkStatusTracker();
    }

    public int getNetworkType() {
        // The field is read once into a local so the null check and the call use the same instance
        // even if start replaces it meanwhile.
        NetworkManager networkManager = this.networkManager;
        if (networkManager != null) {
            return networkManager.getNetworkType();
        }
        Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
        return -1;
    }

    public String getNetworkName() {
        NetworkManager networkManager = this.networkManager;
        if (networkManager != null) {
            return networkManager.getNetworkName();
        }
        Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
        return null;
    }

    public boolean isConnected() {
        NetworkManager networkManager = this.networkManager;
        if (networkManager != null) {
            return networkManager.isConnected();
        }
        Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
        return false;
    }

    private NetworkStatusTracker() {
    }

    public static NetworkStatusTracker getInstance() {
        return NetworkHolder.INSTANCE;
    }

    /**
     * Each call builds a new NetworkManager and replaces the previous one in this tracker.
     */
    public void start(Context context) {
        this.networkManager = new NetworkManager(context);
        this.networkManager.setNetworkStatusListener(this.networkStatusListener);
    }

    private void onChangedStatus(int type) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + type + ")");
        // Connection state is queried again here and used only for logging; observers get the type
        // alone.
        if (isConnected()) {
            Logger.v("GamebaseNetworkManager", "Network was connected");
        } else {
            Logger.v("GamebaseNetworkManager", "Network was disconnected");
        }
        ObserverManager.getInstance().dispatch(new ObserverData.Builder("network").setCode(type).setMessage(getNetworkTypeName(type)).build());
    }

    private String getNetworkTypeName(int type) {
        // Maps 0 to "mobile", 1 to "wifi", 2 to "any" and anything else to "undefined"; for
        // example, type 1 dispatches message "wifi".
        return type != 0 ? type != 1 ? type != 2 ? "undefined" : "any" : "wifi" : "mobile";
    }
}
