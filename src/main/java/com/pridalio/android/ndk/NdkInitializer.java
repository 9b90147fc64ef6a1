package com.pridalio.android.ndk;

import android.content.Context;

import com.pridalio.android.ToastLog;

/**
 * Loads a module's native library. A missing library is logged, not thrown.
 */
public final class NdkInitializer {
    private static final String TAG = "NdkInitializer";

    private NdkInitializer() {
    }

    /**
     * Returns whether the library "lib&lt;libraryName&gt;.so" was loaded.
     */
    public static boolean initialize(Context context, String libraryName) {
        try {
            // Takes the bare name without prefix or suffix: "foo" loads libfoo.so.
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError e) {
            ToastLog.w(TAG, "Native library " + libraryName + " could not be loaded: " + e.getMessage());
            return false;
        }
    }
}
