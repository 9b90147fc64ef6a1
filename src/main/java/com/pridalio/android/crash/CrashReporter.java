package com.pridalio.android.crash;

/**
 * Delivers a crash report.
 */
public interface CrashReporter {
    /**
     * How and when the report leaves the device is up to the implementation.
     */
    void send(CrashReport report);
}
