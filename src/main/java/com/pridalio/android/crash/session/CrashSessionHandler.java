package com.pridalio.android.crash.session;

import java.util.UUID;

/**
 * Holds the crash session of this process: {@link #initialize()} starts it with a new id.
 */
public abstract class CrashSessionHandler implements SessionInfoProvider {
    private volatile String sessionId;

    public void initialize() {
        // Each call starts a new session with a new id; before the first, isActive is false and
        // the id null.
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public boolean isActive() {
        return sessionId != null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Receives a crash message to be logged.
     */
    protected abstract void onCrashLog(String message);
}
