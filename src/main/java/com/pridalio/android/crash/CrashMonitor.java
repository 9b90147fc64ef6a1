package com.pridalio.android.crash;

/**
 * Watches for crashes once started.
 */
public interface CrashMonitor {
    void start();

    /**
     * start begins watching; isHandlingCrash tells whether a crash is being processed.
     */
    boolean isHandlingCrash();
}
