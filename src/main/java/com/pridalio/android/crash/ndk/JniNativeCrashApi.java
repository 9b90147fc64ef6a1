package com.pridalio.android.crash.ndk;

import com.pridalio.android.ToastLog;

/**
 * Captures and stores crashes from the Android NDK.
 */
class JniNativeCrashApi implements NativeCrashApi {
    private static final String TAG = "JniNativeCrashApi";

    /**
     * Set only by the static block. While it is false, every native call is skipped and
     * initialize() returns false.
     */
    private static boolean sLibLoaded = false;

    private long mCrashHandler;
    private NativeCrashListener mListener;

    static {
        // A load failure is logged, not thrown, so the class still loads and constructs on devices
        // without the native library.
        try {
            System.loadLibrary("crash_handler");
            sLibLoaded = true;
        } catch (UnsatisfiedLinkError ex) {
            String message = "libcrash_handler could not be loaded. This APK may not have been compiled for this "
                + "device's architecture. NDK crashes will not be reported:\n"
                + ex.getLocalizedMessage();
            ToastLog.e(TAG, message);
        }
    }

    /**
     * Finalizer to dispose crash handler.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the native handler when this object is collected, if one was created.
        dispose();
    }

    /**
     * Initialize CrashHandler instance.
     *
     * @param path The location where dump files will be written.
     * @param listener The callback used to respond to crashes.
     */
    public boolean initialize(String path, NativeCrashListener listener) {
        // mCrashHandler stays 0 when the library is missing; a 0 returned by nativeInit also
        // counts as failure below.
        if (sLibLoaded) {
            mCrashHandler = nativeInit(path);
        }
        // The listener is stored even when native setup fails.
        mListener = listener;
        return sLibLoaded && mCrashHandler != 0;
    }

    /**
     * Dispose the native CrashHandler instance.
     */
    public void dispose() {
        if (sLibLoaded && mCrashHandler != 0) {
            nativeDispose(mCrashHandler);
            mCrashHandler = 0;
        }
    }

    /**
     * Callback function triggered when native crash has occurred,
     * This function is shared to C++.
     *
     * @param path The location of the stored crash dump file.
     */
    void onNativeCrash(String path) {
        // Called from native code with the path of the dump file that was just written.
        ToastLog.d(TAG, "Native crash has occurred: " + path);
        if (mListener != null) {
            mListener.onNativeCrash(path);
        }
    }

    private native long nativeInit(String dumpDir);

    private native void nativeDispose(long crashHandler);
}
