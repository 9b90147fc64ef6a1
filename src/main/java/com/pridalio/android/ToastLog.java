/*
 * Thin static wrappers that pass the tag, message and optional throwable straight to
 * android.util.Log at debug, info, warning and error levels. Nothing is filtered here, so every
 * call reaches the system log.
 */
package com.pridalio.android;

import android.util.Log;

/**
 * Console log of the SDK libraries.
 */
public final class ToastLog {

    /**
     * There are no instances; every method is static.
     */
    private ToastLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
