package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread. The work always runs later, never inside the call, even when the
 * caller is on the UI thread.
 */
public final class UiThreadHelper {

    private UiThreadHelper() {
    }

    public static void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    private static Handler getHandler() {
        // A new Handler on each call; the main looper makes the work run on the UI thread whatever
        // the caller's thread.
        return new Handler(Looper.getMainLooper());
    }
}
