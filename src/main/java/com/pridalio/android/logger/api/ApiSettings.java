package com.pridalio.android.logger.api;

import com.pridalio.android.logger.InternalLog;

/**
 * Settings of the collector API calls.
 */
public final class ApiSettings {

    private ApiSettings() {
    }

    /**
     * In debug mode each request and answer is printed through the internal log.
     */
    public static void setDebugMode(boolean debugMode) {
        // A static switch, so it holds for every later call until changed.
        InternalLog.setEnabled(debugMode);
    }
}
