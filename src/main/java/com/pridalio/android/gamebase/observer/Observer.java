package com.pridalio.android.gamebase.observer;

/**
 * Receives the SDK's state changes (launching, network, heartbeat).
 */
public interface Observer {
    /**
     * Called for each change; the message type tells launching, network and heartbeat apart.
     */
    void onUpdate(ObserverMessage message);
}
