/*
 * Guard helpers that throw IllegalArgumentException with the caller's message when a condition
 * fails; the thread checks without a message supply a default one. A thread counts as the UI
 * thread when it is the main looper's thread, so the check compares thread identity rather than
 * looper state.
 */
package com.pridalio.android.util;

import android.os.Looper;

/**
 * Argument and thread checks. Each failure throws {@link IllegalArgumentException}.
 */
public final class Validate {

    private Validate() {
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNullOrEmpty(String string, String message) {
        // An empty string fails here just as null does, through TextUtil.isEmpty.
        if (TextUtil.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningOnUiThread() {
        runningOnUiThread("This method must be called on the UI thread.");
    }

    public static void runningOnUiThread(String message) {
        if (!isUiThread()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningNotOnUiThread() {
        runningNotOnUiThread("This method must not be called on the UI thread.");
    }

    public static void runningNotOnUiThread(String message) {
        if (isUiThread()) {
            throw new IllegalArgumentException(message);
        }
    }

    private static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
