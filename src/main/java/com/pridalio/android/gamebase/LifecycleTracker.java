/*
 * Single bridge from AppLifecycle to internal components. startTracking initializes AppLifecycle
 * with the Application and registers this tracker, which then passes each background and
 * foreground event to every listener in its own set. Listeners are added and removed by identity
 * in a HashSet, so adding one twice returns false and it still runs once per event.
 */
package com.pridalio.android.gamebase;

import android.app.Application;

import com.pridalio.android.gamebase.base.AppLifecycle;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

final class LifecycleTracker implements AppLifecycle.AppLifecycleListener {
    /**
     * Plain HashSet: add, remove and the event loops are not synchronised with each other.
     */
    private final Set<AppLifecycle.AppLifecycleListener> listeners = new HashSet<>();

    private static class LifecycleHolder {
        private static final LifecycleTracker INSTANCE = new LifecycleTracker();
    }

    public static LifecycleTracker getInstance() {
        return LifecycleHolder.INSTANCE;
    }

    /**
     * Each call initializes AppLifecycle again and adds this tracker once more; what repeated
     * calls do depends on AppLifecycle.
     */
    public void startTracking(Application application) {
        Logger.d("GamebaseLifecycleTracker", "startTracking()");
        AppLifecycle.initialize(application);
        AppLifecycle.addListener(this);
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeListener(AppLifecycle.AppLifecycleListener appLifecycleListener) {
        Preconditions.checkNotNull(appLifecycleListener, "listener");
        return this.listeners.remove(appLifecycleListener);
    }

    private LifecycleTracker() {
    }

    @Override
    public void onEnterBackground() {
        Logger.d("GamebaseLifecycleTracker", "onEnterBackground()");
        for (AppLifecycle.AppLifecycleListener appLifecycleListener : this.listeners) {
            if (appLifecycleListener != null) {
                appLifecycleListener.onEnterBackground();
            }
        }
    }

    /**
     * Returns false when the listener is already present, so a duplicate is not called twice.
     */
    public boolean addListener(AppLifecycle.AppLifecycleListener appLifecycleListener) {
        Preconditions.checkNotNull(appLifecycleListener, "listener");
        return this.listeners.add(appLifecycleListener);
    }

    @Override
    public void onEnterForeground() {
        Logger.d("GamebaseLifecycleTracker", "onEnterForeground()");
        for (AppLifecycle.AppLifecycleListener appLifecycleListener : this.listeners) {
            if (appLifecycleListener != null) {
                appLifecycleListener.onEnterForeground();
            }
        }
    }
}
