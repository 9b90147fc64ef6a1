package com.pridalio.android.gamebase.internal.listeners;

import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * Told the observer data a core module (the heartbeat) produces.
 */
public interface CoreDataListener extends GamebaseListener {
    /**
     * It extends GamebaseListener, so it can be held among the other internal listeners.
     */
    void onObserverData(ObserverData observerData);
}
