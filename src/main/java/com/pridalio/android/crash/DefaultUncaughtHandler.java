/*
 * Installs itself as the default uncaught-exception handler for all threads, runs the registered
 * callback for a throwable, then passes the throwable to whatever default handler was set before
 * registration. An atomic flag marks a crash in progress, so a throwable that arrives meanwhile
 * skips both the callback and the previous handler.
 */
package com.pridalio.android.crash;

import android.util.Log;

import com.pridalio.android.ToastLog;

import java.util.concurrent.atomic.AtomicBoolean;

class DefaultUncaughtHandler implements UncaughtHandler, Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtExceptionHandler";

    private final AtomicBoolean handling = new AtomicBoolean(false);

    private Callback callback;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void registerCallback(Callback callback) {
        // Saved before the replacement, so the previous handler still receives each throwable
        // after the callback has run.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler(); // take original handler if exists
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public boolean isHandling() {
        return handling.get();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ToastLog.d(TAG, "uncaughtException: {\n" +
            "Thread: " + thread + "\n" +
            "Throwable: " + throwable + "\n" +
            "StackTrace: " + Log.getStackTraceString(throwable) + "\n" +
            "}");

        // getAndSet checks and claims the flag in one step; a second throwable that arrives while
        // the callback runs returns here at once.
        if (handling.getAndSet(true)) {
            return; // ignore exceptions raised while already handling one
        }
        try {
            if (callback != null) {
                callback.handle(throwable);
            }
        } catch (Exception ex) {
            ToastLog.e(TAG, "An error occurred in the uncaught exception handler.", ex);
        } finally {
            // In finally, so the previous handler runs even if the callback throws; the flag is
            // reset only after it returns.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
            handling.set(false);
        }
    }
}
