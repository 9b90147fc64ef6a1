package com.pridalio.android.crash;

/**
 * Hands uncaught exceptions to a callback.
 */
interface UncaughtHandler {

    /**
     * Package-private, so only this crash package implements or uses it.
     */
    interface Callback {
        void handle(Throwable throwable);
    }

    void registerCallback(Callback callback);

    boolean isHandling();
}
