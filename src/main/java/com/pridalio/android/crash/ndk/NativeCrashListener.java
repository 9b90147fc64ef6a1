package com.pridalio.android.crash.ndk;

/**
 * Called with the path of the dump file written for a native crash.
 */
public interface NativeCrashListener {
    /**
     * Gets only the file path; reading and reporting the dump is the listener's job.
     */
    void onNativeCrash(String path);
}
