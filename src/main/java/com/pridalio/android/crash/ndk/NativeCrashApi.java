/*
 * Starts and stops native crash capture that writes dumps into a given path and notifies a
 * listener.
 */
package com.pridalio.android.crash.ndk;

public interface NativeCrashApi {
    boolean initialize(String path, NativeCrashListener listener);

    void dispose();
}
