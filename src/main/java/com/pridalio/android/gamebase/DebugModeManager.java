/*
 * Keeps the debug flag and a set of Debuggable objects to tell when it changes. setDebugMode
 * stores the flag, pushes it to GamebaseSystemInfo, then notifies each registered object. Because
 * the constructor calls setDebugMode with the default, system info gets the flag as soon as the
 * manager is created.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.debug.Debuggable;
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

final class DebugModeManager extends LaunchingInfoListenerAdapter {
    public static final boolean DEBUG_DEFAULT = false;

    private final AtomicBoolean debugMode = new AtomicBoolean(false);
    /**
     * A copy-on-write set lets the notify loop run while others add or remove entries, and adding
     * the same object twice keeps a single entry.
     */
    private final Set<Debuggable> debuggables = new CopyOnWriteArraySet<>();

    public DebugModeManager() {
        setDebugMode(DEBUG_DEFAULT);
    }

    /**
     * Launching-info updates are accepted but do not change the debug flag.
     */
    @Override
    public void onLaunchingInfoUpdate(final LaunchingInfo launchingInfo) {
    }

    public void addDebuggable(final Debuggable debuggable) {
        if (debuggable == null) {
            return;
        }

        debuggables.add(debuggable);
    }

    public void removeDebuggable(final Debuggable debuggable) {
        if (debuggable == null) {
            return;
        }

        debuggables.remove(debuggable);
    }

    public boolean isDebugMode() {
        return debugMode.get();
    }

    public void clearDebuggables() {
        debuggables.clear();
    }

    /**
     * Only notifies; the stored flag is not changed, so a call with a value unlike isDebugMode
     * leaves them out of step.
     */
    public void notifyDebugModeChanged(final boolean enabled) {
        for (Debuggable debuggable : debuggables) {
            debuggable.onDebugModeChanged(enabled);
        }
    }

    public void setDebugMode(final boolean enable) {
        debugMode.set(enable);
        GamebaseSystemInfo.getInstance().setDebugMode(enable);
        notifyDebugModeChanged(enable);
    }
}
