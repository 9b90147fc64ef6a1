package com.pridalio.android.crash.session;

/**
 * Tells whether a crash session is active and its id.
 */
public interface SessionInfoProvider {
    boolean isActive();

    /**
     * Meaningful only while isActive returns true.
     */
    String getSessionId();
}
