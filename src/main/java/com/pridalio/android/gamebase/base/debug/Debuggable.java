package com.pridalio.android.gamebase.base.debug;

/**
 * Told each time the SDK debug mode is set.
 */
public interface Debuggable {
    void onDebugModeChanged(boolean isDebugMode);
}
